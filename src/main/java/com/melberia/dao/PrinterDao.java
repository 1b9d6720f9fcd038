/*
 * Keeps printer settings from PrinterConfig (address, paper type, order number) in the
 * HotelPtinter table, with methods to insert, count, update and read them. As in HotelDao, each
 * call opens its own database through CaidanOpenHelper, runs one statement and closes it in
 * finally. A SQLException is caught, so a failure yields no change, zero or null.
 */
package com.melberia.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.melberia.database.CaidanOpenHelper;
import com.melberia.model.PrinterConfig;
import com.melberia.utils.DialogHelper;

public final class PrinterDao {

    public static void insertPrinter(Context ctx, PrinterConfig data)
    {
        SQLiteDatabase db = new CaidanOpenHelper(ctx).getWritableDatabase();
        try
        {
            // Values follow the column order: address, paper type, then order number.
            db.execSQL("insert into HotelPtinter " +
                            "(PrinterAddress ,PrinterPaperType ,PrinterOrderNum ) " +
                            "values(?,?,?)",
                    new Object[] {data.address, data.paperType,data.orderNum});
        }
        catch(SQLException ex)
        {
            ex.getMessage();
            DialogHelper.placeholder();
        }
        finally
        {
            db.close();
        }
    }
    public static Integer countPrinters(Context ctx)
    {
        int ret = 0;
        SQLiteDatabase db = new CaidanOpenHelper(ctx).getReadableDatabase();
        Cursor c = null;
        try
        {
            c = db.rawQuery("select count(*) from HotelPtinter", null);
            c.moveToFirst();
            // count(*) returns a single row, so column 0 is the row total; ret stays 0 if the
            // query throws.
            ret = c.getInt(0);
        }
        catch(SQLException ex)
        {
            ex.printStackTrace();

        }
        finally {
            if(c != null)
                c.close();
            db.close();
        }
        return Integer.valueOf(ret);
    }

    public static void updatePrinter(Context ctx, PrinterConfig data)
    {
        // Gets the data repository in write mode
        SQLiteDatabase db = new CaidanOpenHelper(ctx).getWritableDatabase();

        try
        {

            // The statement has no WHERE clause, so every row in HotelPtinter receives these three
            // values. On an empty table, nothing is written.
            db.execSQL("update HotelPtinter set PrinterAddress=?, PrinterPaperType=?,PrinterOrderNum=?" ,
                    new Object[]{data.address, data.paperType,data.orderNum});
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
     * 查询数据表中的打印机信息
     */
    public static PrinterConfig getPrinter(Context ctx)
    {
        SQLiteDatabase db = new CaidanOpenHelper(ctx).getReadableDatabase();
        Cursor c = null;
        PrinterConfig val = null;
        try
        {
            c = db.rawQuery("select * from HotelPtinter ", null);
            // Only the first row returned is loaded; an empty table or a failed query returns
            // null.
            if(c.moveToNext())
            {
                val = new PrinterConfig();
                val.loadFromCursor(c);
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
}
