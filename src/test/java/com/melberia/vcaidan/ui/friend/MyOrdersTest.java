/*
 * Checks FriendLiveOrderActivity's order lists against orders placed through PayFixture in a shop
 * it opens before each test. Orders appear in an ExpandableListView grouped by day, and children()
 * totals the rows across all groups so a test can await a count. Each test changes a tab or filter
 * by clicking views, then awaits the new count before reading rows from the adapter.
 */
package com.melberia.vcaidan.ui.friend;

import static com.melberia.vcaidan.SignedInCustomer.await;
import static com.melberia.vcaidan.SignedInCustomer.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.melberia.dao.RequestBuilder;
import com.melberia.model.LoginSession;
import com.melberia.model.OrderInfo;
import com.melberia.vcaidan.R;
import com.melberia.vcaidan.ServerStandIn;
import com.melberia.vcaidan.SignedInCustomer;
import com.melberia.vcaidan.wxapi.PayFixture;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** My orders (FriendLiveOrderActivity) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private LoginSession me;

    @Rule
    public final ServerStandIn standIn = new ServerStandIn();

    @Before
    public void setUp() throws Exception {
        // PayFixture is reset before the customer signs up and the shop opens, so its shop id and
        // token belong to this test.
        PayFixture.forget();
        me = SignedInCustomer.signUp(app, "13900000001");
        PayFixture.openShop(app);
    }

    @Test
    public void ordersAreGroupedByDayPerTabAndOpeningOneClearsItsUnreadMark() {
        OrderInfo takeaway = PayFixture.placeOrder(app, me.token, 1, 0);
        PayFixture.placeOrder(app, me.token, 1, 1);
        PayFixture.placeOrder(app, me.token, 2, 2);
        // The shop changes the takeaway order's status, which gives it one unread message
        // (msgCount 1 below).
        call(app, "ChangeOrderStatus", RequestBuilder.buildOrderStatusRequest(PayFixture.shopToken, takeaway.id, 0, 1, ""));
        FriendLiveOrderActivity orders = Robolectric.buildActivity(FriendLiveOrderActivity.class).setup().get();
        ExpandableListView list = orders.findViewById(R.id.takeAway_listView);

        await(() -> children(list) == 3);
        // All three orders are from today, so they fall into one day group.
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        orders.findViewById(R.id.btnRight).performClick();
        orders.findViewById(R.id.today).performClick();
        await(() -> children(list) == 1);
        // After btnRight and the today filter, one row is left, with orderFromType 0.
        assertEquals(0, ((OrderInfo) list.getExpandableListAdapter().getChild(0, 0)).orderFromType);

        // The item_5 filter leaves only the takeaway order whose status changed.
        orders.findViewById(R.id.item_5).performClick();
        await(() -> children(list) == 1);
        OrderInfo unread = (OrderInfo) list.getExpandableListAdapter().getChild(0, 0);
        assertEquals(takeaway.id, unread.id);
        assertEquals(1, unread.msgCount);
        // The row is built straight from the adapter with no convert view, so it can be clicked
        // and its red mark checked.
        View row = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
        // Flat position 1 is the first child, because the group header sits at position 0.
        list.performItemClick(row, 1, unread.id);
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(FriendTakeOrScanOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getBooleanExtra("isTakeAway", false));
        // Opening the order clears its unread count in the extra passed to the detail screen and
        // hides the row's redMark.
        assertEquals(0, ((OrderInfo) detail.getSerializableExtra("orderModel")).msgCount);
        assertEquals(View.INVISIBLE, row.findViewById(R.id.redMark).getVisibility());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextTwenty() {
        // 21 orders is one more than the first page of 20.
        for (int i = 0; i < 21; i++)
            PayFixture.placeOrder(app, me.token, 1, 0);
        FriendLiveOrderActivity orders = Robolectric.buildActivity(FriendLiveOrderActivity.class).setup().get();
        ExpandableListView list = orders.findViewById(R.id.takeAway_listView);
        await(() -> children(list) == 20);

        // Selecting the last row and idling the looper lays out the list's end; the scroll state
        // change then has the screen load the next page.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        orders.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        await(() -> children(list) == 21);
        // The 21st order also falls on today, so there is still one group.
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
    }

    private static int children(ExpandableListView list) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        int n = 0;
        // A null adapter, before the first load, counts as 0 rows.
        for (int g = 0; adapter != null && g < adapter.getGroupCount(); g++)
            n += adapter.getChildrenCount(g);
        return n;
    }
}
