/*
 * Lets the user pick a file, reads it line by line into a list, and adds each line as a phone
 * number to the device contacts through the legacy Contacts.People provider. A dialog that cannot
 * be cancelled, holding a circular progress bar, counts the additions. Control runs from the
 * import button to the system file chooser, back through onActivityResult, then into
 * showContactImportPopup, which builds the dialog and starts ImportContactsTask. The task updates
 * ImportStatusProgressBar and ImportStatusTextView and dismisses ImportProgressDialog, so the
 * popup must be set up before the task runs. When every line is added, an alert offers AppHome or
 * a help page.
 */
package pis.bulkwhatsapp;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Contacts;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Import Contacts Activity
 */
public class ImportContactsActivity extends Activity {
    Button ImportButton;
    Button ContactSampleButton;
    /**
     * Request code that ties the chooser's result back to the switch in onActivityResult.
     */
    private static final int FILE_SELECT_CODE = 0;
    ActionBar actionBar;
    //for showing import progress
    Dialog ImportProgressDialog;
    Dialog ContactSampleDialog;
    ProgressBar ImportStatusProgressBar;
    TextView ImportStatusTextView;
    int pStatus = 0;
    private Handler handler=new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_contacts);
        actionBar= getActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#02918d")));
        ContactSampleButton=(Button) findViewById(R.id.import_contacts_sample);
        ImportButton=(Button) findViewById(R.id.app_home_import_contact);
        ImportButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showFileChooser();
            }
        });
        ContactSampleButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showContactsSample();
            }
        });
    }

    private void showFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Any MIME type is accepted, so the chosen file is not checked to be text;
        // CATEGORY_OPENABLE limits the chooser to content that can be opened as a stream.
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"),
                    FILE_SELECT_CODE);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "Please install a File Manager.",
                    Toast.LENGTH_SHORT).show();
        }
    }


    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case FILE_SELECT_CODE:
                // A cancelled pick returns a result other than RESULT_OK, and nothing is read.
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    ArrayList<String> TotalContacts=new ArrayList<String>();
                    // try-with-resources closes the stream after reading or on error.
                    try (InputStream instream = getContentResolver().openInputStream(uri)) {
                        BufferedReader buffreader = new BufferedReader(new InputStreamReader(instream));
                        String line;
                        // Every line, blank ones included, becomes one entry, and readLine
                        // returning null ends the loop; a three-line file gives a list of three
                        // and a progress maximum of three.
                        do
                        {
                            line = buffreader.readLine();
                            if(line == null) break;
                            TotalContacts.add(line);
                        }while(true);
                        // The popup opens only after the whole file is read; a read error shows
                        // the exception text instead and nothing is imported.
                        showContactImportPopup(TotalContacts);
                    }catch (Exception e){
                        Toast.makeText(ImportContactsActivity.this,e.toString(),Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * method for adding contacts into phone.
     * @param name
     * @param phone
     */
    private void addContact(String name,String phone) {
        // Inserts a person row carrying the name and number, then inserts a mobile-type phone row
        // under that person, using the Uri returned by the first insert.
        ContentValues values = new ContentValues();
        values.put(Contacts.People.NUMBER, phone);
        values.put(Contacts.People.TYPE, Contacts.People.Phones.TYPE_CUSTOM);
        values.put(Contacts.People.LABEL, name);
        values.put(Contacts.People.NAME, name);
        Uri dataUri = getContentResolver().insert(Contacts.People.CONTENT_URI, values);
        // The phones sub-URI is built from the new person's Uri, so the second insert depends on
        // the first one returning a Uri.
        Uri updateUri = Uri.withAppendedPath(dataUri, Contacts.People.Phones.CONTENT_DIRECTORY);
        // Clearing lets the same ContentValues hold the phone row without carrying over the name
        // and label.
        values.clear();
        values.put(Contacts.People.Phones.TYPE, Contacts.People.TYPE_MOBILE);
        values.put(Contacts.People.NUMBER, phone);
        getContentResolver().insert(updateUri, values);
    }
    /*
   method to show status of contacts adding process
    */
    public void showContactImportPopup(ArrayList<String> TotalContacts){
        ImportProgressDialog=new Dialog(ImportContactsActivity.this);
        ImportProgressDialog.setContentView(R.layout.contact_import_progress_popup);
        ImportStatusTextView=(TextView)ImportProgressDialog.findViewById(R.id.tv);
        ImportStatusProgressBar=(ProgressBar)ImportProgressDialog.findViewById(R.id.circularProgressbar);
        ImportProgressDialog.setCancelable(false);
        Drawable drawable = getResources().getDrawable(R.drawable.circular);
        ImportStatusProgressBar.setProgress(0);
        ImportStatusProgressBar.setProgressDrawable(drawable);
        // The maximum is the line count, so the bar is full when the last line is published.
        ImportStatusProgressBar.setMax(TotalContacts.size());
        ImportProgressDialog.show();
        // The task starts after the dialog is visible, because it updates the views looked up
        // above.
        new ImportContactsTask().execute(TotalContacts);


    }
    /**
     * Async Task to add contacts in background
     */
    class ImportContactsTask extends AsyncTask<ArrayList<String>,Integer,String> {

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Runs on the UI thread; values[0] is the count added so far, e.g. 2 after the second
            // line, shown as "2" above "Added".
            ImportStatusProgressBar.setProgress(values[0]);
            ImportStatusTextView.setText(values[0]+"\nAdded");
        }

        @Override
        protected String doInBackground(ArrayList<String>... arrayLists) {
            int current_number=0;
            for(String tempContact:arrayLists[0]){
                // Each contact is named with the prefix plus the current time in milliseconds, so
                // two lines added in the same millisecond get the same name.
                addContact("wblk"+String.valueOf(System.currentTimeMillis()),tempContact);
                current_number++;
                // Publishing after each insert moves the bar one step per line.
                publishProgress(current_number);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The progress dialog is closed before the completion alert is built.
            ImportProgressDialog.dismiss();
            //start here the Alert dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(ImportContactsActivity.this);
            builder.setTitle("Completed");
            builder.setMessage("☞ Open your  WhatsApp and refresh the " +
                    "whatsApp contact list.\n☞ Re-Start Bulk " +
                    "WhatsApp and Sync contact file.");
            // The alert can only be left through one of its two buttons.
            builder.setCancelable(false);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // OK starts AppHome; this activity is not finished here.
                    Intent intent=new Intent(ImportContactsActivity.this, AppHome.class);
                    startActivity(intent);

                }
            });
            builder.setNegativeButton("Help ?", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Help opens WebviewActivity, passing the page under the "URL" extra.
                    Intent intent=new Intent(ImportContactsActivity.this, WebviewActivity.class);
                    intent.putExtra("URL","http://appservice.example/whatsappdialer/MobileWebservices/help.php");
                    startActivity(intent);
                }
            });

            builder.show();
        }
    }
    /*
    method to show a sample of the contacts file
     */
    public void showContactsSample(){
        // A plain dialog showing the sample layout; it is not made non-cancelable, unlike the
        // import dialogs.
        Dialog dialog=new Dialog(ImportContactsActivity.this);
        dialog.setContentView(R.layout.sample_of_contacts_file);
        dialog.show();
    }

}
