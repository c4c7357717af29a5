/*
 * Shows the phone numbers of raw contacts that belong to one account type and are not marked
 * deleted, sorted by display name. onCreate starts a background task that fills three lists from
 * the contacts provider, and when the task finishes, the number list is bound to a simple text
 * list view.
 */
package pis.bulkwhatsapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;

public class ContactActivity extends Activity {

    EditText ContactNumerEditText;
    ListView ContactListView;
    ProgressDialog progressDialog;
    ImageView DpimageView;
    Uri tempUri;
    /**
     * The three lists are filled together from each cursor row: number, then name, then row id.
     */
    ArrayList<String> ContactNumberList, ContactNameList, ContactIdList;
    Button SearchButton;
    ArrayAdapter<String> ContactListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);

        ContactNumerEditText = (EditText) findViewById(R.id.contact_number);
        ContactListView = (ListView) findViewById(R.id.whatsapp_contact_list);

        // Loading starts as soon as the layout is set; until onPostExecute runs, the list view has
        // no adapter.
        new FetchWhatsppContactlist().execute();
    }

    /**
     * Runs on the task's worker thread and replaces all three lists with new ones on each call
     * before it reads the cursor.
     */
    public void loadWhatsAppContact() {

        ContactNumberList = new ArrayList<>();
        ContactNameList = new ArrayList<>();
        ContactIdList = new ArrayList<>();

        ContentResolver cr = getContentResolver();
        Cursor cursor = cr.query(ContactsContract.RawContacts.CONTENT_URI, null, ContactsContract.RawContacts.ACCOUNT_TYPE + "='com.whatsapp' and " + "Deleted" + "='0'", null, ContactsContract.Contacts.DISPLAY_NAME + " ASC");
        Log.d("cursor", cursor.toString());
        while (cursor.moveToNext()) {
            try {
                // When sync1 is null, the replace call throws before anything is added, and the
                // empty catch skips that row.
                String No = cursor.getString(cursor.getColumnIndex("sync1"));
                // Removes the fixed address suffix, so a stored value of digits plus that suffix
                // becomes just the digits.
                ContactNumberList.add(No.replace("@s.whatsapp.net", ""));
                String name = cursor.getString(cursor.getColumnIndex("display_name"));
                ContactNameList.add(name);
                long id = cursor.getLong(cursor.getColumnIndex(ContactsContract.RawContacts.Entity._ID));
                ContactIdList.add(String.valueOf(id));
            } catch (Exception e) {
            }
        }
        cursor.close();
    }

    class FetchWhatsppContactlist extends AsyncTask<String, Void, ArrayList<String>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<String> doInBackground(String... params) {
            loadWhatsAppContact();
            // The lists are read from fields rather than from this result; onPostExecute runs on
            // the main thread after this method returns, so the lists are fully built by then.
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<String> s) {
            super.onPostExecute(s);
            // Only the number list is shown; the names and ids are collected but not displayed
            // here.
            ContactListAdapter = new ArrayAdapter<String>(ContactActivity.this, android.R.layout.simple_list_item_1, ContactNumberList);
            ContactListView.setAdapter(ContactListAdapter);
        }
    }
}
