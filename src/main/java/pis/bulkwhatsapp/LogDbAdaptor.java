/*
 * SQLite helper for one log table, with a row holding a contact number, content, type, date and
 * time under an integer logid. insertLogData adds rows, fetchlog reads them all, and DeleteLog
 * removes them by logid.
 */
package pis.bulkwhatsapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LogDbAdaptor extends SQLiteOpenHelper {

    public LogDbAdaptor(Context context) {
        // Version 1; raising it runs onUpgrade, which drops the table and every row before
        // recreating it.
        super(context, "whatsappdialer.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // logid has no key or unique constraint, so ids may repeat, and DeleteLog removes every
        // row that shares one.
        String s="CREATE TABLE log_tbl ( logid INTEGER , contact_number text,content text ,log_type text , log_date text , log_time text )";
        db.execSQL(s);
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS log_tbl");
        onCreate(db);
    }
    public boolean insertLogData(int LOGID,String CONTACTNUMBER,String CONTENT,String LOGTYPE,String LOGDATE,String LOGTIME){
        SQLiteDatabase database=this.getWritableDatabase();
        ContentValues logcv=new ContentValues();
        logcv.put("logid",LOGID);
        logcv.put("contact_number",CONTACTNUMBER);
        logcv.put("content",CONTENT);
        logcv.put("log_type",LOGTYPE);
        logcv.put("log_date",LOGDATE);
        logcv.put("log_time",LOGTIME);



        // The result of insert is not checked; the method returns true in every case.
        database.insert("log_tbl",null,logcv);
        return true;
    }

    public Cursor fetchlog(){
        SQLiteDatabase SqLiteDatabase=this.getReadableDatabase();
        Cursor cr=SqLiteDatabase.rawQuery("select * from log_tbl",null);
        // Positions on the first row so callers can read at once; on an empty table there is no
        // row and getCount is 0.
        if( cr != null){
            cr.moveToFirst();
        }
        return cr;
    }

    public boolean DeleteLog(int ID){
        SQLiteDatabase SqLiteDatabase=this.getWritableDatabase();
        // The where clause is built from the int, e.g. ID 7 gives logid=7.
        SqLiteDatabase.delete("log_tbl","logid="+ID,null);
        return true;
    }

}
