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
       View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_swipe_phone_no,null);
       ViewHolder viewHolder=new ViewHolder(view);
        viewHolder.phonNoListTextView=(TextView)view.findViewById(R.id.phone_number_id);
        viewHolder.noCuntTextView=(TextView)view.findViewById(R.id.sn_number_id);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.phonNoListTextView.setText(model.get(position).getPhonNoList());
        holder.noCuntTextView.setText(String.valueOf(model.get(position).getNoCOunt()));

    }
    @Override
    public int getItemCount() {
        return model.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView phonNoListTextView,noCuntTextView;
        public ViewHolder(View itemView) {
            super(itemView);
          phonNoListTextView=(TextView)itemView.findViewById(R.id.sn_number_id);
          noCuntTextView=(TextView)itemView.findViewById(R.id.phone_number_id);
        }

        @Override
        public void onClick(View view) {
        }
    }
}
