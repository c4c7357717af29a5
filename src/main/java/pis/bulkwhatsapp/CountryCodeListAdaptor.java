/*
 * Draws each CountryToPhonePrefix in the given list as a row with its country name and its prefix,
 * and counts rows by the list's size.
 */
package pis.bulkwhatsapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class CountryCodeListAdaptor extends BaseAdapter {

    List<CountryToPhonePrefix> phonePrefixList;
    Context context;
    LayoutInflater layoutInflater;

    public CountryCodeListAdaptor(List<CountryToPhonePrefix> phonePrefixList, Context context) {
        this.phonePrefixList = phonePrefixList;
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return phonePrefixList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the CountryToPhonePrefix at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row view is inflated on every call and convertView is ignored, so the holder is
        // rebuilt each time and never stored as a tag.
        View itemView = layoutInflater.inflate(R.layout.customcountry_code_item, null);
        ItemHolder itemHolder = new ItemHolder();

        itemHolder.CountryNameTextView = itemView.findViewById(R.id.country_name);
        itemHolder.CountryCode = itemView.findViewById(R.id.country_code);

        itemHolder.CountryNameTextView.setText(phonePrefixList.get(position).getCountryName());
        itemHolder.CountryCode.setText(phonePrefixList.get(position).getPrefix());
        return itemView;
    }

    class ItemHolder {
        TextView CountryNameTextView;
        TextView CountryCode;
    }
}
