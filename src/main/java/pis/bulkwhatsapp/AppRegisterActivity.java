/*
 * Registration screen where the user picks a country from a spinner that fills the code field,
 * types a number, and presses the button to get a verification SMS. The click joins code and
 * number, draws a random six-digit code, builds the message text, and starts sendSms. sendSms
 * calls an SMS gateway over HTTP in the background. The fields phnNo and smsText carry the values
 * from the click to the task.
 */
package pis.bulkwhatsapp;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AppRegisterActivity extends AppCompatActivity {

    EditText number,code;
    String Country_code,phnNo,smsText;
    Button button;
    Spinner spinner;
    int randomCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify);
        getSupportActionBar().hide();

        number=(EditText) findViewById(R.id.number);
        code=(EditText) findViewById(R.id.code);
        spinner=(Spinner)findViewById(R.id.spinner);

        List<String> country_list=new ArrayList<String>();
        // country_list and country_code_list are index-aligned: entry i of one is the label for
        // entry i of the other, so both must be edited together. For example, position 6 holds the
        // Ghana label and 233.
        final List<String> country_code_list=new ArrayList<String>();
        country_list.add("India (+91)");
        country_list.add("Brazil (+55)");
        country_list.add("Mexico(+52)");
        country_list.add("Italy(+39)");
        country_list.add("Denmark(+45)");
        country_list.add("France(+33)");
        country_list.add("Ghana( +233)");
        country_list.add("Indonesia(+62)");
        country_list.add("Jersey(+44)");

        country_code_list.add("91");
        country_code_list.add("55");
        country_code_list.add("52");
        country_code_list.add("39");
        country_code_list.add("45");
        country_code_list.add("33");
        country_code_list.add("233");
        country_code_list.add("62");
        country_code_list.add("44");
        ArrayAdapter<String> dataAdapter;
        dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, country_list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selected_con_code=country_code_list.get(position);
                // The click reads this field's text, not the spinner, when it builds the number.
                code.setText(selected_con_code);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        button=(Button)findViewById(R.id.Button_id);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!number.getText().toString().equals("") && !code.getText().toString().equals("")){
                    // No separator or plus sign is added, so code 91 and number 12345 give
                    // 9112345.
                    phnNo=code.getText().toString()+number.getText().toString();
                    Random r = new SecureRandom();
                    // nextInt(899999) yields 0 to 899998, so adding 100000 gives 100000 to 999998,
                    // always six digits. SecureRandom makes the value hard to predict.
                    randomCode = r.nextInt(899999)+100000;
                    smsText="your code is "+randomCode+" thankyou";
                    new sendSms().execute();
                }else {
                    Toast.makeText(getApplicationContext(),"Enter number",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Runs the gateway request off the main thread. It reads phnNo and smsText from the click, so
     * it must start only after they are assigned.
     */
    public class sendSms extends AsyncTask<Void,Void,Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Both values are encoded because they go into a query string; for example, the
                // spaces in smsText become plus signs.
                String mobile = URLEncoder.encode(phnNo, "UTF-8");
                String message = URLEncoder.encode(smsText, "UTF-8");
                String requestURL="https://www.mysmsapp.in/api/push.json?apikey=YOUR_API_KEY&sender=YOUR_SENDER_ID&mobileno="+mobile+"&text="+message;
                URL url = new URL(requestURL);
                HttpURLConnection uc = (HttpURLConnection)url.openConnection();
                // getResponseMessage makes the GET request go out and reads its status line. The
                // message is only printed, and nothing is passed back to the UI.
                System.out.print(uc.getResponseMessage());
                uc.disconnect();
            }
            catch(Exception ex) {
            }
            return null;
        }
    }
}
