/*
 * Registration step that takes a phone number and a terms checkbox, makes a six-digit code, and
 * sends it in a text message by an HTTP GET to an SMS web API. It then opens OTPconfirm with the
 * code and the number. The continue handler validates the input, stores the code and number in
 * CODE and PHONE, and starts sendSms. onPostExecute reads those fields to build the intent, so
 * they must be set before the task starts. The next screen opens once the request attempt ends,
 * whether or not the message went out.
 */
package pis.bulkwhatsapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;

public class InputMobileForRegistration extends AppCompatActivity {

    EditText PhoneNumber;
    Button ContinueButton;
    CheckBox TandCheckBox;
    TextView TandCTextView;
    ProgressDialog progressDialog;
    /**
     * The expected code and the number passed on to OTPconfirm; set by the click handler before
     * sendSms starts.
     */
    String CODE,PHONE;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify);
        getSupportActionBar().hide();

        PhoneNumber=(EditText)findViewById(R.id.verify_phone_number);
        TandCTextView=(TextView)findViewById(R.id.t_and_c_textview);
        ContinueButton=(Button)findViewById(R.id.phone_verify_continue);
        TandCheckBox=(CheckBox)findViewById(R.id.t_and_c_checkbox);
        // Tapping the terms text opens WebviewActivity with the terms page under the "URL" extra.
        TandCTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent=new Intent(InputMobileForRegistration.this,WebviewActivity.class);
                intent.putExtra("URL","http://appservice.example/whatsappdialer/MobileWebservices/t_and_c.php");
                startActivity(intent);
            }
        });

        ContinueButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Checks run in order: empty, fewer than nine characters, then terms unchecked;
                // only the first failing check shows its toast, e.g. an eight-character entry gets
                // the country-code hint.
                if(PhoneNumber.getText().toString().equals("")){
                    Toast.makeText(getApplicationContext(),"Enter phone number",Toast.LENGTH_SHORT).show();
                }else if(PhoneNumber.getText().toString().length()<9){

                    Toast.makeText(InputMobileForRegistration.this,"Please enter valid phone number with country code",Toast.LENGTH_LONG).show();

                }else if(!TandCheckBox.isChecked() ){

                    Toast.makeText(InputMobileForRegistration.this,"Please indicate that you have read and agree to the Terms and Conditions and Privacy Policy",Toast.LENGTH_LONG).show();
                }
                else{
                    //here we send an otp to phone number
                    int OPT=(new SecureRandom()).nextInt(899999)+100000;
                    String opt_message = "your code is "+OPT+" thank you :)";
                    PHONE=PhoneNumber.getText().toString();
                    CODE = String.valueOf(OPT);
                    // Only the number and the message text go to the task; the code itself travels
                    // inside the message and in CODE.
                    new sendSms().execute(PHONE,opt_message);
                }
            }
        });
    }

    public class sendSms extends AsyncTask<String,Void,Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created on the UI thread before the request and kept until onPostExecute.
            progressDialog=new ProgressDialog(InputMobileForRegistration.this);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            // CLEAR_TOP plus finish() takes this screen off the back stack, so Back does not
            // return to it.
            Intent i = new Intent(InputMobileForRegistration.this, OTPconfirm.class);
            i.putExtra("CODE",CODE);
            i.putExtra("PHONE",PHONE);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }

        protected Void doInBackground(String... arg0) {
            try
            {
                String apikey="YOUR_API_KEY";
                String sender="ICEXAM";
                //Encode the query
                String request_url="https://www.mysmsapp.in/api/push.json?apikey="+apikey+"&sender="+sender+"&mobileno="+URLEncoder.encode(arg0[0],"UTF-8")+"&text="+URLEncoder.encode(arg0[1],"UTF-8");
                URL url = new URL(request_url);
                //Open the connection

                HttpURLConnection uc = (HttpURLConnection)url.openConnection();
                // Asking for the response message is what performs the request; the reply text is
                // only printed.
                System.out.print(uc.getResponseMessage());
                uc.disconnect();
            }
            catch(Exception ex){}
            return null;
        }

    }


}
