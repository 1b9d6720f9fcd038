/*
 * Creates and migrates SQLite files through Android's SQLiteOpenHelper, serving two kinds of
 * database picked by file name. The file vcaidan.db gets user, friend, hotel, message, order and
 * activity tables, while any other name gets a single CityCode table filled from the bundled
 * citycode.csv asset. SQLiteOpenHelper calls onCreate when the file is new and onUpgrade when its
 * stored version is below dbVersion. onUpgrade acts only on the vcaidan.db file, and its steps are
 * written to be re-run: table creation is guarded by tableExists, and column additions go through
 * addColumn or a catch that swallows the error when the column already exists.
 */
package com.melberia.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melberia.utils.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public final class CaidanOpenHelper extends SQLiteOpenHelper {
    /**
     * Schema version handed to SQLiteOpenHelper; an existing file stored with a lower number is
     * passed to onUpgrade with that old number when it is next opened. onCreate also compares it
     * with 10, so at the value 15 the UserLogin table is not created.
     */
    private static int dbVersion = 15;
    /**
     * True only for the file named vcaidan.db; it selects which schema onCreate builds and whether
     * onUpgrade does anything. Field initializers run before the constructor body, so the later
     * assignment of false sticks.
     */
    private boolean defaultDatabase = true;
    /**
     * Kept so onCreate can open the citycode.csv asset for a non-default file.
     */
    private final Context context;

    /**
     * Opens the main database under the fixed name vcaidan.db.
     */
    public CaidanOpenHelper(Context context) {
        this(context, "vcaidan.db", dbVersion);
    }

    /**
     * Any name other than vcaidan.db yields the city-code database. The comparison is exact and
     * case-sensitive, so VCaidan.db counts as non-default, and str must not be null because equals
     * is called on it.
     */
    public CaidanOpenHelper(Context context, String str) {
        this(context, str, dbVersion);
        if (!str.equals("vcaidan.db")) defaultDatabase = false;
    }

    /**
     * Passes a null cursor factory, so SQLiteOpenHelper uses its default cursors.
     */
    private CaidanOpenHelper(Context context, String str, int i) {
        super(context, str, null, i);
        this.context = context;
        if (!str.equals("vcaidan.db")) defaultDatabase = false;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The two branches build separate schemas: the main file never gets CityCode, and the
        // city-code file gets no other table.
        if (defaultDatabase) {
            //创建默认表
            if (dbVersion < 10) {
                // Skipped while dbVersion is 15; onUpgrade also drops UserLogin on every upgrade,
                // so new and migrated files both end up without it.
                db.execSQL("create table UserLogin(ID  INTEGER PRIMARY KEY AUTOINCREMENT,  UserID  INTEGER, UserType INTEGER, Token TEXT);");
            }
            // FilterSexType defaults to -1, the same default the pre-10 upgrade uses when it adds
            // this column.
            db.execSQL("create table UserSetting (ID  INTEGER PRIMARY KEY AUTOINCREMENT, Distance  INTEGER, City INTEGER, LoadFaceImg TEXT, LoadFoodImg TEXT, FilterSexType INTEGER DEFAULT -1);");
            // ID is INTEGER PRIMARY KEY without AUTOINCREMENT, so inserting a row whose ID already
            // exists conflicts instead of getting a fresh key.
            db.execSQL("create table Friend (Address TEXT, Birthday  TEXT, City INTEGER, County INTEGER, Distance DOUBLE, Email  TEXT, Face TEXT, FansCount INTEGER, FollowCount INTEGER, GroupCount INTEGER, HomeTown TEXT, ID INTEGER PRIMARY KEY, IntegralCount INTEGER, Introduction TEXT, LastLoginIP TEXT, Latitude DOUBLE, Longitude DOUBLE, Mobile TEXT, Province INTEGER, PublishCount INTEGER, PhotoCount INTEGER, RelationTypes INTEGER, Sex INTEGER, Tag TEXT, TrueName TEXT, UserName TEXT, Verification INTEGER, IsBlacklisted INTEGER, NoteName TEXT);");
            db.execSQL("create table FriendTempAddress (ID INTEGER PRIMARY KEY AUTOINCREMENT,Address TEXT,isTheLast INTEGER);");
            db.execSQL("create table HotelPtinter (ID INTEGER PRIMARY KEY AUTOINCREMENT,PrinterAddress TEXT,PrinterPaperType INTEGER,PrinterOrderNum INTEGER);");

            // Any column added to this statement also needs a matching ALTER in onUpgrade, or
            // files migrated from older versions will lack it.
            db.execSQL("create table Hotel (Addr TEXT, AreaSort TEXT, AreaSortID INTEGER, AreaSortParentID INTEGER, BusinessTimeName TEXT, City INTEGER, ContactPhone TEXT, County INTEGER, DishClass TEXT, Distance DOUBLE, Evaluate INTEGER, Face TEXT, FansCount INTEGER, HasGoods INTEGER, ICaidanAccount INTEGER, ID INTEGER PRIMARY KEY, IsTakeaway INTEGER, ItemName TEXT,HotelType TEXT, Latitude DOUBLE, Longitude DOUBLE, MaxPrice DOUBLE, MinPrice DOUBLE, Mobile TEXT, OnlyByPhone INTEGER, Province INTEGER, RelationTypes INTEGER, Tag TEXT, TakeawayLimit INTEGER, TotalScore DOUBLE, IsBlacklisted INTEGER, PublishCount INTEGER,DeliveryCost INTEGER,PackCost INTEGER,HasDeduction INTEGER,Background TEXT,Business INTEGER );");

            // PID is the local key; ID has no unique constraint, so the same ID may appear in
            // several rows.
            db.execSQL("create table PushMsgs(PID INTEGER PRIMARY KEY  AUTOINCREMENT,ID  INTEGER,  FromID  INTEGER, ToID INTEGER, Msg TEXT, MsgType INTEGER, SendTime TEXT, Status INTEGER, EvalID INTEGER, Attach TEXT, MsgCount INTEGER, HotelName TEXT, HotelFace TEXT, FriendName TEXT, FriendFace TEXT, ReadStatus INTEGER, SendStatus INTEGER);");
            db.execSQL("create table Tag(Name TEXT, EnumType INTEGER);");
            db.execSQL("create table Cuisine(ID INTEGER PRIMARY KEY, ItemName TEXT, IsHot INTEGER,DishType INTEGER);");
            db.execSQL("create table UserBase(ID INTEGER PRIMARY KEY AUTOINCREMENT, UserID INTEGER, UserType INTEGER, Province INTEGER, City INTEGER, County INTEGER, UserName TEXT, Face TEXT, Mobile TEXT, NoteName TEXT, TagOrSign TEXT, Phone TEXT, Address TEXT, Lat DOUBLE, Lng DOUBLE, Sex INTEGER, RelationTypes INTEGER, IsBlacklisted INTEGER, IsVfriend INTEGER, IsIgnore INTEGER, ContactID INTEGER, LastOnlineDate TEXT, TotalScore REAL);");
            db.execSQL("create table LiveMsg(ID  INTEGER PRIMARY KEY,  FromID  INTEGER, ToID INTEGER, Msg TEXT, MsgType INTEGER, SendTime TEXT, Status INTEGER, EvalID INTEGER, Attach TEXT, MsgCount INTEGER, HotelName TEXT, HotelFace TEXT, FriendName TEXT, FriendFace TEXT, ForUserID INTEGER);");
            db.execSQL("create table ClientToken (ID INTEGER PRIMARY KEY AUTOINCREMENT,client_id TEXT,client_token TEXT,client_channel TEXT);");
            db.execSQL("create table HistoryGoods (ID  INTEGER PRIMARY KEY AUTOINCREMENT, HotelID INTEGER, GoodsType INTEGER,GoodsID INTEGER, ItemName TEXT, Unit TEXT, Price TEXT, VipPrice TEXT, Thumbs TEXT, Pictures TEXT, IsEnable INTEGER, IsRecommend INTEGER, IsPromotion INTEGER, ViewNum INTEGER, AddDate TEXT, EditDate TEXT, Remark TEXT, Stock INTEGER, AID INTEGER, AImgs TEXT, UnitID INTEGER, OrderFoodNum DOUBLE, OrderRemark TEXT, SortNum INTEGER, PlaceGoodsDate TEXT);");
            db.execSQL("create table UserToken(ID INTEGER PRIMARY KEY AUTOINCREMENT,UserID INTEGER,UserType INTEGER, Token TEXT,Mobile TEXT,IMSI TEXT, CurrentUse INTEGER);");

            db.execSQL("create table Orders(ID INTEGER PRIMARY KEY, OrderNum TEXT, RoomNum TEXT, PersonCount INTEGER, AddDate TEXT, DinnerTime TEXT, Status INTEGER, CancelReason TEXT, HotelID INTEGER, PrintCount INTEGER, Remark TEXT, OrderFromType INTEGER, DeductionCost REAL, DiscountsType INTEGER, PackCost REAL,HotelName TEXT,HotelMobile TEXT,UserName TEXT,FriendMobile TEXT);");
            db.execSQL("create table OrderDetails(ID INTEGER PRIMARY KEY, OrderID INTEGER, FoodName TEXT, Price REAL, VIPPrice REAL, FoodNum INTEGER, Unit TEXT, Remark TEXT);");
            db.execSQL("create table Praise(ID INTEGER PRIMARY KEY AUTOINCREMENT,hotelID INTEGER,goodsID INTEGER,isPraise INTEGER,praiseTime TEXT);");
            db.execSQL("create table Activities(ID INTEGER PRIMARY KEY,HotelID INTEGER ,HotelName TEXT, Addr TEXT,Reminder TEXT,Face TEXT,Title TEXT,Countent TEXT,Images TEXT,Type INTEGER,ReleaseTime TEXT,StartTime TEXT,EndTime TEXT,HotelType INTEGER,ContactPhone TEXT,lat DOUBLE,lng DOUBLE,ActivityCode TEXT, JoinStatus INTEGER,ActivityCodePath TEXT);");
            // The only statement here with IF NOT EXISTS; the table has no primary key, so
            // duplicate rows are allowed.
            db.execSQL("CREATE TABLE IF NOT EXISTS coupon_table ( ID INTEGER, hotelID INTEGER, codePath TEXT, couponCode TEXT)");
        } else {
            // The insert below leaves out ID, an INTEGER PRIMARY KEY, so SQLite gives each row the
            // next rowid.
            db.execSQL("create table CityCode(ID  INTEGER PRIMARY KEY,  ParentCode  INTEGER,  Code  INTEGER,  Value TEXT);");
            // 从 assets/citycode.csv（Code,ParentCode,Value）填入地区编码
            try (BufferedReader in = new BufferedReader(new InputStreamReader(context.getAssets().open("citycode.csv"), "UTF-8"))) {
                for (String line; (line = in.readLine()) != null; )
                    db.execSQL("insert into CityCode (Code, ParentCode, Value) values(?,?,?)", line.split(","));
            } catch (IOException e) {
                // On a read error the rows inserted so far stay and onCreate still returns
                // normally. SQLiteOpenHelper then marks the file as created, so onCreate will not
                // run again to finish the load.
                LogUtils.log();
            }
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // Adds nothing to the base behaviour.
        super.onOpen(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrades of the city-code file do nothing, so its schema and rows stay as onCreate left
        // them, even if the CSV asset later changes.
        if (defaultDatabase) {
            // Only files whose stored version is below 10 take this block; a file at versions 10
            // to 14 goes straight to the shared steps below.
            if (oldVersion < 10) {
                //10以下修改
                try {
                    // SQLite raises an error when the column already exists; catching it lets the
                    // migration carry on.
                    db.execSQL("ALTER TABLE Cuisine ADD COLUMN IsHot INTEGER");
                } catch (SQLException ignored) {
                }
                try {
                    db.execSQL("ALTER TABLE Friend ADD COLUMN NoteName TEXT");
                } catch (SQLException ignored) {
                }
                //增加用户设置字段
                try {
                    db.execSQL("ALTER TABLE UserSetting ADD COLUMN FilterSexType INTEGER DEFAULT -1");
                } catch (SQLException ignored) {
                }

                //增加饭店外卖邮费字段
                try {
                    // addColumn catches SQLException itself, so all five ALTERs run even when an
                    // earlier one fails, and their results are not checked.
                    addColumn(db, "ALTER TABLE Hotel ADD COLUMN DeliveryCost INTEGER DEFAULT 0");
                    addColumn(db, "ALTER TABLE Hotel ADD COLUMN PackCost INTEGER DEFAULT 0");
                    addColumn(db, "ALTER TABLE Hotel ADD COLUMN HasDeduction INTEGER");
                    addColumn(db, "ALTER TABLE Hotel ADD COLUMN PrinterAddress TEXT");
                    addColumn(db, "ALTER TABLE Hotel ADD COLUMN PrinterPaperType INTEGER DEFAULT 1");
                } catch (SQLException ignored) {
                }
                // tableExists matches the name exactly, so this check must spell HotelPtinter
                // exactly as onCreate does.
                if (!tableExists(db, "HotelPtinter")) {
                    db.execSQL("create table HotelPtinter (ID INTEGER PRIMARY KEY AUTOINCREMENT,PrinterAddress TEXT,PrinterPaperType INTEGER,PrinterOrderNum INTEGER);");
                }
                if (!tableExists(db, "FriendTempAddress"))
                    db.execSQL("create table FriendTempAddress (ID INTEGER PRIMARY KEY AUTOINCREMENT,Address TEXT,isTheLast INTEGER);");

                if (!tableExists(db, "ClientToken")) {
                    db.execSQL("create table ClientToken (ID INTEGER PRIMARY KEY AUTOINCREMENT,client_id TEXT,client_token TEXT,client_channel TEXT);");
                }
            }
            {
                // These steps run on every upgrade, after the steps above for a file older than
                // version 10. Each step relies on tableExists or a caught SQLException to pass
                // over work already done.
                try {
                    // IF EXISTS makes this a no-op on files that never had UserLogin, including
                    // any created at version 15.
                    db.execSQL("DROP TABLE IF EXISTS UserLogin");
                } catch (SQLException ignored) {
                }

                if (!tableExists(db, "UserToken"))
                    db.execSQL("create table UserToken(ID INTEGER PRIMARY KEY AUTOINCREMENT,UserID INTEGER,UserType INTEGER, Token TEXT,Mobile TEXT,IMSI TEXT, CurrentUse INTEGER);");

                if (!tableExists(db, "HistoryGoods")) {
                    db.execSQL("create table HistoryGoods (ID  INTEGER PRIMARY KEY AUTOINCREMENT, HotelID INTEGER, GoodsType INTEGER,GoodsID INTEGER, ItemName TEXT, Unit TEXT, Price TEXT, VipPrice TEXT, Thumbs TEXT, Pictures TEXT, IsEnable INTEGER, IsRecommend INTEGER, IsPromotion INTEGER, ViewNum INTEGER, AddDate TEXT, EditDate TEXT, Remark TEXT, Stock INTEGER, AID INTEGER, AImgs TEXT, UnitID INTEGER, OrderFoodNum DOUBLE, OrderRemark TEXT, SortNum INTEGER, PlaceGoodsDate TEXT);");
                }

                if (!tableExists(db, "Praise")) {
                    db.execSQL("create table Praise(ID INTEGER PRIMARY KEY AUTOINCREMENT,hotelID INTEGER,goodsID INTEGER,isPraise INTEGER,praiseTime TEXT);");
                }
                if (!tableExists(db, "Activities")) {
                    db.execSQL("create table Activities(ID INTEGER PRIMARY KEY,HotelID INTEGER ,HotelName TEXT, Addr TEXT,Reminder TEXT,Face TEXT,Title TEXT,Countent TEXT,Images TEXT,Type INTEGER,ReleaseTime TEXT,StartTime TEXT,EndTime TEXT,HotelType INTEGER,ContactPhone TEXT,lat DOUBLE,lng DOUBLE,ActivityCode TEXT, JoinStatus INTEGER,ActivityCodePath TEXT);");
                }
                if (!tableExists(db, "coupon_table")) {
                    db.execSQL("CREATE TABLE IF NOT EXISTS coupon_table ( ID INTEGER, hotelID INTEGER, codePath TEXT, couponCode TEXT)");
                }
                // Each ALTER runs on its own, so one that fails, for example because the column
                // already exists, does not skip the others. The PushMsgs rebuild below runs only
                // when every ALTER in this group succeeds.
                boolean allAdded = addColumn(db, "ALTER TABLE UserBase ADD COLUMN IsVfriend INTEGER DEFAULT 0");
                // Using &= rather than && keeps every call running. Example: upgrading a file from
                // version 14 whose UserBase already has IsVfriend makes the first call return
                // false, so allAdded stays false through the rest and PushMsgs keeps its rows.
                allAdded &= addColumn(db, "ALTER TABLE UserBase ADD COLUMN IsIgnore INTEGER DEFAULT 0");
                allAdded &= addColumn(db, "ALTER TABLE UserBase ADD COLUMN ContactID INTEGER DEFAULT 0");
                allAdded &= addColumn(db, "ALTER TABLE UserBase ADD COLUMN LastOnlineDate TEXT");
                allAdded &= addColumn(db, "ALTER TABLE UserBase ADD COLUMN TotalScore REAL DEFAULT 0");

                allAdded &= addColumn(db, "ALTER TABLE Cuisine ADD COLUMN DishType INTEGER");
                allAdded &= addColumn(db, "ALTER TABLE  Hotel ADD COLUMN HotelType TEXT");
                allAdded &= addColumn(db, "ALTER TABLE  Hotel ADD COLUMN Background TEXT");
                allAdded &= addColumn(db, "ALTER TABLE  Hotel ADD COLUMN Business INTEGER");

                // Rebuilding discards every stored PushMsgs row and gives the table the same
                // schema onCreate uses.
                if (allAdded) {
                    try {
                        db.execSQL("DROP TABLE IF EXISTS PushMsgs");
                        db.execSQL("create table PushMsgs(PID INTEGER PRIMARY KEY  AUTOINCREMENT,ID  INTEGER,  FromID  INTEGER, ToID INTEGER, Msg TEXT, MsgType INTEGER, SendTime TEXT, Status INTEGER, EvalID INTEGER, Attach TEXT, MsgCount INTEGER, HotelName TEXT, HotelFace TEXT, FriendName TEXT, FriendFace TEXT, ReadStatus INTEGER, SendStatus INTEGER);");
                    } catch (SQLException e) {
                        String message = "SQLException = " + e.getMessage();
                        LogUtils.log();
                    }
                }

                try {
                    // Catches Exception, not only SQLException, so any failure here is logged and
                    // the remaining steps still run.
                    db.execSQL("ALTER TABLE  FriendTempAddress ADD COLUMN isTheLast  INTEGER DEFAULT 0");
                } catch (Exception e) {
                    String message = "SQLException = " + e.getMessage();
                    LogUtils.log();
                }

                try {
                    // Results are ignored, so a missing Orders table or a column that already
                    // exists only leads to a LogUtils.log call inside addColumn.
                    addColumn(db, "ALTER TABLE  Orders ADD COLUMN HotelName TEXT");
                    addColumn(db, "ALTER TABLE  Orders ADD COLUMN HotelMobile TEXT");
                    addColumn(db, "ALTER TABLE  Orders ADD COLUMN UserName TEXT");
                    addColumn(db, "ALTER TABLE  Orders ADD COLUMN FriendMobile TEXT");
                } catch (Exception e) {
                    String message = "SQLException = " + e.getMessage();
                    LogUtils.log();
                }

                try {
                    // An Activities table made by onCreate or by the guard above already has these
                    // three columns, so on such files each ALTER fails and addColumn returns
                    // false.
                    addColumn(db, "ALTER TABLE  Activities ADD COLUMN ActivityCode TEXT");
                    addColumn(db, "ALTER TABLE  Activities ADD COLUMN JoinStatus INTEGER");
                    addColumn(db, "ALTER TABLE  Activities ADD COLUMN ActivityCodePath TEXT");
                } catch (Exception e) {
                    String message = "SQLException = " + e.getMessage();
                    LogUtils.log();
                }

            }
        }
    }

    /**
     * Runs one ALTER statement and returns whether it succeeded.
     */
    private static boolean addColumn(SQLiteDatabase db, String sql) {
        // Only SQLException is caught, so a false result covers both a column that already exists
        // and a missing table; other runtime exceptions reach the caller.
        try {
            db.execSQL(sql);
            return true;
        } catch (SQLException e) {
            String message = "SQLException = " + e.getMessage();
            LogUtils.log();
            return false;
        }
    }

    /**
     * Returns false for a null name without querying. Otherwise it counts sqlite_master rows of
     * type table whose name equals the trimmed argument; the = comparison is case-sensitive, so
     * Praise matches but praise does not. count(*) yields one row, so the result rests on that
     * count, and any exception is logged and reported as false, which leads callers to attempt the
     * create.
     */
    private static boolean tableExists(SQLiteDatabase db, String table) {
        boolean exist = false;
        if (table != null) {
            try {
                String sql = "select count(*) as c from Sqlite_master where type ='table' and name =?";
                Cursor cursor = db.rawQuery(sql, new String[]{table.trim()});
                if (cursor.moveToNext() && cursor.getInt(0) > 0)
                    exist = true;
                cursor.close();
            } catch (Exception e) {
                String message = e.getMessage() + "  " + false;
                LogUtils.log();
            }
            String.valueOf(exist);
            LogUtils.log();
        }
        return exist;
    }
}
