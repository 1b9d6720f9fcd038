/*
 * Stores and looks up orders in the Orders table, with their line items in OrderDetails.
 * insertOrder writes the order row and its detail rows in one transaction on one connection.
 * findOrder and findOrderByHotel each open their own database, read at most the first matching row
 * into an OrderInfo, and return null when nothing matches or the query fails.
 */
package com.melberia.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.melberia.model.FoodOrderItem;
import com.melberia.model.OrderInfo;
import com.melberia.utils.DialogHelper;
import com.melberia.database.CaidanOpenHelper;

import java.util.List;

public final class OrderDao {

    /**
     * Looks up a single order by its ID column.
     */
    public static OrderInfo findOrder(Context context, int id) {
        OrderInfo order = null;
        CaidanOpenHelper dbHelper = new CaidanOpenHelper(context);
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor = null;

        try {
            cursor = database.rawQuery("select * from Orders where ID=?",
                    new String[] { String.valueOf(id) });
            if (cursor.moveToNext()) {
                order = new OrderInfo();
                order.loadFromCursor(cursor);
            }
        } catch(SQLException e) {
            e.getMessage();
            DialogHelper.placeholder();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            database.close();
        }

        return order;
    }

    /**
     * orderDetails must not be null, since size is called on it. An empty list inserts only the
     * order row.
     */
    public static void insertOrder(Context context, OrderInfo order, List orderDetails) {
        CaidanOpenHelper dbHelper = new CaidanOpenHelper(context);
        SQLiteDatabase database = dbHelper.getWritableDatabase();

        database.beginTransaction();
        try {
            String sql = "insert into Orders " +
                    "(ID, OrderNum, RoomNum, PersonCount, AddDate, DinnerTime, Status, CancelReason, HotelID, PrintCount, " +
                    "REMARK, OrderFromType, DeductionCost, DiscountsType, PackCost,HotelName ,HotelMobile ,UserName ,FriendMobile ) " +
                    "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            // The nineteen values follow the column list in order. deductionCost is bound as a
            // Double and packCost as a Float.
            database.execSQL(sql, new Object[] {
                    Integer.valueOf(order.id),
                    order.orderNum,
                    order.roomNum,
                    Integer.valueOf(order.personCount),
                    order.addDate,
                    order.dinnerTime,
                    Integer.valueOf(order.status),
                    order.cancelReason,
                    Integer.valueOf(order.hotelId),
                    Integer.valueOf(order.printCount),
                    order.remark,
                    Integer.valueOf(order.orderFromType),
                    Double.valueOf(order.deductionCost),
                    Integer.valueOf(order.discountsType),
                    Float.valueOf(order.packCost),
                    order.hotelName,
                    order.hotelMobile,
                    order.userName,
                    order.friendMobile
            });

            if (orderDetails.size() > 0) {
                new OrderDetailDao();
                // A failing detail insert is caught here, which skips the remaining items.
                // setTransactionSuccessful still runs afterwards, so the order row and the details
                // inserted before the failure are committed.
                try {
                    for (FoodOrderItem item : (List<FoodOrderItem>) orderDetails) {
                        // Each item's own orderId is written unchanged, so the items must already
                        // carry the ID of the order they belong to.
                        database.execSQL("insert into OrderDetails (ID, OrderID, FoodName, Price, VIPPrice, FoodNum, Unit, Remark) values(?,?,?,?,?,?,?,?)",
                                new Object[] {
                                        Integer.valueOf(item.id),
                                        Integer.valueOf(item.orderId),
                                        item.foodName,
                                        item.price,
                                        item.vipPrice,
                                        Double.valueOf(item.foodNum),
                                        item.unit,
                                        item.remark
                                });
                    }
                } catch (SQLException e) {
                    e.getMessage();
                    DialogHelper.placeholder();
                }
            }

            database.setTransactionSuccessful();
        } catch (SQLException e) {
            e.getMessage();
            DialogHelper.placeholder();
        } finally {
            database.endTransaction();
            database.close();
        }

    }

    /**
     * Returns the first order whose HotelID equals id. With no order by clause, SQLite decides
     * which order comes back when the hotel has several.
     */
    public static OrderInfo findOrderByHotel(Context context, int id) {
        OrderInfo order = null;
        CaidanOpenHelper caidanOpenHelper = new CaidanOpenHelper(context);
        SQLiteDatabase database = caidanOpenHelper.getReadableDatabase();
        Cursor cursor = null;

        try {
            cursor = database.rawQuery("select * from Orders where HotelID=?",
                    new String[]{String.valueOf(id)});
            if (cursor.moveToNext()) {
                order = new OrderInfo();
                order.loadFromCursor(cursor);
            }
        } catch (SQLException e) {
            e.getMessage();
            DialogHelper.placeholder();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            database.close();
        }

        return order;
    }
}
