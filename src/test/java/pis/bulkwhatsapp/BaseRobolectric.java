package pis.bulkwhatsapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The device's part for the tests: a device id, the contacts provider, the messenger's link
 * handler, and AsyncTasks run in turn. The stand-ins in stubs/ are started by run.sh.
 */
@RunWith(BaseRobolectric.DeviceRunner.class)
public abstract class BaseRobolectric {
    /**
     * Gives the app one Apache HTTP client, as a device does: android-all holds a few
     * org.apache.http classes of its own (SSLSocketFactory among them) that don't fit httpclient's.
     */
    public static class DeviceRunner extends RobolectricTestRunner {
        public DeviceRunner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquirePackage("org.apache.http").build();
        }
    }

    Application app;
    String imei;

    @Before
    public void setUpDevice() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = RuntimeEnvironment.getApplication();
        imei = "imei" + System.nanoTime();
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(imei);
        Robolectric.setupContentProvider(FakeContactsProvider.class, "com.android.contacts");
        Robolectric.setupContentProvider(FakeContactsProvider.class, "contacts");
        ComponentName messenger = new ComponentName("com.whatsapp", "com.whatsapp.Send");
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        packageManager.addActivityIfNotPresent(messenger);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        filter.addDataAuthority("api.whatsapp.com", null);
        packageManager.addIntentFilterForActivity(messenger, filter);
    }

    Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String rowText(AdapterView<?> list, int position, int id) {
        return text(list.getAdapter().getView(position, null, list), id);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String stubLog() throws Exception {
        return new String(Files.readAllBytes(Paths.get("target/stubs.log")), "UTF-8");
    }

    //the stand-in's line for this device's post to an endpoint
    String served(String endpoint) throws Exception {
        return stubLog().lines().filter(l -> l.contains(" " + endpoint + " ") && l.contains("imei=" + imei)).findFirst().get();
    }

    //a raw contact as the messenger syncs it
    void addMessengerContact(String name, String number, String accountType) {
        ContentValues values = new ContentValues();
        values.put("account_type", accountType);
        values.put("display_name", name);
        values.put("sync1", number + "@s.whatsapp.net");
        values.put("number", number);
        values.put("lookup", "key" + number);
        app.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, values);
    }

    List<String> column(Uri uri, String column) {
        List<String> values = new ArrayList<>();
        try (Cursor cursor = app.getContentResolver().query(uri, new String[]{column}, null, null, "_id")) {
            while (cursor.moveToNext()) {
                values.add(cursor.getString(0));
            }
        }
        return values;
    }
}
