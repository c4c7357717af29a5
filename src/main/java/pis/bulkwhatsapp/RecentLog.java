/*
 * Loads every row of the local log through LogDbAdaptor.fetchlog and shows them in a list, in
 * reverse cursor order. Each column goes into its own list, and the lists stay aligned by index.
 * They are then passed together to LogListAdaptor.
 */
package pis.bulkwhatsapp;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;

public class RecentLog extends Fragment {
    ListView LogListView;
    ArrayList<Integer> LogIdArrayList;
    ArrayList<String> ContactArrayList;
    ArrayList<String> ContentArrayList;
    ArrayList<String> LogTypeArrayList;
    ArrayList<String> LogDateArrayList;
    ArrayList<String> LogTimeArrayList;
    ArrayList<String> LogArrayList;
    LogDbAdaptor logDbAdaptor;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.recent_log_layout, container, false);
        // The adaptor is built from the container's context each time the view is created.
        logDbAdaptor = new LogDbAdaptor(container.getContext());
        LogListView=(ListView)rootView.findViewById(R.id.log_listView);
        Cursor LogCursor = logDbAdaptor.fetchlog();
        // The lists and the adapter are created only when the cursor has at least one row. For an
        // empty log, no adapter is set, the ListView stays empty and the lists stay null.
        if (LogCursor.moveToFirst()) {
            LogIdArrayList = new ArrayList<>();
            LogArrayList = new ArrayList<>();
            ContactArrayList = new ArrayList<>();
            ContentArrayList = new ArrayList<>();
            LogTypeArrayList = new ArrayList<>();
            LogDateArrayList = new ArrayList<>();
            LogTimeArrayList = new ArrayList<>();
            do {
                // Column indexes are looked up by name on every row, so the code depends on these
                // exact column names being in the cursor.
                int LOGID = LogCursor.getInt(LogCursor.getColumnIndex("logid"));
                String CONTACTNUMBER = LogCursor.getString(LogCursor.getColumnIndex("contact_number"));
                String CONTENT = LogCursor.getString(LogCursor.getColumnIndex("content"));
                String LOGTYPE = LogCursor.getString(LogCursor.getColumnIndex("log_type"));
                String LOGDATE = LogCursor.getString(LogCursor.getColumnIndex("log_date"));
                String LOGTIME = LogCursor.getString(LogCursor.getColumnIndex("log_time"));

                    LogIdArrayList.add(LOGID);
                    ContactArrayList.add(CONTACTNUMBER);
                    ContentArrayList.add(CONTENT);
                    LogTypeArrayList.add(LOGTYPE);
                    LogDateArrayList.add(LOGDATE);
                    LogTimeArrayList.add(LOGTIME);

              } while (LogCursor.moveToNext());
                   //reverse the array list order
                    Collections.reverse(LogIdArrayList);
                    // All six lists must be reversed together so that index i still describes one
                    // row in every list. With three rows fetched, the third row ends up at index 0
                    // in each list and is shown first.
                    Collections.reverse(ContactArrayList);
                    Collections.reverse(ContentArrayList);
                    Collections.reverse(LogTypeArrayList);
                    Collections.reverse(LogDateArrayList);
                    Collections.reverse(LogTimeArrayList);

                     // The adapter takes the lists in this order: id, contact, content, type,
                     // date, time.
                     LogListAdaptor logListAdaptor = new LogListAdaptor(LogIdArrayList, ContactArrayList,
                                ContentArrayList,LogTypeArrayList,LogDateArrayList,LogTimeArrayList, getActivity());
                        LogListView.setAdapter(logListAdaptor);
        }
        // The cursor is closed on both the empty and the non-empty path.
        LogCursor.close();
        return rootView;
    }
}
