/*
 * Reads and writes rows of the UserToken table, which keeps LoginSession rows by user type and
 * marks the current one with CurrentUse=1. Each method opens its own CaidanOpenHelper, runs its
 * SQL and closes the database in finally. An SQLException is caught, so reads then return null and
 * writes just return.
 */
package com.melberia.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.melberia.database.CaidanOpenHelper;
import com.melberia.model.LoginSession;
import com.melberia.utils.DialogHelper;

public final class UserTokenDao {
    
    /**
     * Returns the first row marked current, or null when no row is marked or the query fails.
     */
    public static LoginSession getCurrentToken(Context context) {
    	LoginSession loginSession = null;	// "select * from UserToken where CurrentUse=1"
    		
        CaidanOpenHelper helper = new CaidanOpenHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from UserToken where CurrentUse=1", null);
            if( cursor.moveToNext() ){
            	loginSession = new LoginSession();
            	loginSession.loadFromCursor(cursor);
            }
        } catch (SQLException e) {
            String desc = e.getMessage();
            DialogHelper.placeholder();
        } finally {
        	if( cursor != null ){
        		cursor.close();
        	}
            db.close();
        }
    	
        return loginSession;
    }

    public static void setCurrentUserType(Context context, int currentUserType){
        CaidanOpenHelper helper = new CaidanOpenHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();

        try {
            // All rows are reset before rows of the chosen type are marked, so afterwards only
            // that type is current. If no row has that type, none is current and getCurrentToken
            // returns null.
            db.execSQL("update UserToken set CurrentUse=0");
            db.execSQL("update UserToken set CurrentUse=1 where UserType=?",
                    new Object[] { currentUserType });
        } catch (SQLException e) {
            String desc = e.getMessage();
            DialogHelper.placeholder();
        } finally {
            db.close();
        }
    }

	public static void insertToken(Context context, LoginSession loginSession) {
		CaidanOpenHelper helper = new CaidanOpenHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        
        try {
			// CurrentUse is stored as the session gives it, and other rows are not reset, so
			// inserting a current session for a second type leaves two rows marked current.
			db.execSQL("insert into UserToken (UserID, UserType, Token, Mobile, IMSI,CurrentUse) values(?,?,?,?,?,?)",
			        new Object[] { loginSession.userId, loginSession.userType, loginSession.token, loginSession.mobile, loginSession.imsi,loginSession.currentUse });
        } catch (SQLException e) {
            String desc = e.getMessage();
            DialogHelper.placeholder();
        } finally {
            db.close();
        }
		
	}

	/**
	 * Returns the first row of that type, or null; with several rows of one type, which comes
	 * first is not fixed, since the query has no ORDER BY.
	 */
	public static LoginSession getTokenByType(Context context, int userType) {
		LoginSession loginSession = null;	// "select * from UserToken where UserType=?"
		
        CaidanOpenHelper helper = new CaidanOpenHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from UserToken where UserType=?",
                    new String[] { String.valueOf(userType) });
            if( cursor.moveToNext() ){
            	loginSession = new LoginSession();
            	loginSession.loadFromCursor(cursor);
            }
        } catch (SQLException e) {
            String desc = e.getMessage();
            DialogHelper.placeholder();
        } finally {
        	if( cursor != null ){
        		cursor.close();
        	}
            db.close();
        }
    	
        return loginSession;
	}

	/**
	 * Removes every row of the given type, including one marked current.
	 */
	public static void deleteTokensByType(Context context, int userType) {
		CaidanOpenHelper helper = new CaidanOpenHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        
        try {
			db.execSQL("delete from UserToken where UserType=?",
			        new Object[] { userType });
        } catch (SQLException e) {
            String desc = e.getMessage();
            DialogHelper.placeholder();
        } finally {
            db.close();
        }
		
	}

}
