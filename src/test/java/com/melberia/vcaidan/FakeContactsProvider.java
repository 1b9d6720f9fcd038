// Test double for the system contacts provider (com.android.contacts): contacts, raw contacts and data rows in an in-memory SQLite database.
package com.melberia.vcaidan;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

/**
 * Maps each content URI onto one of three tables by path prefix, returns query rows ordered by
 * _id, and on insert joins raw contacts and their data rows into contacts as a phone's provider
 * does.
 */
public final class FakeContactsProvider extends ContentProvider {
    /**
     * Mimetype of phone-number rows, used both by addPhoneContact and by the /data/phones filter.
     */
    private static final String PHONE = "vnd.android.cursor.item/phone_v2";
    private SQLiteDatabase db;

    /** Registers a fresh provider under the contacts authority. */
    public static FakeContactsProvider install() {
        return Robolectric.setupContentProvider(FakeContactsProvider.class, ContactsContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, so each install starts with empty tables.
        db = SQLiteDatabase.create(null);
        db.execSQL("create table contacts (_id integer primary key, display_name text, has_phone_number text, sort_key text)");
        db.execSQL("create table raw_contacts (_id integer primary key, contact_id integer, account_type text, account_name text, sourceid text)");
        db.execSQL("create table data (_id integer primary key, raw_contact_id integer, contact_id integer, display_name text,"
                + " mimetype text, data1 text, data2 text, data3 text)");
        return true;
    }

    /** A phone-book entry as the user's contacts app saves it. */
    public void addPhoneContact(int id, String name, String number) {
        // insert or replace lets the same id be added again with a new name; the old phone row is
        // deleted first, so a contact keeps one number row.
        db.execSQL("insert or replace into contacts values (?, ?, '1', ?)", new Object[] {id, name, name});
        db.execSQL("delete from data where contact_id=? and mimetype=?", new Object[] {id, PHONE});
        db.execSQL("insert into data (contact_id, display_name, mimetype, data1, data2) values (?, ?, ?, ?, '2')",
                new Object[] {id, name, PHONE, number});
    }

    public void removePhoneContact(int id) {
        // raw_contacts rows stay in place; only the contact and its data rows go.
        db.execSQL("delete from contacts where _id=?", new Object[] {id});
        db.execSQL("delete from data where contact_id=?", new Object[] {id});
    }

    /** Rows of one table (raw_contacts or data) for checks. */
    public Cursor rows(String table, String where, String... args) {
        // A null where returns every row of the table.
        return db.query(table, null, where, args, null, null, "_id");
    }

    private static String table(Uri uri) {
        String path = uri.getPath();
        // /data/phones also falls under data, and any other path, /contacts included, falls under
        // contacts.
        return path.startsWith("/raw_contacts") ? "raw_contacts" : path.startsWith("/data") ? "data" : "contacts";
    }

    private static String where(Uri uri, String selection) {
        String where = selection;
        // /data/phones is checked first, so its two path segments never add an _id clause.
        if (uri.getPath().startsWith("/data/phones"))
            where = "mimetype='" + PHONE + "'" + (selection == null ? "" : " and (" + selection + ")");
        else if (uri.getPathSegments().size() > 1)
            where = "_id=" + uri.getLastPathSegment() + (selection == null ? "" : " and (" + selection + ")");
        return where;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // The caller's sortOrder is ignored; rows come back by _id.
        return db.query(table(uri), projection, where(uri, selection), args, null, null, "_id");
    }

    /**
     * As a phone's provider: an entry saved without an account becomes a new contact of the phone book, its name and
     * number rows join that contact, and the contacts' observers hear of it. Rows of an account (the app's sync) join none.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insert(table(uri), "_id", values);
        // Looked up after the insert, from the raw contact the data row names; it is null when
        // that raw contact belongs to an account or does not exist.
        Long contact = table(uri).equals("data") ? joined(values.getAsLong("raw_contact_id")) : null;
        if (table(uri).equals("raw_contacts") && values.getAsString("account_type") == null) {
            // A raw contact without an account gets a new contact that has no phone yet; max(_id)
            // picks the contact just created.
            db.execSQL("insert into contacts (has_phone_number) values ('0')");
            db.execSQL("update raw_contacts set contact_id=(select max(_id) from contacts) where _id=?", new Object[] {id});
        } else if (contact != null) {
            db.execSQL("update data set contact_id=?, display_name=(select display_name from contacts where _id=?) where _id=?",
                    new Object[] {contact, contact, id});
            // A name row's given name becomes the contact's display name and sort key; a phone row
            // sets has_phone_number to '1'.
            String name = values.getAsString(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME);
            if ("vnd.android.cursor.item/name".equals(values.getAsString("mimetype")))
                db.execSQL("update contacts set display_name=?, sort_key=? where _id=?", new Object[] {name, name, contact});
            else if (PHONE.equals(values.getAsString("mimetype")))
                db.execSQL("update contacts set has_phone_number='1' where _id=?", new Object[] {contact});
            // Observers of the contacts URI hear only of joined data rows, not of raw-contact
            // inserts or rows of an account.
            getContext().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
        }
        // The new row id is appended, e.g. .../raw_contacts with id 7 gives .../raw_contacts/7.
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    /** The phone-book contact a raw contact belongs to, or null (a row of an account). */
    private Long joined(Long rawContactId) {
        try (Cursor c = db.rawQuery("select contact_id from raw_contacts where _id=? and contact_id is not null",
                new String[] {String.valueOf(rawContactId)})) {
            // A null id becomes the text "null", which matches no row, so the result is null.
            return c.moveToFirst() ? c.getLong(0) : null;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Update and delete use the same table and where mapping as query.
        return db.update(table(uri), values, where(uri, selection), args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(table(uri), where(uri, selection), args);
    }

    @Override
    public String getType(Uri uri) {
        // Returns null for every URI.
        return null;
    }
}
