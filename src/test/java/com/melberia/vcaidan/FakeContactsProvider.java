// Test double for the system contacts provider (com.android.contacts): contacts, raw contacts and data rows in an in-memory SQLite database.
package com.melberia.vcaidan;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

public final class FakeContactsProvider extends ContentProvider {
    private static final String PHONE = "vnd.android.cursor.item/phone_v2";
    private SQLiteDatabase db;

    /** Registers a fresh provider under the contacts authority. */
    public static FakeContactsProvider install() {
        return Robolectric.setupContentProvider(FakeContactsProvider.class, ContactsContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("create table contacts (_id integer primary key, display_name text, has_phone_number text, sort_key text)");
        db.execSQL("create table raw_contacts (_id integer primary key, account_type text, account_name text, sourceid text)");
        db.execSQL("create table data (_id integer primary key, raw_contact_id integer, contact_id integer, display_name text,"
                + " mimetype text, data1 text, data2 text, data3 text)");
        return true;
    }

    /** A phone-book entry as the user's contacts app saves it. */
    public void addPhoneContact(int id, String name, String number) {
        db.execSQL("insert or replace into contacts values (?, ?, '1', ?)", new Object[] {id, name, name});
        db.execSQL("delete from data where contact_id=? and mimetype=?", new Object[] {id, PHONE});
        db.execSQL("insert into data (contact_id, display_name, mimetype, data1, data2) values (?, ?, ?, ?, '2')",
                new Object[] {id, name, PHONE, number});
    }

    public void removePhoneContact(int id) {
        db.execSQL("delete from contacts where _id=?", new Object[] {id});
        db.execSQL("delete from data where contact_id=?", new Object[] {id});
    }

    /** Rows of one table (raw_contacts or data) for checks. */
    public Cursor rows(String table, String where, String... args) {
        return db.query(table, null, where, args, null, null, "_id");
    }

    private static String table(Uri uri) {
        String path = uri.getPath();
        return path.startsWith("/raw_contacts") ? "raw_contacts" : path.startsWith("/data") ? "data" : "contacts";
    }

    private static String where(Uri uri, String selection) {
        String where = selection;
        if (uri.getPath().startsWith("/data/phones"))
            where = "mimetype='" + PHONE + "'" + (selection == null ? "" : " and (" + selection + ")");
        else if (uri.getPathSegments().size() > 1)
            where = "_id=" + uri.getLastPathSegment() + (selection == null ? "" : " and (" + selection + ")");
        return where;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return db.query(table(uri), projection, where(uri, selection), args, null, null, "_id");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return Uri.withAppendedPath(uri, String.valueOf(db.insert(table(uri), null, values)));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(table(uri), values, where(uri, selection), args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(table(uri), where(uri, selection), args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
