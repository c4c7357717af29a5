/*
 * Turns five parallel lists (id, title, text, date, time) into list rows, where index i in every
 * list describes the same template. getView inflates a row, fills its four text views from the
 * lists at that position and wires two actions. Tapping the row opens TemplateActivity with that
 * template's title and text. Tapping the remove button deletes the template by its id through
 * TemplateDbAdaptor and then starts HomeActivity. Every list must be at least as long as
 * IdArrayList, because getCount uses only its size.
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

public class TemplateListAdaptor extends BaseAdapter {
    /**
     * Database ids handed to DeleteTemplate; the size of this list sets the row count.
     */
    ArrayList<Integer> IdArrayList;
    ArrayList<String> Tital;
    ArrayList<String> TextArrayList;
    ArrayList<String> DateArrayList;
    ArrayList<String> TimeArrayList;
    Context context;
    LayoutInflater layoutInflater;

    TemplateDbAdaptor templateDbAdaptor ;

    public TemplateListAdaptor(ArrayList<Integer> IdArrayList, ArrayList<String> Tital, ArrayList<String> TextArrayList, ArrayList<String> DateArrayList, ArrayList<String> TimeArrayList, Context context) {

        this.IdArrayList = IdArrayList;
        this.Tital = Tital;
        this.TextArrayList = TextArrayList;
        this.DateArrayList = DateArrayList;
        this.TimeArrayList = TimeArrayList;
        this.context = context;

        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // One TemplateDbAdaptor per adapter, shared by the remove button of every row.
        templateDbAdaptor = new TemplateDbAdaptor(context);
    }

    @Override
    public int getCount() {
        //This is the number of items in your list
        return IdArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than list data, so getItem(3) yields the Integer 3.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, and the incoming convertView is replaced rather
        // than reused.
        convertView = layoutInflater.inflate(R.layout.custom_tamptate_layout, null);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent TemplateIntent = new Intent(context,TemplateActivity.class);
                TemplateIntent.putExtra("TITLE",Tital.get(position));
                TemplateIntent.putExtra("TEXT",TextArrayList.get(position));
                // "TO" is sent as an empty string, so the opened template starts with no
                // recipient.
                TemplateIntent.putExtra("TO","");
                context.startActivity(TemplateIntent);

            }
        });
        convertView.setFocusable(true);

        // A fresh Holder is built on each call and is not stored on the row as a tag.
        Holder holder = new Holder();
        holder.TitalTextView = (TextView) convertView.findViewById(R.id.template_tital_id);
        holder.TextTextView = (TextView) convertView.findViewById(R.id.template_text_id);
        holder.DateTextView = (TextView) convertView.findViewById(R.id.template_compose_date);
        holder.TimeTextView = (TextView) convertView.findViewById(R.id.template_compose_time);
        holder.RemoveTempalteButton = (Button) convertView.findViewById(R.id.remove_template_btn_id);

        holder.TitalTextView.setText(Tital.get(position));
        holder.TextTextView.setText(TextArrayList.get(position));
        holder.DateTextView.setText(DateArrayList.get(position));
        holder.TimeTextView.setText(TimeArrayList.get(position));
        holder.RemoveTempalteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes by stored id, not by position: row 0 holding id 42 deletes template 42.
                // This adapter's lists still hold the entry afterwards; the screen moves on by
                // starting HomeActivity.
                templateDbAdaptor.DeleteTemplate(IdArrayList.get(position).intValue());
                Intent intent = new Intent(context, HomeActivity.class);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    class Holder {
        TextView TitalTextView;
        TextView TextTextView;
        TextView DateTextView;
        TextView TimeTextView;
        Button RemoveTempalteButton;
    }
}
