package pis.bulkwhatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Contacts.People;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class ContactListsTest extends BaseRobolectric {

    //closes the Completed dialog with its button and returns the screen that opens
    private Intent completed(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Completed", shadowOf(dialog).getTitle().toString());
        dialog.getButton(button).performClick();
        idle();
        return nextStarted();
    }

    private void assertAddedAsContacts(List<String> numbers) {
        assertEquals(numbers, column(People.CONTENT_URI, People.NUMBER));
        for (String name : column(People.CONTENT_URI, People.NAME)) {
            assertTrue(name.matches("wblk\\d+"));
        }
    }

    @Test
    public void importingFileAddsEachLineAsContactAndCountsThem() throws Exception {
        ImportContactsActivity activity = Robolectric.setupActivity(ImportContactsActivity.class);
        activity.findViewById(R.id.import_contacts_sample).performClick();
        ViewGroup sample = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        assertTrue(((TextView) sample.getChildAt(0)).getText().toString().contains("919876543210"));
        activity.findViewById(R.id.app_home_import_contact).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        File file = File.createTempFile("contacts", ".txt");
        Files.write(file.toPath(), "919800000001\n919800000002\n919800000003\n".getBytes("UTF-8"));
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
        assertAddedAsContacts(Arrays.asList("919800000001", "919800000002", "919800000003"));
        assertEquals("3\nAdded", activity.ImportStatusTextView.getText().toString());
        assertEquals(3, activity.ImportStatusProgressBar.getProgress());
        assertEquals(AppHome.class.getName(), completed(DialogInterface.BUTTON_POSITIVE).getComponent().getClassName());
    }

    @Test
    public void composedNumbersAreAddedAsContacts() {
        ComposeBulkActivity activity = Robolectric.setupActivity(ComposeBulkActivity.class);
        ((EditText) activity.findViewById(R.id.add_new_number_edit_text_id)).setText("919800000011\n919800000012");
        activity.findViewById(R.id.add_new_bumber_btn_id).performClick();
        idle();
        GridView grid = (GridView) activity.findViewById(R.id.numbers);
        assertEquals(2, grid.getChildCount());
        activity.findViewById(R.id.finish_btn_id).performClick();
        idle();
        assertEquals(0, grid.getChildCount());
        assertAddedAsContacts(Arrays.asList("919800000011", "919800000012"));
        assertEquals("2\nAdded", activity.ImportStatusTextView.getText().toString());
        assertEquals("http://support.example/whatsappdialer/MobileWebservices/help.php",
                completed(DialogInterface.BUTTON_NEGATIVE).getStringExtra("URL"));
    }

    @Test
    public void composeGridSplitsLinesRemovesRowsAndIgnoresEmptyInput() {
        ComposeBulkActivity activity = Robolectric.setupActivity(ComposeBulkActivity.class);
        EditText field = (EditText) activity.findViewById(R.id.add_new_number_edit_text_id);
        GridView grid = (GridView) activity.findViewById(R.id.numbers);
        activity.findViewById(R.id.finish_btn_id).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        activity.findViewById(R.id.add_new_bumber_btn_id).performClick();
        assertEquals("Please enter recipients phone number", toast());
        field.setText("111\n\n222\n");
        activity.findViewById(R.id.add_new_bumber_btn_id).performClick();
        assertEquals("", field.getText().toString());
        assertEquals(3, grid.getAdapter().getCount());
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.custom_remove_no_btn_id).performClick();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            shown.add(text(grid.getAdapter().getView(i, null, grid), R.id.custom_no_id));
        }
        assertEquals(Arrays.asList("111", "222"), shown);
    }

    private SyncContactsActivity sync() {
        Intent intent = new Intent(app, SyncContactsActivity.class).putExtra("TEXT", "Hello all");
        return Robolectric.buildActivity(SyncContactsActivity.class, intent).setup().get();
    }

    @Test
    public void syncListsBulkContactsAndSwipeSendsToOne() {
        addMessengerContact("wblk1", "919800000021", "com.whatsapp");
        addMessengerContact("Friend", "919800000022", "com.whatsapp");
        addMessengerContact("wblk2", "919800000023", "com.whatsapp");
        addMessengerContact("wblk3", "919800000024", "com.google");
        SyncContactsActivity activity = sync();
        TextView hint = (TextView) activity.findViewById(R.id.bulk_send_hint);
        assertEquals("Filter status: 2 found", hint.getText().toString());
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerview_noList);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertEquals("1", text(first.itemView, R.id.sn_number_id));
        assertEquals("919800000021", text(first.itemView, R.id.phone_number_id));
        ItemTouchHelper.Callback swipe = ReflectionHelpers.getField(list.getItemDecorationAt(0), "mCallback");
        swipe.onSwiped(first, ItemTouchHelper.RIGHT);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("1 phone number selected. Swipe left to right", hint.getText().toString());
        Intent chat = nextStarted();
        assertEquals("com.whatsapp", chat.getPackage());
        assertEquals("https://api.whatsapp.com/send?phone=919800000021&text=Hello+all", chat.getDataString());
    }

    @Test
    public void syncWithoutBulkContactsSaysEmptyList() {
        addMessengerContact("Friend", "919800000025", "com.whatsapp");
        sync();
        assertEquals("Empty list", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void contactScreenListsMessengerNumbers() {
        addMessengerContact("Ravi", "919800000031", "com.whatsapp");
        addMessengerContact("Anita", "919800000032", "com.whatsapp");
        ContactActivity activity = Robolectric.setupActivity(ContactActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.whatsapp_contact_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("919800000032", list.getAdapter().getItem(0));
        assertEquals(Arrays.asList("Anita", "Ravi"), activity.ContactNameList);
    }

    @Test
    public void numberedListAdapterBindsCountAndNumber() {
        ArrayList<PhonNoListModel> rows = new ArrayList<>(Arrays.asList(
                new PhonNoListModel(1, "919800000041"), new PhonNoListModel(2, "919800000042")));
        Swipe_phoneNoAdepter adapter = new Swipe_phoneNoAdepter(rows);
        Swipe_phoneNoAdepter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        adapter.onBindViewHolder(holder, 1);
        assertEquals("2", text(holder.itemView, R.id.sn_number_id));
        assertEquals("919800000042", text(holder.itemView, R.id.phone_number_id));
        assertEquals(2, adapter.getItemCount());
    }
}
