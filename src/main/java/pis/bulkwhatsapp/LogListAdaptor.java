/*
 * Fills a ListView from six parallel lists of log fields, one row per index, and lets each row
 * delete its log entry. getCount uses the size of ContactArrayList, and getView reads the content,
 * date, time and logid lists at the same position, so those must be at least as long. The delete
 * button removes the entry from the database through LogDbAdaptor by its logid and then starts
 * HomeActivity, without changing these lists.
 */
package pis.bulkwhatsapp;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

public class LogListAdaptor extends BaseAdapter {

    ArrayList<Integer> LogIdArrayList;
    ArrayList<String> ContactArrayList;
    ArrayList<String> ContentArrayList;
    ArrayList<String> LogTypeArrayList;
    ArrayList<String> LogDateArrayList;
    ArrayList<String> LogTimeArrayList;
    Context context ;
    LayoutInflater layoutInflater;
    LogDbAdaptor logDbAdaptor;

    /**
     * The lists are kept by reference, not copied, and are read on every getView.
     */
    public LogListAdaptor(ArrayList<Integer> LogIdArrayList,ArrayList<String> ContactArrayList ,ArrayList<String> ContentArrayList,ArrayList<String> LogTypeArrayList,ArrayList<String> LogDateArrayList,ArrayList<String> LogTimeArrayList , Context context){
        this.LogIdArrayList = LogIdArrayList;
        this.ContactArrayList = ContactArrayList;
        this.ContentArrayList = ContentArrayList;
        this.LogTypeArrayList = LogTypeArrayList;
        this.LogDateArrayList = LogDateArrayList;
        this.LogTimeArrayList = LogTimeArrayList;
        this.context= context;
        this.logDbAdaptor = new LogDbAdaptor(context);
        layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return ContactArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position rather than a log record; getItemId does the same.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        // A fresh row is inflated on every call without reusing the passed view; the Holder only
        // groups the lookups for this call.
        view = layoutInflater.inflate(R.layout.custom_log_layout, null);
        final Holder holder = new Holder();
        holder.ContactNumberTextView = (TextView) view.findViewById(R.id.log_contact);
        holder.ContentTextView = (TextView) view.findViewById(R.id.template_text_id);
        holder.LogDateTextView = (TextView) view.findViewById(R.id.log_date);
        holder.LogTimeTextView = (TextView) view.findViewById(R.id.log_time);
        holder.DeleteLogButton = (Button)view.findViewById(R.id.delete_log_btn_id);


        // The log type list is not shown in the row.
        holder.ContactNumberTextView.setText(ContactArrayList.get(position));
        holder.ContentTextView.setText(ContentArrayList.get(position));
        holder.LogDateTextView.setText(LogDateArrayList.get(position));
        holder.LogTimeTextView.setText(LogTimeArrayList.get(position));

        holder.DeleteLogButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Deletes by the logid stored at this position, e.g. position 2 removes the rows
                // whose logid equals LogIdArrayList.get(2).
                logDbAdaptor.DeleteLog(LogIdArrayList.get(position));
                // These lists stay unchanged after the delete; the adapter leaves it to
                // HomeActivity to show the new state.
                Intent intent = new Intent(context,HomeActivity.class);
                context.startActivity(intent);
            }
        });
        return view;
    }
    class Holder{
        TextView ContactNumberTextView;
        TextView ContentTextView;
        TextView LogDateTextView;
        TextView LogTimeTextView;
        Button DeleteLogButton ;
    }
}
