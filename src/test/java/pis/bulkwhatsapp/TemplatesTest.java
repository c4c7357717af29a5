/*
 * Tests the home hub with its three pages (templates, messenger contacts and recent log), the
 * template send screen and the AutoPaste accessibility service, using Robolectric. Tests seed the
 * template and log databases through their adaptors or add contacts with addMessengerContact. They
 * then open HomeActivity, find a page's view by fragment type and click rows, buttons or menu
 * items. Results are read back from the same databases, the contacts provider, the clipboard,
 * started activities and services, and toasts. Sending a template is checked as one chain: a log
 * row, a SendLogToServer start, the text on the clipboard, then the chat intent.
 */
package pis.bulkwhatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SearchView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class TemplatesTest extends BaseRobolectric {

    /**
     * Each call builds a fresh HomeActivity, so every page comes from a new hub. The method
     * returns the view of the first fragment of the given type and throws AssertionError if the
     * hub holds no such fragment.
     */
    private View page(Class<? extends Fragment> type) {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type + " not shown");
    }

    @Test
    public void hubShowsTemplatesContactsAndRecentLog() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        List<Class<?>> shown = new ArrayList<>();
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            shown.add(fragment.getClass());
        }
        // The order is fixed as templates, contacts, then log.
        // contactsLoadedAfterTheHubClosesAreStillListed relies on it when it takes the fragment at
        // index 1 as Contacts.
        assertEquals(Arrays.asList(Template.class, Contacts.class, RecentLog.class), shown);
    }

    @Test
    public void savingTemplateNeedsTextAndTitleThenStoresRow() {
        View page = page(Template.class);
        // With no text, the button only toasts. Once text is entered, it opens a title dialog. An
        // empty title toasts "Please enter title " with a trailing space.
        page.findViewById(R.id.add_new_template_btn_id).performClick();
        assertEquals("Please enter message", toast());
        ((EditText) page.findViewById(R.id.template_text_id)).setText("Sale starts today");
        page.findViewById(R.id.add_new_template_btn_id).performClick();
        Dialog titleDialog = ShadowDialog.getLatestDialog();
        titleDialog.findViewById(R.id.save_template_button).performClick();
        assertEquals("Please enter title ", toast());
        ((EditText) titleDialog.findViewById(R.id.template_subject_id)).setText("Sale");
        titleDialog.findViewById(R.id.save_template_button).performClick();
        // The cursor is read without moveToFirst, so fetchTemplate must hand it back already on
        // its first row. The column names "tital" and "temptate_text" are spelled as the adaptor
        // stores them.
        Cursor saved = new TemplateDbAdaptor(app).fetchTemplate();
        assertEquals(1, saved.getCount());
        assertEquals("Sale", saved.getString(saved.getColumnIndex("tital")));
        assertEquals("Sale starts today", saved.getString(saved.getColumnIndex("temptate_text")));
        // After saving, the page starts HomeActivity again, which appears to refresh the list.
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void templateListIsNewestFirstAndRowsOpenRemoveAndMakeDefault() {
        TemplateDbAdaptor db = new TemplateDbAdaptor(app);
        // The rows get ids 1 and 2. The list shows the higher id first, so row 0 is "Second".
        db.saveTemplate(1, "First", "First text", "1 Jan 2026", "10:00 AM");
        db.saveTemplate(2, "Second", "Second text", "2 Jan 2026", "11:00 AM");
        ListView list = (ListView) page(Template.class).findViewById(R.id.saved_tamplates_list_view);
        assertEquals("Second", rowText(list, 0, R.id.template_tital_id));
        // Clicking the row view itself opens TemplateActivity with the "TITLE" and "TEXT" extras.
        // performItemClick on the same position instead opens a dialog.
        list.getAdapter().getView(0, null, list).performClick();
        Intent open = nextStarted();
        assertEquals(TemplateActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Second", open.getStringExtra("TITLE"));
        assertEquals("Second text", open.getStringExtra("TEXT"));

        list.performItemClick(null, 0, 0);
        // The make-default button copies that row's text into the static Template.DEFAULT_TEXT.
        // The value stays there for later activities in the same process.
        ShadowDialog.getLatestDialog().findViewById(R.id.make_default_template).performClick();
        assertEquals("Second text", Template.DEFAULT_TEXT);

        // Position 1 is the older row (id 1). After it is removed, only id 2 is left, and the hub
        // is started again.
        list.getAdapter().getView(1, null, list).findViewById(R.id.remove_template_btn_id).performClick();
        Cursor left = db.fetchTemplate();
        assertEquals(1, left.getCount());
        assertEquals(2, left.getInt(left.getColumnIndex("id")));
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void messengerContactsListedByNameSearchableWithRowActions() throws Exception {
        // Four contacts are added. The one under another account type is dropped, and the nameless
        // messenger contact is kept, which gives three rows. In name order a null name sorts
        // first, so the contact whose name starts with A is at position 1.
        addMessengerContact("Ravi", "919812300001", "com.whatsapp");
        addMessengerContact("Anita", "919812300002", "com.whatsapp");
        addMessengerContact("Phone only", "919812300003", "com.google");
        addMessengerContact(null, "919812300004", "com.whatsapp");
        View page = page(Contacts.class);
        ListView list = (ListView) page.findViewById(R.id.whatsapp_contact_list);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Anita", rowText(list, 1, R.id.user_name));

        View row = list.getAdapter().getView(1, null, list);
        row.findViewById(R.id.whats_app_message).performClick();
        // The chat extra "TO" drops the leading "91", so "919812300002" becomes "9812300002". The
        // call and SMS actions keep the full number.
        assertEquals("9812300002", nextStarted().getStringExtra("TO"));
        row.findViewById(R.id.phone_call).performClick();
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:919812300002", call.getDataString());
        row.findViewById(R.id.message).performClick();
        assertEquals("919812300002", nextStarted().getStringExtra("address"));

        ((SearchView) page.findViewById(R.id.contact_number)).setQuery("AV", false);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < 200 && adapter.getCount() != 1; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals("Ravi", rowText(list, 0, R.id.user_name));
        assertEquals(1, adapter.getCount());
    }

    @Test
    public void contactsLoadedAfterTheHubClosesAreStillListed() {
        addMessengerContact("Ravi", "919812300005", "com.whatsapp");
        // The executor override queues the AsyncTask work instead of running it. The hub is then
        // paused, stopped and destroyed before the queued contact loads run.
        List<Runnable> loads = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        Contacts contacts = (Contacts) home.get().getSupportFragmentManager().getFragments().get(1);
        home.pause().stop().destroy();
        loads.forEach(Runnable::run);
        idle();
        // The list still gets its one row after the activity is gone, so the load's result must
        // not depend on the host being alive.
        assertEquals(1, contacts.ContactListView.getAdapter().getCount());
    }

    @Test
    public void recentLogIsNewestFirstAndDeleteRemovesRow() {
        LogDbAdaptor db = new LogDbAdaptor(app);
        // The log rows get ids 1 and 2. The newest comes first, so row 0 holds the number ending
        // in 31, and deleting it leaves logid 1.
        db.insertLogData(1, "9876500030", "Old news", "1", "1 Jan 2026", "10:00 AM");
        db.insertLogData(2, "9876500031", "New news", "1", "2 Jan 2026", "11:00 AM");
        ListView list = (ListView) page(RecentLog.class).findViewById(R.id.log_listView);
        assertEquals("9876500031", rowText(list, 0, R.id.log_contact));
        list.getAdapter().getView(0, null, list).findViewById(R.id.delete_log_btn_id).performClick();
        Cursor left = db.fetchlog();
        assertEquals(1, left.getCount());
        assertEquals(1, left.getInt(left.getColumnIndex("logid")));
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * When autoPasteOn is true, the helper writes the secure settings that mark accessibility as
     * on and AutoPaste as enabled, so the send screen skips its enable dialog. Opening the screen
     * always starts MakePayment first. Asserting that here uses up the intent, so later
     * nextStarted() calls see only what the send starts.
     */
    private TemplateActivity template(boolean autoPasteOn) {
        if (autoPasteOn) {
            Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                    "pis.bulkwhatsapp/pis.bulkwhatsapp.AutoPaste");
        }
        Intent intent = new Intent(app, TemplateActivity.class)
                .putExtra("TITLE", "Offer").putExtra("TEXT", "Half price today").putExtra("TO", "9876500020");
        TemplateActivity activity = Robolectric.buildActivity(TemplateActivity.class, intent).setup().get();
        assertEquals(MakePayment.class.getName(), nextStarted().getComponent().getClassName());
        return activity;
    }

    private String clipboard() {
        // This throws a NullPointerException if nothing has been copied, because getPrimaryClip()
        // is then null.
        return app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString();
    }

    /**
     * Checks the whole send chain for the fixed "Offer" template. The service gets "SUBJECT",
     * "TEXT" and "RECIVER", spelled as they are read. The chat intent's "jid" is the "TO" number
     * with 91 in front and the messenger's domain after it: "9876500020" becomes "919876500020@…".
     */
    private void assertSentToMessenger() {
        Cursor log = new LogDbAdaptor(app).fetchlog();
        assertEquals(1, log.getCount());
        assertEquals("9876500020", log.getString(log.getColumnIndex("contact_number")));
        assertEquals("Half price today", log.getString(log.getColumnIndex("content")));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(SendLogToServer.class.getName(), service.getComponent().getClassName());
        assertEquals("Offer", service.getStringExtra("SUBJECT"));
        assertEquals("Half price today", service.getStringExtra("TEXT"));
        assertEquals("9876500020", service.getStringExtra("RECIVER"));
        assertEquals("Half price today", clipboard());
        Intent chat = nextStarted();
        assertEquals("com.whatsapp.Conversation", chat.getComponent().getClassName());
        assertEquals("919876500020@s.whatsapp.net", chat.getStringExtra("jid"));
    }

    @Test
    public void sendingTemplateLogsReportsCopiesAndOpensChat() {
        TemplateActivity activity = template(true);
        assertEquals("Offer", ((EditText) activity.findViewById(R.id.heading_text_view)).getText().toString());
        assertEquals("9876500020", ((EditText) activity.findViewById(R.id.send_to_edit_text)).getText().toString());
        // The menu item is passed straight to onOptionsItemSelected, so no menu has to be
        // inflated.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.send_template_id));
        assertSentToMessenger();
    }

    @Test
    public void accessibilityDialogOpensSettingsOrSendsAnyway() {
        // With accessibility off, sending shows the "Enable accessibility" dialog first. Its
        // positive button opens the accessibility settings, and its negative button sends anyway,
        // through the same chain as when AutoPaste is enabled.
        TemplateActivity activity = template(false);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.send_template_id));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Enable accessibility", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Dialog button handlers post their work, so idle() has to run before the started intent
        // can be read.
        idle();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, nextStarted().getAction());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.send_template_id));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertSentToMessenger();
    }

    @Test
    public void importMenuCopiesTextAndDeleteMenuRemovesNumberedContacts() throws Exception {
        TemplateActivity activity = template(true);
        // Import starts ImportContactsActivity with the text and subject, and it also puts the
        // text on the clipboard.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.import_template_id));
        Intent importer = nextStarted();
        assertEquals(ImportContactsActivity.class.getName(), importer.getComponent().getClassName());
        assertEquals("Half price today", importer.getStringExtra("TEXT"));
        assertEquals("Offer", importer.getStringExtra("SUBJECT"));
        assertEquals("Half price today", clipboard());

        addMessengerContact("w1", "5550001", "local");
        addMessengerContact("w2", "5550002", "local");
        addMessengerContact("Mom", "5550003", "local");
        File file = File.createTempFile("numbers", ".txt");
        Files.write(file.toPath(), "5550001\n5550002\n5550003\n".getBytes("UTF-8"));
        // The delete menu asks for a file for result. The result hands back a file URI holding one
        // number per line. All three numbers are in the file, yet only the contacts named w1 and
        // w2 are removed, so a number alone does not pick a contact for deletion.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.delete_id));
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(chooser, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
        assertEquals(Arrays.asList("Mom"), column(ContactsContract.RawContacts.CONTENT_URI, "display_name"));

        //a failed lookup on the delete task's thread is toasted on the main thread
        addMessengerContact(null, "5550004", "local");
        Thread task = new Thread(() -> TemplateActivity.deleteContact(activity, "5550004", "w1"));
        task.start();
        // join() makes sure the task has finished and posted its toast before idle() drains the
        // main looper.
        task.join();
        idle();
        assertTrue(toast().startsWith("java.lang.NullPointerException"));
    }

    @Test
    public void autoPastePastesIntoMessengerFieldOnly() {
        AutoPaste service = Robolectric.setupService(AutoPaste.class);
        // The root holds a plain label and an editable field. The same event object is sent twice
        // with its package changed in between.
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        AccessibilityNodeInfo label = AccessibilityNodeInfo.obtain();
        AccessibilityNodeInfo field = AccessibilityNodeInfo.obtain();
        field.setEditable(true);
        shadowOf(root).addChild(label);
        shadowOf(root).addChild(field);
        shadowOf(service).setRootInActiveWindow(root);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
        event.setPackageName("com.android.chrome");
        service.onAccessibilityEvent(event);
        // For an event from another package, nothing is pasted.
        assertEquals(0, shadowOf(field).getPerformedActions().size());
        event.setPackageName("com.whatsapp");
        service.onAccessibilityEvent(event);
        // For the messenger package, ACTION_PASTE goes only to the editable node and never to the
        // label.
        assertEquals(Arrays.asList(AccessibilityNodeInfo.ACTION_PASTE), shadowOf(field).getPerformedActions());
        assertEquals(0, shadowOf(label).getPerformedActions().size());
    }
}
