/*
 * Reads the code path and coupon code stored for one coupon of one hotel from the local SQLite
 * coupon_table. The method opens its own database through CaidanOpenHelper and closes both the
 * cursor and the database in its finally block, so it needs no prior setup.
 */
package com.melberia.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.melberia.database.CaidanOpenHelper;
import com.melberia.utils.DialogHelper;

public final class CouponDao {
    /**
     * Returns a two-element array of {codePath, couponCode}. If several rows match, only the first
     * one the cursor yields is read. When no row matches or the query throws SQLException, both
     * elements stay "", so callers can index [0] and [1] without a length check.
     */
    public static String[] getCouponCodes(Context context, int couponID,
            int hotelID) {
        String str = "";
        String str2 = "";
        SQLiteDatabase sQLiteDatabase = new CaidanOpenHelper(context)
                .getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = sQLiteDatabase
                    .rawQuery(
                            "select codePath, couponCode from coupon_table where ID = ? and hotelID = ?",
                            new String[] { String.valueOf(couponID),
                                    String.valueOf(hotelID) });
            if (cursor.moveToNext()) {
                str = cursor.getString(cursor.getColumnIndex("codePath"));
                str2 = cursor.getString(cursor.getColumnIndex("couponCode"));
            } else {
                str = "";
            }
        } catch (SQLException e) {
            e.getMessage();
            DialogHelper.placeholder();
            return new String[] { str, str2 };
        } finally {
            if (cursor != null)
                cursor.close();
            sQLiteDatabase.close();
        }
        return new String[] { str, str2 };
    }
}
