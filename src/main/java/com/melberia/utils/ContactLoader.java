/*
 * Reads the device contacts into ContactInfo entries, one per distinct name and formatted phone
 * number, and can then tag each entry with its group titles. loadContacts walks the Contacts table
 * in sort_key order, queries each contact's phone rows and collects entries. When its flag is
 * true, it passes the list to loadGroups. loadGroups first maps group ids to upper-cased titles,
 * then walks the group-membership data rows and appends titles to the entry whose getCount()
 * equals the row's contact_id. Both methods read through ContentResolver queries, so the app needs
 * read access to contacts.
 */
package com.melberia.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.melberia.model.ContactInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ContactLoader extends ContextWrapper {

    /**
     * Resolver of the wrapped context, taken once in the constructor and used for the main contact
     * and membership queries.
     */
    private ContentResolver resolver;

    public ContactLoader(Context context) {
        super(context);
        resolver = getContentResolver();
    }

    /**
     * Fills each entry's group names as a comma-terminated list such as "FRIENDS,WORK,", and
     * leaves "" for entries in no titled group. Raw list elements are cast to ContactInfo.
     */
    private void loadGroups(List contacts) {
        // Maps group _id to upper-cased title and turns each membership row's data1 into a title.
        Map<String, String> groupInfo = new HashMap();
        Cursor cursor1 = (new AppContextWrapper(this)).getContentResolver().query(
                ContactsContract.Groups.CONTENT_URI, new String[] {
                        "_id", "title"
                }, null, null, null);
        if (cursor1.moveToFirst()) {
            do {
                groupInfo
                        .put(cursor1.getString(cursor1.getColumnIndex("_id")), cursor1.getString(
                                cursor1.getColumnIndex("title")).toUpperCase());
            } while (cursor1.moveToNext());
        }
        cursor1.close();
        // Only group-membership rows are selected; for these rows data1 holds the group id that is
        // looked up in groupInfo.
        Cursor cursor = resolver.query(
                ContactsContract.Data.CONTENT_URI, new String[] {
                        "contact_id", "data1"
                }, "mimetype='vnd.android.cursor.item/group_membership'", null,
                "contact_id COLLATE LOCALIZED asc");
        // The loop ends when moveToNext fails, so an empty cursor leaves every group list null
        // until the final pass.
        do {
            if (!cursor.moveToNext())
                break;
            int i = cursor.getInt(cursor.getColumnIndex("contact_id"));
            // Linear scan for each membership row; it stops at the first entry whose getCount()
            // equals the row's contact_id.
            Iterator iterator1 = contacts.iterator();
            do {
                if (!iterator1.hasNext())
                    break;
                ContactInfo contact = (ContactInfo) iterator1.next();
                if (contact.getCount() != i)
                    continue;
                String tmp = groupInfo
                        .get(cursor.getString(cursor.getColumnIndex("data1")));
                // A membership whose group id has no known title counts as empty, and it only
                // turns a null group list into "".
                if (tmp == null)
                    tmp = "";
                if (tmp.length() > 0) {
                    if (contact.getGroupNames() == null) {
                        // The first title starts the list; later titles are appended after the
                        // existing trailing comma, e.g. "FRIENDS," then "FRIENDS,WORK,".
                        contact.setGroupNames((new StringBuilder(String.valueOf(tmp)))
                                .append(",").toString());
                        break;
                    }
                    contact.setGroupNames((new StringBuilder(String.valueOf(contact.getGroupNames())))
                            .append(tmp).append(",").toString());
                    break;
                }
                if (contact.getGroupNames() == null)
                    contact.setGroupNames("");
                break;
            } while (true);
        } while (true);
        cursor.close();
        // Entries that matched no membership row still hold null, so this pass sets them to "" and
        // every entry leaves with a non-null list.
        for (Iterator iterator = contacts.iterator(); iterator.hasNext();) {
            ContactInfo contact = (ContactInfo) iterator.next();
            if (contact.getGroupNames() == null)
                contact.setGroupNames("");
        }

    }

    /**
     * flag is unboxed, so it must not be null; true also loads group names.
     */
    public final List loadContacts(Boolean flag) {
        List contacts = new ArrayList();
        List contactIds = new ArrayList();
        ContactInfo contact = new ContactInfo();
        Cursor cursor = resolver.query(
                ContactsContract.Contacts.CONTENT_URI, new String[] {
                        "_id", "display_name", "has_phone_number", "sort_key"
                }, null, null,
                "sort_key COLLATE LOCALIZED asc");
        String tmpNumber;
        while (cursor.moveToNext()) {
            // Contacts whose has_phone_number is "0" are skipped before the per-contact phone
            // query.
            tmpNumber = cursor.getString(cursor.getColumnIndex("has_phone_number"));
            int i = cursor.getInt(cursor.getColumnIndex("_id"));
            if (tmpNumber.equals("0"))
                continue;
            // Each remaining contact costs one Phone query filtered by its contact_id. A contact
            // whose query returns no rows is skipped after its cursor is closed.
            Cursor phones = getContentResolver().query(
                    android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    (new StringBuilder("contact_id=")).append(i).toString(), null, null);
            if (!phones.moveToFirst()) {
                phones.close();
                continue;
            }
            do {
                int pid = phones.getInt(phones.getColumnIndex("_id"));
                String phone = phones.getString(phones.getColumnIndex("data1"));
                // Numbers are compared in formatted form, so two raw spellings that
                // formatPhoneNumber maps to the same string count as one number.
                tmpNumber = AppUtil.formatPhoneNumber(phone);
                String tmpName = cursor.getString(cursor.getColumnIndex("display_name"));
                String sortKey = cursor.getString(cursor.getColumnIndex("sort_key"));
                cursor.getString(cursor.getColumnIndex("has_phone_number"));
                // Once entries exist, the phone is added only if no entry has both the same title
                // and the same formatted compact phone. The size is taken before the scan, so the
                // entry added here is not scanned again.
                if (contacts.size() > 0) {
                    int contacts_size = contacts.size();
                    int k = 0;
                    do {
                        if (k >= contacts_size)
                            break;
                        if (tmpName.equals((((ContactInfo) contacts.get(k))).getTitle())
                                && tmpNumber.equals(AppUtil.formatPhoneNumber(
                                        (((ContactInfo) contacts.get(k))).getCompactPhone())))
                            break;
                        // The add happens only once k reaches the last index without a match; a
                        // match breaks out before it.
                        if (k != contacts_size - 1) {
                            k++;
                            continue;
                        }
                        // The id slot takes contact_id (i), the key loadGroups and CoreService match on.
                        contact = new ContactInfo(tmpName, "", tmpNumber, i,
                                Boolean.valueOf(false), sortKey);
                        contact.setPhoneNumber(tmpNumber);
                        contactIds.add(Integer.valueOf(i));
                        contacts.add(contact);
                        break;
                    } while (true);
                    // Skips the add below, which only runs for the first entry of the list.
                    continue;
                }

                // contact_id (i), as above.
                contact = new ContactInfo(tmpName, "", tmpNumber, i, Boolean.valueOf(false),
                        sortKey);
                contact.setPhoneNumber(tmpNumber);
                contactIds.add(Integer.valueOf(i));
                contacts.add(contact);
            } while (phones.moveToNext());
            phones.close();
        }

        // The list follows the contacts cursor's sort_key order, with a contact's numbers in the
        // order its phone rows came back.
        cursor.close();
        // Group loading runs only once the list is complete, because it matches membership rows
        // against the finished list.
        if (flag)
            loadGroups(contacts);
        return contacts;
    }
}
