/*
 * Shows the saved message templates, newest first, and lets the user add a new template or pick
 * one as the default text. onCreateView copies every row of the template table into five parallel
 * lists that share one index per row, reverses them, and gives them to TemplateListAdaptor. The
 * item-click dialog later reads the same lists by that index. Saving takes two steps: the main
 * button checks that there is message text, then a second dialog asks for a title, writes the row
 * and starts HomeActivity. Choosing a row opens a dialog whose button copies that row's text into
 * the static DEFAULT_TEXT.
 */
package pis.bulkwhatsapp;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * The dialog and widget fields are reassigned each time showSaveCifrmation or makeDefaultTemplate
 * builds a dialog, so they always refer to the most recently built one.
 */
public class Template extends Fragment
{
    //Instacial Dialod
    Dialog DefaultTemplateDilaog,ConfirmationDialog;
    //Instatial Edit Text
    EditText DefaultTemplateText,NewTemplateTital,NewTemplateText;
    //Instatial Button
    Button MakeDefaultTemplateButton,SaveConfirmation,SaveNewTemplateButton;
    //Instatial Stings
    static String DEFAULT_TEXT = "";
    //Instatial ListView
    ListView SavedTemplateListView;
    //Instatial TextView
    TextView DefaultTemplateTitle;

    /**
     * Opened with the container's context in onCreateView and used both to load the list and to
     * save new templates.
     */
    TemplateDbAdaptor templateDbAdaptor;

    /**
     * These lists and IdArrayList are parallel: index i in each holds one column of the same row,
     * and after reversal index i is also the ListView position, so they must always be filled,
     * reversed and read together.
     */
    ArrayList<String> TitalArrayList,TextArrayList,DateArrayList,TimeArrayList;
    ArrayList<Integer> IdArrayList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it.
        View rootView = inflater.inflate(R.layout.templtes,container,false);

        //initial DB object
        templateDbAdaptor = new TemplateDbAdaptor(container.getContext());

        //initial Edit Text
        NewTemplateText = (EditText) rootView.findViewById(R.id.template_text_id);

        //initial Button
        SaveNewTemplateButton = (Button) rootView.findViewById(R.id.add_new_template_btn_id);

        //initial List View
        SavedTemplateListView = (ListView) rootView.findViewById(R.id.saved_tamplates_list_view);

        //Initial Array List
        IdArrayList = new ArrayList<>();
        TitalArrayList = new ArrayList<>();
        TextArrayList = new ArrayList<>();
        DateArrayList = new ArrayList<>();
        TimeArrayList = new ArrayList<>();

        //Initial DB data
        Cursor TemplateCursor = templateDbAdaptor.fetchTemplate();
        // moveToFirst returns false on an empty table, which leaves the lists empty so the adapter
        // shows no rows; fetchTemplate has already moved to the first row, and this call simply
        // starts again at row 0.
        if (TemplateCursor.moveToFirst())
        {
            //Initial Array List
            IdArrayList = new ArrayList<>();
            TitalArrayList = new ArrayList<>();
            TextArrayList= new ArrayList<>();
            DateArrayList = new ArrayList<>();
            TimeArrayList = new ArrayList<>();
            do
            {
                // Columns are looked up by the names created in TemplateDbAdaptor.onCreate, so a
                // renamed column would make getColumnIndex return -1 here.
                int ID = TemplateCursor.getInt(TemplateCursor.getColumnIndex("id"));
                String TITAL = TemplateCursor.getString(TemplateCursor.getColumnIndex("tital"));
                String TEXT = TemplateCursor.getString(TemplateCursor.getColumnIndex("temptate_text"));
                String DATE = TemplateCursor.getString(TemplateCursor.getColumnIndex("savedate"));
                String TIME = TemplateCursor.getString(TemplateCursor.getColumnIndex("savetime"));

                IdArrayList.add(ID);
                TitalArrayList.add(TITAL);
                TextArrayList.add(TEXT);
                DateArrayList.add(DATE);
                TimeArrayList.add(TIME);

            }
            while (TemplateCursor.moveToNext());

        }
        // The cursor can be closed here because every value has already been copied into the
        // lists.
        TemplateCursor.close();
        //Reverse Arraylist
        java.util.Collections.reverse(IdArrayList);
        // The query has no ORDER BY, and reversing all five lists in the same way puts the last
        // row read first while keeping the indices aligned; for example, rows A, B, C read in that
        // order become C, B, A, so position 0 shows C.
        java.util.Collections.reverse(TitalArrayList);
        java.util.Collections.reverse(TextArrayList);
        java.util.Collections.reverse(DateArrayList);
        java.util.Collections.reverse(TimeArrayList);

        //set adaptor
        SavedTemplateListView.setAdapter(new TemplateListAdaptor(IdArrayList,TitalArrayList,TextArrayList,DateArrayList,TimeArrayList,getActivity()));

        //new template save button click
        SaveNewTemplateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Only a completely empty message is rejected; text made only of spaces passes
                // this check.
                if (NewTemplateText.getText().toString().equals(""))
                {
                    Toast.makeText(getActivity(),"Please enter message",Toast.LENGTH_LONG).show();
                }
                else
                {
                 // Nothing is written yet; the title is collected and the row is saved in the
                 // confirmation dialog.
                 showSaveCifrmation();
                }

            }
        });
        SavedTemplateListView.setFocusable(false);
        SavedTemplateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
               // The position goes straight into the lists, which works because the adapter was
               // given these same reversed lists.
               makeDefaultTemplate(position);
                Toast.makeText(getActivity(),TitalArrayList.get(position)+"\n"+TextArrayList.get(position),Toast.LENGTH_LONG).show();
            }
        });
        return rootView;
    }
    //Show dialog for save new template
    public void showSaveCifrmation()
    {
        // A new dialog is built on every tap, and its EditText and Button replace the ones held in
        // the fields.
        ConfirmationDialog = new Dialog(getActivity());
        ConfirmationDialog.setContentView(R.layout.template_save_conformation);
        ConfirmationDialog.setTitle("Enter title");
        NewTemplateTital =(EditText)ConfirmationDialog.findViewById(R.id.template_subject_id);
        SaveConfirmation = (Button)ConfirmationDialog.findViewById(R.id.save_template_button);

        SaveConfirmation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // With an empty title the toast is shown, the dialog stays open and nothing is
                // saved.
                if (!(NewTemplateTital.getText().toString().equals("")))
                {
                    // Message text is read from the fragment's EditText when the save button is
                    // pressed, not when the dialog opened.
                    String COMPOSE_TEXT = NewTemplateText.getText().toString();
                    // The template id is the millisecond clock cast to int, which keeps only its
                    // low 32 bits, so it can be negative; DeleteTemplate matches on this value.
                    int ID = (int) System.currentTimeMillis();
                    Calendar c = Calendar.getInstance();
                    int D = c.get(Calendar.DAY_OF_MONTH);
                    // Calendar.MONTH counts from zero, so M is 1 to 12 and M - 1 indexes the short
                    // month names; for example, day 5 of March gives MONTH 2, M 3, MM "Mar" in an
                    // English locale, and DATE "5 Mar " followed by the year.
                    int M = (c.get(Calendar.MONTH) + 1);
                    int Y = c.get(Calendar.YEAR);
                    DateFormatSymbols dfs = new DateFormatSymbols();
                    String  MM = dfs.getShortMonths()[M - 1];
                    String DATE = String.valueOf(D)+" "+MM+" "+String.valueOf(Y);
                    // The pattern gives 12-hour time with an AM/PM marker, so 14:05 is stored as
                    // "02:05 PM".
                    SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
                    String TIME = sdf.format(c.getTime());
                    String TITAL = NewTemplateTital.getText().toString();
                    templateDbAdaptor.saveTemplate(ID,TITAL,COMPOSE_TEXT,DATE,TIME);
                    ConfirmationDialog.dismiss();
                    // The list in this fragment is not updated in place, because the lists are
                    // only loaded in onCreateView; the new row shows up once that runs again.
                    Intent intent = new Intent(getActivity(),HomeActivity.class);
                    getActivity().startActivity(intent);
                }
                else
                {
                    Toast.makeText(getActivity(),"Please enter title ",Toast.LENGTH_LONG).show();
                }
            }
        });
        ConfirmationDialog.show();
    }
    //Show dialog listview item click
    public void makeDefaultTemplate(final int id)
    {
        DefaultTemplateDilaog = new Dialog(getActivity());
        DefaultTemplateDilaog.setContentView(R.layout.default_tamplate_layout);
        DefaultTemplateTitle = (TextView) DefaultTemplateDilaog.findViewById(R.id.title_id);
        DefaultTemplateText = (EditText) DefaultTemplateDilaog.findViewById(R.id.text_id);
        MakeDefaultTemplateButton = (Button) DefaultTemplateDilaog.findViewById(R.id.make_default_template);
        // Here id is the list position in the reversed lists, not the database id.
        DefaultTemplateTitle.setText(TitalArrayList.get(id));
        DefaultTemplateText.setText(TextArrayList.get(id));
        MakeDefaultTemplateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
             // The value stored is the saved text from the list, not whatever is in the dialog's
             // EditText; the field is static, so it outlives this fragment instance.
             DEFAULT_TEXT = TextArrayList.get(id);
                DefaultTemplateDilaog.dismiss();
            }
        });
        DefaultTemplateDilaog.show();

    }
}
