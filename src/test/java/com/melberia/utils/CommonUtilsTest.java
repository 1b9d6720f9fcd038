/*
 * Tests CommonUtils under Robolectric after initialize is called on the application. It covers
 * named preference values, broadcasts registered and sent by action, parsing and formatting of
 * server and short dates, relative and expiry times, money and quantity text, card checks, and the
 * login gate. Time-based tests build their inputs from the current clock. The 1 s extra in the
 * relative-time cases and the 2 s age limit leave room for time passing during a test.
 */
package com.melberia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The preference store, broadcasts by action, and the date, money and card rules screens rely on. */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {
    /**
     * Millisecond lengths used to build dates relative to now.
     */
    private static final long MINUTE = 60 * 1000L, HOUR = 60 * MINUTE;
    private Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        // initialize runs before every test, ahead of any preference or broadcast call.
        CommonUtils.initialize(ctx);
    }

    // ---- preferences ----

    @Test
    public void aValueWrittenUnderOneNameIsReadUnderAnother() {
        CommonUtils.putString(ctx, "tempAddr", "Room 5");
        assertEquals("Room 5", CommonUtils.getString(ctx, "tempAddr"));
        CommonUtils.putBoolean(ctx, "isClickScan", true);
        assertTrue(CommonUtils.getBoolean(ctx, "isClickScan"));
        // PushMessageReceiver's sendBroadcast(ctx, key, boolean) is a flag write read by getBoolean.
        CommonUtils.sendBroadcast(ctx, "updateFaceList", true);
        assertTrue(CommonUtils.getBoolean(ctx, "updateFaceList"));
        // Keys never written read as false for booleans and "" for strings.
        assertFalse(CommonUtils.getBoolean(ctx, "RechargeSucceed"));
        assertEquals("", CommonUtils.getString(ctx, "downLoadApkName"));
    }

    @Test
    public void intKeysStayIntsForEveryWriterAndReader() {
        // Rewriting the same key with a new int replaces the value, and the key keeps returning an
        // int.
        CommonUtils.putInt(ctx, "OpenOnlinePayment", 1);
        assertEquals(1, CommonUtils.getInt(ctx, "OpenOnlinePayment"));
        CommonUtils.putInt(ctx, "OpenOnlinePayment", 2);
        assertEquals(2, CommonUtils.getInt(ctx, "OpenOnlinePayment"));
        CommonUtils.putInt(ctx, "vRoomID", 37);
        assertEquals(37, CommonUtils.getInt(ctx, "vRoomID"));
    }

    @Test
    public void aRoomRecordSavedNowReadsBackAsNow() {
        // A room record takes two writes: key "12" maps to "T-08", and "T-08" maps to the time it
        // was saved. getRecordTime parses that time back to milliseconds.
        CommonUtils.putString(ctx, "12", "T-08");
        CommonUtils.putString(ctx, "T-08", CommonUtils.currentDateTime());
        assertEquals("T-08", CommonUtils.getString(ctx, "12"));
        long age = CommonUtils.currentTime() - CommonUtils.getRecordTime(ctx, "T-08");
        // The age must fall within [0, 2000) ms, which allows for the delay between saving and
        // reading.
        assertTrue(age >= 0 && age < 2000);
        // A room with no saved time reads as 0.
        assertEquals(0L, CommonUtils.getRecordTime(ctx, "T-unknown"));
    }

    // ---- broadcasts ----

    @Test
    public void receiversRegisteredByActionGetTheAppsBroadcastsUntilUnregistered() {
        final List<Intent> received = new ArrayList<Intent>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        };
        CommonUtils.registerReceiver(ctx, receiver, "MSG.didUpdateLocation");
        // The first two sends use the registered action and the third does not, so 2 intents
        // arrive, the first carrying Count 3.
        CommonUtils.sendBroadcast(ctx, new Intent().putExtra("Count", 3), "MSG.didUpdateLocation");
        CommonUtils.sendBroadcast(ctx, "MSG.didUpdateLocation");
        CommonUtils.sendBroadcast(ctx, "MSG_OtherAction");
        // Broadcasts are delivered on the main looper, so it is idled before the count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, received.size());
        assertEquals(3, received.get(0).getIntExtra("Count", 0));

        // Unregistering by action stops delivery, so the count stays at 2.
        CommonUtils.unregisterBroadcast(ctx, "MSG.didUpdateLocation");
        CommonUtils.sendBroadcast(ctx, "MSG.didUpdateLocation");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, received.size());
    }

    // ---- dates ----

    @Test
    public void serverAndShortDateTextsParseAndReformat() {
        // A server timestamp with a T and milliseconds parses; formatting with a null pattern
        // gives seconds precision.
        Date date = CommonUtils.parseDate("2015-03-01T12:30:45.123", null);
        assertEquals("2015-03-01 12:30:45", CommonUtils.formatDate(date, null));
        assertEquals("03-01 12:30", CommonUtils.formatDate("2015-03-01 12:30:45", null, "MM-dd HH:mm"));
        assertEquals("2015-03-01", CommonUtils.formatDate("2015-03-01", null, "yyyy-MM-dd"));
        assertEquals("2015-03-01", CommonUtils.formatDate("2015-03-01T08:00:00"));
        // The weekday is computed from that parsed date.
        assertEquals("星期日", CommonUtils.getWeekDay(date));
        // Text that does not parse gives null, and null text formats to "".
        assertNull(CommonUtils.parseDate("not a date", null));
        assertEquals("", CommonUtils.formatDate((String) null, null, "HH:mm"));
    }

    @Test
    public void relativeTimeCountsMinutesHoursAndDays() {
        long now = System.currentTimeMillis();
        // 20 s gives the just-now text, 5 min 1 s gives 5 minutes, and 3 h 1 s gives 3 hours. 49 h
        // counts as 2 days, since 49 / 24 = 2. A date that old shows as a plain yyyy-MM-dd date.
        assertEquals("刚刚", CommonUtils.formatRelativeTime(new Date(now - 20 * 1000L)));
        assertEquals("5分钟前", CommonUtils.formatRelativeTime(new Date(now - 5 * MINUTE - 1000L)));
        assertEquals("3小时前", CommonUtils.formatRelativeTime(new Date(now - 3 * HOUR - 1000L)));
        assertEquals("2天前", CommonUtils.formatRelativeTime(new Date(now - 49 * HOUR)));
        assertEquals("2015-03-01", CommonUtils.formatRelativeTime(CommonUtils.parseDate("2015-03-01 12:00:00", null)));
    }

    @Test
    public void anOrderLapsesAfterSixHours() {
        long now = System.currentTimeMillis();
        // An order 7 h old has lapsed and one 5 h old has not. A null time counts as not lapsed.
        assertTrue(CommonUtils.isExpired(CommonUtils.formatDate(new Date(now - 7 * HOUR), null)));
        assertFalse(CommonUtils.isExpired(CommonUtils.formatDate(new Date(now - 5 * HOUR), null)));
        assertFalse(CommonUtils.isExpired(null));
    }

    @Test
    public void nowIsBetweenAWindowAroundItButNotAPastOne() {
        long now = System.currentTimeMillis();
        // A window from 1 h ago to 1 h ahead contains now; a window that ended 1 h ago does not.
        assertTrue(CommonUtils.isNowBetween(CommonUtils.formatDate(new Date(now - HOUR), null),
                CommonUtils.formatDate(new Date(now + HOUR), null)));
        assertFalse(CommonUtils.isNowBetween(CommonUtils.formatDate(new Date(now - 2 * HOUR), null),
                CommonUtils.formatDate(new Date(now - HOUR), null)));
    }

    @Test
    public void aRechargeSerialShowsItsCreationTime() {
        String transNo = "CZ0" + CommonUtils.createNonce();
        // The 12 characters after the "CZ0" prefix must format to the current time at minute
        // precision.
        assertEquals(CommonUtils.currentTime("yyyy-MM-dd HH:mm"), CommonUtils.formatTime(transNo.substring(3, 15)));
    }

    // ---- money and quantities ----

    @Test
    public void moneyHasTwoDecimalsAndParsesBack() {
        assertEquals("12.50", CommonUtils.formatMoney(12.5));
        // The currency sign and grouping comma are dropped: "￥1,234.5" becomes "1234.50".
        assertEquals("1234.50", CommonUtils.formatMoney("￥1,234.5"));
        // 50 + 2 - 5f is the float 47.0. Spaces are removed before parsing the formatted text
        // back.
        assertEquals(47.0, Double.parseDouble(CommonUtils.formatMoney(50 + 2 - 5f).replace(" ", "")), 0);
        // Empty text formats as "0.00", while appendSymbol leaves empty text empty and adds no
        // symbol.
        assertEquals("0.00", CommonUtils.formatMoney(""));
        assertEquals("￥12.5/份", CommonUtils.appendSymbol("12.5/份", "￥"));
        assertEquals("", CommonUtils.appendSymbol("", "￥"));
    }

    @Test
    public void quantitiesDropTrailingZeros() {
        assertEquals("2", CommonUtils.trimZero("2.00"));
        assertEquals("2.5", CommonUtils.trimZero("2.50"));
        assertEquals("10", CommonUtils.trimZero("10"));
        // Only zeros after the decimal point are dropped, so "10" and "100.0" both keep their
        // integer digits.
        assertEquals("100", CommonUtils.trimZero("100.0"));
        // A count that went through float keeps its noise until it is rounded to cents.
        assertEquals("0.1", CommonUtils.formatNumber((double) 0.1f));
        // formatMoney gives "2.00", and trimZero turns it into "2".
        assertEquals("2", CommonUtils.trimZero(CommonUtils.formatMoney(2.0)));
        // round keeps two decimals: 12.345678 becomes 12.35.
        assertEquals(12.35, CommonUtils.round(12.345678), 0);
    }

    @Test
    public void templatesInsertNumbersWithoutGrouping() {
        // 12345 is inserted with no grouping separator, next to a money string with two decimals.
        assertEquals("12345个/￥1.50", CommonUtils.format("{0}个/￥{1}", 12345, CommonUtils.formatMoney(1.5)));
        assertEquals("tok/true", CommonUtils.format("{0}/{1}", "tok", true));
    }

    // ---- validation ----

    @Test
    public void bankCardsPassTheLuhnCheck() {
        // Valid card numbers pass the checksum, while a wrong last digit, embedded spaces or null
        // all fail.
        assertTrue(CommonUtils.isBankCardValid("4111111111111111"));
        assertTrue(CommonUtils.isBankCardValid("6212260200026374880"));
        assertFalse(CommonUtils.isBankCardValid("4111111111111112"));
        assertFalse(CommonUtils.isBankCardValid("4111 1111 1111 1111"));
        assertFalse(CommonUtils.isBankCardValid(null));
    }

    @Test
    public void theLoginGateOpensTheLoginScreenOfTheUserType() {
        // With no session and user type 1, the gate returns false and starts the hotel login
        // screen.
        assertFalse(CommonUtils.checkLogin(ctx, null, 1));
        assertEquals("com.melberia.vcaidan.ui.hotel.HotelLoginActivity",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
