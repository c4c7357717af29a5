/*
 * Lists raw contacts from the WhatsApp account whose display name starts with "wblk". The user
 * swipes each row right to open WhatsApp with the "TEXT" extra prefilled for that number. onCreate
 * starts SyckWhatsAppConatcts, which queries contacts on a background thread and returns the
 * numbers. Its onPostExecute builds contactList and the adapter, or shows a dialog when nothing
 * matched. The swipe callback removes the row from contactList and passes the number to
 * sendSingleMessage.
 */
package pis.bulkwhatsapp;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.widget.TextView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SyncContactsActivity extends Activity {
    ActionBar actionBar;
    RecyclerView recyclerView;
    BulkContactAdaptor bulkContactAdaptor;
    private List<BulkContactModel> contactList;
    TextView BulkSendHint;
    String TEXT;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_contacts);
        ///Action bar
        actionBar = getActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#02918d")));
        recyclerView=(RecyclerView)findViewById(R.id.recyclerview_noList);
        BulkSendHint=(TextView)findViewById(R.id.bulk_send_hint) ;
        // TEXT is read once and reused for every swiped contact.
        TEXT = getIntent().getExtras().getString("TEXT");

        new SyckWhatsAppConatcts().execute();
        // Up and down are given as drag directions, but onMove returns false so rows never move;
        // only right swipes act.
        ItemTouchHelper.SimpleCallback simpleCallback =new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                if (direction == ItemTouchHelper.RIGHT) {
                    // One position serves both the list removal and notifyItemRemoved, which keeps
                    // adapter and list in step; swiping the third row removes index 2.
                    int position = viewHolder.getAdapterPosition();
                    BulkContactModel model = contactList.get(position);
                    String CONTACT= model.getContactNumber();
                    contactList.remove(model);
                    recyclerView.getAdapter().notifyItemRemoved(position);
                    // The hint shows how many rows remain; with 10 found, one swipe shows "9 phone
                    // number selected".
                    BulkSendHint.setText(String.valueOf(contactList.size())+" phone number selected. Swipe left to right");
                    // The row is removed before the app opens, so each contact can be swiped only
                    // once per load.
                    sendSingleMessage(CONTACT,TEXT);
                }

            }
            };
        ItemTouchHelper itemTouchHelper =new ItemTouchHelper(simpleCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }
    public void sendSingleMessage(String jid,String content){
        PackageManager packageManager = getPackageManager();
        Intent i = new Intent(Intent.ACTION_VIEW);

        try {
            // The text is URL-encoded as UTF-8 so spaces and '&' don't split the query, while jid
            // is inserted unencoded.
            String url = "https://api.whatsapp.com/send?phone=" + jid + "&text=" + URLEncoder.encode(content, "UTF-8");
            i.setPackage("com.whatsapp");
            i.setData(Uri.parse(url));
            // When no matching activity resolves, nothing starts and the user gets no message.
            if (i.resolveActivity(packageManager) != null) {
                startActivity(i);
            }
        } catch (Exception e){
            e.printStackTrace();
        }

    }
    class SyckWhatsAppConatcts extends AsyncTask<String,Void, ArrayList<String>>{

        @Override
        protected ArrayList<String> doInBackground(String... params) {
            ArrayList<String> SynkWContactsList=new ArrayList<>();
            // The query keeps only non-deleted raw contacts of the WhatsApp account type, sorted
            // by primary display name ascending.
            Cursor cursor = getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
                    null, "account_type='com.whatsapp' and Deleted='0'", null, ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY+" ASC");
            while (cursor.moveToNext()) {
                try {
                    String phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.RawContacts.SYNC1));
                    String name = cursor.getString(cursor.getColumnIndex(ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY));
                    if (name.startsWith("wblk")) {
                        // The "@s.whatsapp.net" suffix is removed from the SYNC1 value, leaving
                        // only the part before it as the phone parameter.
                        SynkWContactsList.add(phoneNumber.replace("@s.whatsapp.net", ""));
                    }
                } catch (Exception e) {
                }
            }
            cursor.close();
            return SynkWContactsList;
        }

        @Override
        protected void onPostExecute(ArrayList<String> WContacts) {
            super.onPostExecute(WContacts);
            contactList = new ArrayList<>();
            bulkContactAdaptor = new BulkContactAdaptor(contactList);

            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerView.setLayoutManager(mLayoutManager);

            recyclerView.setItemAnimator(new DefaultItemAnimator());

            recyclerView.setAdapter(bulkContactAdaptor);
            if(WContacts.size()!=0) {
                // Serial numbers start at 1, so the first contact is labelled "1".
                int count=1;
                for (String tempContact : WContacts) {
                    BulkContactModel bulkContactModel = new BulkContactModel(String.valueOf(count), tempContact);
                    contactList.add(bulkContactModel);
                    count++;
                }
                // The adapter is notified once after all rows are added, not once per row.
                bulkContactAdaptor.notifyDataSetChanged();
                BulkSendHint.setText("Filter status: " + String.valueOf(WContacts.size()) + " found");
            }

            else {
                AlertDialog.Builder builder = new AlertDialog.Builder(SyncContactsActivity.this);
                builder.setTitle("Empty list");
                builder.setMessage("☞ Open your  WhatsApp and refresh the whatsApp contact list.\n☞ Re-Start Bulk WhatsApp and Sync contact file.");
                // The dialog can't be dismissed with back or an outside tap, so the user must
                // choose OK or Help.
                builder.setCancelable(false);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        Intent intent=new Intent(SyncContactsActivity.this,AppHome.class);
                        startActivity(intent);
                    }
                });
                builder.setNegativeButton("Help ?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        Intent intent = new Intent(SyncContactsActivity.this,WebviewActivity.class);
                        // The help page is opened in WebviewActivity through the "URL" extra.
                        intent.putExtra("URL","http://service.example/whatsappdialer/MobileWebservices/help.php");
                        startActivity(intent);
                    }
                });
                builder.show();
            }
        }
    }

}
