/*
 * A fragment that lists contacts of one account type that are not marked deleted, with a search
 * box that filters the list by name. onCreateView starts a background task; its worker thread
 * turns cursor rows into ContactObjects, and on the main thread it then builds a
 * ContactListAdaptor, keeps that adapter's filter, and only then registers the query listener.
 * Because of that order, text typed before loading ends reaches no listener and cannot call a null
 * filter.
 */
package pis.bulkwhatsapp;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.SearchView;

import java.util.ArrayList;

public class Contacts extends Fragment implements SearchView.OnQueryTextListener {

    ArrayList<ContactObject> contactObjects;
    SearchView SearchContactSearchView;
    ListView ContactListView;
    Context context;
    Filter filter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.contacts_layout, container, false);

        SearchContactSearchView = rootView.findViewById(R.id.contact_number);
        ContactListView = rootView.findViewById(R.id.whatsapp_contact_list);
        // The search box starts expanded, ready for text, without needing a tap.
        SearchContactSearchView.onActionViewExpanded();
        // The context is stored before the task starts, since loadWhatsAppContact uses it from the
        // worker thread.
        context = getActivity();

        new FetchWhatsppContactlist().execute();
        return rootView;
    }

    // Search View
    private void setupSearchView() {
        // Called only from onPostExecute, after the filter field is set.
        SearchContactSearchView.setOnQueryTextListener(this);
        SearchContactSearchView.setQueryHint("Search Here");
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // The filter field is never null here, because this listener is registered only after the
        // filter is created.
        filter.filter(newText);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves a submit to the search view's default handling; filtering already
        // happens as the text changes.
        return false;
    }

    // function for load whatsApp contact
    public void loadWhatsAppContact() {
        contactObjects = new ArrayList<>();
        ContentResolver cr = context.getContentResolver();

        Cursor cursor = cr.query(
                ContactsContract.RawContacts.CONTENT_URI,
                null,
                ContactsContract.RawContacts.ACCOUNT_TYPE + "='com.whatsapp' and " + "Deleted" + "='0'" ,
                null,
                        ContactsContract.Contacts.DISPLAY_NAME + " ASC");

        while (cursor.moveToNext()) {
            try {

                // When sync1 is null, the replace below throws, and the empty catch skips that
                // row.
                String No = cursor.getString(cursor.getColumnIndex("sync1"));
                String name = cursor.getString(cursor.getColumnIndex("display_name"));

                long id = cursor.getLong(cursor.getColumnIndex(ContactsContract.RawContacts.Entity._ID));
                // The fixed address suffix is stripped from the number, and the row id is stored
                // as a string.
                contactObjects.add(new ContactObject(String.valueOf(id), name, No.replace("@s.whatsapp.net", "")));

            } catch (Exception e) {

            }
        }
        cursor.close();
    }

    class FetchWhatsppContactlist extends AsyncTask<String, Void, ArrayList<ContactObject>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<ContactObject> doInBackground(String... params) {
            loadWhatsAppContact();
            // The result is unused; onPostExecute reads the contactObjects field, which is
            // complete once this method returns.
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<ContactObject> s) {
            super.onPostExecute(s);

            ContactListAdaptor contactListAdaptor = new ContactListAdaptor(context, contactObjects);
            ContactListView.setAdapter(contactListAdaptor);

            filter = contactListAdaptor.getFilter();
            // calling setupSearchView function
            setupSearchView();

            // Turns off the vertical fading edge of the list.
            ContactListView.setVerticalFadingEdgeEnabled(false);
        }
    }
}
