/*
 * Stores and reads Contact rows in the UserBase table through static methods that each build a
 * CaidanOpenHelper, open their own database handle and close it in a finally block before
 * returning. Reads map each row with Contact.loadFromCursor, and most contact queries restrict to
 * UserType 0. saveUser is the combined path: it looks a row up with findUserByMobileAndType, then
 * either delegates to updateUser or inserts directly. SQLException is caught in every method, so a
 * failed statement yields an empty list, null, false or 0 rather than a thrown SQLException.
 */
package com.melberia.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.melberia.database.CaidanOpenHelper;
import com.melberia.model.Contact;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 此Dao类用户对用户的数据库操作
 * 包括联系人，黑名单
 */
public final class UserDao {



    /**
     * 将单个用户插入数据库表中
     * @param context Context对象
     * @param user User对象包含用户信息
     */
    public static void insertUser(Context context,Contact user){

        // Inserts with no check for an existing row with the same Mobile and UserType, so calling
        // it twice for one contact stores two rows; saveUser is the method that checks first.
        SQLiteDatabase db = null;

        //打开数据库
        CaidanOpenHelper helper = new CaidanOpenHelper(context);
        db = helper.getWritableDatabase();

        // Binding is positional: the values array must list fields in exactly the order of the 22
        // column names, or fields land silently in the wrong columns.
        try{

            //插入数据库
            db.execSQL("insert into UserBase (UserID, UserType, Province, City, County, UserName, Face, Mobile, NoteName, TagOrSign, Phone, Address, Lat, Lng, Sex, RelationTypes, IsBlacklisted, IsVfriend, IsIgnore, ContactID, LastOnlineDate, TotalScore) "
                    + "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                    new Object[]{user.userId, user.userType, user.province, user.city, user.county, user.userName, user.face, user.mobile, user.noteName, user.tagOrSign, user.phone, user.address,
                            user.lat, user.lng, user.sex, user.relationType, user.blacklisted, user.isVfriend, user.ignored, user.contactId, user.nickname,user.totalScore});

        }catch (SQLException e){
            e.getMessage();
            DialogHelper.placeholder();
        } finally {
            // Closed in finally so the handle is released whether the insert succeeded or the
            // SQLException was caught.
            if(db != null)
                db.close();// 关闭数据连接
        }

    }


    /**
     * 将多个用户插入到数据库表中
     * @param context Context对象
     * @param userlist
     */
    public static void insertUsers(Context context, List<Contact> userlist) {
        // All inserts run in one transaction, so the list is stored all or nothing: if any row
        // fails, none of the earlier rows in this call are kept. An empty list commits an empty
        // transaction.
        SQLiteDatabase db =null;

        //打开数据库
        CaidanOpenHelper helper = new CaidanOpenHelper(context);
        db = helper.getWritableDatabase();

        db.beginTransaction();// 手动设置开始事务
        try{
            for(Contact user : userlist){
                db.execSQL("insert into UserBase (UserID, UserType, Province, City, County, UserName, Face, Mobile, NoteName, TagOrSign, Phone, Address, Lat, Lng, Sex, RelationTypes, IsBlacklisted, IsVfriend, IsIgnore, ContactID, LastOnlineDate, TotalScore) "
                                + "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                        new Object[]{user.userId, user.userType, user.province, user.city, user.county, user.userName, user.face, user.mobile, user.noteName, user.tagOrSign, user.phone, user.address,
                                user.lat, user.lng, user.sex, user.relationType, user.blacklisted, user.isVfriend, user.ignored, user.contactId, user.nickname,user.totalScore});
            }
            // Reached only when the loop finishes without an exception; if an insert throws, this
            // is skipped and endTransaction below rolls every insert back.
            db.setTransactionSuccessful();// 设置事务处理成功，不设置会自动回滚不提交
        }catch (SQLException e){

            e.getMessage();
            DialogHelper.placeholder();

        } finally {

            // endTransaction must run before close; it commits or rolls back depending on whether
            // setTransactionSuccessful was reached.
            db.endTransaction(); // 处理完成
            db.close();
        }
    }

    /**
     * 从数据库中获取非黑名单好友
     * @param context Context对象
     * @return List<Contact>
     */
    public static List<Contact> getNonBlacklistedContacts(Context context) {
        // Returns UserType 0 rows whose IsBlacklisted is 0; an empty list means either no match or
        // a failed query.
        SQLiteDatabase db = null;
        //打开数据库
        CaidanOpenHelper helper = new CaidanOpenHelper(context);
        db = helper.getReadableDatabase();

        List<Contact> userlist = new ArrayList<Contact>();
        Cursor cursor = null;
        try{

            // Example: a row with UserType 0 and IsBlacklisted 1 is excluded, while one with
            // UserType 0 and IsBlacklisted 0 is returned.
            cursor = db.rawQuery("select * from UserBase where UserType=? and IsBlacklisted=0", new String[]{String.valueOf(0)});
            while(cursor.moveToNext()){
                Contact user = new Contact();

                // A fresh Contact per row keeps list entries independent; loadFromCursor reads the
                // row the cursor currently points at.
                user.loadFromCursor(cursor);
                userlist.add(user);
            }

        } catch (SQLException e) {
            e.getMessage();
            DialogHelper.placeholder();
        } finally {
            // 关闭使用到的系统资源
            if(cursor!= null)
                cursor.close();

            if(db != null)
                db.close();
        }

        // Returned even after a caught failure, possibly holding only the rows read before the
        // error.
        return userlist;
    }

    /**
     * Upsert keyed by the Mobile and UserType pair. Mobile is the lookup key for both the
     * existence check and the update, so a contact without a mobile is not stored.
     */
    public static void saveUser(Context context,Contact user) {
        SQLiteDatabase db = null;

        //打开数据库
        CaidanOpenHelper helper = new CaidanOpenHelper(context);
        db = helper.getWritableDatabase();

        // When the mobile is empty by CommonUtils.isEmpty, the handle already opened is closed and
        // the method returns without writing.
        if(CommonUtils.isEmpty(user.mobile)) {
            db.close();
            return;
        }

        //查看本地是否已经存在
        Contact contact =  UserDao.findUserByMobileAndType(context, user.mobile, user.userType);
        try{
            // A row found by findUserByMobileAndType, which opens and closes its own handle,
            // chooses the update path; null chooses the insert.
            if(contact != null){

                // For UserType 0 the stored name wins: the caller's Contact is modified so its
                // userName becomes the local one before updating, e.g. a row saved with name A
                // stays A even if the incoming user carries B.
                if (user.userType == 0) {
                    user.userName = contact.userName;
                }
                // updateUser opens a separate handle and matches on the same Mobile and UserType
                // pair used in the lookup above.
                UserDao.updateUser(context, user);//更新本地用户
            }else{
                // Same column list and value order as insertUser; keep both in step if columns
                // change.
                db.execSQL("insert into UserBase (UserID, UserType, Province, City, County, UserName, Face, Mobile, NoteName, TagOrSign, Phone, Address, Lat, Lng, Sex, RelationTypes, IsBlacklisted, IsVfriend, IsIgnore, ContactID, LastOnlineDate, TotalScore) "
                                + "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                        new Object[]{user.userId, user.userType, user.province, user.city, user.county, user.userName, user.face, user.mobile, user.noteName, user.tagOrSign, user.phone, user.address,
                                user.lat, user.lng, user.sex, user.relationType, user.blacklisted, user.isVfriend, user.ignored, user.contactId, user.nickname,user.totalScore});
            }

        }catch (SQLException e){

            e.getMessage();
            DialogHelper.placeholder();
        } finally {

            if(db!= null) // 关闭数据库
                db.close();
        }
    }

    /**
     * Rewrites every column except UserType for all rows matching Mobile and UserType; when no row
     * matches, nothing is written and no row is inserted.
     */
    public static void updateUser(Context context, Contact user){
        SQLiteDatabase db = null;

        //打开数据库
        CaidanOpenHelper helper = new CaidanOpenHelper(context);
        db = helper.getWritableDatabase();

        try{

            // The 21 set values come first and the last two bound values feed the where clause, so
            // they must stay at the end. Mobile is set and matched with the same user.mobile, so
            // this method cannot move a row to another mobile.
            db.execSQL("update UserBase set Province=?, City=?, County=?, UserName=?, Face=?, Mobile=?, NoteName=?,"
                            + " TagOrSign=?, Phone=?, Address=?, Lat=?, Lng=?, Sex=?, RelationTypes=?, IsBlacklisted=?,  UserID=? ,"
                            + " IsVfriend=?, IsIgnore=?, ContactID=?, LastOnlineDate=?, TotalScore=?"
                            + " where Mobile =? and UserType=?",
                    new Object[]{user.province, user.city, user.county, user.userName, user.face, user.mobile, user.noteName, user.tagOrSign, user.phone, user.address,
                            user.lat, user.lng, user.sex, user.relationType, user.blacklisted, user.userId, user.isVfriend, user.ignored, user.contactId, user.nickname,user.totalScore,user.mobile,user.userType});



        } catch (SQLException e) {
            e.getMessage();
            DialogHelper.placeholder();
        } finally {
            if(db != null)
                db.close();// 关闭数据库
        }
    }

    /**
     * 从表中删除好友
     * @param context Context对象
     */
    public static void deleteContacts(Context context) {
        // Removes every UserType 0 row regardless of its blacklist or virtual-friend flags; rows
        // of other types stay.
        SQLiteDatabase db = null;
        //打开数据库
        CaidanOpenHelper helper = new CaidanOpenHelper(context);
        db = helper.getWritableDatabase();
        try{
            db.execSQL("delete from UserBase where UserType=?",
                    new String[]{String.valueOf(0)});


        }catch (SQLException e){

            e.getMessage();
            DialogHelper.placeholder();

        } finally {

            if(db != null)
                db.close();// 关闭数据库
        }

    }

    /**
     * 从数据库表中获取好友
     * @param context  Context对象
     * @return  List<Contact>
     */
    public static List<Contact> getContacts(Context context) {
        // Same filter as getNonBlacklistedContacts without the IsBlacklisted test, so blacklisted
        // contacts are included.
        SQLiteDatabase db = null;

        //打开数据库
        CaidanOpenHelper helper = new CaidanOpenHelper(context);
        db = helper.getReadableDatabase();

        List<Contact> userlist = new ArrayList<Contact>();
        Cursor cursor = null;
        try{
            // SQLite column names are case-insensitive, so userType here matches the UserType
            // column.
            cursor = db.rawQuery("select * from UserBase where  userType=?", new String[]{String.valueOf(0)});
            while(cursor.moveToNext()){
                Contact user = new Contact();

                user.loadFromCursor(cursor);

                userlist.add(user);
            }

        }catch (SQLException e){
            e.getMessage();
            DialogHelper.placeholder();
        } finally {
            // 关闭使用到的系统资源
            if(cursor!= null)
                cursor.close();

            if(db != null)
                db.close();
        }
        return userlist;
    }

    /**
     * 通过游标访问数据库，获取ContactID到用户的映射
     * @param context
     * @return
     */
    public static SparseArray<Contact> getContactsById(Context context) {
        // Builds a map from ContactID to Contact over UserType 0 rows, for lookups by contact id.
        SQLiteDatabase db = null;
        //打开数据库
        CaidanOpenHelper helper = new CaidanOpenHelper(context);
        db = helper.getWritableDatabase();
        SparseArray<Contact> userlist = new SparseArray<Contact>();
        Cursor cursor = null;
        try{
            cursor = db.rawQuery("select * from UserBase where  UserType=?", new String[]{String.valueOf(0)});

            while(cursor.moveToNext()){
                Contact user = new Contact();

                user.loadFromCursor(cursor);
                // SparseArray.append falls back to put when the key is not greater than the last
                // one, so any row order works and a repeated contactId keeps only the later row;
                // rows with contactId 5, 3, 5 give two entries, key 5 holding the third row.
                userlist.append(user.contactId, user);
            }

        } catch (SQLException e) {
            e.getMessage();
            DialogHelper.placeholder();
        } finally {
            // 关闭使用到的系统资源
            if(cursor!= null)
                cursor.close();

            if(db != null)
                db.close();
        }

        return userlist;
    }

    /**
     * 从表中删除不是虚拟朋友的账号
     * @param context Context对象
     */
    public static void deleteNonVirtualFriends(Context context) {
        // Deletes every row with IsVfriend 0 across all UserType values, unlike deleteContacts,
        // which filters by type; only rows flagged as virtual friends survive.
        SQLiteDatabase db = null;

        //打开数据库
        CaidanOpenHelper helper = new CaidanOpenHelper(context);
        db = helper.getWritableDatabase();

        try{

            //删除非虚拟朋友账号
            db.execSQL("delete from UserBase where IsVfriend = ?",
                    new String[]{String.valueOf(0)});
        } catch (SQLException e) {
            e.getMessage();
            DialogHelper.placeholder();
        } finally {
            // 关闭使用到的系统资源
            if(db != null)
                db.close();
        }
    }

    /**
     * 通过游标从表中获取所有已注册用户，即将UserID>0的账号获取到
     * @param context Context对象
     * @return  List<Contact>
     */
    public static List<Contact> getRegisteredUsers(Context context) {
        // Returns UserType 0 rows with a positive UserID; getLocalUsers covers UserID 0 instead,
        // and rows with a negative UserID appear in neither list.
        SQLiteDatabase db = null;
        Cursor cursor = null;
        //打开数据库
        CaidanOpenHelper helper = new CaidanOpenHelper(context);
        db = helper.getWritableDatabase();
        List<Contact> userlist = new ArrayList<Contact>();
        try{
            cursor = db.rawQuery("select * from UserBase where UserID > 0 and UserType=? ", new String[]{String.valueOf(0)});
            while(cursor.moveToNext()){
                Contact user = new Contact();
                user.loadFromCursor(cursor);
                userlist.add(user);
            }
        } catch (SQLException e) {
            e.getMessage();
            DialogHelper.placeholder();
        } finally {

            // 关闭使用到的系统资源
            if(cursor!= null)
                cursor.close();

            if(db != null)
                db.close();
        }

        return userlist;
    }


    /**
     * 获取UserID为0的本地账号
     * @param context
     * @return
     */
    public static List<Contact> getLocalUsers(Context context) {

        List<Contact> userlist = new ArrayList<Contact>();

        SQLiteDatabase db = null;
        Cursor cursor = null;
        //打开数据库
        CaidanOpenHelper helper = new CaidanOpenHelper(context);
        db = helper.getReadableDatabase();
        try{
            // No type filter and no placeholders, so null selection arguments are passed and rows
            // of every UserType with UserID 0 are returned.
            cursor = db.rawQuery("select * from UserBase where  UserID=0", null);

            while(cursor.moveToNext()){
                Contact user = new Contact();

                user.loadFromCursor(cursor);

                userlist.add(user);
            }

        } catch (SQLException e) {
            e.getMessage();
            DialogHelper.placeholder();
        } finally {
            // 关闭使用到的系统资源
            if(cursor!= null)
                cursor.close();

            if(db != null)
                db.close();
        }

        return userlist;
    }

    /**
     * 通过电话号码和用户类型获取一个用户
     * @param context Context对象
     * @param mobile 电话号码
     * @param userType 用户类型
     * @return 返回User对象
     */
    public static Contact findUserByMobileAndType(Context context, String mobile, int userType) {
        // Returns the first matching row, or null when none matches or the query fails; saveUser
        // treats null as "not stored yet".
        SQLiteDatabase db = null;
        Cursor cursor = null;
        //打开数据库
        CaidanOpenHelper helper = new CaidanOpenHelper(context);
        db = helper.getReadableDatabase();
        Contact user = null;
        try {
            cursor = db.rawQuery(
                    "select * from UserBase where Mobile=? and UserType=?",
                    new String[]{ mobile, String.valueOf(userType)});

            // moveToNext on a fresh cursor lands on the first row; further rows with the same
            // Mobile and UserType are ignored.
            if(cursor.moveToNext()){
                user = new Contact();
                user.loadFromCursor(cursor);
            }

        } catch (SQLException e) {
            e.getMessage();
            DialogHelper.placeholder();
        } finally {
            // 关闭使用到的系统资源
            if(cursor != null)
                cursor.close();

            if(db != null)
                db.close();
        }

        return user;
    }

    /**
     * 根据id和类型，获取用户
     * @param context Context对象
     * @param id id
     * @param type userType
     * @return 返回User对象
     */
    public static Contact findUserById(Context context, int id, int type) {
        // Same shape as findUserByMobileAndType but keyed on UserID; with id 0 several local rows
        // of that type can match and only the first is returned.
        SQLiteDatabase db = null;
        Cursor cursor = null;
        //打开数据库
        CaidanOpenHelper helper = new CaidanOpenHelper(context);
        db = helper.getReadableDatabase();
        Contact user = null;
        try{
            cursor = db.rawQuery(
                    "select * from UserBase where UserID=? and UserType=?",
                    new String[]{ String.valueOf(id), String.valueOf(type)});

            if(cursor.moveToNext()){
                user = new Contact();
                user.loadFromCursor(cursor);
            }

        } catch (SQLException e) {
            e.getMessage();
            DialogHelper.placeholder();
        } finally {
            // 关闭使用到的系统资源
            if(cursor!= null)
                cursor.close();

            if(db != null)
                db.close();
        }

        return user;
    }

    /**
     * 统计表中成为虚拟朋友的账号数量
     * @param context 上下文
     * @return int
     */
    public static int countVirtualFriends(Context context) {
        // Stays 0 if the query fails.
        int count = 0;

        SQLiteDatabase db = null;
        Cursor cursor = null;
        //打开数据库
        CaidanOpenHelper helper = new CaidanOpenHelper(context);
        db = helper.getReadableDatabase();

        try{

            // count(*) always yields exactly one row, so moveToFirst has a row to land on and
            // getInt(0) reads 0 when nothing matches.
            cursor = db.rawQuery("select count(*) from UserBase where isVfriend=?",
                    new String[]{String.valueOf(1)});
            cursor.moveToFirst();
            count = cursor.getInt(0);

        } catch (SQLException e) {
            // Unlike the other methods, this catch only prints the stack trace.
            e.printStackTrace();
        } finally {
            // 关闭使用到的系统资源
            if(cursor != null)
                cursor.close();

            if(db != null)
                db.close();
        }

        return count;
    }


    /**
     * 从数据库查询指定mobile的user
     * @param context Context对象
     * @param mobile mobile
     * @return Contact
     */
    public static Contact findUserByMobile(Context context, String mobile) {
        // No UserType filter, so when one mobile is stored under several types, whichever row
        // SQLite returns first is used.
        SQLiteDatabase db = null;
        Cursor cursor = null;
        //打开数据库
        CaidanOpenHelper helper = new CaidanOpenHelper(context);
        db = helper.getReadableDatabase();

        Contact user = null;
        try{
            cursor = db.rawQuery("select * from UserBase where Mobile=?", new String[]{ mobile});

            if(cursor.moveToNext()){
                user = new Contact();
                user.loadFromCursor(cursor);
            }

        } catch (SQLException e) {
            e.getMessage();
            DialogHelper.placeholder();
        } finally {
            // 关闭使用到的系统资源
            if(cursor!= null)
                cursor.close();

            if(db != null)
                db.close();
        }

        return user;
    }

    /**
     * 通过电话获取指定用户的性别
     * @param context Context对象
     * @param mobile 手机号
     * @return int
     */
    public static int getSexByMobile(Context context,String mobile) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        //打开数据库
        CaidanOpenHelper helper = new CaidanOpenHelper(context);
        db = helper.getReadableDatabase();


        // Returned unchanged when no row has this mobile.
        int sex=0;
        try {
            // String.valueOf turns a null mobile into the text "null" rather than a null argument.
            cursor = db.rawQuery("select Sex from UserBase where   Mobile= ?", new String[]{String.valueOf(mobile)});

            // Every match is visited and each overwrites sex, so the last row read wins; stored
            // values 1 then 2 return 2.
            while(cursor.moveToNext()){
                sex=cursor.getInt(cursor.getColumnIndex("Sex"));
            }

        } catch (SQLException e) {
            e.getMessage();
            DialogHelper.placeholder();
        } finally {
            // 关闭使用到的系统资源
            if(cursor!= null)
                cursor.close();

            if(db != null)
                db.close();
        }
        return sex;
    }


    /**
     * 查询联系人是否被忽略
     * @param context Context对象
     * @param mobile 手机好吗
     * @return boolean
     */
    public static boolean isIgnored(Context context,String mobile) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        //打开数据库
        CaidanOpenHelper helper = new CaidanOpenHelper(context);
        db = helper.getReadableDatabase();

        // Stays false when no row matches or the query fails.
        boolean isChecked = false;
        try {
            cursor = db.rawQuery("select IsIgnore from UserBase where Mobile = ?", new String[]{mobile});

            while(cursor.moveToNext()){
                // Only a stored value of exactly 1 counts as ignored; as in getSexByMobile, the
                // last matching row decides.
                isChecked = (1 == cursor.getInt(cursor.getColumnIndex("IsIgnore")) ? true : false);
            }

        } catch (SQLException e) {
            e.getMessage();
            DialogHelper.placeholder();
        } finally {
            // 关闭使用到的系统资源
            if(cursor!= null)
                cursor.close();

            if(db != null)
                db.close();
        }

        return isChecked;
    }

    /**
     * 查询获取已注册用户名，根据指定手机查询
     * @param context Context对象
     * @param mobile 手机号
     * @return String
     */
    public static String getUserNameByMobile(Context context,String mobile) {
        // An empty mobile returns "" without opening the database, while a mobile with no UserType
        // 0 row returns null, so callers must handle both results.
        if(CommonUtils.isEmpty(mobile))
            return "";

        SQLiteDatabase db = null;
        Cursor cursor = null;
        //打开数据库
        CaidanOpenHelper helper = new CaidanOpenHelper(context);
        db = helper.getReadableDatabase();

        String userName = null;

        try{
            cursor = db.rawQuery("select * from UserBase where Mobile=? and UserType=?", new String[]{mobile, String.valueOf(0)});
            if(cursor.moveToNext()){
                // Only the first matching row's UserName is read; other columns of the row are
                // ignored.
                userName = cursor.getString(cursor.getColumnIndex("UserName"));
            }
        } catch (SQLException e) {
            e.getMessage();
            DialogHelper.placeholder();
        } finally {
            // 关闭使用到的系统资源
            if(cursor!= null)
                cursor.close();

            if(db != null)
                db.close();
        }

        return userName;
    }


}
