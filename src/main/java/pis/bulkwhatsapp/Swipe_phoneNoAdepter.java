/*
 * RecyclerView adapter that shows each PhonNoListModel as a row with its phone number and count.
 * It keeps the list passed to its constructor as the same reference, so the caller's later changes
 * show after a notify call.
 */
package pis.bulkwhatsapp;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

public class Swipe_phoneNoAdepter extends RecyclerView.Adapter<Swipe_phoneNoAdepter.ViewHolder> {
    ArrayList<PhonNoListModel> model;
    public Swipe_phoneNoAdepter(ArrayList<PhonNoListModel> model) {
        this.model = model;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       // Inflating with a null parent means the row layout's root layout params are not applied
       // against the RecyclerView.
       View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_swipe_phone_no,null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.phonNoTextView.setText(model.get(position).getPhonNo());
        // The count is turned into a String because setText(int) would treat the int as a string
        // resource id.
        holder.noCountTextView.setText(String.valueOf(model.get(position).getNoCount()));

    }
    @Override
    public int getItemCount() {
        // The item count always follows the current size of the shared list.
        return model.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView phonNoTextView,noCountTextView;
        public ViewHolder(View itemView) {
            super(itemView);
          phonNoTextView=(TextView)itemView.findViewById(R.id.phone_number_id);
          noCountTextView=(TextView)itemView.findViewById(R.id.sn_number_id);
        }

        @Override
        public void onClick(View view) {
        }
    }
}
