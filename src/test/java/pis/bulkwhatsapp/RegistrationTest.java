/*
 * Tests the registration flow with Robolectric: how the launcher routes on a stored flag, the
 * checks on the phone-entry screen and how it sends the code, the code-confirmation screen, and
 * the country-code registration screen. Each test starts an activity directly, fills in and clicks
 * its views, and then calls idle() before it reads toasts, started intents or the request log
 * through helpers it inherits from BaseRobolectric. Registration state lives in the "APP_DATA"
 * preferences under "ISREGISTER" and "PHONE", and the tests both write and read it.
 */
package pis.bulkwhatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

public class RegistrationTest extends BaseRobolectric {

    /**
     * Sets up the launcher, then lets two seconds of main-looper time pass so that routing posted
     * with a delay gets to run. The destination is the class name of the next started activity,
     * and a null intent here fails with a NullPointerException.
     */
    private String launch() {
        Robolectric.setupActivity(MainActivitybulk.class);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return nextStarted().getComponent().getClassName();
    }

    @Test
    public void launchOpensRegistrationUntilRegisteredThenHome() {
        // No "ISREGISTER" key is stored yet, so the launcher picks the registration screen.
        // commit() writes the flag synchronously, so the second launch sees it and goes to
        // AppHome.
        assertEquals(InputMobileForRegistration.class.getName(), launch());
        app.getSharedPreferences("APP_DATA", Context.MODE_PRIVATE).edit().putBoolean("ISREGISTER", true).commit();
        assertEquals(AppHome.class.getName(), launch());
    }

    /**
     * Every call builds a fresh activity, so each refusal in a test comes from a new screen. The
     * activity is returned so that the caller can click more of its views, such as the terms link.
     */
    private InputMobileForRegistration registration(String phone, boolean agreed) {
        InputMobileForRegistration activity = Robolectric.setupActivity(InputMobileForRegistration.class);
        ((EditText) activity.findViewById(R.id.verify_phone_number)).setText(phone);
        ((CheckBox) activity.findViewById(R.id.t_and_c_checkbox)).setChecked(agreed);
        activity.findViewById(R.id.phone_verify_continue).performClick();
        idle();
        return activity;
    }

    @Test
    public void registeringSendsCodeThroughGatewayAndOpensConfirmation() throws Exception {
        // The six-digit code travels as the "CODE" extra. The same code appears in the gateway's
        // "gateway SMS to ..." log line, which shows that the SMS and the confirmation screen
        // share one value.
        registration("919876500001", true);
        Intent confirm = nextStarted();
        assertEquals(OTPconfirm.class.getName(), confirm.getComponent().getClassName());
        String code = confirm.getStringExtra("CODE");
        assertTrue(code.matches("\\d{6}"));
        assertEquals("919876500001", confirm.getStringExtra("PHONE"));
        assertTrue(stubLog().contains("gateway SMS to 919876500001: your code is " + code + " thank you :)"));
        // The confirmation screen is opened with the very intent that was sent. Its empty code
        // field shows that the code is not prefilled for the user.
        OTPconfirm screen = Robolectric.buildActivity(OTPconfirm.class, confirm).setup().get();
        assertEquals("", ((EditText) screen.findViewById(R.id.otp_number)).getText().toString());
    }

    @Test
    public void registrationRefusesEmptyShortOrUnagreedAndShowsTerms() {
        // The checks run in order. An empty phone gives one message. Five digits ("91987") give
        // the country-code message. A valid number with the box unchecked gives the read-the-terms
        // message.
        registration("", true);
        assertEquals("Enter phone number", toast());
        registration("91987", true);
        assertEquals("Please enter valid phone number with country code", toast());
        InputMobileForRegistration activity = registration("919876500002", false);
        assertTrue(toast().startsWith("Please indicate that you have read"));
        // The terms text view opens WebviewActivity and passes the page in the "URL" extra.
        activity.findViewById(R.id.t_and_c_textview).performClick();
        Intent terms = nextStarted();
        assertEquals(WebviewActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals("http://appservice.example/whatsappdialer/MobileWebservices/t_and_c.php", terms.getStringExtra("URL"));
    }

    /**
     * The expected code is fixed at "123456". The "PHONE" extra is left out when phone is null, so
     * the screen's handling of a missing number can be tested.
     */
    private OTPconfirm confirm(String phone, String typed) {
        Intent intent = new Intent(app, OTPconfirm.class).putExtra("CODE", "123456");
        if (phone != null) {
            intent.putExtra("PHONE", phone);
        }
        OTPconfirm activity = Robolectric.buildActivity(OTPconfirm.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.otp_number)).setText(typed);
        activity.findViewById(R.id.otp_verify_button).performClick();
        idle();
        return activity;
    }

    @Test
    public void rightCodeRegistersOnceThenDeviceIsKnown() throws Exception {
        // A matching code registers. The test then checks the success toast, that the insert
        // request went over https, that both preferences were stored, and that AppHome was
        // started.
        confirm("919876500003", "123456");
        assertEquals("Registration Successfull", toast());
        assertTrue(served("insert_registration_data.php").startsWith("https service.example "));
        SharedPreferences data = app.getSharedPreferences("APP_DATA", Context.MODE_PRIVATE);
        assertEquals("919876500003", data.getString("PHONE", null));
        assertTrue(data.getBoolean("ISREGISTER", false));
        assertEquals(AppHome.class.getName(), nextStarted().getComponent().getClassName());

        // The same device confirms again. Backend.backend answers "2" for an imei it already
        // holds, and the screen shows the already-registered toast but still goes on to AppHome.
        confirm("919876500003", "123456");
        assertEquals("This device is already registered", toast());
        assertEquals(AppHome.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void emptyOrWrongCodeOrRefusedRegistration() {
        // The first attempt is empty and the second uses "654321" instead of "123456". The third
        // has no "PHONE" extra: its code is right, yet it fails with "Please try again " (the
        // trailing space is part of the exact match).
        confirm("919876500004", "");
        assertEquals("Enter OTP", toast());
        confirm("919876500004", "654321");
        assertEquals("Wrong OTP", toast());
        confirm(null, "123456");
        assertEquals("Please try again ", toast());
        // A null here means that none of the three attempts started any activity, and the line
        // after it shows that none of them set the flag.
        assertEquals(null, nextStarted());
        assertTrue(!app.getSharedPreferences("APP_DATA", Context.MODE_PRIVATE).getBoolean("ISREGISTER", false));
    }

    @Test
    public void countryPickerFillsCodeAndSendsCodeToFullNumber() throws Exception {
        AppRegisterActivity activity = Robolectric.setupActivity(AppRegisterActivity.class);
        Spinner spinner = (Spinner) activity.findViewById(R.id.spinner);
        // The spinner's selection callback is posted, so idle() must run before the code field
        // holds "55".
        spinner.setSelection(1);
        idle();
        assertEquals("55", ((EditText) activity.findViewById(R.id.code)).getText().toString());
        Button button = (Button) activity.findViewById(R.id.Button_id);
        // The number field is still empty here, so the click only toasts and sends nothing.
        button.performClick();
        assertEquals("Enter number", toast());
        ((EditText) activity.findViewById(R.id.number)).setText("11987650005");
        button.performClick();
        idle();
        // The SMS goes to the country code joined to the number, "55" + "11987650005" =
        // "5511987650005". Its wording ends in "thankyou", unlike the other screen's message. (?s)
        // lets .* run across the many lines of the log.
        assertTrue(stubLog().matches("(?s).*gateway SMS to 5511987650005: your code is \\d{6} thankyou.*"));
    }
}
