package pis.bulkwhatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.view.View;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AccountAndServerTest extends BaseRobolectric {

    @Test
    public void accountShowsRegisteredDetailsAndBackGoesHome() throws Exception {
        Intent intent = new Intent(app, OTPconfirm.class).putExtra("CODE", "111222").putExtra("PHONE", "919876500010");
        OTPconfirm confirm = Robolectric.buildActivity(OTPconfirm.class, intent).setup().get();
        ((EditText) confirm.findViewById(R.id.otp_number)).setText("111222");
        confirm.findViewById(R.id.otp_verify_button).performClick();
        idle();
        nextStarted();
        View account = Robolectric.setupActivity(UserAccount.class).getWindow().getDecorView();
        assertTrue(served("registration_detailsFetch.php").startsWith("https bulkdialer.example "));
        assertEquals("919876500010", text(account, R.id.register_phone_number));
        assertEquals(LocalDate.now().toString(), text(account, R.id.registration_date));
        assertEquals("0", text(account, R.id.ramaining_days));
        account.findViewById(R.id.back_to_home).performClick();
        assertEquals(AppHome.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void accountOfUnknownDeviceOpensTemplatesHub() {
        Robolectric.setupActivity(UserAccount.class);
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void enquiryNeedsEveryFieldAndToastsServerAnswer() throws Exception {
        EnqueryActivity enquiry = Robolectric.setupActivity(EnqueryActivity.class);
        ((EditText) enquiry.findViewById(R.id.enq_name)).setText("Asha");
        ((EditText) enquiry.findViewById(R.id.enq_mobile)).setText("919876500011");
        enquiry.findViewById(R.id.enq_send).performClick();
        assertEquals("Fill all details !!!", toast());
        ((EditText) enquiry.findViewById(R.id.enq_message)).setText("How do I import?");
        enquiry.findViewById(R.id.enq_send).performClick();
        idle();
        assertEquals("Thank you Asha, we have your enquiry and will call you on 919876500011.", toast());
        assertTrue(served("user_inquery.php").startsWith("https appservice.example "));
    }

    @Test
    public void messageHistoryPostsSenderMessageSubjectAndReceiver() throws Exception {
        app.getSharedPreferences("APP_DATA", Context.MODE_PRIVATE).edit().putString("PHONE", "919876500012").commit();
        Intent log = new Intent(app, SendLogToServer.class)
                .putExtra("SUBJECT", "Offer " + imei).putExtra("TEXT", "Half price").putExtra("RECIVER", "9876500013");
        Robolectric.buildService(SendLogToServer.class, log).create().startCommand(0, 1);
        String line = served("message_history.php");
        assertTrue(line.startsWith("https service.example "));
        assertTrue(line.contains("subject=Offer " + imei));
        assertTrue(line.contains("sender=919876500012"));
        assertTrue(line.contains("message=Half price"));
        assertTrue(line.contains("receiver_mobNo=9876500013"));
        assertTrue(line.endsWith("-> 1"));
        //restarted by the system with no intent
        Robolectric.buildService(SendLogToServer.class).create().get().onStartCommand(null, 0, 2);
    }
}
