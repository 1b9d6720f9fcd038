/*
 * Reads and writes cached user profiles in the local Friend table, keyed by ID and mapped to
 * UserInfo. getFriendById loads one row through UserInfo.loadFromCursor. updateFriend writes a
 * UserInfo back column by column, and clearFriends empties the table. Each method opens its own
 * database through CaidanOpenHelper and closes it in finally, so calls need no particular order.
 */
package com.melberia.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.melberia.database.CaidanOpenHelper;
import com.melberia.model.UserInfo;
import com.melberia.utils.DialogHelper;

public final class FriendDao {
    /**
     * Removes every cached friend row. SQL errors are caught and not rethrown.
     */
    public static void clearFriends(Context paramContext) {
        SQLiteDatabase localSQLiteDatabase = new CaidanOpenHelper(
                paramContext).getWritableDatabase();
        try {
            localSQLiteDatabase.execSQL("delete from Friend");
            return;
        } catch (SQLException localSQLException) {
            localSQLException.getMessage();
            DialogHelper.placeholder();

            return;
        } finally {
            localSQLiteDatabase.close();
        }
    }

    /**
     * Returns null both when no row has this ID and when the query throws SQLException, so callers
     * must null-check the result.
     */
    public static UserInfo getFriendById(Context paramContext,
            int paramInt) {
        SQLiteDatabase localSQLiteDatabase = new CaidanOpenHelper(
                paramContext).getReadableDatabase();
        Cursor localCursor = null;
        try {
            localCursor = localSQLiteDatabase.rawQuery(
                    "select * from Friend where ID=?",
                    new String[] { String.valueOf(paramInt) });
            if (localCursor.moveToNext()) {
                UserInfo localUserInfo = new UserInfo();
                localUserInfo.loadFromCursor(localCursor);
                return localUserInfo;
            }
        } catch (SQLException localSQLException) {
            localSQLException.getMessage();
            DialogHelper.placeholder();
            return null;
        } finally {
            if (localCursor != null)
                localCursor.close();
            localSQLiteDatabase.close();
        }
        return null;
    }

    /**
     * Overwrites the listed columns of the row whose ID equals userInfo.userId, inserting the
     * row first when none exists.
     */
    public static void updateFriend(Context paramContext, UserInfo userInfo) {
        // The two statements run without a surrounding transaction, so each one commits on its
        // own.
        SQLiteDatabase localSQLiteDatabase = new CaidanOpenHelper(
                paramContext).getWritableDatabase();
        try {
            // Creates a row holding only the ID so that the following update has a target. If the
            // insert is skipped because of a constraint conflict, the update still overwrites the
            // existing row.
            localSQLiteDatabase.execSQL("insert or ignore into Friend (ID) values(?)", new Object[] { userInfo.userId });
            // There are 29 placeholders: 28 column values followed by the ID in the where clause.
            // The Object array must keep exactly this order, because values are bound by position
            // and a missing or swapped entry would write into the wrong column. The blacklisted
            // flag is bound as a Boolean, which Android stores as 1 or 0.
            localSQLiteDatabase
                    .execSQL(
                            "update Friend set Address=?, Birthday=?, City=?, County=?, Distance=?, Email=?, Face=?, FansCount=?, FollowCount=?, GroupCount=?, HomeTown=?, IntegralCount=?, Introduction=?, LastLoginIP=?, Latitude=?, Longitude=?, Mobile=?, Province=?, PublishCount=?, PhotoCount=?, RelationTypes=?, Sex=?, Tag=?, TrueName=?, UserName=?, Verification=?, IsBlacklisted=?, NoteName=? where ID=?",
                            new Object[] { userInfo.address,
                                    userInfo.birthday,
                                    userInfo.city,
                                    userInfo.county,
                                    userInfo.distance,
                                    userInfo.email,
                                    userInfo.face,
                                    userInfo.fansCount,
                                    userInfo.followCount,
                                    userInfo.groupCount,
                                    userInfo.homeTown,
                                    userInfo.integralCount,
                                    userInfo.introduction,
                                    userInfo.lastLoginIp,
                                    userInfo.latitude,
                                    userInfo.longitude,
                                    userInfo.mobile,
                                    userInfo.province,
                                    userInfo.publishCount,
                                    userInfo.photoCount,
                                    userInfo.relationTypes, userInfo.sex,
                                    userInfo.tag, userInfo.trueName,
                                    userInfo.userName, userInfo.verification,
                                    Boolean.valueOf(userInfo.blacklisted),
                                    userInfo.noteName, userInfo.userId });
            return;
        } catch (SQLException localSQLException) {
            localSQLException.getMessage();
            DialogHelper.placeholder();
        } finally {
            localSQLiteDatabase.close();
        }
    }
}
