package com.melberia.vcaidan.ui.friend;

import static com.melberia.vcaidan.SignedInCustomer.await;
import static com.melberia.vcaidan.ui.friend.CustomerOrderingTest.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.melberia.dao.HotelDao;
import com.melberia.dao.UserSettingDao;
import com.melberia.model.Restaurant;
import com.melberia.utils.CommonUtils;
import com.melberia.vcaidan.R;
import com.melberia.vcaidan.ServerStandIn;
import com.melberia.vcaidan.SignedInCustomer;
import com.melberia.vcaidan.SignedInMerchant;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/** Finding a shop as a customer: the category and takeaway lists, the shop page, collections and search, the city. */
@RunWith(RobolectricTestRunner.class)
public class ShopBrowsingTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Serves the web-service calls that the screens and fixtures make; some assertions read what
     * it stored through StandInServer.store().
     */
    @Rule
    public final ServerStandIn standIn = new ServerStandIn();

    @Before
    public void setUp() {
        // Runs before every test so that a distance, city or cached setting changed by one test
        // does not carry into the next.
        Shops.firstStart(app);
    }

    @Test
    public void categoryListPagesByTwentyAndADistancePickIsKept() throws Exception {
        // The numbers run from 13800000110 to 13800000130, which is 21 shops, one more than a page
        // of twenty, so the second page holds exactly one shop.
        for (int i = 0; i < 21; i++)
            SignedInMerchant.register(app, "138000001" + (10 + i), false);
        SignedInCustomer.signUp(app, "13700000001");
        Activity list = start(FriendHomeHotelActivity.class, new Intent(app, FriendHomeHotelActivity.class).putExtra("methodTag", "WineHotel"));
        ListView shops = list.findViewById(R.id.hotelListView);
        // The adapter counts one row more than the shops it shows: the first page of 20 gives 21,
        // and after page two the 21 shops give 22.
        await(() -> shops.getAdapter().getCount() == 21);

        scrollToEnd(list, shops);
        await(() -> shops.getAdapter().getCount() == 22);
        // Once the last page has come in, the tip says that everything is loaded.
        assertEquals("已加载全部", ((TextView) list.findViewById(R.id.TextView_tip)).getText().toString());

        list.findViewById(R.id.fiter_Distance).performClick();
        // The distance popup needs a layout pass before getChildAt returns its rows.
        layOut(list);
        ListView distances = list.findViewById(R.id.dis_listview);
        distances.performItemClick(distances.getChildAt(1), 1, 0);
        assertEquals("500米", ((TextView) list.findViewById(R.id.fiter_Distance)).getText().toString());
        // The chosen distance is stored in the user setting's count field, so later lists keep it.
        assertEquals(500, UserSettingDao.getUserSetting(app).count);
        // Changing the distance reloads from the first page, so the count drops back to 21.
        await(() -> shops.getAdapter().getCount() == 21);

        // No shop has told its cuisines: a cuisine pick finds none.
        list.findViewById(R.id.fiter_Cuisine).performClick();
        android.widget.GridView cuisines = list.findViewById(R.id.GridView_Cuisine);
        // The grid fills from the server, so the test waits until it holds more than one entry
        // before picking position 1.
        await(() -> cuisines.getAdapter().getCount() > 1);
        cuisines.performItemClick(null, 1, 0);
        assertEquals(((com.melberia.model.Dish) cuisines.getAdapter().getItem(1)).itemName,
                ((TextView) list.findViewById(R.id.fiter_Cuisine)).getText().toString());
        // None of the registered shops has cuisines, so the reload shows the empty tip.
        await(() -> list.findViewById(R.id.LL_emptyTip).getVisibility() == View.VISIBLE);
    }

    @Test
    public void sortTabPutsTheVerifiedShopsFirstAndPageTwoGoesOn() throws Exception {
        for (int i = 0; i < 21; i++)
            SignedInMerchant.register(app, "138000001" + (10 + i), false);
        // Registered last, as near as the others: the plain list shows it on page 2.
        int verified = SignedInMerchant.register(app, "13800000131", true).id;
        SignedInCustomer.signUp(app, "13700000001");
        Activity list = start(FriendHomeHotelActivity.class, new Intent(app, FriendHomeHotelActivity.class).putExtra("methodTag", "WineHotel"));
        ListView shops = list.findViewById(R.id.hotelListView);
        await(() -> shops.getAdapter().getCount() == 21);
        // In the plain order, the verified shop does not come first.
        assertNotEquals(verified, ((Restaurant) shops.getAdapter().getItem(0)).id);

        list.findViewById(R.id.fiter_Hotel).performClick();
        // The sort tab moves the verified shop to the top while the first page stays at 21 rows.
        await(() -> shops.getAdapter().getCount() == 21 && ((Restaurant) shops.getAdapter().getItem(0)).id == verified);
        scrollToEnd(list, shops);
        // 22 shops plus the extra row give 23.
        await(() -> shops.getAdapter().getCount() == 23);
        Set<Integer> seen = new HashSet<>();
        for (int i = 0; i < 22; i++)
            seen.add(((Restaurant) shops.getAdapter().getItem(i)).id);
        // All 22 shop rows carry distinct ids, so page two does not bring back the verified shop
        // that was moved onto page one.
        assertEquals(22, seen.size());
    }

    @Test
    public void takeawayListSortsAndKeepsTheDistanceChosen() throws Exception {
        Shops.restaurant(app, "13800000001", 1);
        // Minimum order 20 and no packing fee, set for the merchant that restaurant() just
        // registered; the list then shows that one shop plus the extra row.
        Shops.takeaway(app, 20, 0);
        SignedInCustomer.signUp(app, "13700000001");
        Activity list = start(FriendHomeTakeawayActivity.class, new Intent(app, FriendHomeTakeawayActivity.class));
        ListView shops = list.findViewById(R.id.hoteltakawayListView);
        await(() -> shops.getAdapter().getCount() == 2);

        list.findViewById(R.id.fiter_Hotel).performClick();
        assertEquals(1, ((FriendHomeTakeawayActivity) list).cuisineFilter);
        // The sort tab starts a new request, and the distance step waits until it is done.
        await(() -> ((FriendHomeTakeawayActivity) list).requestDone);

        list.findViewById(R.id.fiter_Distance).performClick();
        android.widget.PopupWindow popup = ((FriendHomeTakeawayActivity) list).distancePopup;
        ((android.widget.SeekBar) popup.getContentView().findViewById(R.id.distance_bar)).setProgress(25);
        popup.getContentView().findViewById(R.id.hideseek).performClick();
        // Runs the main-looper work posted by the popup's close before the label is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("500米", ((TextView) list.findViewById(R.id.fiter_Distance)).getText().toString());
    }

    @Test
    public void shopPageFollowsCallsAndLeadsToReviewsHistoryAndChat() throws Exception {
        Shops shop = Shops.restaurant(app, "13800000001", 1);
        SignedInCustomer.signUp(app, "13700000001");
        FriendBrowseHotelViewActivity page = (FriendBrowseHotelViewActivity) start(FriendBrowseHotelViewActivity.class,
                new Intent(app, FriendBrowseHotelViewActivity.class).putExtra("hotelID", shop.hotelId));
        // The scroll view becomes visible only after the shop's details have loaded.
        await(() -> page.findViewById(R.id.scrollView1).getVisibility() == View.VISIBLE);
        assertEquals("测试饭店", ((TextView) page.findViewById(R.id.hotel_name)).getText().toString());
        // A finger put down where no button is stays with the page, which scrolls and springs back.
        layOut(page);
        assertTrue(page.findViewById(R.id.scrollView1).onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0)));

        assertEquals(FriendChatsActivity.class.getName(), clicked(page, R.id.hotelCustomServ));
        // By this point the shop is recorded locally as followed.
        await(() -> HotelDao.countRelatedHotels(app) == 1);
        page.findViewById(R.id.hotelFace).performClick();
        await(() -> HotelDao.countRelatedHotels(app) == 0);
        assertFalse(StandInServer.store().relations.values().iterator().next().getBoolean("Rel"));

        page.findViewById(R.id.hotel_telephone).performClick();
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent carries the shop's telephone as a tel: URI and does not place the call.
        assertEquals("tel:020-12345678", dial.getDataString());
        assertEquals(FriendCommentActivity.class.getName(), clicked(page, R.id.hotel_Comments));
        assertEquals(FriendPreActivity.class.getName(), clicked(page, R.id.hotelPre));
        assertEquals(FriendLiveOrderActivity.class.getName(), clicked(page, R.id.hotel_HisOrder));
        assertEquals(FriendChoiceFriendsActivity.class.getName(), clicked(page, R.id.btnRight));
    }

    @Test
    public void groupBuyOfferOpensInTheWebPage() {
        Activity web = start(FriendGroupWebView.class, new Intent(app, FriendGroupWebView.class).putExtra("URL", "http://deal.example/1"));
        assertEquals("http://deal.example/1", shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void followedShopsAreSyncedAndShopsAreFoundByKeyword() throws Exception {
        Shops shop = Shops.restaurant(app, "13800000001", 1);
        String token = SignedInCustomer.signUp(app, "13700000001").token;
        // Follows the shop through the web service directly, so the collection screen has to sync
        // it from the server.
        SignedInCustomer.call(app, "AddRelation", com.melberia.dao.RequestBuilder.buildUserNoteRequest(token, shop.hotelId, ""));
        Activity follows = start(FriendCollectionActivity.class, new Intent(app, FriendCollectionActivity.class));
        ListView list = follows.findViewById(R.id.collection_listView);
        await(() -> list.getAdapter().getCount() == 2);
        // Opening the collection has also written the followed shop into the local database.
        assertEquals(1, HotelDao.countRelatedHotels(app));

        // The same activity searches by keyword when given searchContent, and lists matches in the
        // same list view.
        Activity search = start(FriendCollectionActivity.class, new Intent(app, FriendCollectionActivity.class).putExtra("searchContent", "测试"));
        ListView found = search.findViewById(R.id.collection_listView);
        await(() -> found.getAdapter().getCount() == 2);
        found.performItemClick(null, 0, 0);
        Intent opened = shadowOf(search).getNextStartedActivity();
        assertEquals(FriendBrowseHotelViewActivity.class.getName(), opened.getComponent().getClassName());
        // The search row opens the shop page keyed by the shop's id.
        assertEquals(shop.hotelId, opened.getIntExtra("hotelID", 0));
    }

    @Test
    public void aHotCityIsSavedAsTheCityOfTheLists() {
        SignedInCustomer.signUp(app, "13700000001");
        // The location client the application sets up once per process; each test has a new application.
        com.baidu.exts.Location.isInit = false;
        // Running onCreate again with the flag cleared sets the location client up for this test's
        // application.
        app.onCreate();
        Activity cities = start(FriendCityActivity.class, new Intent(app, FriendCityActivity.class));
        // A layout pass is needed before the hot-city list has a child at position 0.
        layOut(cities);
        ListView hot = cities.findViewById(R.id.hotcitylist);
        hot.performItemClick(hot.getChildAt(0), 0, 0);
        assertTrue(cities.isFinishing());
        // The city is saved as a code in the setting's limit field and mapped back to its name
        // here.
        assertEquals("北京市", com.melberia.dao.CityCodeDao.getCityValue(app, UserSettingDao.getUserSetting(app).limit));
        assertTrue(CommonUtils.getBoolean(app, "UseSettingLocation"));
    }

    /** Scrolls the list to its last row and starts a touch scroll there, as a finger dragging up does. */
    public static void scrollToEnd(Activity activity, ListView list) throws Exception {
        // The list needs a size before setSelection can place its rows.
        layOut(activity);
        // Selects the second-to-last adapter position, for example 19 of 21, so the second layout
        // shows the end of the list.
        list.setSelection(list.getAdapter().getCount() - 2);
        layOut(activity);
        // The list's listener is held in a private field of AbsListView; reflection reads the one
        // the activity installed.
        Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
        // Calling the listener with the touch-scroll state gives the same state change a drag
        // gives, and the list's paging code responds by loading.
        f.setAccessible(true);
        ((AbsListView.OnScrollListener) f.get(list)).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
    }

    private static String clicked(Activity page, int id) {
        page.findViewById(id).performClick();
        // If the click starts no activity, getNextStartedActivity returns null and this line
        // fails.
        return shadowOf(page).getNextStartedActivity().getComponent().getClassName();
    }

    private static Activity start(Class<? extends Activity> type, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible, so
        // views are attached.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
