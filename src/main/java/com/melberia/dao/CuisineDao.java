/*
 * Stores and looks up cuisine rows in the local Cuisine table, mapping each row to a Dish through
 * Dish.loadFromCursor. The methods that touch the database each open their own CaidanOpenHelper
 * and close the database in finally, so they share no state and can be called in any order.
 * insertCuisines fills the table that the list queries read. The two name/ID conversion methods
 * work in memory on the full result of getAllCuisines.
 */
package com.melberia.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.melberia.database.CaidanOpenHelper;
import com.melberia.model.Dish;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CuisineDao {
    /**
     * Deletes every row of Cuisine. An SQLException is caught and the method still returns
     * normally.
     */
    public static void clearCuisines(Context paramContext) {
        SQLiteDatabase localSQLiteDatabase = new CaidanOpenHelper(
                paramContext).getWritableDatabase();
        try {
            localSQLiteDatabase.execSQL("delete from Cuisine");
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
     * count(*) yields exactly one row, so moveToFirst succeeds whenever the query itself succeeds.
     * A failing query returns 0, which callers cannot tell apart from an empty table.
     */
    public static int countCuisines(Context paramContext) {
        Cursor localCuisine = null;
        SQLiteDatabase localSQLiteDatabase = new CaidanOpenHelper(
                paramContext).getReadableDatabase();
        try {
            localCuisine = localSQLiteDatabase
                    .rawQuery("select count(*) from Cuisine", null);
            localCuisine.moveToFirst();
            int i = localCuisine.getInt(0);
            return i;
        } catch (SQLException localSQLException) {
            localSQLException.printStackTrace();
            return 0;
        } finally {
            if (localCuisine != null)
                localCuisine.close();
            localSQLiteDatabase.close();
        }
    }

    /**
     * Runs the same query with the same error handling as countCuisines and gives the same result.
     */
    public static int getCuisineCount(Context paramContext) {
        Cursor localCuisine = null;
        SQLiteDatabase localSQLiteDatabase = new CaidanOpenHelper(
                paramContext).getReadableDatabase();
        try {
            localCuisine = localSQLiteDatabase
                    .rawQuery("select count(*) from Cuisine", null);
            localCuisine.moveToFirst();
            int i = localCuisine.getInt(0);
            return i;
        } catch (SQLException localSQLException) {
            localSQLException.printStackTrace();
            return 0;
        } finally {
            if (localCuisine != null)
                localCuisine.close();
            localSQLiteDatabase.close();
        }
    }

    /**
     * Returns every Cuisine row as a Dish, in the order the query yields them. On SQLException the
     * list built so far is returned, which may be partial or empty.
     */
    public static List getAllCuisines(Context paramContext) {
        ArrayList localArrayList = new ArrayList();
        SQLiteDatabase localSQLiteDatabase = new CaidanOpenHelper(
                paramContext).getReadableDatabase();
        Cursor localCuisine = null;
        try {
            localCuisine = localSQLiteDatabase.rawQuery("select * from Cuisine", null);
            while (localCuisine.moveToNext()) {
                Dish localCuisine2 = new Dish();
                localCuisine2.loadFromCursor(localCuisine);
                localArrayList.add(localCuisine2);
            }
            return localArrayList;
        } catch (SQLException localSQLException) {
            localSQLException.getMessage();
            DialogHelper.placeholder();

        } finally {
            if (localCuisine != null)
                localCuisine.close();
            localSQLiteDatabase.close();
        }
        return localArrayList;
    }

    /**
     * Keeps only rows whose DishType equals 4. DishType is the column insertCuisines fills from
     * Dish.sortId. On error, returns whatever rows were read before the failure.
     */
    public static List getDishTypeCuisines(Context context){
        ArrayList list = new ArrayList();
        SQLiteDatabase sQLiteDatabase = new CaidanOpenHelper(context).getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = sQLiteDatabase.rawQuery("select * from Cuisine where DishType = ?", new String[]{String.valueOf(4)});
            while (cursor.moveToNext()) {
                Dish Cuisine = new Dish();
                Cuisine.loadFromCursor(cursor);
                list.add(Cuisine);
            }
            return list;
        } catch (SQLException e) {
            e.getMessage();
            DialogHelper.placeholder();

        } finally {
            if (cursor != null)
                cursor.close();
            sQLiteDatabase.close();
        }
        return list;
    }

    /**
     * Android binds a Boolean argument as 1 or 0, so rows written by insertCuisines with hot set
     * to true are the ones that match IsHot=1.
     */
    public static List getHotCuisines(Context paramContext) {
        ArrayList localArrayList = new ArrayList();
        SQLiteDatabase localSQLiteDatabase = new CaidanOpenHelper(
                paramContext).getReadableDatabase();
        Cursor localCuisine = null;
        try {
            localCuisine = localSQLiteDatabase.rawQuery(
                    "select * from Cuisine where IsHot=?",
                    new String[] { String.valueOf(1) });
            while (localCuisine.moveToNext()) {
                Dish localCuisine2 = new Dish();
                localCuisine2.loadFromCursor(localCuisine);
                localArrayList.add(localCuisine2);
            }
            return localArrayList;
        } catch (SQLException localSQLException) {
            localSQLException.getMessage();
            DialogHelper.placeholder();
        } finally {
            if (localCuisine != null)
                localCuisine.close();
            localSQLiteDatabase.close();
        }
        return localArrayList;
    }

    public static void insertCuisines(Context paramContext,
            List paramList) {
        SQLiteDatabase localSQLiteDatabase = new CaidanOpenHelper(
                paramContext).getWritableDatabase();
        // All inserts share one transaction. The rows are committed only if
        // setTransactionSuccessful runs after the last element. An SQLException on any row makes
        // endTransaction in finally roll back every insert from this call.
        localSQLiteDatabase.beginTransaction();
        try {
            Iterator localIterator = paramList.iterator();
            while (true) {
                // The loop exits only through this return once the iterator is exhausted. Marking
                // the transaction successful here, before finally runs endTransaction, is what
                // commits the batch.
                if (!localIterator.hasNext()) {
                    localSQLiteDatabase.setTransactionSuccessful();
                    return;
                }
                Dish localDish = (Dish) localIterator.next();
                // Dish.sortId is written into the DishType column. A duplicate ID or another
                // constraint failure raises SQLException, and the whole batch is rolled back.
                localSQLiteDatabase
                        .execSQL(
                                "insert into Cuisine (ID, ItemName, IsHot,DishType) values(?,?,?,?)",
                                new Object[] { Integer.valueOf(localDish.id), localDish.itemName, Boolean.valueOf(localDish.hot), Integer.valueOf(localDish.sortId) });
            }
        } catch (SQLException localSQLException) {
            localSQLException.getMessage();
            DialogHelper.placeholder();
        } finally {
            localSQLiteDatabase.endTransaction();
            localSQLiteDatabase.close();
        }
    }

    /**
     * Turns a comma-separated list of IDs into the matching cuisine names joined by single spaces.
     * For example, "5, 3" with table rows (3, "A") and (5, "B") gives "A B". Output follows table
     * order, not input order. Empty or null-like input as judged by CommonUtils.isEmpty returns
     * "".
     */
    public static String getCuisineNamesByIds(Context paramContext, String value) {
        String str2 = "";
        if (CommonUtils.isEmpty(value))
            return str2;
        String str1 = "";
        // Spaces are removed first, then the string is split on ASCII or full-width commas. The -1
        // limit keeps trailing empty tokens. An empty token leaves its array slot at 0. A
        // non-numeric token makes Integer.parseInt throw NumberFormatException, which is not
        // caught here.
        String[] arrayOfString = value.replace(" ", "").split("[,，]", -1);
        int[] arrayOfInt = new int[arrayOfString.length];
        for (int i = 0; i < arrayOfString.length; i++)
            if (!arrayOfString[i].equalsIgnoreCase(""))
                arrayOfInt[i] = Integer.parseInt(arrayOfString[i]);
        // Each cuisine is appended at most once because of the break, even if its ID appears
        // several times in the input.
        Iterator localIterator = getAllCuisines(paramContext).iterator();
        while (true) {
            if (!localIterator.hasNext())
                return str1;
            Dish localCuisine = (Dish) localIterator.next();
            for (int j : arrayOfInt) {
                if (j == localCuisine.id) {
                    if (!str1.equals(""))
                        str1 = new StringBuilder(String.valueOf(str1))
                                .append(" ").toString();
                    str1 = new StringBuilder(String.valueOf(str1)).append(
                            localCuisine.itemName).toString();
                    break;
                }
            }
        }
    }

    /**
     * Inverse of getCuisineNamesByIds: turns a list of names into their IDs joined by commas, in
     * table order. For example, "[Rice, Tofu]" with rows (3, "Tofu") and (5, "Rice") gives "3,5".
     * Names are matched exactly and case-sensitively against itemName.
     */
    public static String getCuisineIdsByNames(Context paramContext, String value) {
        if (CommonUtils.isEmpty(value))
            return "";
        String str = "";
        // Spaces and square brackets are removed, then the text is split on an ASCII comma, a
        // full-width comma or any remaining whitespace such as tabs or newlines.
        String[] arrayOfString = value.replace(" ", "").replace("[", "")
                .replace("]", "").split("[,，\\s]", -1);
        Iterator cuisineNameIterator = getAllCuisines(paramContext).iterator();
        while (true) {
            if (!cuisineNameIterator.hasNext())
                return str;
            Dish localCuisine = (Dish) cuisineNameIterator.next();
            for (String cuisineName : arrayOfString) {
                if (!cuisineName.equals(localCuisine.itemName))
                    continue;
                if (!str.equals(""))
                    str = new StringBuilder(String.valueOf(str)).append(",")
                            .toString();
                str = new StringBuilder(String.valueOf(str)).append(
                        localCuisine.id).toString();
                break;
            }
        }
    }
}
