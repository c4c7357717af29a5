/*
 * RecyclerView adapter that shows BulkContactModel rows, each with a serial number and a phone
 * number, inflated from the activity_swipe_phone_no layout. It keeps the list it is given by
 * reference, so later changes to that list appear once the adapter is notified.
 */
package pis.bulkwhatsapp;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class BulkContactAdaptor extends RecyclerView.Adapter<BulkContactAdaptor.MyViewHolder> {

    private List<BulkContactModel> ContactNumberList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView SNOTextView,ContactNumberTextView;

        public MyViewHolder(View view) {
            super(view);
            SNOTextView=(TextView)view.findViewById(R.id.sn_number_id);
            ContactNumberTextView=(TextView)view.findViewById(R.id.phone_number_id);
        }
    }

    public BulkContactAdaptor(List<BulkContactModel> ContactNumberList) {
        this.ContactNumberList = ContactNumberList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_swipe_phone_no, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        BulkContactModel number = ContactNumberList.get(position);
        // getSNO returns a String, so setText shows it as text rather than treating it as a
        // resource id; a value of "3" shows as 3.
        holder.SNOTextView.setText(number.getSNO());
        holder.ContactNumberTextView.setText(number.getContactNumber());
    }

    @Override
    public int getItemCount() {
        return ContactNumberList.size();
    }
}
