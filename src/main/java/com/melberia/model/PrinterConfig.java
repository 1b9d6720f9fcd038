/*
 * Holds one printer's settings, filled either from a JSON object or from the current row of a
 * Cursor; both paths use the same names as keys and columns.
 */
package com.melberia.model;

import android.database.Cursor;

import com.melberia.utils.CommonUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/** 打印机配置信息 */
public final class PrinterConfig implements Serializable {
    public int id;
    public String address;
    public int paperType;
    public int orderNum;
    
    /**
     * Returns null for empty or non-object text; a missing key after the object is created returns
     * the object with the fields set before it.
     */
    public static PrinterConfig fromJson(String str) {
        if (CommonUtils.isEmpty(str))
            return null;
        PrinterConfig printerConfig = null;
        try {
            JSONObject jsonObject = new JSONObject(str);
            printerConfig = new PrinterConfig();
            printerConfig.id = jsonObject.getInt("ID");
            printerConfig.address = jsonObject.getString("PrinterAddress");
            printerConfig.paperType = jsonObject.getInt("PrinterPaperType");
            printerConfig.orderNum = jsonObject.getInt("PrinterOrderNum");
        } catch (JSONException e) {
        }
        return printerConfig;
    }

    /**
     * The cursor must be positioned on a row that has all four columns.
     */
    public final void loadFromCursor(Cursor cursor) {
        this.id = cursor.getInt(cursor.getColumnIndex("ID"));
        this.address = cursor.getString(cursor.getColumnIndex("PrinterAddress"));
        this.paperType = cursor.getInt(cursor.getColumnIndex("PrinterPaperType"));
        this.orderNum = cursor.getInt(cursor.getColumnIndex("PrinterOrderNum"));
    }

}
