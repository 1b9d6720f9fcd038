/*
 * Exercises the merchant's marketing screens (HotelTaskActivity, HotelPublishActivity,
 * HotelAddVoucherActivity and HotelValidateActivity) under Robolectric against StandInServer, with
 * a merchant registered before each test. Data is seeded the way the app sends it: activities and
 * coupon templates go through HttpRequestTask. Customers sign up and follow the restaurant through
 * SignedInCustomer calls, which issues them the coupons released so far. Each test drives a screen
 * with clicks, typed text and dialog confirmations, then checks the Store's tables, the toasts and
 * the customer screens that list the results. Screens load asynchronously, so assertions on loaded
 * data go through await.
 */
package com.melberia.vcaidan.ui.hotel;

import static com.melberia.vcaidan.SignedInCustomer.await;
import static com.melberia.vcaidan.ui.hotel.MerchantCatalogueTest.click;
import static com.melberia.vcaidan.ui.hotel.MerchantCatalogueTest.dialogText;
import static com.melberia.vcaidan.ui.hotel.MerchantCatalogueTest.writePicture;
import static com.melberia.vcaidan.ui.hotel.MerchantCatalogueTest.type;
import static com.melberia.vcaidan.ui.hotel.MerchantCatalogueTest.unguard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.melberia.dao.RequestBuilder;
import com.melberia.model.Activity2;
import com.melberia.model.ApiResponse;
import com.melberia.model.Coupon;
import com.melberia.utils.AppUtil;
import com.melberia.utils.HttpRequestTask;
import com.melberia.utils.ProgressRequestListener;
import com.melberia.vcaidan.R;
import com.melberia.vcaidan.ServerStandIn;
import com.melberia.vcaidan.SignedInCustomer;
import com.melberia.vcaidan.SignedInMerchant;
import com.melberia.vcaidan.ui.common.ScanActivity;
import com.melberia.vcaidan.ui.friend.FriendBrowseActDetailActivity;
import com.melberia.vcaidan.ui.friend.FriendLiveActListActivity;
import com.melberia.vcaidan.ui.friend.FriendMyCouponActivity;
import com.melberia.view.exts.WheelView;

import java.io.File;
import java.time.LocalDate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;
import standin.server.Store;

/** Member marketing: activities, members, vouchers and code validation, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MerchantMarketingTest {
    /**
     * Today in ISO yyyy-MM-dd form, the format the stored start and stop dates are compared in.
     */
    private static final String TODAY = LocalDate.now().toString();
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * The server's tables, read in setUp after the rule has started the server.
     */
    private Store store;
    /**
     * The merchant's session token, used to release activities and coupons and to query coupons as
     * the shop.
     */
    private String merchant;
    /**
     * Id of the registered shop; customers follow it and its hotel row is edited directly in one
     * test.
     */
    private int hotelId;

    @Rule
    public final ServerStandIn standIn = new ServerStandIn();

    @Before
    public void verifiedMerchant() throws Exception {
        store = StandInServer.store();
        hotelId = SignedInMerchant.register(ctx, "13800000003", true).id;
        // Registration leaves the merchant signed in, so its token is read from the cached user.
        merchant = AppUtil.cachedUser2.token;
    }

    @Test
    public void memberMarketingListsActivitiesMembersCouponsAndBillingStatus() throws Exception {
        // One activity ends in 30 days and the other ended yesterday, so the list holds one
        // running and one ended activity.
        release(activity("春季特惠", "2020-01-01", LocalDate.now().plusDays(30).toString()));
        release(activity("旧活动", "2020-01-01", LocalDate.now().minusDays(1).toString()));
        release(coupon("满100减10", 1));
        follow("13900000004");
        follow("13900000006");
        HotelTaskActivity task = Robolectric.buildActivity(HotelTaskActivity.class).setup().get();
        await(() -> task.activityAdapter.items.size() == 2);

        // Only an activity that has ended can be deleted.
        int ended = "旧活动".equals(((Activity2) task.activityAdapter.items.get(0)).title) ? 0 : 1;
        // The list order is not assumed: ended is the ended activity's index and 1 - ended the
        // running one's. Long-pressing the running one must open no confirm dialog.
        longPress(task, R.id.list_activity, 1 - ended);
        assertEquals(null, task.confirmDialog);
        // Long-pressing the ended one opens the confirm dialog; confirming deletes it on the
        // server, leaving one activity in the store.
        longPress(task, R.id.list_activity, ended);
        task.confirmDialog.findViewById(R.id.dialog_enter).performClick();
        await(() -> task.activityAdapter.items.size() == 1);
        assertEquals("删除活动成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, store.activities.size());

        task.findViewById(R.id.hotel_member).performClick();
        // Two followers, so the member grid has two entries and the new-member count reads 2.
        await(() -> ((android.widget.GridView) task.findViewById(R.id.GV_menber)).getAdapter().getCount() == 2);
        await(() -> "新增会员：2个".equals(((TextView) task.findViewById(R.id.menberNum)).getText().toString()));
        task.findViewById(R.id.hotel_coupon).performClick();
        await(() -> task.couponAdapter.items.size() == 1);
        assertEquals("满100减10", task.couponAdapter.items.get(0).title);

        // Without an account flag on the hotel row, the billing task only toasts and keeps the top
        // panel shown.
        task.findViewById(R.id.btnRight).performClick();
        task.findViewById(R.id.btnCaidanTask).performClick();
        await(() -> "您还没有绑定爱菜单，请绑定后再试...".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, task.findViewById(R.id.task_top).getVisibility());
        // Binding to the external menu system is done there; no call of the web service makes it.
        store.hotels.get(hotelId).put("ICaidanAccount", 1);
        // With the flag set in the store, the same tap shows the bottom panel, with billing
        // starting today.
        task.findViewById(R.id.btnCaidanTask).performClick();
        await(() -> task.findViewById(R.id.task_bottom).getVisibility() == View.VISIBLE);
        assertEquals("计费开始: " + TODAY, ((TextView) task.findViewById(R.id.txt_RegisterTime)).getText().toString());
    }

    @Test
    public void issuedCouponsCannotBeDeletedOthersCan() throws Exception {
        // Seeding order matters: the coupon released before the follow is issued to the follower,
        // and the one released after it is not.
        release(coupon("已发放", 1));
        follow("13900000005");
        release(coupon("未发放", 1));
        HotelTaskActivity task = Robolectric.buildActivity(HotelTaskActivity.class).setup().get();
        task.findViewById(R.id.hotel_coupon).performClick();
        await(() -> task.couponAdapter.items.size() == 2);
        // Index of the issued coupon, whatever order the screen loaded them in.
        int issued = "已发放".equals(task.couponAdapter.items.get(0).title) ? 0 : 1;
        longPress(task, R.id.list_coupon, issued);
        assertEquals("此优惠券已经发放，您不能删除！", ShadowToast.getTextOfLatestToast());
        longPress(task, R.id.list_coupon, 1 - issued);
        // Deleting the unissued one asks for confirmation in task.dialog; afterwards only the
        // issued template remains in the store.
        click(task.dialog, "确定");
        await(() -> task.couponAdapter.items.size() == 1);
        assertEquals(1, store.couponTpls.size());
        assertEquals("已发放", store.couponTpls.values().iterator().next().getString("Title"));
    }

    @Test
    public void activityIsPublishedFromThePreviewAndSeenByCustomers() throws Exception {
        HotelTaskActivity task = Robolectric.buildActivity(HotelTaskActivity.class).setup().get();
        // With no activities the empty-result view shows; LeftBtn then starts the publish screen,
        // which is built from that intent.
        await(() -> task.findViewById(R.id.layout_noResult).getVisibility() == View.VISIBLE);
        task.findViewById(R.id.LeftBtn).performClick();
        HotelPublishActivity publish = Robolectric.buildActivity(HotelPublishActivity.class,
                shadowOf(task).getNextStartedActivity()).setup().get();
        // The picture file is chosen now but written only just before submit, as choosePicture
        // explains.
        File picture = choosePicture(publish, publish.findViewById(R.id.activity_pic));
        type(publish, R.id.activity_title, "周末双人餐");
        type(publish, R.id.activity_content, "两人同行一人免单");
        // Both date dialogs are accepted at their initial values, and the start button then reads
        // tomorrow's date.
        pickDate(publish, R.id.activity_start);
        pickDate(publish, R.id.activity_end);
        String tomorrow = LocalDate.now().plusDays(1).toString();
        assertEquals(tomorrow, ((TextView) publish.findViewById(R.id.activity_start)).getText().toString());
        // Publishing goes through a preview: the customer-side activity detail opens, and its
        // submit sends the release and finishes both screens.
        click(publish, "预览并发布");
        Intent preview = shadowOf(publish).getNextStartedActivity();
        assertEquals(FriendBrowseActDetailActivity.class.getName(), preview.getComponent().getClassName());
        FriendBrowseActDetailActivity detail = Robolectric.buildActivity(FriendBrowseActDetailActivity.class, preview).setup().get();
        // Written right before submit, so the upload finds the file and the saved activity gets a
        // non-empty Images field.
        writePicture(picture);
        detail.findViewById(R.id.submit).performClick();
        await(detail::isFinishing);
        assertTrue(publish.isFinishing());
        JSONObject saved = store.activities.values().iterator().next();
        assertEquals(tomorrow, saved.getString("StartTime"));
        assertFalse(saved.getString("Images").isEmpty());
        assertEquals("周末双人餐", ((Activity2) task.activityAdapter.items.get(0)).title);

        // A newly signed-up customer sees the published activity in the live activity list.
        SignedInCustomer.signUp(ctx, "13900000006");
        ListView seen = shown(FriendLiveActListActivity.class);
        assertEquals("周末双人餐", ((Activity2) seen.getAdapter().getItem(0)).title);
    }

    @Test
    public void activityDatesStartTomorrowAndEndAfterTheStart() throws Exception {
        HotelPublishActivity publish = Robolectric.buildActivity(HotelPublishActivity.class).setup().get();
        unguard();
        publish.findViewById(R.id.activity_start).performClick();
        Dialog dates = publish.dateDialog;
        LocalDate today = LocalDate.now();
        ((android.widget.DatePicker) dates.findViewById(R.id.startdatePicker)).updateDate(today.getYear(), today.getMonthValue() - 1, today.getDayOfMonth());
        // Confirming today as the start date is rejected with a toast.
        dates.findViewById(R.id.dialog_enter).performClick();
        assertEquals("开始日期必须在当前日期之后！", ShadowToast.getTextOfLatestToast());
        ((android.widget.DatePicker) dates.findViewById(R.id.startdatePicker)).updateDate(today.getYear() + 1, 0, 10);
        // January 10 of next year (DatePicker months count from 0) is accepted as the start.
        dates.findViewById(R.id.dialog_enter).performClick();
        unguard();
        publish.findViewById(R.id.activity_end).performClick();
        ((android.widget.DatePicker) publish.dateDialog.findViewById(R.id.enddatePicker)).updateDate(today.getYear() + 1, 0, 9);
        // January 9, one day before the start, is rejected as the end, and the dialog stays open
        // for another choice.
        publish.dateDialog.findViewById(R.id.dialog_enter).performClick();
        assertEquals("结束日期必须在开始日期之后！", ShadowToast.getTextOfLatestToast());
        assertTrue(publish.dateDialog.isShowing());
    }

    @Test
    public void voucherIsReleasedWithItsRulesThenSwitchedOff() throws Exception {
        HotelAddVoucherActivity add = Robolectric.buildActivity(HotelAddVoucherActivity.class).setup().get();
        writePicture(choosePicture(add, add.findViewById(R.id.Coupon_pic)));
        type(add, R.id.coupon_title, "午市代金券");
        // These buttons choose a minimum spend of 200 and a face value of 10, and newClient gives
        // ConsumerObjects 1, as the saved template shows.
        add.findViewById(R.id.twoHundred).performClick();
        add.findViewById(R.id.ten).performClick();
        add.findViewById(R.id.newClient).performClick();
        // Both date dialogs are confirmed at their initial values, which are today, matching
        // StartTime and StopTime below.
        add.findViewById(R.id.value_start).performClick();
        confirm(ShadowDialog.getLatestDialog());
        add.findViewById(R.id.value_end).performClick();
        confirm(ShadowDialog.getLatestDialog());
        // The limit-time switch reveals the period section; its times come from the hour and
        // minute wheels in pickTime.
        add.findViewById(R.id.switchBtn_limitTime).performClick();
        assertEquals(View.VISIBLE, add.findViewById(R.id.layout_limit_warp).getVisibility());
        pickTime(add, R.id.consume_start, 11, 0);
        pickTime(add, R.id.consume_end, 14, 0);
        // Monday to Friday are toggled on, which the template stores as Week 31.
        for (int day : new int[] {R.id.Monday, R.id.Tuesday, R.id.Wednesday, R.id.Thursday, R.id.Friday})
            add.findViewById(day).performClick();
        type(add, R.id.activity_content, "每桌限用一张");
        // Toggling this switch saves Enable as 1; toggling it again in the edit screen later turns
        // it to 0.
        add.findViewById(R.id.switchBtn_Open).performClick();
        add.findViewById(R.id.Coupon_submit).performClick();
        await(add::isFinishing);
        // saved is read again at the end of the test, so the server is expected to update this
        // same object in place.
        JSONObject saved = store.couponTpls.values().iterator().next();
        assertEquals(200, saved.getInt("MinConsumption"));
        assertEquals(10, saved.getInt("NominalValue"));
        assertEquals(1, saved.getInt("ConsumerObjects"));
        assertEquals(TODAY, saved.getString("StartTime"));
        assertEquals(TODAY, saved.getString("StopTime"));
        assertEquals(1, saved.getInt("IsPeriodTime"));
        assertEquals("11:00", saved.getString("StartPeriodTime"));
        assertEquals("14:00", saved.getString("StopPeriodTime"));
        assertEquals(31, saved.getInt("Week"));
        assertEquals("每桌限用一张", saved.getString("Directions"));
        assertEquals(1, saved.getInt("Enable"));
        assertFalse(saved.getString("Images").isEmpty());

        // Following now issues the voucher to a new customer, whose coupon list then shows it.
        follow("13900000007");
        ListView mine = shown(FriendMyCouponActivity.class);
        assertEquals("午市代金券", ((Coupon) mine.getAdapter().getItem(0)).title);

        // Issued now, so only the switch can change.
        Coupon issued = (Coupon) Coupon.listTemplateFromJson(SignedInCustomer.call(ctx, "QueryCouponForHotel",
                RequestBuilder.buildTokenMaxRowIdRequest(merchant, 0)).hint).get(0);
        // The edit screen gets the template parsed from the hint of QueryCouponForHotel, passed in
        // the extras the shop's coupon list would use.
        HotelAddVoucherActivity edit = Robolectric.buildActivity(HotelAddVoucherActivity.class, new Intent(ctx, HotelAddVoucherActivity.class)
                .putExtra("isFromHotelChangeCoupon", true).putExtra("hotelCouponModel", issued)).setup().get();
        assertEquals(View.VISIBLE, edit.findViewById(R.id.hasRelease).getVisibility());
        assertEquals("11:00", ((TextView) edit.findViewById(R.id.consume_start)).getText().toString());
        assertFalse(edit.findViewById(R.id.coupon_title).isEnabled());
        edit.findViewById(R.id.switchBtn_Open).performClick();
        edit.findViewById(R.id.Coupon_submit).performClick();
        // Turning an issued voucher off asks for confirmation; choosing not to enable it saves
        // Enable as 0.
        click(edit.dialog, "暂不启用");
        await(edit::isFinishing);
        assertEquals(0, saved.getInt("Enable"));
    }

    @Test
    public void voucherEndDateAndTimeCannotComeBeforeTheStart() throws Exception {
        HotelAddVoucherActivity add = Robolectric.buildActivity(HotelAddVoucherActivity.class).setup().get();
        add.findViewById(R.id.value_start).performClick();
        confirm(ShadowDialog.getLatestDialog());
        add.findViewById(R.id.value_end).performClick();
        Dialog end = ShadowDialog.getLatestDialog();
        WheelView year = end.findViewById(R.id.mYear);
        // Moving the end year back by one puts the end before the start, so a toast appears and
        // the dialog stays open.
        year.setCurrentItem(year.getCurrentItem() - 1);
        confirm(end);
        assertEquals("结束日期必须在开始日期之后！", toast());
        assertTrue(end.isShowing());
        add.findViewById(R.id.switchBtn_limitTime).performClick();
        pickTime(add, R.id.consume_start, 14, 0);
        add.findViewById(R.id.consume_end).performClick();
        Dialog time = ShadowDialog.getLatestDialog();
        ((WheelView) time.findViewById(R.id.mHour)).setCurrentItem(11);
        // An end hour of 11 against a start of 14:00 is rejected, and the end button stays empty.
        confirm(time);
        assertEquals("结束时间必须在开始时间之后！", toast());
        assertEquals("", add.consumeEndButton.getText().toString());
    }

    @Test
    public void activityAndCouponCodesAreValidatedTypedOrScanned() throws Exception {
        // The release answer's message carries the new activity's id.
        int activityId = Integer.parseInt(release(activity("试吃", "2020-01-01", LocalDate.now().plusDays(3).toString())).message);
        release(coupon("满200减20", 1));
        String customer = follow("13900000008");
        // The customer asks for a code for that activity, and the merchant then validates that
        // code by typing it.
        String code = SignedInCustomer.call(ctx, "CreateActivityCode", RequestBuilder.buildActivityRequest(customer, activityId)).message;
        // The coupon issued to this customer on following; its friend id and coupon id are what a
        // scanned coupon code hands back.
        Coupon mine = (Coupon) Coupon.listUsedFromJson(SignedInCustomer.call(ctx, "QueryCouponForFriend",
                RequestBuilder.buildTokenMaxRowIdRequest(customer, 1)).detail).get(0);

        HotelValidateActivity byCode = Robolectric.buildActivity(HotelValidateActivity.class).setup().get();
        type(byCode, R.id.ET_code, code);
        byCode.findViewById(R.id.btn_Right).performClick();
        await(() -> byCode.findViewById(R.id.validateResult).getVisibility() == View.VISIBLE);
        // The first validation succeeds; after going back, typing the same code again reports it
        // as already used.
        assertEquals(" 验证成功！", ((TextView) byCode.findViewById(R.id.TV_validateResult)).getText().toString());
        byCode.findViewById(R.id.validateResult).findViewById(R.id.btnBack).performClick();
        type(byCode, R.id.ET_code, code);
        byCode.findViewById(R.id.btn_Right).performClick();
        await(() -> byCode.findViewById(R.id.validateResult).getVisibility() == View.VISIBLE);
        assertEquals("该活动码已使用", ((TextView) byCode.findViewById(R.id.tv_info)).getText().toString());

        HotelValidateActivity byScan = Robolectric.buildActivity(HotelValidateActivity.class,
                new Intent(ctx, HotelValidateActivity.class).putExtra("isCouponCode", true)).setup().get();
        // btnScan starts ScanActivity for a result; the test answers with the fid and cid extras,
        // and the coupon's Status in the store then reads 2.
        byScan.findViewById(R.id.btnScan).performClick();
        IntentForResult scan = shadowOf(byScan).getNextStartedActivityForResult();
        assertEquals(ScanActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertTrue(scan.intent.getBooleanExtra("isFromScanCouponCode", false));
        shadowOf(byScan).receiveResult(scan.intent, Activity.RESULT_OK, new Intent()
                .putExtra("fid", String.valueOf(mine.friendId)).putExtra("cid", String.valueOf(mine.id)));
        await(() -> byScan.findViewById(R.id.validateResult).getVisibility() == View.VISIBLE);
        assertEquals("验证优惠券成功！", ((TextView) byScan.findViewById(R.id.tv_info)).getText().toString());
        assertEquals(2, store.coupons.get(mine.id).getInt("Status"));

        byScan.findViewById(R.id.validateResult).findViewById(R.id.btnBack).performClick();
        // A five-digit code is rejected with a toast that is checked at once, with no await for
        // the server.
        type(byScan, R.id.ET_code, "12345");
        byScan.findViewById(R.id.btn_Right).performClick();
        assertEquals("请输入十位优惠券码！", ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers ----

    private Activity2 activity(String title, String start, String end) {
        // Fixed content and an empty reminder; only the title and the dates vary between
        // activities.
        Activity2 a = new Activity2();
        a.title = title;
        a.content = "内容";
        a.reminder = "";
        a.startTime = start;
        a.endTime = end;
        return a;
    }

    private Coupon coupon(String title, int enable) {
        // Valid from 2020-01-01 until 30 days from now, with a fixed value, minimum and rules;
        // only title and enable come from the caller.
        Coupon c = new Coupon();
        c.title = title;
        c.nominalValue = 10;
        c.minConsumption = 100;
        c.consumerObjects = 3;
        c.startTime = "2020-01-01";
        c.stopTime = LocalDate.now().plusDays(30).toString();
        c.startPeriodTime = "";
        c.stopPeriodTime = "";
        c.week = 127;
        c.directions = "";
        c.enable = enable;
        return c;
    }

    /** Releases an activity or coupon template the way the merchant screens do (HttpRequestTask, fields as headers). */
    private ApiResponse release(Object model) {
        // One-element array so the anonymous listener can hand the response back; it stays null
        // until onSuccess or onError.
        final ApiResponse[] answer = new ApiResponse[1];
        HttpRequestTask task = new HttpRequestTask(ctx, null, new ProgressRequestListener() {
            public void onStart() { }
            public void onProgress(int progress) { }
            public void onSuccess(ApiResponse r) { answer[0] = r; }
            // A failure yields an empty ApiResponse so the wait below ends and the assertion
            // checks its success flag.
            public void onError(String text) { answer[0] = new ApiResponse(); }
            public void onFinish() { }
        });
        // The service name picks the release call for the model's type; anything that is not an
        // Activity2 is cast to Coupon.
        if (model instanceof Activity2)
            task.execute("HotelReleaseActivities", (Activity2) model, merchant, null);
        else
            task.execute("HotelReleaseCoupon", (Coupon) model, merchant, null);
        await(() -> answer[0] != null);
        assertTrue(answer[0].message, answer[0].success);
        return answer[0];
    }

    /** A customer follows the restaurant (the hotel page's follow button), which issues him its coupons; returns his token. */
    private String follow(String mobile) {
        // Signs up a new customer and adds a relation to this shop with an empty note; the token
        // is returned for later customer calls.
        String customer = SignedInCustomer.signUp(ctx, mobile).token;
        SignedInCustomer.call(ctx, "AddRelation", RequestBuilder.buildUserNoteRequest(customer, hotelId, ""));
        return customer;
    }

    /** The list a customer screen shows once it has loaded. */
    private static ListView shown(Class<? extends Activity> screen) {
        // Builds the screen, finds a ListView in its view tree and waits until it has at least one
        // row.
        ListView list = (ListView) MerchantCatalogueTest.find(Robolectric.buildActivity(screen).setup().get().getWindow().getDecorView(), ListView.class);
        await(() -> list.getAdapter().getCount() > 0);
        return list;
    }

    private static void longPress(HotelTaskActivity task, int list, int position) {
        ListView view = task.findViewById(list);
        // Calls the long-click listener directly, with a row view built by the adapter and the
        // position used as both position and id.
        AdapterView.OnItemLongClickListener listener = view.getOnItemLongClickListener();
        listener.onItemLongClick(view, view.getAdapter().getView(position, null, view), position, position);
    }

    /**
     * Picks a picture as the picture chooser hands it back (request 112, imgPath), to be written by the caller once the
     * screens have shown it: under Robolectric's legacy graphics ImageView.setImageURI(file://...) fails on a picture
     * file, while a missing one is only logged.
     */
    private static File choosePicture(Activity screen, View view) throws Exception {
        unguard();
        view.performClick();
        click(ShadowDialog.getLatestDialog(), "从相册选择");
        IntentForResult chooser = shadowOf(screen).getNextStartedActivityForResult();
        File file = new File(Environment.getExternalStorageDirectory(), "chosen.jpg");
        // Any file left by an earlier test is removed, so none exists yet when the screen loads
        // the chosen path.
        file.delete();
        // Answers the chooser with only the imgPath extra.
        shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().putExtra("imgPath", file.getPath()));
        return file;
    }

    private static void pickDate(HotelPublishActivity publish, int button) throws Exception {
        unguard();
        publish.findViewById(button).performClick();
        // Accepts the date dialog at whatever date it currently shows.
        publish.dateDialog.findViewById(R.id.dialog_enter).performClick();
    }

    private static void pickTime(HotelAddVoucherActivity add, int button, int hour, int minute) {
        add.findViewById(button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(R.id.mHour)).setCurrentItem(hour);
        ((WheelView) dialog.findViewById(R.id.mMinute)).setCurrentItem(minute);
        // The wheels' current items are taken as the hour and minute, so item 14 yields 14:00 as
        // stored in StartPeriodTime.
        confirm(dialog);
    }

    /** The text of the latest toast; ToastHelper's toasts carry their text in a custom view. */
    private static String toast() {
        // Plain toasts give their text directly; otherwise it is read from a TextView inside the
        // toast's custom view.
        if (ShadowToast.getTextOfLatestToast() != null) return ShadowToast.getTextOfLatestToast();
        return ((TextView) MerchantCatalogueTest.find(ShadowToast.getLatestToast().getView(), TextView.class)).getText().toString();
    }

    private static void confirm(Dialog dialog) {
        // dialog_enter is the confirm button of the dialogs these screens open.
        dialog.findViewById(R.id.dialog_enter).performClick();
    }
}
