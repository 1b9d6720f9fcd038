/*
 * Round-trips model objects through the DAOs against the app's SQLite database under Robolectric.
 * Each test starts from a fresh application, so the database the helper opens holds only what that
 * test writes. Groups cover login tokens and settings, the own profile and contacts, push
 * messages, orders with their details, history goods, coupons and activities, and the shipped city
 * codes. The last test builds a version-9 file by hand so that the helper must upgrade it before
 * the DAOs read it. session and goods build model objects, and column returns the first column of
 * the first row of a raw query.
 */
package com.melberia.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.melberia.database.CaidanOpenHelper;
import com.melberia.model.Activity2;
import com.melberia.model.BookingStatus;
import com.melberia.model.ChatMessage;
import com.melberia.model.Contact;
import com.melberia.model.Dish;
import com.melberia.model.FoodOrderItem;
import com.melberia.model.GoodsItem;
import com.melberia.model.LoginSession;
import com.melberia.model.OrderInfo;
import com.melberia.model.PrinterConfig;
import com.melberia.model.Restaurant;
import com.melberia.model.UserInfo;
import com.melberia.utils.DialogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local database: its tables and DAOs round-trip, an old file upgrades, city codes are shipped. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    // ---- user token / session and settings ----

    @Test
    public void sessionTokensKeepTheCurrentUserAndItReadsBackAsCurrent() {
        // Two sessions of user types 0 and 1, with different user ids and tokens, so the current
        // one can be told apart.
        LoginSession friend = session(0, 11, "tok-friend");
        LoginSession hotel = session(1, 22, "tok-hotel");
        UserTokenDao.insertToken(ctx, friend);
        UserTokenDao.insertToken(ctx, hotel);
        // Making type 1 current means getCurrentToken returns the hotel session and the type 0 row
        // reads currentUse false.
        UserTokenDao.setCurrentUserType(ctx, 1);

        LoginSession current = UserTokenDao.getCurrentToken(ctx);
        assertEquals("tok-hotel", current.token);
        assertEquals(22, current.userId);
        assertTrue(current.currentUse);
        assertFalse(UserTokenDao.getTokenByType(ctx, 0).currentUse);

        UserTokenDao.deleteTokensByType(ctx, 1);
        // After the current type's rows are deleted, no token is current, even though the type 0
        // row remains.
        assertNull(UserTokenDao.getCurrentToken(ctx));
    }

    @Test
    public void userSettingRowIsSavedAndUpdated() {
        // On a fresh install there is no settings row, and the getter returns null.
        assertNull(UserSettingDao.getUserSetting(ctx));
        BookingStatus s = new BookingStatus();
        s.count = 2000;
        s.limit = 440100;
        s.enabled = true;
        s.level = -1;
        // Insert with count 2000 and level -1. The update then changes count to 500 and sets
        // checked, while limit, enabled and the negative level must survive unchanged.
        UserSettingDao.insertUserSetting(ctx, s);
        s.count = 500;
        s.checked = true;
        UserSettingDao.updateUserSetting(ctx, s);

        BookingStatus read = UserSettingDao.getUserSetting(ctx);
        assertEquals(500, read.count);
        assertEquals(440100, read.limit);
        assertTrue(read.enabled && read.checked);
        assertEquals(-1, read.level);
    }

    // ---- own profile (Friend) and contacts (UserBase) ----

    @Test
    public void updateFriendInsertsTheProfileOnAFreshInstallThenUpdatesIt() {
        UserInfo me = new UserInfo();
        me.userId = 5;
        me.trueName = "Ann";
        me.latitude = 23.1;
        // With no row for id 5 yet, updateFriend inserts the profile instead of updating it.
        FriendDao.updateFriend(ctx, me);
        assertEquals("Ann", FriendDao.getFriendById(ctx, 5).trueName);

        me.trueName = "Anna";
        FriendDao.updateFriend(ctx, me);
        UserInfo read = FriendDao.getFriendById(ctx, 5);
        assertEquals("Anna", read.trueName);
        // Latitude was not changed by the second call, and it is still read back after only the
        // name was updated.
        assertEquals(23.1, read.latitude, 1e-9);

        FriendDao.clearFriends(ctx);
        assertNull(FriendDao.getFriendById(ctx, 5));
    }

    @Test
    public void contactFlagsAndLastOnlineDateRoundTripAndSaveUpdatesByMobileKeepingTheStoredName() {
        Contact c = new Contact();
        c.userType = 0;
        c.userId = 8;
        c.mobile = "13800000001";
        c.userName = "Bob";
        c.relationType = 1;
        c.blacklisted = true;
        c.ignored = true;
        // nickname is the field that ends up in UserBase.LastOnlineDate, as the raw query at the
        // end shows.
        c.nickname = "2024-05-01 10:00:00";
        UserDao.saveUser(ctx, c);
        c.userName = "Bobby";
        c.face = "f.png";
        // The second save finds the row by mobile and user type and updates it. The stored
        // userName stays "Bob", while face takes the new value.
        UserDao.saveUser(ctx, c);

        assertEquals(1, UserDao.getContacts(ctx).size());
        Contact read = UserDao.findUserByMobileAndType(ctx, "13800000001", 0);
        assertEquals("Bob", read.userName);
        assertEquals("f.png", read.face);
        assertEquals(1, read.relationType);
        assertTrue(read.blacklisted && read.ignored);
        assertTrue(UserDao.isIgnored(ctx, "13800000001"));
        assertEquals("2024-05-01 10:00:00", column("select LastOnlineDate from UserBase"));
    }

    @Test
    public void contactsInsertedTogetherKeepTheirSex() {
        Contact c = new Contact();
        c.userId = 5;
        c.mobile = "13800000002";
        c.sex = 1;
        // A raw list of one contact. The stored Sex must be "1", and the object's own sex field
        // must still be 1 afterwards.
        UserDao.insertUsers(ctx, new ArrayList(Collections.singletonList(c)));
        assertEquals("1", column("select Sex from UserBase"));
        assertEquals(1, c.sex);
    }

    // ---- push messages ----

    @Test
    public void pushMessagesRoundTripAndDeletingOneRemovesItsAttachmentFolder() throws Exception {
        // The folder m/7 under the files directory is the one named by the message's attach path
        // /m/7/a.jpg.
        File dir = new File(ctx.getFilesDir(), "m/7");
        assertTrue(dir.mkdirs() && new File(dir, "a.jpg").createNewFile());
        ChatMessage m = new ChatMessage();
        m.id = 7;
        m.fromId = 1;
        m.toId = 2;
        m.msgType = 5;
        m.msg = "hi";
        m.attach = "/m/7/a.jpg";
        m.sendTime = "2024-05-01 10:00:00";
        PushMessageDao.insertMessage(ctx, m);

        // History is queried with (2, 1) here and with (1, 2) after the delete, against a message
        // sent from 1 to 2.
        List history = PushMessageDao.getChatHistory(ctx, 2, 1);
        assertEquals("hi", ((ChatMessage) history.get(0)).msg);

        // Deleting by message id must remove both the row and the attachment folder.
        PushMessageDao.deleteMessages(ctx, new ArrayList(Collections.singletonList(7)));
        assertTrue(PushMessageDao.getChatHistory(ctx, 1, 2).isEmpty());
        assertFalse(dir.exists());
    }

    // ---- orders, history goods, coupons, activities ----

    @Test
    public void orderIsStoredWithItsDetails() {
        OrderInfo o = new OrderInfo();
        o.id = 300;
        o.orderNum = "N300";
        o.hotelId = 9;
        o.hotelName = "H";
        FoodOrderItem d = new FoodOrderItem();
        d.id = 1;
        d.orderId = 300;
        d.foodName = "Rice";
        d.foodNum = 2;
        // One detail row is linked to the order by orderId 300 and read back by that id.
        OrderDao.insertOrder(ctx, o, Arrays.asList(d));

        assertEquals("N300", OrderDao.findOrder(ctx, 300).orderNum);
        assertEquals("H", OrderDao.findOrderByHotel(ctx, 9).hotelName);
        assertEquals("Rice", ((FoodOrderItem) OrderDetailDao.findOrderDetails(ctx, 300).get(0)).foodName);
    }

    @Test
    public void historyGoodsAreSavedOnceAndTheirCountsAdded() {
        // The same hotel 9 / goods 100 item is saved twice with count 1. The second save adds to
        // the count (1 + 1 = 2.0) instead of adding a row.
        DialogHelper.saveGoodsList(ctx, new ArrayList<>(Arrays.asList(goods(1))), null);
        DialogHelper.saveGoodsList(ctx, new ArrayList<>(Arrays.asList(goods(1))), null);

        List list = HistoryGoodsDao.getHistoryGoodsByHotel(ctx, 9);
        assertEquals(1, list.size());
        assertEquals(2.0, ((GoodsItem) list.get(0)).orderNum, 1e-6);
        assertTrue(((GoodsItem) list.get(0)).enabled);
    }

    @Test
    public void couponCodesAndActivityRowsAreReadBack() {
        // These tables are filled with raw SQL through the helper, and then read only through
        // CouponDao and ActivityDao.
        SQLiteDatabase db = new CaidanOpenHelper(ctx).getWritableDatabase();
        db.execSQL("insert into coupon_table (ID, hotelID, codePath, couponCode) values(?,?,?,?)",
                new Object[] { 4, 9, "/c/4.png", "C-4" });
        db.execSQL("insert into Activities (ID, HotelID, HotelName, Addr, Title, JoinStatus, ActivityCode) values(?,?,?,?,?,?,?)",
                new Object[] { 6, 9, "H", "Road 1", "Tea", 1, "A-6" });
        db.close();

        assertEquals(Arrays.asList("/c/4.png", "C-4"), Arrays.asList(CouponDao.getCouponCodes(ctx, 4, 9)));
        // For a hotel with no coupon row, the result is two empty strings, not null.
        assertEquals(Arrays.asList("", ""), Arrays.asList(CouponDao.getCouponCodes(ctx, 4, 10)));
        assertEquals("Road 1", ((Activity2) ActivityDao.listActivities(ctx).get(0)).address);
        assertEquals("A-6", ActivityDao.getActivityCode(ctx, 6, 9));
        assertEquals(1, ActivityDao.getJoinStatus(ctx, 6, 9));
    }

    // ---- city codes (citycode.db) ----

    @Test
    public void cityCodesAreShippedAndAddressesLoseOnlyTheirOwnProvinceAndCity() {
        assertEquals("广州市", CityCodeDao.findCityByCode(ctx, 440100).value);
        assertEquals(440100, CityCodeDao.findCityByValue(ctx, "广州市").code);
        assertEquals("天河区", CityCodeDao.getCityValue(ctx, 440106));
        // The shipped data lists 11 child cities under code 440100.
        assertEquals(11, CityCodeDao.listChildCities(ctx, 440100).size());
        // The province and city prefix is removed, and the district and street are kept.
        assertEquals("天河区体育西路", CityCodeDao.stripCityNames(ctx, "广东省广州市天河区体育西路"));
        // The remainder starts like a later city (深圳市); it must not be cut again.
        assertEquals("深圳路1号", CityCodeDao.stripCityNames(ctx, "广东省广州市深圳路1号"));
    }

    // ---- upgrade from a version-9 file ----

    @Test
    public void aVersion9FileIsUpgradedAndItsHotelRowsStillLoad() {
        // The old file is written at the path the helper opens and stamped version 9, so the first
        // DAO call below triggers the upgrade.
        File file = ctx.getDatabasePath("vcaidan.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("create table UserLogin(ID INTEGER PRIMARY KEY AUTOINCREMENT, UserID INTEGER, UserType INTEGER, Token TEXT)");
        old.execSQL("create table UserSetting (ID INTEGER PRIMARY KEY AUTOINCREMENT, Distance INTEGER, City INTEGER, LoadFaceImg TEXT, LoadFoodImg TEXT)");
        old.execSQL("create table Friend (Address TEXT, Birthday TEXT, City INTEGER, County INTEGER, Distance DOUBLE, Email TEXT, Face TEXT, FansCount INTEGER, FollowCount INTEGER, GroupCount INTEGER, HomeTown TEXT, ID INTEGER PRIMARY KEY, IntegralCount INTEGER, Introduction TEXT, LastLoginIP TEXT, Latitude DOUBLE, Longitude DOUBLE, Mobile TEXT, Province INTEGER, PublishCount INTEGER, PhotoCount INTEGER, RelationTypes INTEGER, Sex INTEGER, Tag TEXT, TrueName TEXT, UserName TEXT, Verification INTEGER, IsBlacklisted INTEGER)");
        old.execSQL("create table Hotel (Addr TEXT, AreaSort TEXT, AreaSortID INTEGER, AreaSortParentID INTEGER, BusinessTimeName TEXT, City INTEGER, ContactPhone TEXT, County INTEGER, DishClass TEXT, Distance DOUBLE, Evaluate INTEGER, Face TEXT, FansCount INTEGER, HasGoods INTEGER, ICaidanAccount INTEGER, ID INTEGER PRIMARY KEY, IsTakeaway INTEGER, ItemName TEXT, Latitude DOUBLE, Longitude DOUBLE, MaxPrice DOUBLE, MinPrice DOUBLE, Mobile TEXT, OnlyByPhone INTEGER, Province INTEGER, RelationTypes INTEGER, Tag TEXT, TakeawayLimit INTEGER, TotalScore DOUBLE, IsBlacklisted INTEGER, PublishCount INTEGER)");
        old.execSQL("create table PushMsgs(ID INTEGER PRIMARY KEY, FromID INTEGER, ToID INTEGER, Msg TEXT)");
        old.execSQL("create table Cuisine(ID INTEGER PRIMARY KEY, ItemName TEXT)");
        old.execSQL("create table UserBase(ID INTEGER PRIMARY KEY AUTOINCREMENT, UserID INTEGER, UserType INTEGER, Province INTEGER, City INTEGER, County INTEGER, UserName TEXT, Face TEXT, Mobile TEXT, NoteName TEXT, TagOrSign TEXT, Phone TEXT, Address TEXT, Lat DOUBLE, Lng DOUBLE, Sex INTEGER, RelationTypes INTEGER, IsBlacklisted INTEGER)");
        old.execSQL("create table Orders(ID INTEGER PRIMARY KEY, OrderNum TEXT, RoomNum TEXT, PersonCount INTEGER, AddDate TEXT, DinnerTime TEXT, Status INTEGER, CancelReason TEXT, HotelID INTEGER, PrintCount INTEGER, Remark TEXT, OrderFromType INTEGER, DeductionCost REAL, DiscountsType INTEGER, PackCost REAL)");
        // Only a few Hotel columns are set. Columns that the upgrade adds must read back as false,
        // not fail.
        old.execSQL("insert into Hotel (ID, ItemName, HasGoods, IsTakeaway, OnlyByPhone, IsBlacklisted) values(?,?,?,?,?,?)",
                new Object[] { 3, "Old Inn", 1, 0, 0, 0 });
        old.setVersion(9);
        old.close();

        // This is the first helper open of the old file, so the upgrade runs here.
        Restaurant inn = HotelDao.findHotel(ctx, 3);
        assertEquals("Old Inn", inn.itemName);
        assertTrue(inn.hasGoods);
        assertFalse(inn.hasDeduction || inn.business);

        Dish hot = new Dish();
        hot.id = 1;
        hot.itemName = "粤菜";
        hot.hot = true;
        // The old Cuisine table has only ID and ItemName, so saving and reading hot cuisines
        // relies on the upgraded table.
        CuisineDao.insertCuisines(ctx, Arrays.asList(hot));
        assertEquals("粤菜", ((Dish) CuisineDao.getHotCuisines(ctx).get(0)).itemName);

        UserInfo me = new UserInfo();
        me.userId = 5;
        me.noteName = "me";
        // noteName has no column in the old Friend table, so reading it back relies on the
        // upgrade.
        FriendDao.updateFriend(ctx, me);
        assertEquals("me", FriendDao.getFriendById(ctx, 5).noteName);

        PrinterConfig p = new PrinterConfig();
        p.address = "192.168.1.50";
        // The old file has no printer table at all.
        PrinterDao.insertPrinter(ctx, p);
        assertEquals("192.168.1.50", PrinterDao.getPrinter(ctx).address);

        // The old UserLogin table must still accept and return tokens after the upgrade.
        UserTokenDao.insertToken(ctx, session(0, 11, "t"));
        assertEquals("t", UserTokenDao.getTokenByType(ctx, 0).token);
    }

    private static LoginSession session(int type, int userId, String token) {
        LoginSession s = new LoginSession();
        s.userType = type;
        s.userId = userId;
        s.token = token;
        return s;
    }

    private static GoodsItem goods(double count) {
        GoodsItem g = new GoodsItem();
        g.hotelId = 9;
        g.goodsId = 100;
        g.itemName = "Tea";
        g.enabled = true;
        g.orderNum = count;
        return g;
    }

    /**
     * Opens a readable database, returns column 0 of the first row, and closes the database after
     * the cursor. The query is expected to return at least one row.
     */
    private String column(String sql) {
        SQLiteDatabase db = new CaidanOpenHelper(ctx).getReadableDatabase();
        try (android.database.Cursor c = db.rawQuery(sql, null)) {
            c.moveToFirst();
            return c.getString(0);
        } finally {
            db.close();
        }
    }
}
