package pis.bulkwhatsapp;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.List;

/**
 * Plays the device's contacts provider in the tests, in an in-memory SQLite database: raw
 * contacts with the phone lookup and the lookup-key delete over them, and the legacy people and
 * phones tables.
 */
public class FakeContactsProvider extends ContentProvider {
    SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, account_type TEXT, deleted TEXT DEFAULT '0', display_name TEXT, sync1 TEXT, number TEXT, lookup TEXT)");
        db.execSQL("CREATE TABLE people (_id INTEGER PRIMARY KEY, name TEXT, number TEXT, type INTEGER, label TEXT)");
        db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, person INTEGER, type INTEGER, number TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        List<String> path = uri.getPathSegments();
        if (path.get(0).equals("phone_lookup")) {
            return db.query("raw_contacts", projection, "number=?", new String[]{path.get(1)}, null, null, null);
        }
        return db.query(path.get(0), projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        List<String> path = uri.getPathSegments();
        if (path.size() == 3) {
            values.put("person", path.get(1));
        }
        return ContentUris.withAppendedId(uri, db.insert(path.get(path.size() - 1), null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete("raw_contacts", "lookup=?", new String[]{uri.getLastPathSegment()});
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
