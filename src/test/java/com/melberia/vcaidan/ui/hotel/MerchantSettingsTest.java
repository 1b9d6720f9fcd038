package com.melberia.vcaidan.ui.hotel;

import static com.melberia.vcaidan.SignedInCustomer.await;
import static com.melberia.vcaidan.ui.hotel.MerchantCatalogueTest.click;
import static com.melberia.vcaidan.ui.hotel.MerchantCatalogueTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.RadioButton;

import com.melberia.dao.RequestBuilder;
import com.melberia.utils.AppUtil;
import com.melberia.vcaidan.R;
import com.melberia.vcaidan.ServerStandIn;
import com.melberia.vcaidan.SignedInCustomer;
import com.melberia.vcaidan.SignedInMerchant;
import com.melberia.view.exts.SeekBarPressure;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** The merchant's time-period discount and takeaway settings against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MerchantSettingsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private JSONObject hotel;

    @Rule
    public final ServerStandIn standIn = new ServerStandIn();

    @Before
    public void merchant() throws Exception {
        hotel = StandInServer.store().hotels.get(SignedInMerchant.register(ctx, "13800000002", false).id);
        // Night discount of 2 yuan from 15:00 to 17:00, saved earlier.
        SignedInCustomer.call(ctx, "UpdateTimePeriodDiscount", RequestBuilder.buildRoomTimeSettingRequest(AppUtil.cachedUser2.token,
                2, "11:00", "13:00", "15:00", "17:00", 2, 2));
    }

    @Test
    public void timePeriodDiscountIsLoadedChangedAndSaved() throws Exception {
        HotelCouponSettingActivity screen = Robolectric.buildActivity(HotelCouponSettingActivity.class).setup().get();
        // Radio two is checked once the discount saved in setup has loaded.
        await(() -> ((RadioButton) screen.findViewById(R.id.two)).isChecked());
        assertTrue(((android.widget.CheckBox) screen.findViewById(R.id.toggleButton_night)).isChecked());
        // Choosing three is what stores IsEnable 3 and a noon discount of 3.0.
        screen.findViewById(R.id.three).performClick();
        // The noon period starts off and must be switched on before its range can be dragged.
        screen.findViewById(R.id.toggleButton_noon).performClick();
        SeekBarPressure noon = screen.findViewById(R.id.seekBar_noon);
        // Noon labels run from 9:00 in half-hour steps, so index 4 is 11:00 and index 2 is 10:00.
        drag(noon, 4, 2, 9);   // 11:00 → 10:00
        drag(noon, 8, 6, 9);   // 13:00 → 12:00
        screen.findViewById(R.id.saveButton).performClick();
        await(() -> "设置优惠信息成功！".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject promo = hotel.getJSONObject("_promo");
        assertEquals(3, promo.getInt("IsEnable"));
        assertEquals("10:00", promo.getString("NoonStartTime"));
        assertEquals("12:00", promo.getString("NoonEndTime"));
        assertEquals(3.0, promo.getDouble("NoonDiscountPrice"), 0);
        // Delivery cost is under 10, so the screen suggests raising it; "取消" only closes.
        click(ShadowDialog.getLatestDialog(), "取消");
        // The screen finishes without starting another activity.
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void deliveryCostHintOpensTheTakeawaySettings() throws Exception {
        HotelCouponSettingActivity screen = Robolectric.buildActivity(HotelCouponSettingActivity.class).setup().get();
        await(() -> ((RadioButton) screen.findViewById(R.id.two)).isChecked());
        screen.findViewById(R.id.saveButton).performClick();
        await(() -> "设置优惠信息成功！".equals(ShadowToast.getTextOfLatestToast()));
        // Choosing the other button of the same hint opens the takeaway settings instead.
        click(ShadowDialog.getLatestDialog(), "确定");
        assertEquals(HotelTakeAwaySetActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void discountRangeStaysWithinItsTimesAndOffPeriodsCannotBeMoved() throws Exception {
        HotelCouponSettingActivity screen = Robolectric.buildActivity(HotelCouponSettingActivity.class).setup().get();
        await(() -> ((RadioButton) screen.findViewById(R.id.two)).isChecked());
        SeekBarPressure noon = screen.findViewById(R.id.seekBar_noon);
        // Index 1 would be 9:30, but a switched-off period ignores the drag.
        drag(noon, 4, 1, 9);
        assertEquals("11:00", screen.noonStart);   // the noon period is off
        screen.findViewById(R.id.toggleButton_noon).performClick();
        // Index 8 is 13:00, the end itself, so the start stops at index 7, 12:30.
        drag(noon, 4, 8, 9);   // the start cannot pass the end: it stops one time before 13:00
        assertEquals("12:30", screen.noonStart);
        assertEquals("13:00", screen.noonEnd);
        SeekBarPressure night = screen.findViewById(R.id.seekBar_night);
        // Night labels start at 14:30, with index 1 at 15:00, so a drag to -3 clamps at index 0.
        drag(night, 1, -3, 9); // dragged past the first time
        assertEquals("14:30", screen.nightStart);
        assertEquals("17:00", screen.nightEnd);
    }

    @Test
    public void takeawaySettingsAreSaved() throws Exception {
        HotelTakeAwaySetActivity screen = Robolectric.buildActivity(HotelTakeAwaySetActivity.class).setup().get();
        // Switches takeaway on, which the server then stores as IsTakeaway true.
        screen.findViewById(R.id.hotel_istakeaway).performClick();
        type(screen, R.id.takeaway_distance, "2500");
        type(screen, R.id.takeaway_time, "40");
        type(screen, R.id.takeaway_DeliveryCost, "15");
        type(screen, R.id.takeaway_PackCost, "1.5");
        // A successful save shows the toast and finishes the screen.
        click(screen, "保存");
        await(screen::isFinishing);
        assertEquals("保存成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(hotel.getBoolean("IsTakeaway"));
        assertEquals(2500, hotel.getInt("TakeawayLimit"));
        assertEquals(40, hotel.getInt("TakeawayTime"));
        assertEquals(15, hotel.getInt("DeliveryCost"));
        assertEquals(1.5, hotel.getDouble("PackCost"), 0);
        assertTrue(AppUtil.cachedShop.isTakeaway);
    }

    /** Drags on the bar from the place of label `from` to the place of label `to` (of `count` labels). */
    private static void drag(SeekBarPressure bar, int from, int to, int count) {
        // The thumb is 22 dp, converted to pixels with the screen density.
        float thumb = 22 * bar.getResources().getDisplayMetrics().density;
        // Labels are spread evenly over the width that remains once the thumb is taken off, with
        // label i centred at thumb/2 + i*step; for example, a width of 480 px at density 1 gives
        // step (480 - 22) / 8 = 57.25, so label 4 sits at 11 + 229 = 240.
        float step = (bar.getWidth() - thumb) / (count - 1);
        long t = SystemClock.uptimeMillis();
        // Down, move and up share one down time, with the later events 50 and 100 ms after it, and
        // all three sit at y 10 on the bar.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, thumb / 2 + from * step, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, thumb / 2 + to * step, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, thumb / 2 + to * step, 10, 0));
    }
}
