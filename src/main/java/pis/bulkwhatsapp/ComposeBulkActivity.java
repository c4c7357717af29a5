/*
 * Collects phone numbers typed by the user into a grid and then adds each one to the device
 * contacts while a progress popup counts them. NumbersList is shared state: the add button appends
 * to it, each grid row's remove button deletes from it, and the import task reads it and then
 * clears it. showContactImportPopup must build the popup, progress bar and status text before it
 * starts ImportContactsTask, because the task's main-thread callbacks write to those fields. When
 * the import ends, a dialog offers two ways on: AppHome or a help page in WebviewActivity.
 */
package pis.bulkwhatsapp;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class ComposeBulkActivity extends Activity {

    EditText AddNumberEditText;
    Button AddNumberButton, FinishButton;
    ActionBar actionBar;
    GridView NumbersGridView;
    /**
     * The same list instance is handed to the grid adapter, so every add, remove and clear made
     * here changes what the grid counts and draws once notifyDataSetChanged is called.
     */
    ArrayList<String> NumbersList;
    ComposeBulkItemAdaptor composeBulkItemAdaptor;
    /**
     * The popup, progress bar and status text stay null until the finish button first opens the
     * import popup; only the import task's callbacks read them afterwards.
     */
    Dialog ImportProgressDialog;
    ProgressBar ImportStatusProgressBar;
    TextView ImportStatusTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compose_bulk);

        actionBar = getActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#02918d")));

        AddNumberEditText = findViewById(R.id.add_new_number_edit_text_id);
        AddNumberButton = findViewById(R.id.add_new_bumber_btn_id);
        FinishButton = findViewById(R.id.finish_btn_id);
        NumbersGridView = findViewById(R.id.numbers);
        NumbersList = new ArrayList<>();

        //creating the object of the adapter
        composeBulkItemAdaptor = new ComposeBulkItemAdaptor(NumbersList, ComposeBulkActivity.this);
        //set the adapter to the gridview
        NumbersGridView.setAdapter(composeBulkItemAdaptor);

        AddNumberButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field is rejected; input made only of spaces passes and is added
                // as a number.
                if (AddNumberEditText.getText().toString().equals("")) {
                    Toast.makeText(ComposeBulkActivity.this, "Please enter recipients phone number", Toast.LENGTH_SHORT).show();
                } else {
                    // The text is read before the field is cleared, because clearing first would
                    // pass an empty string on.
                    String NewNumbers = AddNumberEditText.getText().toString();
                    AddNumberEditText.setText("");
                    addContactsWithGrid(NewNumbers);
                }
            }

        });

        FinishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty list, Finish does nothing, so no popup opens with a progress
                // maximum of zero and no import task starts.
                if (NumbersList.size() != 0) {
                    showContactImportPopup(NumbersList);
                }
            }
        });
    }

    /**
     * Writes through the legacy People provider in two inserts: the first creates a person row
     * carrying the name, label and number, and its returned URI plus the phones directory is the
     * target of the second insert, which adds a mobile phone row.
     */
    private void addContact(String name, String phone) {
        ContentValues values = new ContentValues();
        values.put(android.provider.Contacts.People.NUMBER, phone);
        values.put(android.provider.Contacts.People.TYPE, android.provider.Contacts.People.TYPE_CUSTOM);
        values.put(android.provider.Contacts.People.LABEL, name);
        values.put(android.provider.Contacts.People.NAME, name);
        Uri dataUri = getContentResolver().insert(android.provider.Contacts.People.CONTENT_URI, values);
        Uri updateUri = Uri.withAppendedPath(dataUri, android.provider.Contacts.People.Phones.CONTENT_DIRECTORY);
        // The person values are cleared so that the phone row gets only its own type and number.
        values.clear();
        values.put(android.provider.Contacts.People.Phones.TYPE, android.provider.Contacts.People.TYPE_MOBILE);
        values.put(android.provider.Contacts.People.NUMBER, phone);
        getContentResolver().insert(updateUri, values);
    }

    public void showContactImportPopup(ArrayList<String> TotalContacts) {
        ImportProgressDialog = new Dialog(ComposeBulkActivity.this);
        ImportProgressDialog.setContentView(R.layout.contact_import_progress_popup);
        ImportStatusTextView = ImportProgressDialog.findViewById(R.id.tv);
        ImportStatusProgressBar = ImportProgressDialog.findViewById(R.id.circularProgressbar);
        // The popup cannot be dismissed with back while the import runs; onPostExecute is the only
        // place that dismisses it.
        ImportProgressDialog.setCancelable(false);

        Drawable drawable = getResources().getDrawable(R.drawable.circular);
        ImportStatusProgressBar.setProgress(0);
        ImportStatusProgressBar.setProgressDrawable(drawable);
        // The maximum equals the number count, so the bar is full when the last contact is added:
        // with 5 numbers the progress steps are 1 to 5 out of 5.
        ImportStatusProgressBar.setMax(TotalContacts.size());

        ImportProgressDialog.show();
        // The task gets the same list the grid shows, not a copy, and clears it when it finishes.
        new ImportContactsTask().execute(TotalContacts);
    }

    /**
     * Splits pasted text into one entry per line with no trimming: "111\n222\n" gives "111" and
     * "222" because split drops trailing empty parts, but "111\n\n222" also adds an empty entry
     * between them.
     */
    public void addContactsWithGrid(String numbers) {
        String[] lines = numbers.split("\n");
        for (int i = 0; i < lines.length; i++) {
            NumbersList.add(lines[i]);
            composeBulkItemAdaptor.notifyDataSetChanged();
        }
    }


    // class which is called as a thread for importing contact
    class ImportContactsTask extends AsyncTask<ArrayList<String>, Integer, String> {
        @Override

        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // values[0] is the running count from doInBackground, so the bar and the text both
            // show how many numbers are done, for example "3\nAdded".
            ImportStatusProgressBar.setProgress(values[0]);
            ImportStatusTextView.setText(values[0] + "\nAdded");
        }

        @Override
        protected String doInBackground(ArrayList<String>... params) {
            // Runs on a worker thread; each number is inserted in list order, and the count is
            // published after each insert so the UI update happens on the main thread.
            int count = 0;
            for (String tempContact : params[0]) {
                // The contact name is a fixed prefix plus the current time in milliseconds, so two
                // numbers added within the same millisecond get the same name.
                addContact("wblk" + String.valueOf(System.currentTimeMillis()), tempContact);
                count = count + 1;
                publishProgress(count);
            }
            // The null result is not used; onPostExecute only tears down the popup and reports
            // completion.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            ImportProgressDialog.dismiss();
            // This list is the same ArrayList the grid adapter holds, so clearing it also empties
            // the adapter's data; the grid is told so that it drops the shown rows.
            NumbersList.clear();
            composeBulkItemAdaptor.notifyDataSetChanged();
            AlertDialog.Builder builder = new AlertDialog.Builder(ComposeBulkActivity.this);
            builder.setTitle("Completed");
            builder.setMessage("☞ Open your  WhatsApp and refresh the whatsApp contact list.\n☞ Re-Start Bulk WhatsApp and Sync contact file.");
            // The completion dialog cannot be dismissed with back, so the user must choose one of
            // its two buttons.
            builder.setCancelable(false);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(ComposeBulkActivity.this, AppHome.class);
                    startActivity(intent);
                }
            });
            builder.setNegativeButton("Help ?", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The help page is passed to WebviewActivity under the "URL" extra key.
                    Intent intent = new Intent(ComposeBulkActivity.this, WebviewActivity.class);
                    intent.putExtra("URL", "http://support.example/whatsappdialer/MobileWebservices/help.php");
                    startActivity(intent);
                }
            });
            builder.show();
        }
    }


    // Adapter class for generating GRID view of Contacts
    class ComposeBulkItemAdaptor extends BaseAdapter {

        /**
         * Holds the reference it is given, which is the activity's NumbersList, so both names
         * point to one list.
         */
        ArrayList<String> NumbersList;
        Context context;
        LayoutInflater layoutInflater;

        public ComposeBulkItemAdaptor(ArrayList<String> numbersList, Context context) {
            NumbersList = numbersList;
            this.context = context;
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return NumbersList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the number string at that position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call and convertView is ignored, so each holder
            // is built fresh and never stored as a tag.
            View ItemView = layoutInflater.inflate(R.layout.custom_number_layout, null);

            ItemHolder itemHolder = new ItemHolder();
            itemHolder.NumberTextView = ItemView.findViewById(R.id.custom_no_id);
            itemHolder.RemoveNumberButton = ItemView.findViewById(R.id.custom_remove_no_btn_id);

            itemHolder.NumberTextView.setText(NumbersList.get(position));

            itemHolder.RemoveNumberButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The captured position is the row's index when it was drawn;
                    // notifyDataSetChanged redraws every row, so later rows get their shifted
                    // positions before they can be tapped again.
                    NumbersList.remove(position);
                    composeBulkItemAdaptor.notifyDataSetChanged();
                }
            });
            return ItemView;
        }

        class ItemHolder {
            TextView NumberTextView;
            Button RemoveNumberButton;
        }
    }
}
