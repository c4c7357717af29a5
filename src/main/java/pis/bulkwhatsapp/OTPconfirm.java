/*
 * Checks a one-time code typed by the user against the code handed in by the launching intent, and
 * on a match registers the device with a remote endpoint. onCreate reads the "CODE" and "PHONE"
 * extras into fields. The Verify button's listener starts the sendData task only when the typed
 * text equals SMSOTP. The task posts the device id, phone and a fixed country code from a
 * background thread, and onPostExecute reads the response body as a status string. Responses "1"
 * and "2" both save the phone and a registered flag in the "APP_DATA" preferences and then open
 * AppHome.
 */
package pis.bulkwhatsapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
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

public class OTPconfirm extends AppCompatActivity {
    EditText OtpEditText;
    TextView OtpHintTextView;
    Button VerifyButton;
    /**
     * SMSOTP and PHONE are set only when the launching intent carries extras; without extras they
     * stay null, so any non-empty typed code fails the equals check and shows "Wrong OTP".
     */
    String SMSOTP, PHONE,OTPHINT, IMEI;
    TelephonyManager telephonyManager;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otpconfirm);
        getSupportActionBar().hide();
        OtpEditText=(EditText)findViewById(R.id.otp_number);
        OtpHintTextView=(TextView)findViewById(R.id.otp_hint_textview);
        VerifyButton=(Button)findViewById(R.id.otp_verify_button);
        // The preferences and editor are shared with the task's onPostExecute, which writes the
        // registration result through this editor.
        sharedPreferences = getSharedPreferences("APP_DATA",MODE_PRIVATE);
        editor = sharedPreferences.edit();
        telephonyManager=(TelephonyManager)getSystemService(TELEPHONY_SERVICE);
        Bundle bundle = getIntent().getExtras();
        if (bundle!=null) {
            SMSOTP=bundle.getString("CODE");
            PHONE=bundle.getString("PHONE");
            OTPHINT=("Enter the OTP sent to "+PHONE+" for verification");
            OtpHintTextView.setText(OTPHINT);
        }
        VerifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The empty check comes first so a blank field gets its own prompt instead of the
                // wrong-code message.
                if (OtpEditText.getText().toString().equals("")) {
                    Toast.makeText(OTPconfirm.this, "Enter OTP", Toast.LENGTH_LONG).show();
                } else if (OtpEditText.getText().toString().equals(SMSOTP)){
                    new sendData().execute();
                }
                else {
                    Toast.makeText(getApplicationContext(),"Wrong OTP",Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    public class sendData extends AsyncTask<String, Void, String> {
        String CountryCode = "91";
        /**
         * Field initializers run when the task is constructed in the click handler on the UI
         * thread, so the device id is read before doInBackground starts.
         */
        String IMEI = telephonyManager.getDeviceId();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The body is matched as an exact string. "1" and "2" both mark the device registered,
            // and "0" also covers the value doInBackground substitutes for any exception. Any
            // other body shows nothing and stays on this screen.
            if (result.equals("1")) {
                Toast.makeText(OTPconfirm.this, "Registration Successfull", Toast.LENGTH_LONG).show();
                editor.putString("PHONE", PHONE);
                editor.putBoolean("ISREGISTER",true);
                // commit writes synchronously, so the "ISREGISTER" flag is stored before AppHome
                // starts.
                editor.commit();
                Intent i = new Intent(getApplicationContext(), AppHome.class);
                // Only this branch clears the activities above AppHome; the "2" branch below
                // starts AppHome without this flag.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
            else if (result.equals("0")) {
                Toast.makeText(getApplicationContext(),"Please try again ",Toast.LENGTH_LONG).show();
            }
            else if (result.equals("2")){
                Toast.makeText(OTPconfirm.this, "This device is already registered", Toast.LENGTH_LONG).show();
                editor.putString("PHONE", PHONE);
                editor.putBoolean("ISREGISTER",true);
                editor.commit();
                Intent i=new Intent(OTPconfirm.this,AppHome.class);
                startActivity(i);

            }
        }

        @Override
        protected String doInBackground(String... arg0) {
            String result;
            try {

                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost("https://service.example/whatsappdialer/MobileWebservices/insert_registration_data.php");
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("imei", IMEI));
                nameValuePairs.add(new BasicNameValuePair("mobile", PHONE));
                nameValuePairs.add(new BasicNameValuePair("country_code", CountryCode));
                // The three pairs are sent form-encoded in the request body; PHONE comes from the
                // intent extras, not from preferences.
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse httpResponse = httpClient.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();
                // The raw response body is returned unchanged and compared in onPostExecute.
                result = EntityUtils.toString(httpEntity);

            } catch (Exception e) {
                // Every failure, whether network, encoding or server, collapses to "0", so the
                // user sees the "Please try again" toast.
                result = "0";
            }

            return result;
        }

    }

}
