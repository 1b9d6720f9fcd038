/*
 * Manages the FriendTempAddress table, where at most one row is meant to carry isTheLast = 1 as
 * the most recently chosen address. updateTempAddress first clears that flag on all rows through
 * clearLastTempAddressFlags, then sets it on rows matching the given address. getLastTempAddress
 * reads the flagged row back. The other methods read the first row, count rows, or look up an
 * address by ID. Each method opens and closes its own database through CaidanOpenHelper.
 */
package com.melberia.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.melberia.database.CaidanOpenHelper;
import com.melberia.model.AddressItem;
import com.melberia.utils.DialogHelper;

public final class FriendTempAddressDao {
    /**
     * Resets isTheLast to 0 on every row, so no address is marked as last until updateTempAddress
     * sets one again.
     */
    public static void clearLastTempAddressFlags(Context paramContext) {
        SQLiteDatabase localSQLiteDatabase = new CaidanOpenHelper(
                paramContext).getReadableDatabase();
        try {
            localSQLiteDatabase
                    .execSQL("update FriendTempAddress set isTheLast = 0");
            return;
        } catch (SQLException localSQLException) {
            localSQLException.getMessage();
            DialogHelper.placeholder();
            return;
        } finally {
            localSQLiteDatabase.close();
        }
    }

    public static AddressItem getFriendTempAddress(Context paramContext) {
        SQLiteDatabase localSQLiteDatabase = new CaidanOpenHelper(
                paramContext).getReadableDatabase();
        Cursor localCursor = null;
        try {
            localCursor = localSQLiteDatabase
                    .rawQuery("select * from FriendTempAddress", null);
            // Without an ORDER BY this returns whichever row the query yields first. It returns
            // null for an empty table or on SQLException.
            if (localCursor.moveToNext()) {
                AddressItem addressItem = new AddressItem();
                addressItem.loadFromCursor(localCursor);
                return addressItem;
            }
            return null;
        } catch (SQLException exeption) {
            exeption.getMessage();
            DialogHelper.placeholder();
            return null;
        } finally {
            if (localCursor != null)
                localCursor.close();
            localSQLiteDatabase.close();
        }
    }

    /**
     * Returns the Address of the first row flagged isTheLast = 1, or "" when no row is flagged or
     * the query fails.
     */
    public static String getLastTempAddress(Context paramContext) {
        String cityName = "";
        SQLiteDatabase sQLiteDatabase = new CaidanOpenHelper(paramContext).getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = sQLiteDatabase.rawQuery(
                    "select Address from FriendTempAddress where isTheLast = 1", null);
            if (cursor.moveToNext()) {
                cityName = cursor.getString(cursor.getColumnIndex("Address"));
                return cityName;
            }
        } catch (SQLException e) {
            e.getMessage();
            DialogHelper.placeholder();
            return cityName;
        } finally {
            if (cursor != null)
                cursor.close();
            sQLiteDatabase.close();
        }
        return cityName;
    }

    /**
     * Returns 0 both for an empty table and when the count query fails, because count keeps its
     * initial value.
     */
    public static Integer getTempAddressCount(Context paramContext) {
        Cursor cursor = null;
        int count = 0;
        SQLiteDatabase sQLiteDatabase = new CaidanOpenHelper(
                paramContext).getReadableDatabase();
        try {
            cursor = sQLiteDatabase.rawQuery(
                    "select count(*) from FriendTempAddress", null);
            cursor.moveToFirst();
            count = cursor.getInt(0);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            sQLiteDatabase.close();
        }
        return count;
    }

    /**
     * Returns the Address of the row with this ID, or "" when there is no such row or the query
     * fails.
     */
    public static String getTempAddressById(Context paramContext,
            int paramInt) {
        SQLiteDatabase localSQLiteDatabase = new CaidanOpenHelper(
                paramContext).getReadableDatabase();
        String str = "";
        Cursor localCursor = null;
        try {
            localCursor = localSQLiteDatabase.rawQuery(
                    "select Address from FriendTempAddress where ID = ?",
                    new String[] { String.valueOf(paramInt) });
            if (localCursor.moveToNext()) {
                str = localCursor.getString(localCursor
                        .getColumnIndex("Address"));
                return str;
            }
        } catch (SQLException localSQLException) {
            localSQLException.getMessage();
            DialogHelper.placeholder();
            return str;
        } finally {
            if (localCursor != null)
                localCursor.close();
            localSQLiteDatabase.close();
        }
        return str;
    }

    public static void updateTempAddress(Context paramContext,
            AddressItem addressItem) {
        SQLiteDatabase localSQLiteDatabase = new CaidanOpenHelper(
                paramContext).getWritableDatabase();

        // Clearing all flags first keeps the last-address marker on at most the rows named below.
        // It runs on its own database connection before this method's update.
        clearLastTempAddressFlags(paramContext);
        try {
            // Every row whose Address equals addressItem.address gets isTheLast set from isLast (1
            // for true, 0 for false). If no row has that address, nothing is flagged and
            // getLastTempAddress then returns "".
            localSQLiteDatabase
                    .execSQL(
                            "update FriendTempAddress set  isTheLast = ? where Address = ?",
                            new Object[] { Boolean.valueOf(addressItem.isLast), addressItem.address });
            return;
        } catch (SQLException localSQLException) {
            localSQLException.getMessage();
            DialogHelper.placeholder();
            return;
        } finally {
            localSQLiteDatabase.close();
        }
    }
}
