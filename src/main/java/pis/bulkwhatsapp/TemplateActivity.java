/*
 * Shows one template's title, message text and recipient, taken from the launching Intent, and
 * acts on them from the options menu. Sending writes a local log row, starts SendLogToServer,
 * places the text on the clipboard and opens the com.whatsapp Conversation activity for the
 * number. Importing copies the text to the clipboard and passes it to ImportContactsActivity. Both
 * actions first check whether the AutoPaste accessibility service is enabled, and if it is not
 * they offer the settings screen or go ahead without it. The third menu item picks a text file of
 * phone numbers and deletes matching device contacts in a background task, while every onResume
 * posts the device id to a server and acts on the number of subscription days it returns.
 */
package pis.bulkwhatsapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class TemplateActivity extends AppCompatActivity {

    //Instatial EditText
    EditText HeadingEditText,TextEditText,SendToEditText;
    /**
     * Also used in the accessibility-off branches, so the clipboard is filled on every path that
     * leaves this screen for sending or importing.
     */
    ClipboardManager clipboardManager;
    /**
     * Read from ExpireDaysVelidation's background thread to get the device id sent with the
     * subscription request.
     */
    TelephonyManager telephonyManager;
    /**
     * Reset to an empty list when a deletion task starts and replaced by the list of processed
     * lines when it finishes.
     */
    ArrayList<String> DeviceContacts;
    //instatial Androides
    ProgressDialog progressDialog;




    LogDbAdaptor logDbAdaptor = new LogDbAdaptor(this);
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template);

        //Initial EditText
        HeadingEditText = (EditText)findViewById(R.id.heading_text_view);
        TextEditText = (EditText)findViewById(R.id.text_text_view);
        SendToEditText = (EditText) findViewById(R.id.send_to_edit_text);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#02918d")));
        // The launching Intent must carry extras with the TITLE, TEXT and TO keys; getExtras
        // returns null when there are none, and the reads below would then throw.
        Bundle bundle = getIntent().getExtras();

        //Initial Object
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);

        String TITLE = bundle.getString("TITLE");
        String TEXT = bundle.getString("TEXT");
        String TO = bundle.getString("TO");

        HeadingEditText.setText(TITLE);
        TextEditText.setText(TEXT);
        SendToEditText.setText(TO);
    }
    //Velidate expire days
    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every return to the foreground, including coming back from the chat app or the
        // settings screen, so the subscription check repeats after each send.
        new ExpireDaysVelidation().execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.template_option_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // The three checks are not chained with else, but menu ids are distinct, so at most one
        // branch runs and every case ends in the superclass call.
        if (id == R.id.send_template_id)
        {
            // The message is sent whether or not the service is on; when it is off, "Ok" opens the
            // accessibility settings without sending, and "No" sends anyway.
            if (isAccessibilitySettingsOn(this))
            {
                SendTextMessage(SendToEditText.getText().toString(), TextEditText.getText().toString());
            }
            else
            {
                AlertDialog.Builder alrt = new AlertDialog.Builder(this);
                alrt.setTitle("Enable accessibility");
                alrt.setIcon(R.drawable.ic_launcher);
                alrt.setMessage("To enable auto pasting, turn on accessibility settings for bulk whatsapp");
                // Not cancelable, so the user has to choose one of the two buttons.
                alrt.setCancelable(false);
                alrt.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS));
                    }
                });
                alrt.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SendTextMessage(SendToEditText.getText().toString(), TextEditText.getText().toString());
                        dialog.cancel();
                    }
                });
                alrt.show();
            }
        }
        if (id== R.id.import_template_id)
        {
            if (isAccessibilitySettingsOn(this))
            {
                // The clipboard gets the text and ImportContactsActivity also receives it as the
                // TEXT extra, along with the heading as SUBJECT.
                ClipData clipData = ClipData.newPlainText("text", TextEditText.getText().toString());
                clipboardManager.setPrimaryClip(clipData);
                Intent i = new Intent(TemplateActivity.this, ImportContactsActivity.class);
                String TEXT = TextEditText.getText().toString();
                i.putExtra("TEXT", TEXT);
                i.putExtra("SUBJECT", HeadingEditText.getText().toString());
                startActivity(i);
            }
            else
            {
                AlertDialog.Builder alrt = new AlertDialog.Builder(this);
                alrt.setTitle("Enable accessibility");
                alrt.setIcon(R.drawable.ic_launcher);
                alrt.setMessage("To enable auto pasting, turn on accessibility settings for bulk whatsapp");
                alrt.setCancelable(false);
                alrt.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS));
                    }
                });
                alrt.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ClipData clipData = ClipData.newPlainText("text", TextEditText.getText().toString());
                        clipboardManager.setPrimaryClip(clipData);
                        Intent i = new Intent(TemplateActivity.this, ImportContactsActivity.class);
                        String TEXT = TextEditText.getText().toString();
                        i.putExtra("TEXT", TEXT);
                        i.putExtra("SUBJECT", HeadingEditText.getText().toString());
                        startActivity(i);
                        dialog.cancel();
                    }
                });
                alrt.show();
            }
        }
        if (id==R.id.delete_id)
        {
            // Despite the method name, this opens a file picker whose result leads through
            // onActivityResult to contact deletion.
            showFileChooser();
        }
        return super.onOptionsItemSelected(item);
    }
    //send text
    public void SendTextMessage(String to, String text)
    {
        //insert log data
        int LOGID = (int) System.currentTimeMillis();
        // The log row id above is the millisecond clock cut to int, and date and time use the same
        // day, short month, year and 12-hour formats as saved templates.
        Calendar c = Calendar.getInstance();
        int D = c.get(Calendar.DAY_OF_MONTH);
        int M = (c.get(Calendar.MONTH) + 1);
        int Y = c.get(Calendar.YEAR);
        DateFormatSymbols dfs = new DateFormatSymbols();
        String  MM = dfs.getShortMonths()[M - 1];
        String LOGDATE = String.valueOf(D)+" "+MM+" "+String.valueOf(Y);
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
        String LOGTIME = sdf.format(c.getTime());
        String LOGTYPE = "1";
        // The log row is written and the upload service is started before the chat is opened, so
        // both happen even if opening it fails below.
        logDbAdaptor.insertLogData(LOGID,to,text,LOGTYPE,LOGDATE,LOGTIME);
        Intent logIntent = new Intent(this, SendLogToServer.class);
        logIntent.putExtra("SUBJECT", HeadingEditText.getText().toString());
        logIntent.putExtra("TEXT", text);
        logIntent.putExtra("RECIVER", to);
        startService(logIntent);
        try
        {
            // The conversation intent carries no message extra; the text reaches the chat only
            // through the clipboard.
            ClipData clipData = ClipData.newPlainText("text",text);
            clipboardManager.setPrimaryClip(clipData);
            Intent sendIntent = new Intent(Intent.ACTION_MAIN);
            sendIntent.setComponent(new ComponentName("com.whatsapp","com.whatsapp.Conversation"));
            sendIntent.putExtra("jid",PhoneNumberUtils.stripSeparators("91"+to)+"@s.whatsapp.net");
            startActivity(sendIntent);


        }
        catch (Exception e)
        {
           // Any failure, including ActivityNotFoundException when that component is not
           // installed, is only printed and the user sees nothing.
           e.printStackTrace();
        }
    }
    //checking ecsidity settings
    private boolean isAccessibilitySettingsOn(Context mContext)
    {
        // Stays 0 if the ACCESSIBILITY_ENABLED setting does not exist, because the
        // SettingNotFoundException is caught and ignored, and 0 is treated as disabled.
        int accessibilityEnabled = 0;
        // Built in the "package/fully.qualified.Class" form that the enabled-services setting uses
        // for each entry.
        final String service = getPackageName() + "/" + AutoPaste.class.getCanonicalName();

        try {
            accessibilityEnabled = Settings.Secure.getInt(
                    mContext.getApplicationContext().getContentResolver(),
                    android.provider.Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
        }
        // ENABLED_ACCESSIBILITY_SERVICES holds component names separated by colons; for example
        // "other/x.Y:pkg/pis.bulkwhatsapp.AutoPaste" splits into two entries, and the second one
        // matches when pkg is this app's package.
        TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');

        if (accessibilityEnabled == 1) {
            String settingValue = Settings.Secure.getString(
                    mContext.getApplicationContext().getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                mStringColonSplitter.setString(settingValue);
                while (mStringColonSplitter.hasNext()) {
                    String accessibilityService = mStringColonSplitter.next();
                    // Compared ignoring case; the first matching entry returns true, and a null
                    // setting or no match falls through to false.
                    if (accessibilityService.equalsIgnoreCase(service)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }
///remove contacts from contact book
    private void showFileChooser()
    {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        try {
           startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"),FILE_SELECT_CODE);
        }
        catch (android.content.ActivityNotFoundException ex){
            // Thrown when no installed app can handle the picker intent.
            Toast.makeText(this, "Please install a File Manager.", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Request code that onActivityResult uses to recognise the picker's result.
     */
    private static final int FILE_SELECT_CODE = 0;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            case FILE_SELECT_CODE:
                // A cancelled pick returns a different result code, and nothing is read or
                // deleted.
                if (resultCode == RESULT_OK)
                {
                    // Get the Uri of the selected file
                    Uri uri = data.getData();
                    ArrayList<String> txtContactFile = new ArrayList<>();
                    // The stream is closed by try-with-resources; each line, blank ones included,
                    // becomes one phone entry, and a read error is swallowed, so any lines read
                    // before it are still processed.
                    try (InputStream is = getContentResolver().openInputStream(uri)) {
                        BufferedReader bufferedReader =new BufferedReader(new InputStreamReader(is));
                        String line;
                        while ((line=bufferedReader.readLine())!=null)
                        {
                            txtContactFile.add(line);

                        }
                    }
                    catch (Exception e)
                    {}
                    // The list is passed as the task's first parameter and read as params[0] in
                    // doInBackground.
                    new DeleteContactsTask().execute(txtContactFile);
                }
                break;

        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Finds contacts by phone number through the PhoneLookup filter URI and deletes the first one
     * whose display name equals name, ignoring case. Returns true after a delete, and false when
     * nothing matched or an exception was caught.
     */
    public static boolean deleteContact(final Context ctx, String phone, String name) {
        Uri contactUri = Uri.withAppendedPath(
                ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));
        Cursor cur = ctx.getContentResolver().query(contactUri, null, null, null, null);
        try {
            // Several contacts can share a number, so each row is checked until one has the
            // matching name.
            if (cur.moveToFirst()) {
                do {
                    if (cur.getString(cur.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME)).equalsIgnoreCase(name)) {
                        String lookupKey = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
                        // Deleting through CONTENT_LOOKUP_URI with the lookup key removes the
                        // whole aggregated contact, not just the matching phone row.
                        Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupKey);
                        ctx.getContentResolver().delete(uri, null, null);
                        return true;
                    }

                } while (cur.moveToNext());
            }

        } catch (final Exception e) {
            //called from DeleteContactsTask's background thread: the toast is shown on the main thread
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    Toast.makeText(ctx,e.toString(),Toast.LENGTH_SHORT).show();
                }
            });
        } finally {
            // The cursor is closed on every path, including the early return after a delete.
            if (cur != null) {
                cur.close();
            }
        }

        return false;
    }


    //Task for deleting device contacts using background thread
    class DeleteContactsTask extends AsyncTask<ArrayList<String>,Integer,ArrayList<String>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so the dialog is showing while
            // contacts are deleted.
            DeviceContacts = new ArrayList<String>();
            progressDialog = new ProgressDialog(TemplateActivity.this);
            progressDialog.setMax(100);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... values)
        {
            super.onProgressUpdate(values);
            progressDialog.setProgress(values[0]);
        }

        @Override
        protected ArrayList<String> doInBackground(ArrayList<String>... params)
        {

            int count = 1;
            for (String tempContact:params[0])
            {
                // The boolean result is ignored; numbers with no matching contact are simply
                // skipped.
                deleteContact(TemplateActivity.this,tempContact,"w"+String.valueOf(count));
                count++;
            }
            // Returns the input lines unchanged, and onPostExecute stores them in DeviceContacts.
            return params[0];
        }

        @Override
        protected void onPostExecute(ArrayList<String> arrayList)
        {
            super.onPostExecute(arrayList);
            // Runs on the main thread after every line has been handled.
            progressDialog.dismiss();
            DeviceContacts = arrayList;
        }
    }
    /**
     * Asks the server how many subscription days remain for this device and routes the user based
     * on the reply.
     */
    class ExpireDaysVelidation extends AsyncTask<String,Void,String>
    {
         ProgressDialog progressDialog;
        {
            // The instance initializer creates a new dialog for each task, and onResume starts a
            // new task every time.
            progressDialog = new ProgressDialog(TemplateActivity.this);
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost("http://vendor.example/whatsappdialer/MobileWebservices/get_subcription_days.php");
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            //Add reques param
            nameValuePairs.add(new BasicNameValuePair("imei",telephonyManager.getDeviceId()));
            // Ends up holding either the response body or the exception's text, and either one is
            // handed to onPostExecute.
            String SERVER_RESPONSE="";
            try 
            {
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse httpResponse = httpClient.execute(httpPost);
                HttpEntity  httpEntity = httpResponse.getEntity();
                SERVER_RESPONSE = EntityUtils.toString(httpEntity);
            }
            catch (Exception e)
            {
                // Exception text is not a number, so this case reaches the catch in onPostExecute
                // and leads to HomeActivity.
                SERVER_RESPONSE = e.toString();
                if (progressDialog != null && progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                }
            }
            return SERVER_RESPONSE;
        }

        @Override
        protected void onPostExecute(String s) {
            if (progressDialog != null && progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
            super.onPostExecute(s);
            progressDialog.dismiss();
            try
            {
                // The body must be exactly an integer's text, since Integer.valueOf rejects
                // surrounding whitespace; for example "12" sets the subtitle "12 days left", "0"
                // or "-3" opens MakePayment, and an empty or non-numeric reply throws and opens
                // HomeActivity.
                Integer s1 = Integer.valueOf(s);

                if (s1<1)
                {
                    Intent intent = new Intent(TemplateActivity.this,MakePayment.class);
                    startActivity(intent);
                }
                else
                    {
                        getSupportActionBar().setSubtitle(s+" days left");
                    }


            }
            catch (Exception e)
            {
                Intent intent = new Intent(TemplateActivity.this,HomeActivity.class);
                startActivity(intent);
            }

        }
    }

}
