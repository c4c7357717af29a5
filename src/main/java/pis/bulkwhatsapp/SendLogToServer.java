/*
 * Started service that posts one message's subject, text and recipient to a remote history
 * endpoint. It adds the device id and the phone stored in the "APP_DATA" preferences. onCreate
 * obtains the preferences and the telephony service once. Each onStart copies the "SUBJECT",
 * "TEXT" and "RECIVER" extras into fields and runs a sendData task tagged with that start id. The
 * task's onPostExecute calls stopSelf with the same id, so the service stops after the post
 * finishes.
 */
package pis.bulkwhatsapp;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;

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

public class SendLogToServer extends Service {
    TelephonyManager telephonyManager;
    SharedPreferences sharedPreferences;
    String SUBJECT,MESSAGE,RECIVER;
    @Override @Nullable
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service can only be driven through startService.
        return null;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // These are the same "APP_DATA" preferences in which the registration screen stores
        // "PHONE".
        sharedPreferences = getSharedPreferences("APP_DATA", MODE_PRIVATE);
        telephonyManager=(TelephonyManager)getSystemService(TELEPHONY_SERVICE);

    }
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // A null intent gives no extras to send, so this start request is ended right away.
        if (intent == null) {
            stopSelf(startId);
            return;
        }
        Bundle bundle = intent.getExtras();
        SUBJECT =bundle.getString("SUBJECT");
        MESSAGE = bundle.getString("TEXT");
        RECIVER=bundle.getString("RECIVER");
        // The start id is passed to the task so that stopSelf(startId) stops the service only if
        // no later start request has arrived.
        new sendData(startId).execute();
    }
    public class sendData extends AsyncTask<String, Void, String> {
        int TaskStartId;

        sendData(int startId) {
            TaskStartId = startId;
        }

        @Override
        protected void onPostExecute(String result) {
            // The result is ignored; the service stops after success and after failure alike.
            stopSelf(TaskStartId);
        }

        @Override
        protected String doInBackground(String... arg0) {
            String result;
            try {

                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost("https://service.example/whatsappdialer/MobileWebservices/message_history.php");
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("imei", telephonyManager.getDeviceId()));
                // An empty sender is sent when no phone has been stored yet.
                nameValuePairs.add(new BasicNameValuePair("sender", sharedPreferences.getString("PHONE", "")));
                nameValuePairs.add(new BasicNameValuePair("message", MESSAGE));
                nameValuePairs.add(new BasicNameValuePair("subject", SUBJECT));
                nameValuePairs.add(new BasicNameValuePair("receiver_mobNo", RECIVER));
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse httpResponse = httpClient.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();
                result = EntityUtils.toString(httpEntity);
            } catch(Exception e){
                // The exception text becomes the result, and onPostExecute discards it.
                result = e.toString();
            }

            return result;
        }

    }
}
