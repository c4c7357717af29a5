/*
 * Draws each ContactObject as a row with name, number and three buttons, and narrows the rows with
 * a case-insensitive match on the name. The rows are read from contactObjects, which the filter
 * replaces with each result list, while OricontactObjects keeps the full list, so every search
 * runs over all contacts. The buttons read the number shown in their own row: one opens
 * TemplateActivity with a shortened number as recipient, one starts a phone call, and one opens
 * the SMS composer.
 */
package pis.bulkwhatsapp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;

public class ContactListAdaptor extends BaseAdapter implements Filterable {
    /**
     * The list being drawn right now; publishResults swaps it for the latest filter result.
     */
    ArrayList<ContactObject> contactObjects;
    Context context;
    LayoutInflater layoutInflater;
    /**
     * Null until the first filtering run, which stores the full list here before contactObjects is
     * replaced.
     */
    ArrayList<ContactObject> OricontactObjects;

    public ContactListAdaptor(Context context, ArrayList<ContactObject> contactObjects) {
        this.context = context;
        this.contactObjects = contactObjects;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return contactObjects.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the ContactObject at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults oReturn = new FilterResults();
                final ArrayList<ContactObject> results = new ArrayList<ContactObject>();
                // This must run before any result is published, or the full list would be lost
                // once contactObjects holds only matches.
                if (OricontactObjects == null)
                    OricontactObjects = contactObjects;
                if (constraint != null && oReturn != null) {
                    if (OricontactObjects != null && OricontactObjects.size() > 0) {
                        for (final ContactObject g : OricontactObjects) {
                            // A null name is treated as empty, so it matches only an empty query.
                            String name = g.getContectName() == null ? "" : g.getContectName();
                            // The match is a substring test with both sides lowercased: the query
                            // "an" keeps "Anna" and "Dan", and an empty query keeps every contact.
                            if (name.toLowerCase().contains(constraint.toString().toLowerCase())) {
                                results.add(g);
                            }
                        }
                    }
                    oReturn.values = results;
                }
                return oReturn;
            }

            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                // Runs on the main thread and replaces the drawn list with the matches, then
                // redraws the rows.
                contactObjects = (ArrayList<ContactObject>) results.values;
                notifyDataSetChanged();
            }
        };
        return filter;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call, so a new holder is built each time and tagged
        // onto that view.
        View view = layoutInflater.inflate(R.layout.custom_contact_item, null);
        Holder holder;
        if (view != null) {
            holder = new Holder();

            holder.NameTextView = view.findViewById(R.id.user_name);
            holder.NumberTextView = view.findViewById(R.id.conatct_number);
            holder.WhatsAppMessage = view.findViewById(R.id.whats_app_message);
            holder.message = view.findViewById(R.id.message);
            holder.PhoneCall = view.findViewById(R.id.phone_call);
            view.setTag(holder);

        } else {

            holder = (Holder) view.getTag();

        }

        holder.NameTextView.setText(contactObjects.get(position).getContectName());
        holder.NumberTextView.setText(contactObjects.get(position).getContactNumber());

        // A final copy lets the click listeners below read this row's own views.
        final Holder boundHolder = holder;

        holder.WhatsAppMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String CONTACT_NUMBER = boundHolder.NumberTextView.getText().toString();
                Intent ContactIntent = new Intent(context, TemplateActivity.class);
                // TemplateActivity gets an empty title and an empty text, so only the recipient is
                // filled in.
                ContactIntent.putExtra("TITLE", "");
                ContactIntent.putExtra("TEXT", "");
                // The first two characters of the shown number are dropped, so "911234567890"
                // gives "1234567890"; a number shorter than two characters makes substring throw.
                ContactIntent.putExtra("TO", CONTACT_NUMBER.substring(2));
                context.startActivity(ContactIntent);
            }
        });

        holder.PhoneCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String CONTACT_NUMBER = boundHolder.NumberTextView.getText().toString();
                // ACTION_CALL dials at once instead of opening the dialer, and Android lets it run
                // only with the call-phone permission.
                Intent CallIntent = new Intent(Intent.ACTION_CALL);
                CallIntent.setData(Uri.parse("tel:" + CONTACT_NUMBER));
                context.startActivity(CallIntent);
            }
        });

        holder.message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String CONTACT_NUMBER = boundHolder.NumberTextView.getText().toString();
                Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                // The SMS app is picked by this MIME type, and it gets the number in the "address"
                // extra.
                smsIntent.setType("vnd.android-dir/mms-sms");
                smsIntent.putExtra("address", CONTACT_NUMBER);
                context.startActivity(smsIntent);
            }
        });
        return view;
    }

    class Holder {

        TextView NameTextView;
        TextView NumberTextView;
        Button WhatsAppMessage;
        Button message;
        Button PhoneCall;
    }
}
