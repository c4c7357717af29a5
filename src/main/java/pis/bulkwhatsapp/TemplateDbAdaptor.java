/*
 * SQLite helper for the template database, which holds one table of templates with an integer id,
 * a title, the message text, and date and time strings. It provides insert, select-all and
 * delete-by-id methods. Upgrading to a new schema version drops the table and recreates it, so
 * stored templates are lost.
 */
package pis.bulkwhatsapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TemplateDbAdaptor extends SQLiteOpenHelper
{

    public TemplateDbAdaptor(Context context)
    {
        super(context, "template.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // id has no key or unique constraint, so duplicate ids are accepted, and DeleteTemplate
        // removes every row with that id.
        String query = "CREATE TABLE temptate_tbl ( id INTEGER , tital text , temptate_text text , savedate text , savetime text )";
        db.execSQL(query);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // All existing rows are discarded before the table is recreated.
        db.execSQL("DROP TABLE IF EXISTS temptate_tbl");
        onCreate(db);
    }

    public boolean saveTemplate(int ID,String TITAL,String TEXT,String DATE,String TIME)
    {
        ///insert new template into db
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("id",ID);
        contentValues.put("tital",TITAL);
        contentValues.put("temptate_text",TEXT);
        contentValues.put("savedate",DATE);
        contentValues.put("savetime",TIME);
        database.insert("temptate_tbl",null,contentValues);

        // Returns true no matter what insert returned; insert reports failure by returning -1.
        return true;
    }

    public Cursor fetchTemplate()
    {

        SQLiteDatabase database = this.getReadableDatabase();
        // No ORDER BY, so callers must not depend on the row order.
        Cursor cursor = database.rawQuery("select * from temptate_tbl",null);
        if (cursor != null)
            {
            // The cursor is returned already on its first row, and callers that call moveToFirst
            // again are unaffected.
            cursor.moveToFirst();
            }
        return cursor;
    }

    public boolean DeleteTemplate(int ID)
    {
        SQLiteDatabase database = this.getWritableDatabase();
        // The integer id is written directly into the WHERE clause, so an id of -12345 gives
        // "id=-12345".
        database.delete("temptate_tbl","id="+ID,null);
        return true;
    }
}
