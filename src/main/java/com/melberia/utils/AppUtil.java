/*
 * Holds app-wide static caches and stateless helpers for phone, name and address checks, price
 * parsing, emoji markup, distance text, notifications, image URLs and version info. The type-0 and
 * type-1 login tokens are read lazily into cachedUser and cachedUser2, and the profile and shop
 * getters build on them, so clearing those fields forces a reload from the DAOs. Some getters
 * cache once (shop, push client, a non-null printer config) while others reload on every call.
 * convertEditableToText and replaceEmojiWithImages convert between [name] tokens and img tags
 * using the EmojiData name and file tables.
 */
package com.melberia.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.Editable;
import android.text.Html;
import android.view.View;
import android.widget.ProgressBar;

import com.baidu.exts.Utils;
import com.melberia.dao.CityCodeDao;
import com.melberia.dao.ClientTokenDao;
import com.melberia.dao.FriendDao;
import com.melberia.dao.FriendTempAddressDao;
import com.melberia.dao.HotelDao;
import com.melberia.dao.PrinterDao;
import com.melberia.dao.RequestBuilder;
import com.melberia.dao.UserSettingDao;
import com.melberia.dao.UserTokenDao;
import com.melberia.emoji.EmojiData;
import com.melberia.model.AddressItem;
import com.melberia.model.BookingStatus;
import com.melberia.model.Contact;
import com.melberia.model.DictNode;
import com.melberia.model.LoginSession;
import com.melberia.model.PrinterConfig;
import com.melberia.model.PushClient;
import com.melberia.model.Restaurant;
import com.melberia.model.UserInfo;
import com.melberia.vcaidan.R;
import com.melberia.view.exts.MapLocation;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AppUtil
{
    public static String clientToken = "";
    /**
     * Type-0 and type-1 login tokens; null means not read yet or not found, so a missing token is
     * looked up again on each call.
     */
    public static LoginSession cachedUser = null;
    public static LoginSession cachedUser2 = null;


    public static boolean isLoggedIn = false;

    public static Date startDate;
    public static Date endDate;
    public static Date currentDate;

    public static Map cache = new HashMap();
    public static String selectedCity;
    public static MapLocation mapLocation;
    public static boolean updateDownloading = false;
    public static UserInfo cachedProfile = null;
    public static Restaurant cachedShop = null;
    public static PrinterConfig cachedConfig = null;
    public static AddressItem cachedTempAddress = null;
    public static BookingStatus cachedSetting = null;
    public static PushClient cachedPushClient = null;

    /**
     * Reloads the friend record on every call once a type-0 token is known; with no token, a
     * profile cached earlier is returned unchanged, and an empty UserInfo stands in when nothing
     * was found, so the result is never null.
     */
    public static UserInfo getCachedProfile(Context context)
    {
        if (cachedUser == null)
            cachedUser = UserTokenDao.getTokenByType(context, 0);
        if (cachedUser != null)
            cachedProfile = FriendDao.getFriendById(context,cachedUser.userId);
        if (cachedProfile == null)
            cachedProfile = new UserInfo();
        return cachedProfile;
    }

    public static Restaurant getCachedShop(Context context)
    {
        // Loaded once, and an empty Restaurant is cached as well. A later type-1 login is not
        // picked up until cachedShop is cleared.
        if (cachedShop == null)
        {
            if (cachedUser2 == null)
                cachedUser2 = UserTokenDao.getTokenByType(context, 1);
            if (cachedUser2 != null)
                cachedShop = HotelDao.findHotel(context, cachedUser2.userId);
            if (cachedShop == null)
                cachedShop = new Restaurant();
        }
        return cachedShop;
    }

    /**
     * Only a non-null result is cached, so a missing printer config is queried again on each call.
     */
    public static PrinterConfig getCachedConfig(Context context)
    {
        if (cachedConfig == null)
            cachedConfig = PrinterDao.getPrinter(context);
        return cachedConfig;
    }

    /**
     * Hits the DAO on every call: a zero row count yields a fresh empty AddressItem, otherwise the
     * stored address replaces the cached one.
     */
    public static AddressItem getCachedTempAddress(Context context)
    {
        if ((int) FriendTempAddressDao.getTempAddressCount(context) == 0){
            cachedTempAddress = new AddressItem();
        }else{
            cachedTempAddress = FriendTempAddressDao.getFriendTempAddress(context);
        }
        return cachedTempAddress;
    }

    public static BookingStatus getCachedSetting(Context context)
    {
        cachedSetting = UserSettingDao.getUserSetting(context);
        return cachedSetting;
    }

    /**
     * Cached after the first non-null read, so updateClientToken keeps sending that token until
     * cachedPushClient is cleared.
     */
    public static PushClient getCachedPushClient(Context context)
    {
    	if (cachedPushClient == null){
            cachedPushClient = ClientTokenDao.getClientToken(context);
        }
        return cachedPushClient;
    }

    public static String getClientTokenChannel()
    {
        String token = Utils.client_token;
        String channel = Utils.client_channel;
        return CommonUtils.isEmpty(token) || CommonUtils.isEmpty(channel) ? "" : token + "|" + channel;
    }

    /**
     * A mobile number keeps characters 0 to 4 and everything from index 8 on, with three asterisks
     * between them: 13812345678 becomes 13812***678. Other non-empty text is returned as is; null
     * or empty gives an empty string.
     */
    public static String maskPhoneNumber(String phone)
    {
        if (CommonUtils.isEmpty(phone)){
            phone = "";
        }else{
            if (isMobileNumber(phone))
            {
                phone = phone.substring(0, 5) + "***" + phone.substring(8, phone.length());
            }
        }
        return phone;
    }

    public static String formatPhoneNumber(String phone)
    {
        if (CommonUtils.isEmpty(phone))
            phone = "";
        else{
            // String.replace drops every "+86"; a mobile number then loses its whitespace and an
            // optional leading 0 and is grouped 3-4-4, so +8613812345678 becomes 138 1234 5678.
            if (phone.startsWith("+86"))
                phone = phone.replace("+86", "");
            if (isMobileNumber(phone))
                phone = phone.replaceAll("\\s", "").replaceAll("^0{0,1}(\\d{3})(\\d{4})(\\d{4})$", "$1 $2 $3");
        }
        return phone;
    }

    public static boolean isMobileNumber(String phone)
    {
        if (CommonUtils.isEmpty(phone)) {
            return false;
        }
        // After trimming: an optional 0, then 1, one character from the class and nine digits, so
        // 11 digits, or 12 with the 0; the anchors make find() test the whole string.
        Pattern p = Pattern.compile("^0{0,1}1[3|4|5|6|7|8|9][0-9]{9}$");
        Matcher m = p.matcher(phone.trim());
        return m.find();
    }

    public static boolean isTelephoneNumber(String phone)
    {
        if (CommonUtils.isEmpty(phone)) {
            return false;
        }
        // Digits, an optional dash, at least five digits, another optional dash and a final digit,
        // so at least seven digits in all: 010-12345678 matches, 12345 does not.
        Pattern p = Pattern.compile("^[0-9]+[-]?[0-9]{5,}[-]?[0-9]$");
        Matcher m = p.matcher(phone.trim());
        return m.find();
    }

    public static boolean isValidName(String name)
    {
        if (CommonUtils.isEmpty(name)) {
            return false;
        }
        // Accepts either 2 to 8 characters from the CJK ideograph range, whitespace and ASCII or
        // full-width parentheses, or a CJK or Latin first character followed by 2 to 16 of those
        // or word characters. The name is not trimmed first.
        Pattern p = Pattern.compile("^(?:(?:[\\u4e00-\\u9fa5\\s\\(\\)\uff08\uff09]{2,8})|(?:[\\u4e00-\\u9fa5A-Za-z][\\u4e00-\\u9fa5\\w\\s\\(\\)\uff08\uff09]{2,16}))$");
        Matcher m = p.matcher(name);
        return m.find();
    }

    /**
     * Each code is looked up on its own and the found values are joined with spaces; a missing
     * node is skipped, so an unknown province leaves a leading space before the city.
     */
    public static String getAddressText(Context context, int provinceId, int cityId, int districtId)
    {
        String addressText = "";
        DictNode provinceDictNode = CityCodeDao.findCityByCode(context, provinceId);
        if (provinceDictNode != null)
            addressText = addressText + provinceDictNode.value;
        DictNode cityDictNode = CityCodeDao.findCityByCode(context, cityId);
        if (cityDictNode != null)
            addressText = addressText + " " + cityDictNode.value;
        DictNode districtDictNode = CityCodeDao.findCityByCode(context, districtId);
        if (districtDictNode != null)
            addressText = addressText + " " + districtDictNode.value;
        return addressText;
    }

    public static float parsePrice(String priceText)
    {
        // Strips the half- and full-width yen signs and commas before parsing, so "¥1,250.5" gives
        // 1250.5; empty text gives 0, and other non-numeric text makes Float.parseFloat throw
        // NumberFormatException.
        return CommonUtils.isEmpty(priceText) ? 0.0F : Float.parseFloat(priceText.replaceAll("[\\u00A5\\uFFE5,]", ""));
    }

    /**
     * The Editable is rendered to HTML, each img tag becomes [emojiName] when the src text after
     * its first slash matches an emoji file name or is dropped otherwise, and the HTML is turned
     * back into trimmed plain text. An empty Editable gives an empty string.
     */
    public static String convertEditableToText(Editable editable)
    {
        String txt = "";
        if (editable.length() != 0)
        {
            txt = Html.toHtml(editable).trim();

            // Group 2 is the src text after its first slash; it is compared with
            // EmojiData.emojiFileNames.
            Pattern imgReg = Pattern.compile("<img[^>]*?src=['\"](.+?)\\/(.+?)['\"][^>]*?>");
            Matcher imgMatcher = imgReg.matcher(txt);
            // The matcher walks the original HTML string, so rewriting txt inside the loop does
            // not disturb matching; String.replace removes every identical tag at once.
            while (imgMatcher.find())
            {
                String src = imgMatcher.group(2);
                EmojiData.initEmojis();
                String emojiName = "";
                if (!CommonUtils.isEmpty(src))
                {
                    for (int i = 0; i < EmojiData.emojiFileNames.length; i++)
                    {
                        if (EmojiData.emojiFileNames[i].equals(src))
                        {
                            emojiName = EmojiData.emojiNames[i];
                            break;
                        }
                    }
                }

                if (!CommonUtils.isEmpty(emojiName))
                {
                    txt = txt.replace(imgMatcher.group(0), "[" + emojiName + "]");
                    continue;
                }
                txt = txt.replace(imgMatcher.group(0), "");
            }

            txt = Html.fromHtml(txt).toString().trim();
            return txt;
        }
        return txt;
    }

    /**
     * Each [name] token whose name is a known emoji becomes <img src='imgRoot/file'/>, and unknown
     * tokens stay as text. convertEditableToText reads the file name as the src text after the
     * first slash, so the round trip only works when imgRoot has no slash.
     */
    public static String replaceEmojiWithImages(String text, String imgRoot)
    {
        String reply = "";
        if (CommonUtils.isEmpty(text))
        {
            reply = "";
        }
        else
        {
            reply = text;
            // A token cannot contain '[', so in "[[a]" only "[a]" matches.
            Pattern r = Pattern.compile("\\[([^\\[]+?)\\]");
            Matcher m = r.matcher(text);
            while (m.find())
            {
                String emojiValue = "";
                String emojiName = m.group(1);
                EmojiData.initEmojis();
                if (!CommonUtils.isEmpty(emojiName))
                {
                    for (int i = 0; i < EmojiData.emojiNames.length; i++)
                    {
                        if (EmojiData.emojiNames[i].equals(emojiName))
                        {
                            emojiValue = EmojiData.emojiFileNames[i];
                            break;
                        }
                    }
                }

                if (!CommonUtils.isEmpty(emojiValue))
                {
                    reply = reply.replace(m.group(0), "<img src='" + imgRoot + "/" + emojiValue + "'/>");
                }
            }
        }
        return reply;
    }

    /**
     * The activity's layout must contain R.id.popup_option with R.id.content_warp inside it. A
     * hidden popup fades in over 300 ms while its content slides down; a visible one fades out
     * while the content slides up.
     */
    public static void toggleOptionPopup(Activity activity)
    {
        View popup = activity.findViewById(R.id.popup_option);
        AnimationHelper animator = new AnimationHelper();
        View content = popup.findViewById(R.id.content_warp);
        if (popup.getVisibility() != View.VISIBLE)
        {
            AnimationHelper.fadeIn(popup, 300L, 0L);
            AnimationHelper.slideDownIn(content);
        }
        else
        {
            animator.fadeOut(popup, 300L, 0L);
            animator.slideUpOut(content);
        }
    }

    /**
     * Haversine distance on a sphere of radius 6378137 m, with longitude before latitude in each
     * pair. Dividing the rounded long by 10000L is integer division, so only whole metres reach
     * formatDistance: points 0.01° of latitude apart give about 1113.19 m, kept as 1113 and shown
     * as "1公里".
     */
    public static String calculateDistance(double lon1, double lat1, double lon2, double lat2)
    {
        double Lat1 = rad(lat1);
        double Lat2 = rad(lat2);
        double a = Lat1 - Lat2;
        double b = rad(lon1) - rad(lon2);

        double s = 2.0D * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2.0D), 2.0D) + Math.cos(Lat1) * Math.cos(Lat2) * Math.pow(Math.sin(b / 2.0D), 2.0D)));
        s *= 6378137.0D;
        s = Math.round(s * 10000.0D) / 10000L;
        return formatDistance(s);
    }

    /**
     * -1 yields an empty string. Above 1000 the value is shown in kilometres truncated to an
     * integer (1999 gives "1公里"); below 100 it becomes "100米以内", meaning within 100 m; otherwise
     * whole metres are shown, so 250.7 gives "250米" and exactly 1000 gives "1000米".
     */
    public static String formatDistance(double distance)
    {
        String distanceDesc = "";
        if (distance == -1.0D)
        {
        	distanceDesc = "";
        }
        else
        {
            String unitString = "米";
            if (distance > 1000.0D)
            {
                unitString = "公里";
                distance /= 1000.0D;
            }
            else if (distance < 100.0D)
            {
                unitString = "米" + "以内";
                distance = 100.0D;
            }
            distanceDesc = String.valueOf((int)distance) + unitString;
        }
        return distanceDesc;
    }

    private static double rad(double d)
    {
        return 3.141592653589793D * d / 180.0D;
    }

    public static void cancelAllNotifications(Context context)
    {
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    /**
     * Cancels only the notification with this exact tag and id, the pair that showNotification
     * posts under.
     */
    public static void cancelNotification(Context context, String txt, int notificationId)
    {
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(txt,notificationId);
    }

    /**
     * Posts under tag txt and id notificationTime, so a later call with the same pair replaces the
     * earlier notification. Tapping it launches intent through a TaskStackBuilder and dismisses
     * it.
     */
    public static void showNotification(Context context, Intent intent, String title, String message, String txt, int notificationTime, int soundType)
    {
        TaskStackBuilder taskBuilder = TaskStackBuilder.create(context);
        taskBuilder.addNextIntent(intent);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.icon_nav_back_normal);
        builder.setTicker(title + "\n" + message);
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);

        //添加震动参数
        long[] vibrate = new long[] { 1000L, 500L, 500L, 1000L };

        // The request code is derived from the tag and id, so each notification keeps its own
        // PendingIntent; FLAG_UPDATE_CURRENT refreshes extras only for the same tag and id.
        PendingIntent pi = taskBuilder.getPendingIntent((txt + "|" + notificationTime).hashCode(), PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentTitle(title);
        builder.setContentText(message);
        builder.setContentIntent(pi);
        Notification n = builder.build();
        n.icon = R.drawable.icon_notice_logo;
        n.defaults |= Notification.DEFAULT_LIGHTS;
        n.flags |= Notification.FLAG_AUTO_CANCEL;
        // Types 1 and 2 use their own bundled sound and the vibrate pattern (wait 1000 ms, buzz
        // 500, wait 500, buzz 1000) only when the matching preference is on; every other case uses
        // the system default sound and vibration.
        if ((soundType == 1) && (CommonUtils.getBoolean(context, "isVcaidanChatMsgWarning")))
        {
        	//使用自定义声音和震动
            n.sound = Uri.parse("android.resource://" + context.getPackageName() + "/2131099653");
            n.vibrate = vibrate;
        }
        else if ((soundType == 2) && (CommonUtils.getBoolean(context, "isVcaidanOrderMsgWarning")))
        {
          n.sound = Uri.parse("android.resource://" + context.getPackageName() + "/2131099652");
          n.vibrate = vibrate;
        }
        else
        {
          //系统默认声音和震动
         n.defaults |= Notification.DEFAULT_SOUND;
         n.defaults |= Notification.DEFAULT_VIBRATE;
        }

        builder.setNumber(n.number);

        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(txt, notificationTime, n);
    }

    public static void setUnreadCount(Context context, int userType)
    {
        UserTokenDao.setCurrentUserType(context, userType);
    }
    /**
     * Sends the current login's token with the stored push token and channel as the
     * "UpdateClientToken" request; nothing is sent for a null context, no current login or no
     * stored push client. ClientTokenCallback records success.
     */
    public static void updateClientToken(Context context)
    {
        if (context != null)
        {
            LoginSession account = UserTokenDao.getCurrentToken(context);
            if (account != null)
            {
                HttpPostTask request = new HttpPostTask(context, (ProgressBar) null, new ClientTokenCallback(account, context));
                PushClient token = getCachedPushClient(context);
                if (token != null)
                {
                    request.start("UpdateClientToken", RequestBuilder.buildDeviceClientRequest(account.token, token.clientToken, token.clientChannel));
                }
            }
        }
    }
    /**
     * Unlike getCachedUser, reads the current token from the DAO on every call and caches nothing.
     */
    public static LoginSession getCurrentUser(Context context)
    {
        LoginSession user = UserTokenDao.getCurrentToken(context);
        return user;
    }

    public static LoginSession getCachedUser(Context context)
    {
        if (cachedUser == null)
            cachedUser = UserTokenDao.getTokenByType(context, 0);
        return cachedUser;
    }

    public static LoginSession getSecondUser(Context context)
    {
        if (cachedUser2 == null)
            cachedUser2 = UserTokenDao.getTokenByType(context, 1);
        return cachedUser2;
    }

    /**
     * True only when the SD card is mounted and CommonUtils.getSdCardFreeSpace reports at least 3;
     * otherwise a toast gives the reason and false is returned.
     */
    public static boolean checkSdCardSpace(Context context)
    {
        boolean result = false;
          boolean exists = CommonUtils.isSdCardMounted();
          long availableSpace = CommonUtils.getSdCardFreeSpace();
          if (!exists)
          {
              DialogHelper.showToast(context, "此操作需要SD卡的支持!");
          }
          else
          {
        	  Long.valueOf(availableSpace);
        	  DialogHelper.placeholder();
              if (availableSpace < 3L)
              {
                  DialogHelper.showToast(context, "该SD卡可用空间太少!");
              }
              else
              {
                result = true;
              }
          }
          return result;
    }

    public static Double parseDoubleSafe(String priceText)
    {
        // Same stripping and empty-to-zero rule as parsePrice, boxed as a Double; non-numeric text
        // makes Double.parseDouble throw NumberFormatException.
        return CommonUtils.isEmpty(priceText) ? Double.valueOf(0.0D) : Double.valueOf(Double.parseDouble(priceText.replaceAll("[\\u00A5\\uFFE5,]", "")));
    }
    
    /**
     * Falls back to "-" when the package manager cannot find this package.
     */
    public static String getAppVersionName(Context context) {	
		String versionName = "-";
	    PackageManager pm = context.getPackageManager();
	    try {				
			versionName = pm.getPackageInfo(context.getPackageName(), 0).versionName;
		} 
	    catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	    
	    return versionName;
		
	}
    
    /**
     * Returns the app's version code, or 1 if it cannot be read.
     * */
	public static int getAppVersionCode(final Context context)
	{
		int versionCode = 1;
	    final PackageManager pm = context.getPackageManager();
	    try
		{
	    	versionCode = pm.getPackageInfo(context.getPackageName(), 0).versionCode;
	    }
	    catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
	    
	    return versionCode;
	}

    public static Intent createShareIntent()
    {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");

        intent.putExtra("android.intent.extra.SUBJECT", "分享");
        intent.putExtra("android.intent.extra.TEXT", "我正在使用微菜单应用，用它来叫外卖及饭店预订方便又快捷，一键下载地址 http://app-download.example/App");
        return intent;
    }
    public static boolean isV3Url(String url)
    {
        // Lowercases with the default locale, so "/V3/" also counts; a null url throws
        // NullPointerException.
        return url.toLowerCase(Locale.getDefault()).indexOf("/v3/") != -1;
    }
    /**
     * 0 gives the title for men, 1 the one for women and 2 an undisclosed label; any other value
     * gives an empty string.
     */
    public static String getGenderTitle(int genderValue)
    {
        String genderTitle = "";
        switch (genderValue)
        {
            case 1:
                genderTitle = "女士";
                break;
            case 2:
                genderTitle = "保密";
                break;
            case 0:
                genderTitle = "先生";
        }
        return genderTitle;
    }

    public static boolean isDigitsOnly(String phone)
    {
        if (CommonUtils.isEmpty(phone)) {
            return false;
        }
        Pattern p = Pattern.compile("^[0-9]+$");
        Matcher m = p.matcher(phone.trim());
        return m.find();
    }

    public static boolean isValidAddress(String name)
    {
        if (CommonUtils.isEmpty(name)) {
            return false;
        }
        // Same shape as isValidName with longer limits, 2 to 15 or 1 plus 2 to 30 characters, and
        // the second form also allows hyphen, middle dot, bullet and degree sign.
        Pattern p = Pattern.compile("^(?:(?:[\\u4e00-\\u9fa5\\s\\(\\)\uff08\uff09]{2,15})|(?:[\\u4e00-\\u9fa5A-Za-z][\\u4e00-\\u9fa5\\w\\s\\(\\)\uff08\uff09\\-·•°]{2,30}))$");
        Matcher m = p.matcher(name);
        return m.find();
    }

    /**
     * Parses "&lt;type+1&gt;&lt;userId&gt;|..." into a contact; returns null if the text is empty or malformed.
     */
    public static Contact parseSelectedItem(String text)
    {
        Contact account = null;
        if (!CommonUtils.isEmpty(text))
        {
            try
            {
                Contact parsed = new Contact();
                String[] arr = text.split("\\|");
                String userIdText = arr[0];
                // Example: "21005|x" gives userId 1005 and userType 2 - 1 = 1; an empty or
                // non-numeric first segment throws, and the catch leaves null.
                parsed.userId = Integer.parseInt(userIdText.substring(1));
                parsed.userType = Integer.parseInt(userIdText.substring(0, 1)) - 1;
                account = parsed;
            }
            catch (Exception localException)
            {
            }
        }
        return account;
    }

    /**
     * HotelImage URLs keep the numeric folder after HotelImage/ and treat the next folder as the
     * size; other URLs treat the first folder after images/ as the size. Empty newSize, or "big"
     * for HotelImage, removes the size folder; a URL without one gets newSize inserted.
     */
    public static String changeImageSize(String oriImgUrl, String newSize)
    {
        if (CommonUtils.isEmpty(oriImgUrl))
        {
            oriImgUrl = "";
        }
        else if (oriImgUrl.indexOf("/HotelImage/") != -1){
            if (newSize.equalsIgnoreCase("big")) {
                newSize = "";
            }

            Pattern r = Pattern.compile("HotelImage\\/(\\d+)\\/(.*?\\/)");
            Matcher m = r.matcher(oriImgUrl);
            // Example: ".../HotelImage/12/300/a.jpg" with "100" gives
            // ".../HotelImage/12/100/a.jpg", and with "big" gives ".../HotelImage/12/a.jpg".
            // replaceAll reuses the first match's digits for every occurrence.
            if (m.find()) {
                if (!CommonUtils.isEmpty(newSize)) {
                    oriImgUrl = oriImgUrl.replaceAll("HotelImage\\/(\\d+)\\/(.*?\\/)", "HotelImage/" + m.group(1) + "/" + newSize + "/");
                } else {
                    oriImgUrl = oriImgUrl.replaceAll("HotelImage\\/(\\d+)\\/(.*?\\/)", "HotelImage/" + m.group(1) + "/");
                }
            } else if (!CommonUtils.isEmpty(newSize)) {
                r = Pattern.compile("HotelImage\\/(\\d+)\\/");
                m = r.matcher(oriImgUrl);
                if (m.find()) {
                    oriImgUrl = oriImgUrl.replaceAll("HotelImage\\/(\\d+)\\/", "HotelImage/" + m.group(1) + "/" + newSize + "/");
                }

            }

        }else {
            Pattern r0 = Pattern.compile("images\\/(.*?\\/)");
            Matcher m0 = r0.matcher(oriImgUrl);
            // The lazy group stops at the next slash, so "x/images/200/p.jpg" with "72" becomes
            // "x/images/72/p.jpg"; here "big" has no special meaning and becomes a folder name.
            if (m0.find()) {
                if (!CommonUtils.isEmpty(newSize)) {
                    oriImgUrl = oriImgUrl.replaceAll("images\\/(.*?\\/)", "images/" + newSize + "/");
                } else {
                    oriImgUrl = oriImgUrl.replaceAll("images\\/(.*?\\/)", "images/");
                }
            } else if (!CommonUtils.isEmpty(newSize)) {
                r0 = Pattern.compile("images\\/");
                m0 = r0.matcher(oriImgUrl);
                if (m0.find()) {
                    oriImgUrl = oriImgUrl.replaceAll("images\\/", "images/" + newSize + "/");
                }

            }
        }
        return oriImgUrl;
    }

    /**
     * The first folder after images/ is set to 150, and that path is rewritten to 72 and then 50,
     * each deleted if present. So images/300/a.jpg deletes images/150/a.jpg, images/72/a.jpg and
     * images/50/a.jpg but not itself, while a path without an images/ folder segment has only its
     * own file deleted.
     */
    public static void deleteImageFiles(String filePath)
    {
        if (!CommonUtils.isEmpty(filePath)){
            Pattern r = Pattern.compile("images\\/(.*?)\\/");
            Matcher m = r.matcher(filePath);
            String oriImageFileName = filePath;
            if (m.find() )
            {
                oriImageFileName = filePath.replaceAll("images\\/(.*?)\\/", "images/150/");
            }
            File oriImageFile = new File(oriImageFileName);
            if (oriImageFile.exists()) {
                oriImageFile.delete();
            }
            String smallImageFileName = oriImageFileName.replaceAll("images\\/(.*?)\\/", "images/72/");
            File smallImageFile = new File(smallImageFileName);
            if (smallImageFile.exists()) {
                smallImageFile.delete();
            }
            String optimumImageFileName = smallImageFileName.replaceAll("images\\/(.*?)\\/", "images/50/");
            File optimumImageFile = new File(optimumImageFileName);
            if (optimumImageFile.exists())
              optimumImageFile.delete();
        }
    }
    /**
     * Local-time name of the form IMG_yyyyMMdd_HHmmss.jpg at one-second resolution, so two calls
     * within the same second return the same name.
     */
    public static String createImageFileName()
    {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }
    
    public static boolean touchScrolling = false;
}
