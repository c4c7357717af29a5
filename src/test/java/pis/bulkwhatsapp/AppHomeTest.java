package pis.bulkwhatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

public class AppHomeTest extends BaseRobolectric {

    private int indexOf(Spinner spinner, String country) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (rowText(spinner, i, R.id.country_name).equals(country)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void expiredSubscriptionGatesBulkButtonsAndOffersPayment() throws Exception {
        AppHome home = Robolectric.setupActivity(AppHome.class);
        assertTrue(stubLog().contains("get_subcription_days.php {imei=" + imei + "} -> 0"));
        int[] buttons = {R.id.app_home_import_contact, R.id.app_home_sync_contact, R.id.app_home_add_more};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Trial has expired !", shadowOf(dialog).getTitle().toString());
            dialog.getButton(i < 2 ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            if (i < 2) {
                assertNull(nextStarted());
            }
        }
        Intent payment = nextStarted();
        assertEquals(MakePayment.class.getName(), payment.getComponent().getClassName());
        Activity paymentScreen = Robolectric.buildActivity(MakePayment.class, payment).setup().get();
        TextView text = (TextView) ((ViewGroup) paymentScreen.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(text.getText().toString().contains("no purchase can be made"));
        assertEquals(0, app.getSharedPreferences("APP_DATA", Context.MODE_PRIVATE).getAll().size());
    }

    @Test
    public void countrySpinnerListsPrefixesAndKeepsThePick() {
        AppHome home = Robolectric.setupActivity(AppHome.class);
        Spinner spinner = (Spinner) home.findViewById(R.id.app_home_country_code);
        int india = indexOf(spinner, "India");
        assertTrue(spinner.getCount() > 200);
        assertEquals("91", rowText(spinner, india, R.id.country_code));
        spinner.setSelection(india);
        idle();
        assertEquals(india, app.getSharedPreferences("APP_DATA", Context.MODE_PRIVATE).getInt("CON_INDEX", 0));
        AppHome again = Robolectric.setupActivity(AppHome.class);
        assertEquals(india, ((Spinner) again.findViewById(R.id.app_home_country_code)).getSelectedItemPosition());
        ((EditText) again.findViewById(R.id.app_home_phone_number)).setText("9876500001");
        ((EditText) again.findViewById(R.id.app_home_text_message)).setText("Hi");
        again.findViewById(R.id.app_home_send_single_message).performClick();
        assertEquals("https://api.whatsapp.com/send?phone=919876500001&text=Hi", nextStarted().getDataString());
    }

    @Test
    public void sendOpensMessengerChatWithPrefixedNumberAndEncodedText() {
        AppHome home = Robolectric.setupActivity(AppHome.class);
        Spinner spinner = (Spinner) home.findViewById(R.id.app_home_country_code);
        spinner.setSelection(indexOf(spinner, "Brazil"));
        idle();
        EditText phone = (EditText) home.findViewById(R.id.app_home_phone_number);
        EditText message = (EditText) home.findViewById(R.id.app_home_text_message);
        home.findViewById(R.id.app_home_send_single_message).performClick();
        assertEquals("Enter phone number", toast());
        phone.setText("11987650006");
        home.findViewById(R.id.app_home_send_single_message).performClick();
        assertEquals("Enter a message", toast());
        assertNull(nextStarted());
        message.setText("Hi & bye");
        home.findViewById(R.id.app_home_send_single_message).performClick();
        Intent chat = nextStarted();
        assertEquals("com.whatsapp", chat.getPackage());
        assertEquals("https://api.whatsapp.com/send?phone=5511987650006&text=Hi+%26+bye", chat.getDataString());
    }

    @Test
    public void menuOpensAccountSharesServerTextAndShowsPages() {
        AppHome home = Robolectric.setupActivity(AppHome.class);
        home.onOptionsItemSelected(new RoboMenuItem(R.id.acount));
        assertEquals(UserAccount.class.getName(), nextStarted().getComponent().getClassName());
        home.onOptionsItemSelected(new RoboMenuItem(R.id.share_app));
        idle();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Send one message to many contacts"));
        String[][] pages = {{"" + R.id.about_app, "about-us.php"}, {"" + R.id.help, "help.php"}};
        for (String[] page : pages) {
            home.onOptionsItemSelected(new RoboMenuItem(Integer.parseInt(page[0])));
            Intent intent = nextStarted();
            assertEquals("http://appservice.example/whatsappdialer/MobileWebservices/" + page[1], intent.getStringExtra("URL"));
            WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
            assertEquals(intent.getStringExtra("URL"), shadowOf((WebView) web.webView).getLastLoadedUrl());
        }
    }
}
