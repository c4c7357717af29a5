/*
 * Main screen where the user picks a country prefix, types a number and a message, and hands that
 * single message to the com.whatsapp app, or opens the import, sync or compose screens for bulk
 * sending. Each onResume posts the device id to a server, and the server's plain-integer reply
 * sets APP_STATUS. The three bulk buttons read that field to either open their screen or show the
 * payment dialog. The chosen spinner index is kept in the APP_DATA preferences so it is restored
 * on the next launch. The options menu opens the account screen, web pages, or a share chooser
 * whose text is fetched from the server.
 */
package pis.bulkwhatsapp;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class AppHome extends Activity {
    Spinner CountryCodeSpinner;
    Button SingleMessageButton,ImportContactFileButton,SyncContactsFile,TypePasteContacts;
    EditText PhoneNumberEditText,MessageEditText;
    /**
     * COUNTRY_CODE and COUNTRY_NAME are filled only by the spinner listener. COUNTRY_CODE is then
     * prepended to the single-message number and passed to the import and sync screens.
     */
    String COUNTRY_NAME,COUNTRY_CODE,PHONE_NUMBER,MESSAGE;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    TelephonyManager telephonyManager;
    ActionBar actionBar;
    /**
     * Subscription state from ExpireDaysVelidation: 0 means the reply was below 1, 1 means days
     * remain, and 2 means no usable reply. It starts at 2, and the bulk buttons act only on 0 or
     * 1, so they do nothing until a numeric reply arrives.
     */
    int APP_STATUS=2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_home);
        // APP_DATA is a separate file from the app_user_prefs file that AppPref uses. Here it only
        // holds the last country index under CON_INDEX.
        sharedPreferences=getSharedPreferences("APP_DATA",MODE_PRIVATE);
        editor=sharedPreferences.edit();

        //get instance of telephonyManager
        telephonyManager= (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        //Look for id's
        CountryCodeSpinner=(Spinner)findViewById(R.id.app_home_country_code);
        PhoneNumberEditText=(EditText)findViewById(R.id.app_home_phone_number);
        MessageEditText=(EditText)findViewById(R.id.app_home_text_message);
        SingleMessageButton=(Button)findViewById(R.id.app_home_send_single_message);
        ImportContactFileButton=(Button)findViewById(R.id.app_home_import_contact);
        SyncContactsFile=(Button)findViewById(R.id.app_home_sync_contact);
        TypePasteContacts=(Button)findViewById(R.id.app_home_add_more);

        //set action bar background
        actionBar=getActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#02918d")));
        //set country codes
        final List<CountryToPhonePrefix> phonePrefices=CountryToPhonePrefix.getAll();
        //get last saved country index
        int CON_SEL_INDEX=sharedPreferences.getInt("CON_INDEX",0);
        // The listener below never writes position 0, so a stored 0 means no saved choice and the
        // spinner keeps its first entry. Otherwise the saved index is selected after the adapter
        // is set.
        if(CON_SEL_INDEX!=0){
            CountryCodeSpinner.setAdapter(new CountryCodeListAdaptor(phonePrefices,AppHome.this));
            CountryCodeSpinner.setSelection(CON_SEL_INDEX);
        }else {
            CountryCodeSpinner.setAdapter(new CountryCodeListAdaptor(phonePrefices,this));
        }


        //set on country item select listener
        CountryCodeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A Spinner reports its initial selection once the adapter is laid out, so this
                // also runs at start and fills COUNTRY_CODE before any button is pressed.
                CountryToPhonePrefix phonePrefix=phonePrefices.get(position);
                COUNTRY_NAME=phonePrefix.getCountryName();
                COUNTRY_CODE=phonePrefix.getPrefix();
                // Picking entry 0 writes nothing, so an older non-zero index stays stored. commit
                // writes before returning.
                if(position!=0){
                    //save selected index in preferences
                    editor.putInt("CON_INDEX",position);
                    editor.commit();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //On click - send single message
        SingleMessageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(PhoneNumberEditText.getText().toString().equals("")){
                    Toast.makeText(AppHome.this, "Enter phone number", Toast.LENGTH_LONG).show();
                }else if(MessageEditText.getText().toString().equals("")){
                    Toast.makeText(AppHome.this, "Enter a message", Toast.LENGTH_LONG).show();
                }else {
                    // The prefix string is joined as is with the typed digits. For example, a
                    // prefix of 91 and input 12345 give 9112345, which sendSingleMessage puts in
                    // the phone parameter.
                    PHONE_NUMBER=COUNTRY_CODE+PhoneNumberEditText.getText().toString();
                    MESSAGE=MessageEditText.getText().toString();
                    sendSingleMessage(PHONE_NUMBER,MESSAGE);
                }
            }
        });

        //on click - import contact file
        ImportContactFileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While APP_STATUS is still 2 (no reply yet, or a non-numeric one), neither branch
                // runs and the click is ignored. The same holds for the other two bulk buttons.
                if(APP_STATUS==0){
                    showPaymentDialog();
                }
                else if(APP_STATUS==1){
                    Intent intent=new Intent(AppHome.this,ImportContactsActivity.class);
                    String TEXT=MessageEditText.getText().toString();
                    intent.putExtra("TEXT",TEXT);
                    intent.putExtra("SUBJECT","");
                    intent.putExtra("COUNTRY_CODE",COUNTRY_CODE);
                    intent.putExtra("ACTION_CODE",1);
                    startActivity(intent);
                }
            }
        });

        //on click - sync contact file
        SyncContactsFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(APP_STATUS==0){
                    showPaymentDialog();
                }
               else if(APP_STATUS==1){
                    Intent intent=new Intent(AppHome.this,SyncContactsActivity.class);
                    String TEXT=MessageEditText.getText().toString();
                    intent.putExtra("TEXT",TEXT);
                    intent.putExtra("COUNTRY_CODE",COUNTRY_CODE);
                    startActivity(intent);
                }
            }
        });

        //on click - type or paste contacts
        TypePasteContacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(APP_STATUS==0){
                    showPaymentDialog();
                }
             else if(APP_STATUS==1){
                    Intent intent=new Intent(AppHome.this,ComposeBulkActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        //make subscription validation
        new ExpireDaysVelidation().execute();
    }

    //subscription checker
    class ExpireDaysVelidation extends AsyncTask<String,Void,String>{
        /**
         * Built together with the task, so each execute shows its own dialog, which onPostExecute
         * closes.
         */
        ProgressDialog progressDialog=new ProgressDialog(AppHome.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            HttpClient httpClient=new DefaultHttpClient();
            HttpPost httpPost=new HttpPost("http://appservice.example/whatsappdialer/MobileWebservices/get_subcription_days.php");
            HttpResponse httpResponse;
            HttpEntity httpEntity;
            String SERVER_RESPONSE;
            List<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>();
            // The device id is the only form field, sent as imei, and the server's answer for that
            // id decides APP_STATUS.
            nameValuePairs.add(new BasicNameValuePair("imei",telephonyManager.getDeviceId()));
            try {
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                httpResponse=httpClient.execute(httpPost);
                httpEntity=httpResponse.getEntity();
                SERVER_RESPONSE= EntityUtils.toString(httpEntity); //calling from internet
            }catch (Exception e){
                // On any failure the exception text becomes the result. Integer.valueOf later
                // rejects it, which leaves APP_STATUS at 2.
                SERVER_RESPONSE= String.valueOf(e);
                if(progressDialog!=null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }
            return SERVER_RESPONSE;
        }

        @Override
        protected void onPostExecute(String s) {
            if(progressDialog!=null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            super.onPostExecute(s);
            progressDialog.dismiss();
            try{
                // Integer.valueOf does not trim, so the body must be digits only. "12" gives "12
                // days left" and status 1, "0" or "-3" gives status 0, and "12" followed by a
                // newline, or an error text, throws and gives status 2.
                Integer s1=Integer.valueOf(s);
                if(s1<1) {
                    APP_STATUS=0;
                }
                else{
                    actionBar.setSubtitle(s+" days left");
                    APP_STATUS=1;
                }
            }catch (Exception s1){
                APP_STATUS=2;
            }
        }
    }

    //payment dialog if subscription expired
    public void showPaymentDialog(){
        AlertDialog.Builder alrt3 = new AlertDialog.Builder(AppHome.this);
        alrt3.setTitle("Trial has expired !");
        alrt3.setMessage("To keep using your account, purchase prime membership !");
        // Not cancelable, so back presses and outside taps do not close it; only Proceed or Not
        // now do.
        alrt3.setCancelable(false);

        alrt3.setPositiveButton("Proceed",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Proceed opens MakePayment. When that screen closes, onResume runs the
                // subscription check again.
                Intent Paymentintent=new Intent(AppHome.this, MakePayment.class);
                startActivity(Paymentintent);
            }
        });
        alrt3.setNegativeButton("Not now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alrt3.show();
    }

    //method for sending single message
    public void sendSingleMessage(String jid, String content) {
        PackageManager packageManager = getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);

        try {
            String url = "https://api.whatsapp.com/send?phone=" + jid + "&text=" + URLEncoder.encode(content, "UTF-8");
            // Pinning the package means only that app may handle the link. If it is not installed,
            // resolveActivity returns null and nothing starts.
            intent.setPackage("com.whatsapp");
            intent.setData(Uri.parse(url));
            if (intent.resolveActivity(packageManager) != null)
                startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home,menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        //open user account
        if (id == R.id.acount) {
            Intent intent = new Intent(AppHome.this, UserAccount.class);
            startActivity(intent);
        }

        // The share text is fetched from the server in the background, and the chooser opens once
        // it returns.
        if (id == R.id.share_app) {
            //fetch share message and share app
            new ShareApp().execute();
        }

        if (id == R.id.about_app) {
            Intent intent=new Intent(AppHome.this,WebviewActivity.class);
            // About and help both reuse WebviewActivity, which receives the page address in the
            // URL extra.
            intent.putExtra("URL","http://appservice.example/whatsappdialer/MobileWebservices/about-us.php");
            startActivity(intent);
        }

        if (id == R.id.help) {
            Intent intent=new Intent(AppHome.this,WebviewActivity.class);
            intent.putExtra("URL","http://appservice.example/whatsappdialer/MobileWebservices/help.php");
            startActivity(intent);
        }

        // The checks are separate ifs on one id, so at most one matches. Every item still falls
        // through to the superclass handler.
        return super.onOptionsItemSelected(item);
    }

    //class for sharing app
    class ShareApp extends AsyncTask<Void,Void,String> {
        ProgressDialog progressDialog=new ProgressDialog(AppHome.this);
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so the user cannot leave the dialog before the share text arrives
            // and onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Stays null if the request throws, since the catch is empty. onPostExecute then still
            // opens the chooser, with a null EXTRA_TEXT.
            String SERVER_RES=null;
            try{
                HttpClient httpClient=new DefaultHttpClient();
                HttpPost httpPost=new HttpPost("http://appservice.example/whatsappdialer/MobileWebservices/share_app_url_message.php");
                // A POST with no body. The whole response body is taken as the message to share.
                HttpResponse httpResponse=httpClient.execute(httpPost);
                SERVER_RES= EntityUtils.toString(httpResponse.getEntity());
            }catch (Exception e){

            }
            return SERVER_RES;
        }

        @Override
        protected void onPostExecute(String resutl) {
            super.onPostExecute(resutl);
            progressDialog.dismiss();
            Intent intent=new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT,resutl);
            // createChooser makes the system list the sharing apps every time instead of going to
            // a default one.
            startActivity(Intent.createChooser(intent ,"Share with"));
        }
    }
}
