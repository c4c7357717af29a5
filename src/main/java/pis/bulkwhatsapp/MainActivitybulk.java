/*
 * Splash screen that shows a full-screen layout for two seconds. It then opens the registration
 * screen or AppHome, based on the saved registration flag, and finishes itself.
 */
package pis.bulkwhatsapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

public class MainActivitybulk extends AppCompatActivity {
    SharedPreferences sharedPreferences;
    boolean isregistered;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, which comes below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();


        setContentView(R.layout.activity_mainbulk);


        sharedPreferences=getSharedPreferences("APP_DATA",MODE_PRIVATE);
        // Read once here, so the choice after the delay uses this value even if the preference
        // changes in the meantime.
        isregistered=sharedPreferences.getBoolean("ISREGISTER",false);  //false until the user has registered
        // The Handler is made on the main thread, so the runnable runs there after 2000 ms.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if(!isregistered){
                    Intent intent=new Intent(MainActivitybulk.this,InputMobileForRegistration.class);
                    // CLEAR_TOP plus finish() keeps the splash off the back stack on both paths.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
                else {
                    Intent intent = new Intent(getApplicationContext(), AppHome.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();

                }
            }
        }, 2000);
    }
}
