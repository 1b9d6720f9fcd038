/*
 * Stores Restaurant records in the Hotel table of the SQLite database reached through
 * CaidanOpenHelper. Static methods insert one or many, update and delete by ID, look up by ID,
 * list stored IDs, and read, delete or count the rows whose RelationTypes is 1. Every method
 * builds its own helper, opens the database, runs one statement or query, and closes cursor then
 * database in a finally block, so no connection is held between calls. A SQLException is caught
 * rather than rethrown, so callers see no change, null, an empty list or zero instead of an error.
 */
package com.melberia.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.melberia.database.CaidanOpenHelper;
import com.melberia.model.Restaurant;
import com.melberia.utils.DialogHelper;

import java.util.ArrayList;
import java.util.List;

public final class HotelDao {

    /**
     * 插入一个Hotel
     */
    public static void insertHotel(Context ctx, Restaurant data)
    {
        // Gets the data repository in write mode
        SQLiteDatabase db = new CaidanOpenHelper(ctx).getWritableDatabase();

        try
        {
            // Columns and values are matched by position: 37 columns and 37 values, with ID in
            // 16th place. Adding or reordering a column means editing both lists at the same spot,
            // and the same lists in insertHotels and updateHotel.
            db.execSQL("insert into Hotel " +
                            "(Addr, AreaSort, AreaSortID, AreaSortParentID, BusinessTimeName, City, ContactPhone, County, DishClass," +
                            " Distance, Evaluate, Face, FansCount, HasGoods, ICaidanAccount, ID, IsTakeaway, ItemName," +
                            "HotelType, Latitude, Longitude, MaxPrice, MinPrice, Mobile, OnlyByPhone, Province, RelationTypes, " +
                            "Tag, TakeawayLimit, TotalScore, IsBlacklisted, PublishCount," +
                            "DeliveryCost,PackCost,HasDeduction,Background,Business) " +
                            "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                    new Object[]{data.addr, data.areaSort, data.areaSortId, data.areaSortParentId, data.businessTimeName, data.city, data.contactPhone, data.county,
                            data.dishClass, data.distance, data.evaluate, data.face, data.fansCount, data.hasGoods, data.icaidanAccount, data.id, data.isTakeaway, data.itemName,
                            data.hotelType, data.latitude, data.longitude, data.maxPrice, data.minPrice, data.mobile, data.onlyByPhone, data.province, data.relationTypes,
                            data.tag, data.takeawayLimit, data.totalScore, data.isBlacklisted, data.publishCount,
                            data.deliveryCost, data.packCost, data.hasDeduction,data.background,data.business});
        }
        catch(SQLException ex)
        {
            ex.getMessage();
            // The failure is handed to DialogHelper.placeholder and the row is not inserted;
            // nothing is rethrown to the caller.
            DialogHelper.placeholder();
        }
        finally {
            // Closed in finally so the connection opened above is released even when the insert
            // fails.
            db.close();
        }
    }

    /**
     * 插入一组Hotel
     */
    public static void insertHotels(Context ctx, List<Restaurant> data)
    {
        // Gets the data repository in write mode
        SQLiteDatabase db = new CaidanOpenHelper(ctx).getWritableDatabase();

        try
        {
            // Each row runs as its own statement with no enclosing transaction. If row 3 of 5
            // fails, rows 1 and 2 stay inserted, row 3 is not written, and rows 4 and 5 are never
            // tried because the loop exits into the catch. An empty list opens and closes the
            // database without writing.
            for (Restaurant v : data) {
                db.execSQL("insert into Hotel " +
                                "(Addr, AreaSort, AreaSortID, AreaSortParentID, BusinessTimeName, City, ContactPhone, County, DishClass," +
                                " Distance, Evaluate, Face, FansCount, HasGoods, ICaidanAccount, ID, IsTakeaway, ItemName," +
                                "HotelType, Latitude, Longitude, MaxPrice, MinPrice, Mobile, OnlyByPhone, Province, RelationTypes, " +
                                "Tag, TakeawayLimit, TotalScore, IsBlacklisted, PublishCount," +
                                "DeliveryCost,PackCost,HasDeduction,Background,Business) " +
                                "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
                        ,
                        new Object[]{v.addr, v.areaSort, v.areaSortId, v.areaSortParentId, v.businessTimeName, v.city, v.contactPhone, v.county,
                                v.dishClass, v.distance, v.evaluate, v.face, v.fansCount, v.hasGoods, v.icaidanAccount, v.id, v.isTakeaway, v.itemName,
                        v.hotelType, v.latitude, v.longitude, v.maxPrice, v.minPrice, v.mobile, v.onlyByPhone, v.province, v.relationTypes,
                                v.tag, v.takeawayLimit, v.totalScore, v.isBlacklisted, v.publishCount,
                                v.deliveryCost, v.packCost, v.hasDeduction,v.background,v.business});
            }
        }
        catch(SQLException ex)
        {
            ex.getMessage();
            DialogHelper.placeholder();
        }
        finally {
            db.close();
        }
    }

    /**
     * 删除数据表中的酒楼信息
     */
    public static void deleteHotel(Context ctx, int restId)
    {
        SQLiteDatabase db = new CaidanOpenHelper(ctx).getWritableDatabase();
        try
        {
            // If no row has this ID, nothing is deleted and no error is raised.
            db.execSQL("delete from Hotel where ID=?", new Object[]{restId});
        }
        catch(SQLException ex)
        {
            ex.getMessage();
            DialogHelper.placeholder();
        }
        finally {
            db.close();
        }
    }

    /**
     * 查询数据表中的酒楼信息
     */
    public static Restaurant findHotel(Context ctx, int restId)
    {
        SQLiteDatabase db = new CaidanOpenHelper(ctx).getReadableDatabase();
        Cursor c = null;
        Restaurant val = null;
        try
        {
            // The int ID is converted to a string because rawQuery only takes String selection
            // arguments.
            c = db.rawQuery("select * from Hotel where ID=?", new String[]{String.valueOf(restId)});
            // Only the first matching row is read. With no match, val stays null, which is also
            // the result when the query throws.
            if(c.moveToNext())
            {
                val = new Restaurant();
                // The cursor is handed over already positioned on the matched row.
                val.loadFromCursor(c);
            }
        }
        catch(SQLException ex)
        {
            ex.getMessage();
            DialogHelper.placeholder();
        }
        finally {
            // The cursor is closed before the database; c is null only if rawQuery itself threw.
            if (c != null)
                c.close();
            db.close();
        }
        return val;
    }

    /**
     * 更新数据表中某一家酒楼的信息
     */
    public static void updateHotel(Context ctx, Restaurant data)
    {
        // Gets the data repository in write mode
        SQLiteDatabase db = new CaidanOpenHelper(ctx).getWritableDatabase();

        try
        {

            // ID is left out of the SET list and bound last to fill the WHERE placeholder, so the
            // array holds 36 set values followed by data.id. A Restaurant whose id is not stored
            // changes no rows.
            db.execSQL("update Hotel set Addr=?, AreaSort=?, AreaSortID=?, AreaSortParentID=?, BusinessTimeName=?, City=?, ContactPhone=?, County=?, DishClass=?," +
                            " Distance=?, Evaluate=?, Face=?, FansCount=?, HasGoods=?, ICaidanAccount=?, IsTakeaway=?, ItemName=?," +
                            "HotelType=?, Latitude=?, Longitude=?, MaxPrice=?, MinPrice=?, Mobile=?, OnlyByPhone=?, Province=?, RelationTypes=?, " +
                            "Tag=?, TakeawayLimit=?, TotalScore=?, IsBlacklisted=?, PublishCount=?," +
                            "DeliveryCost=?,PackCost=?,HasDeduction=?,Background = ?,Business = ? " +
                            "where ID=?" ,
                    new Object[]{data.addr, data.areaSort, data.areaSortId, data.areaSortParentId, data.businessTimeName, data.city, data.contactPhone, data.county,
                            data.dishClass, data.distance, data.evaluate, data.face, data.fansCount, data.hasGoods, data.icaidanAccount, data.isTakeaway, data.itemName,
                            data.hotelType, data.latitude, data.longitude, data.maxPrice, data.minPrice, data.mobile, data.onlyByPhone, data.province, data.relationTypes,
                            data.tag, data.takeawayLimit, data.totalScore, data.isBlacklisted, data.publishCount,
                            data.deliveryCost, data.packCost, data.hasDeduction,data.background,data.business, data.id});
        }
        catch(SQLException ex)
        {
            ex.getMessage();
            DialogHelper.placeholder();
        }
        finally {
            db.close();
        }
    }

    /**
     * 获取已经保存的酒楼的ID
     */
    public static List<Integer> getHotelIds(Context ctx)
    {
        SQLiteDatabase db = new CaidanOpenHelper(ctx).getReadableDatabase();
        Cursor c = null;
        List<Integer> val = new ArrayList<>();
        try
        {
            // Reads only the ID column; an empty table gives an empty list, not null.
            c = db.rawQuery("select ID from Hotel;", null);
            while(c.moveToNext())
            {
                // The column index is looked up by name on each row, and the value is read as an
                // int, matching the int restId taken by findHotel and deleteHotel.
                val.add(c.getInt(c.getColumnIndex("ID")));
            }
        }
        catch(SQLException ex)
        {
            ex.getMessage();
            DialogHelper.placeholder();
        }
        finally {
            if (c != null)
                c.close();
            db.close();
        }
        return val;
    }

    /**
     * 删除数据表中相关联的酒楼信息
     */
    public static void deleteRelatedHotels(Context ctx)
    {
        SQLiteDatabase db = new CaidanOpenHelper(ctx).getWritableDatabase();
        try
        {
            // Removes only rows whose RelationTypes equals 1 and leaves rows with other values;
            // the 1 is bound as the string "1".
            db.execSQL("delete from Hotel where RelationTypes=?", new String[]{String.valueOf(1)});
        }
        catch(SQLException ex)
        {
            ex.getMessage();
            DialogHelper.placeholder();
        }
        finally {
            db.close();
        }
    }

    /**
     * 查询数据表中相关联的酒楼
     */
    public static List<Restaurant> getRelatedHotels(Context ctx)
    {
        List<Restaurant> val = new ArrayList<>();
        SQLiteDatabase db = new CaidanOpenHelper(ctx).getReadableDatabase();
        Cursor c = null;
        try {
            // Uses the same RelationTypes filter as deleteRelatedHotels and countRelatedHotels.
            // Each row gets its own Restaurant filled from the cursor, and a failure partway
            // through keeps the rows already added.
            c = db.rawQuery("select * from Hotel where RelationTypes=?", new String[]{String.valueOf(1)});
            while (c.moveToNext()) {
                Restaurant data = new Restaurant();
                data.loadFromCursor(c);
                val.add(data);
            }

        } catch (SQLException ex) {
            ex.getMessage();
            DialogHelper.placeholder();
        }
        finally
        {
            if (c != null)
                c.close();
            db.close();
        }
        return val;
    }

    /**
     * 统计数据表中相关联的酒楼个数
     */
    public static int countRelatedHotels(Context ctx) {
        SQLiteDatabase db = new CaidanOpenHelper(ctx).getReadableDatabase();
        Cursor c = null;
        int count = 0;
        try {
            c = db.rawQuery("select count(*) from Hotel where RelationTypes=?", new String[]{String.valueOf(1)});
            // count(*) always yields exactly one row, so moveToFirst lands on it and column 0
            // holds the total, for example 0 when no related rows exist.
            c.moveToFirst();
            count = c.getInt(0);
        } catch (SQLException e) {
            // Unlike the other methods, this one only prints the stack trace; count stays 0 on
            // failure.
            e.printStackTrace();
        }
        finally{
            if(c != null)
                c.close();
            db.close();
        }
        return count;
    }
}
