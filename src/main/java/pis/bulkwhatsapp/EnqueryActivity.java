/*
 * Collects a name, mobile number and message, and on Send posts them with the device ID as a form
 * to a fixed web endpoint, then shows the server's reply in a toast. The click handler copies the
 * inputs into the NAME, MOBILE, MESSAGE and IMEI fields before it starts MyTask. The task's
 * background step reads those fields, not the arguments it is given, so they must be set before
 * execute. A progress dialog that cannot be cancelled covers the screen from the start of the
 * request until the reply or error text comes back.
 */
package pis.bulkwhatsapp;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class EnqueryActivity extends Activity {

    EditText NameEditText,MobileEditText,MessageEditText;
    Button SendButton;
    /**
     * Snapshot of the inputs taken at click time; since strings are immutable, editing the fields
     * while a request runs does not change what is sent.
     */
    String NAME,MOBILE,MESSAGE,IMEI;
    TelephonyManager telephonyManager;
    ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enquery);

        actionBar= getActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#02918d")));

        NameEditText=(EditText) findViewById(R.id.enq_name);
        MobileEditText=(EditText) findViewById(R.id.enq_mobile);
        MessageEditText=(EditText) findViewById(R.id.enq_message);
        SendButton=(Button) findViewById(R.id.enq_send);

        telephonyManager=(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);



        SendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // All three fields must be non-empty; only the empty string is rejected, so a
                // field holding just spaces passes.
                if(  !NameEditText.getText().toString().equals("")  && !MobileEditText.getText().toString().equals("") && !MessageEditText.getText().toString().equals("")    ){
                    NAME=NameEditText.getText().toString();
                    MOBILE=MobileEditText.getText().toString();
                    MESSAGE=MessageEditText.getText().toString();
                    // The device ID is sent as the imei form field.
                    IMEI=telephonyManager.getDeviceId();
                    // The four values are passed as varargs, but doInBackground ignores them and
                    // reads the fields set just above.
                    new MyTask().execute(IMEI,NAME,MOBILE,MESSAGE);
                }else{
                    Toast.makeText(EnqueryActivity.this,"Fill all details !!!",Toast.LENGTH_LONG).show();
                }

            }
        });

    }

    /**
     * Yields the response body as a String, or the exception's text when anything fails, so
     * onPostExecute always has text to show.
     */
    class MyTask extends AsyncTask<String,Void,String> {
        /**
         * Created with the task object on the UI thread and shown in onPreExecute;
         * setCancelable(false) keeps it up until onPostExecute dismisses it.
         */
        ProgressDialog progressDialog=new ProgressDialog(EnqueryActivity.this);

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {

             String RES;
            try {
                HttpClient httpClient=new DefaultHttpClient();
                HttpPost httpPost=new HttpPost("https://appservice.example/whatsappdialer/MobileWebservices/user_inquery.php");

                ArrayList<NameValuePair> DataList=new ArrayList<NameValuePair>();
                DataList.add(new BasicNameValuePair("imei",IMEI));
                DataList.add(new BasicNameValuePair("name",NAME));
                DataList.add(new BasicNameValuePair("mobile",MOBILE));
                DataList.add(new BasicNameValuePair("message",MESSAGE));

                // The four pairs are encoded as an application/x-www-form-urlencoded body.
                httpPost.setEntity(new UrlEncodedFormEntity(DataList));

                HttpResponse response=httpClient.execute(httpPost);

                HttpEntity httpEntity=response.getEntity();

                // Reads the whole response entity into one string, whatever the HTTP status.
                RES=EntityUtils.toString(httpEntity);


            }catch (Exception e){
                // Network, encoding or parsing failures all end up here as the exception's
                // toString.
                RES=e.toString();
            }
            return RES;
        }



        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            // The toast shows the server reply and an error text in the same way.
            Toast.makeText(EnqueryActivity.this,s,Toast.LENGTH_LONG).show();
        }
    }
}
