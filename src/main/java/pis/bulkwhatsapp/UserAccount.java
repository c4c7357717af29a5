/*
 * Shows the registered mobile number, registration date and remaining days for this device.
 * onCreate binds the views and starts FetchAcountDetail, which shows a progress dialog and posts
 * the device ID as the form field "imei" on a background thread. It then parses the JSON reply on
 * the UI thread into the three text views. A reply that cannot be parsed, including the text of a
 * network error passed through as the result, sends the user to HomeActivity instead. The back
 * button starts AppHome.
 */
package pis.bulkwhatsapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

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
import org.json.JSONArray;
import org.json.JSONObject;

public class UserAccount extends AppCompatActivity {

    TextView RegistredMobileTextView;
    TextView RegistrationDateTextView;
    TextView RemainigDaysTextView;
    Button BackToHomeButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_account);
        RegistredMobileTextView = (TextView) findViewById(R.id.register_phone_number);
        RegistrationDateTextView = (TextView) findViewById(R.id.registration_date);
        RemainigDaysTextView = (TextView) findViewById(R.id.ramaining_days);
        BackToHomeButton = (Button) findViewById(R.id.back_to_home);
        // getSupportActionBar needs the theme to provide an action bar, or this call fails on
        // null.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#02918d")));
        // Started after the views are bound, because onPostExecute writes into them.
        new FetchAcountDetail().execute();

        BackToHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(UserAccount.this,AppHome.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Makes one request per execute; the String arguments are never read.
     */
    class FetchAcountDetail extends AsyncTask<String,Void,String>{

        ProgressDialog progressDialog;

        public FetchAcountDetail() {

            // Built in the constructor, on the thread that creates the task, so onPreExecute can
            // show it before the background work begins.
            progressDialog = new ProgressDialog(UserAccount.this);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String SERVER_RESPONSE;
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost("https://bulkdialer.example/whatsappdialer/MobileWebservices/registration_detailsFetch.php");
            ArrayList<NameValuePair>nameValuePairs=new ArrayList<NameValuePair>();
            // getDeviceId needs the READ_PHONE_STATE permission; its value is sent under the key
            // "imei".
            String imeiNumber = telephonyManager.getDeviceId();
            nameValuePairs.add(new BasicNameValuePair("imei", imeiNumber));

            try{
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse httpResponse =httpClient.execute(httpPost);
                HttpEntity httpEntity =httpResponse.getEntity();
                SERVER_RESPONSE = EntityUtils.toString(httpEntity);

            }catch (Exception e){
                // The exception text becomes the result, so onPostExecute's JSON parse throws and
                // the user is sent to HomeActivity.
                SERVER_RESPONSE = e.toString();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            return  SERVER_RESPONSE;
        }

        @Override
        protected void onPostExecute(String s) {


            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            try {
                JSONObject responseObject = new JSONObject(s);

                // Expects {"response":[{"registration_date":…,"mobile":…,"remainig_days":…}]}.
                // Only element 0 is read, and an empty array or a missing key throws into the
                // catch below.
                JSONArray array = responseObject.getJSONArray("response");
                JSONObject detailObject = array.getJSONObject(0);
                String RegistrationDate = detailObject.getString("registration_date");
                String RegistredMobile = detailObject.getString("mobile");
                String RemaningDays = detailObject.getString("remainig_days");


                RegistrationDateTextView.setText(RegistrationDate);
                RegistredMobileTextView.setText(RegistredMobile);
                RemainigDaysTextView.setText(RemaningDays);


            } catch (Exception e) {

                // Any parse failure leaves this screen's fields unset and opens HomeActivity on
                // top of it.
                Intent intent = new Intent(UserAccount.this,HomeActivity.class);
                startActivity(intent);
            }

            super.onPostExecute(s);

            // progressDialog is always set by the constructor, so this second dismiss runs on an
            // existing dialog even after the one above.
            progressDialog.dismiss();
        }
    }
}
