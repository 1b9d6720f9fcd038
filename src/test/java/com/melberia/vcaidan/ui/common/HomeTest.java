/*
 * Exercises MainActivity and the screens reached from it under Robolectric, with a customer signed
 * up in setUp against the server of the ServerStandIn rule and a Geocoder shadow that names every
 * location Guangzhou. Tests open home with open, act through clicks, key events and touch events,
 * and read the outcome from views, adapters, toasts, dialogs and the next started activity, which
 * next pops after idling the main looper. Server-side data the screens need, such as shops, other
 * users, positions and chat messages, is created beforehand through SignedInCustomer calls or
 * sendAs. Helpers lay the window out at 480×800, swipe list rows and find views by their text.
 */
package com.melberia.vcaidan.ui.common;

import static com.melberia.vcaidan.SignedInCustomer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Gallery;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ImageSwitcher;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.exts.Location;
import com.baidu.exts.LocationTrackingTest;
import com.melberia.adapter.GalleryImageAdapter;
import com.melberia.adapter.NearFriendAdapter;
import com.melberia.dao.LiveMsgDao;
import com.melberia.dao.RequestBuilder;
import com.melberia.dao.UserTokenDao;
import com.melberia.model.ApiResponse;
import com.melberia.model.ChatMessage;
import com.melberia.model.Contact;
import com.melberia.model.LoginSession;
import com.melberia.model.UserInfo;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.HttpRequestTask;
import com.melberia.utils.ProgressRequestListener;
import com.melberia.vcaidan.R;
import com.melberia.vcaidan.ServerStandIn;
import com.melberia.vcaidan.SignedInCustomer;
import com.melberia.vcaidan.ui.friend.FriendAccountActivity;
import com.melberia.vcaidan.ui.friend.FriendBindPhoneNumActivity;
import com.melberia.vcaidan.ui.friend.FriendBrowseHotelViewActivity;
import com.melberia.vcaidan.ui.friend.FriendChatsActivity;
import com.melberia.vcaidan.ui.friend.FriendCityActivity;
import com.melberia.vcaidan.ui.friend.FriendCollectionActivity;
import com.melberia.vcaidan.ui.friend.FriendHomeHotelActivity;
import com.melberia.vcaidan.ui.friend.FriendHomeTakeawayActivity;
import com.melberia.vcaidan.ui.friend.FriendMyPhotoActivity;
import com.melberia.vcaidan.ui.friend.FriendNearActivity;
import com.melberia.vcaidan.ui.friend.FriendSmartHomeActivity;
import com.melberia.vcaidan.ui.friend.FriendViewActivity;
import com.melberia.vcaidan.ui.friend.ShopBrowsingTest;
import com.melberia.vcaidan.ui.hotel.HotelLoginActivity;
import com.melberia.vcaidan.wxapi.PayAccountManageActivity;
import com.melberia.view.exts.SwipeListItemView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;


/**
 * Home (MainActivity) as a signed-in customer uses it: city, categories, search, live tab, friends tab, drawer, exit;
 * and the screens it leads to that this part of the app owns: About and the picture viewer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeTest.GuangzhouGeocoder.class)
public class HomeTest {
    /**
     * Cast to Location because several helpers and tests take that application type.
     */
    private final Location app = (Location) RuntimeEnvironment.getApplication();
    private LoginSession me;

    /** The device's geocoder names the city of every fix Guangzhou. */
    @Implements(Geocoder.class)
    public static class GuangzhouGeocoder {
        @Implementation
        protected static boolean isPresent() {
            // Without this the app could treat the device as having no geocoder and never ask for
            // a city name.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            // Coordinates and max are ignored: any fix yields one address whose locality is 广州市,
            // the text the title test waits for.
            Address address = new Address(Locale.CHINA);
            address.setLocality("广州市");
            return Collections.singletonList(address);
        }
    }

    @Rule
    public final ServerStandIn standIn = new ServerStandIn();

    @Before
    public void setUp() {
        // Runs before sign-up so each test begins from the process state this helper sets up.
        LocationTrackingTest.freshProcess(app);
        // Static fields survive between Robolectric tests in one JVM, so the dates and the last
        // back-press time are reset by hand; a leftover lastBackTime could make a single back
        // press exit.
        AppUtil.startDate = AppUtil.currentDate = null;
        DialogHelper.lastBackTime = 0;
        // The settings row the first start (Welcome) writes.
        SignedInCustomer.firstStartSettings(app);
        me = SignedInCustomer.signUp(app, "13900000001");
        // The picture loader is one per process; each Robolectric test has a new application (and cache directory).
        if (ImageLoader.getInstance().isInited())
            ImageLoader.getInstance().destroy();
    }

    @Test
    public void titleShowsTheLocatedCityAndTheCategoriesOpenTheShopLists() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        android.location.Location fix = new android.location.Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(23.13);
        fix.setLongitude(113.33);
        fix.setTime(System.currentTimeMillis());
        // A recent network fix plus the granted permissions gives home a location to geocode
        // without waiting for a live update.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        MainActivity home = open();
        TextView title = home.findViewById(R.id.bntTitle);
        await(() -> "广州市".equals(title.getText().toString()));
        title.performClick();
        next(FriendCityActivity.class);

        ListView categories = home.findViewById(R.id.main_listView);
        // Home lists five categories; row 0 opens the hotel list tagged WineHotel and row 1 the
        // takeaway list.
        assertEquals(5, categories.getAdapter().getCount());
        shadowOf(categories).performItemClick(0);
        assertEquals("WineHotel", next(FriendHomeHotelActivity.class).getStringExtra("methodTag"));
        shadowOf(categories).performItemClick(1);
        next(FriendHomeTakeawayActivity.class);
    }

    @Test
    public void searchSuggestsShopsAsTheUserTypesAndSubmitListsTheResults() throws Exception {
        // Registers a shop named 测试饭店, so the typed word 测试 should bring exactly one suggestion
        // and 饭店 matches it too.
        ApiResponse shop = SignedInCustomer.call(app, "HotelRegisterForAPP", RequestBuilder.buildHotelRegisterRequest("13800000001",
                "123456", 23.1f, 113.3f, "", "测试饭店", false, "020-12345678", "", 0, 0, 0, 0, "天河路一百号", "", "", 2));
        MainActivity home = open();
        home.findViewById(R.id.btnRightText).performClick();
        idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.insearch_warp).getVisibility());
        EditText words = home.findViewById(R.id.search_content);
        words.setText("测试");
        ListView suggestions = home.findViewById(R.id.search_recommend);
        // Suggestions arrive from a server call, hence the wait for the adapter to exist and hold
        // one row.
        await(() -> suggestions.getAdapter() != null && suggestions.getAdapter().getCount() == 1);
        shadowOf(suggestions).performItemClick(0);
        assertEquals(LoginSession.fromLogin(shop).userId, next(FriendBrowseHotelViewActivity.class).getIntExtra("hotelID", 0));

        home.findViewById(R.id.btnRightText).performClick();
        words.setText("饭店");
        // Submitting through the keyboard's search action opens the result list with the typed
        // words.
        words.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("饭店", next(FriendCollectionActivity.class).getStringExtra("searchContent"));
    }

    @Test
    public void liveTabListsNewChatsAndASwipedRowIsDeleted() throws Exception {
        ApiResponse friend = SignedInCustomer.register(app, "13900000002");
        // The path part is the receiver's ID followed by /0/0; sendAs adds token and the rest of
        // the path.
        sendAs(LoginSession.fromLogin(friend).token, me.userId + "/0/0", "晚上一起吃饭");
        MainActivity home = open();
        TextView badge = home.findViewById(R.id.msg_live);
        await(() -> home.liveAdapter.getCount() == 1);
        assertEquals("1", badge.getText().toString());
        home.findViewById(R.id.homeLive).performClick();
        layout(home);
        // Child 1 is read rather than 0, matching the position clicked next; the list's first
        // child is not the chat row.
        View row = home.liveListView.getChildAt(1);
        assertEquals("晚上一起吃饭", ((TextView) row.findViewById(R.id.item_desc)).getText().toString());

        shadowOf(home.liveListView).performItemClick(1);
        Contact peer = (Contact) next(FriendChatsActivity.class).getSerializableExtra("UserBaseModel");
        assertEquals(LoginSession.fromLogin(friend).userId, peer.userId);
        idle();
        // Opening the chat clears the unread count, so the badge that showed 1 is hidden.
        assertEquals(View.INVISIBLE, badge.getVisibility());

        swipeLeft(home.liveListView, row);
        // After a 160 px leftward drag the row must report slide state 2, the state in which its
        // right-hand delete holder is clickable.
        assertEquals(2, ((SwipeListItemView) row).slideState);
        row.findViewById(R.id.right_holder).performClick();
        assertEquals(0, home.liveAdapter.getCount());
        // Deletion empties both the adapter and the stored chat list for this user.
        assertTrue(LiveMsgDao.loadChatList(app, me.userId).isEmpty());
    }

    @Test
    public void friendsTabListsFriendsAndContactsFiltersAndInvites() {
        MainActivity home = open();
        // What CoreService's phone-book matching hands home: one registered friend, one plain contact.
        home.addFriend(contact(501, "13800000002", "张三"));
        home.addFriend(contact(0, "13700000003", "李四"));
        home.findViewById(R.id.homeFriend).performClick();
        ExpandableListView friends = home.friendListView;
        assertEquals(1, home.friendAdapter.getChildrenCount(0));
        assertEquals(1, home.friendAdapter.getChildrenCount(1));

        home.findViewById(R.id.btnRightText).performClick();
        EditText filter = home.findViewById(R.id.friend_search_content);
        // The keyboard that a tap on the field raises stays for the next letters.
        android.view.inputmethod.InputMethodManager keyboard = (android.view.inputmethod.InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(filter, 0);
        filter.setText("137");
        // Typing must not hide the keyboard raised by the tap; the filter 137 leaves no friend and
        // the one contact.
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        assertEquals(0, home.friendAdapter.getChildrenCount(0));
        assertEquals(1, home.friendAdapter.getChildrenCount(1));
        // The clear button empties the filter, bringing the friend back into group 0.
        home.findViewById(R.id.imv_friend_del).performClick();
        assertEquals(1, home.friendAdapter.getChildrenCount(0));

        layout(home);
        View letters = home.findViewById(R.id.sidrbar);
        // The letter bar is split into 27 equal bands; 11.5 bands down is the middle of band 11
        // (counting from 0), which the test expects to read L; e.g. at a height of 540 px that is
        // y = 230.
        float l = letters.getHeight() * (11 + 0.5f) / 27;
        letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, l, 0));
        assertEquals("L", ((TextView) home.findViewById(R.id.dialog)).getText().toString());
        letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, l, 0));

        // Flat list positions are computed from packed positions because group headers occupy rows
        // too: child 0 of group 0 opens the friend's profile, while the header of group 1 starts
        // an invite chooser.
        friends.performItemClick(null, friends.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        assertEquals("13800000002", ((Contact) next(FriendViewActivity.class).getSerializableExtra("UserBaseModel")).mobile);
        friends.performItemClick(null, friends.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1)), 1);
        Intent invite = next(null);
        assertEquals(Intent.ACTION_CHOOSER, invite.getAction());
        assertTrue(invite.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT).contains("http://download.example/App"));
        home.findViewById(R.id.btnRight).performClick();
        // The top-right button opens the system's new-contact screen for the contacts URI.
        Intent newContact = next(null);
        assertEquals(Intent.ACTION_INSERT, newContact.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, newContact.getData());
    }

    @Test
    public void drawerOpensAccountMerchantLoginAndMenuEntries() {
        MainActivity home = open();
        layout(home);
        home.findViewById(R.id.btnBack).performClick();
        // The drawer slides as it is drawn (computeScroll), frame by frame.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        // Twenty frames of 50 ms each, one second of looper time, each followed by a draw so
        // computeScroll advances the slide.
        for (int frame = 0; frame < 20; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            home.getWindow().getDecorView().draw(canvas);
        }
        assertTrue(home.drawerLayout.isDrawerOpen(Gravity.LEFT));
        ListView menu = home.findViewById(R.id.users_listView);
        menu.findViewById(R.id.RL_friend).performClick();
        next(FriendAccountActivity.class);
        menu.findViewById(R.id.RL_hotel).performClick();
        next(HotelLoginActivity.class);
        // Menu rows: 4 wallet, 5 album, 6 smart home, 7 near friends, 8 settings, 9 About; row 4
        // opens the wallet marked as a friend user.
        shadowOf(menu).performItemClick(4);
        assertTrue(next(PayAccountManageActivity.class).getBooleanExtra("isFriendUser", false));
        shadowOf(menu).performItemClick(9);
        next(AboutActivity.class);
        layout(home);
        String[] names = {"我的钱包", "我的相册", "我的智能家居", "附近的好友", "设置"};
        for (int row = 4; row <= 8; row++) {
            // Rows are indexed relative to the first visible position, since getChildAt only
            // counts views currently laid out.
            View shown = menu.getChildAt(row - menu.getFirstVisiblePosition());
            assertEquals(names[row - 4], ((TextView) shown.findViewById(R.id.title)).getText().toString());
            assertTrue(((ImageView) shown.findViewById(R.id.icon)).getDrawable() != null);
        }

        // Logging out sends the user to phone binding; afterwards the account row and menu row 7
        // lead there too, row 7 with a sign-in toast.
        CommonUtils.logout(app);
        next(FriendBindPhoneNumActivity.class);
        menu.findViewById(R.id.RL_friend).performClick();
        next(FriendBindPhoneNumActivity.class);
        shadowOf(menu).performItemClick(7);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        next(FriendBindPhoneNumActivity.class);
    }

    @Test
    public void albumFromTheMenuShowsThePicturePickedInTheStripLarge() {
        // Opened as the menu opens it, so the activity gets the same intent as in use.
        FriendMyPhotoActivity album = Robolectric.buildActivity(FriendMyPhotoActivity.class, menuEntry(5, FriendMyPhotoActivity.class)).setup().get();
        Gallery strip = album.findViewById(R.id.gallery1);
        // What a tap on a thumbnail ends in (Robolectric's clock stands still while the strip's fling runs).
        int picked = strip.getSelectedItemPosition() + 2;
        strip.setSelection(picked);
        idle();
        assertEquals(picked, strip.getSelectedItemPosition());
        ImageView large = (ImageView) ((ImageSwitcher) album.findViewById(R.id.imageSwitcher1)).getCurrentView();
        // The large picture must be built from the same resource ID that the strip's adapter holds
        // at the picked position.
        assertEquals((int) ((GalleryImageAdapter) strip.getAdapter()).imageIds[picked], shadowOf(large.getDrawable()).getCreatedFromResId());
        album.findViewById(R.id.btnBack).performClick();
        assertTrue(album.isFinishing());
    }

    @Test
    public void smartHomeFromTheMenuSaysWhetherItsAppIsInstalledAndOpensIt() {
        FriendSmartHomeActivity page = Robolectric.buildActivity(FriendSmartHomeActivity.class, menuEntry(6, FriendSmartHomeActivity.class)).setup().get();
        assertTrue(((TextView) page.findViewById(R.id.tip)).getText().toString().startsWith("系统检测到您尚未安装智能家居应用"));
        assertEquals("下载智能家居", ((TextView) page.findViewById(R.id.goSmartHome)).getText().toString());
        page.findViewById(R.id.btnBackArrow).performClick();
        assertTrue(page.isFinishing());

        PackageInfo smartHome = new PackageInfo();
        smartHome.packageName = "com.melberia.smarthome";
        // Installing a package with that name switches the page to its installed text, and the
        // button then launches that package's LoginActivity.
        shadowOf(app.getPackageManager()).installPackage(smartHome);
        page = Robolectric.buildActivity(FriendSmartHomeActivity.class, menuEntry(6, FriendSmartHomeActivity.class)).setup().get();
        assertTrue(((TextView) page.findViewById(R.id.tip)).getText().toString().startsWith("您已安装智能家居应用"));
        page.findViewById(R.id.goSmartHome).performClick();
        assertEquals("com.melberia.smarthome.LoginActivity", next(null).getComponent().getClassName());
    }

    @Test
    public void nearFriendsFromTheMenuListsOtherUsersNearestFirstPagesOnAndOpensAProfile() throws Exception {
        String nearest = null;
        // Twenty-two users are placed ever closer to latitude 23.1 as i grows: i = 0 sits 0.011
        // away, i = 21 only 0.0005, so the last one registered is expected first.
        for (int i = 0; i < 22; i++) {
            LoginSession other = LoginSession.fromLogin(SignedInCustomer.register(app, "139000001" + (10 + i)));
            SignedInCustomer.call(app, "UpdateMyLatLng", RequestBuilder.buildNearbyViewDateRequest(other.token, 23.1f + 0.0005f * (22 - i), 113.3f, ""));
            nearest = "139000001" + (10 + i);
        }
        FriendNearActivity near = Robolectric.buildActivity(FriendNearActivity.class, menuEntry(7, FriendNearActivity.class)).setup().get();
        ListView list = near.findViewById(R.id.friend_near_list);
        NearFriendAdapter rows = (NearFriendAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // The first page holds 20 rows; scrolling to the end loads the last 2, and 22 distinct
        // numbers prove the second page repeats none of the first.
        await(() -> rows.getCount() == 20);
        assertEquals(nearest, ((UserInfo) rows.getItem(0)).mobile);
        ShopBrowsingTest.scrollToEnd(near, list);
        await(() -> rows.getCount() == 22);
        Set<String> seen = new HashSet<>();
        for (int i = 0; i < 22; i++)
            seen.add(((UserInfo) rows.getItem(i)).mobile);
        assertEquals(22, seen.size());

        // Position 0 is passed to the ListView, so any header rows of the HeaderViewListAdapter
        // shift which item this opens.
        list.performItemClick(null, 0, 0);
        assertEquals(nearest, ((Contact) next(FriendViewActivity.class).getSerializableExtra("UserBaseModel")).mobile);
        near.findViewById(R.id.btnBack).performClick();
        assertTrue(near.isFinishing());
    }

    @Test
    public void aNumberBoundOnAnotherDeviceIsSignedOut() {
        // With a different device ID the server finds the number bound elsewhere; home then
        // finishes, toasts, drops the stored token and asks for binding.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "another-device");
        MainActivity home = open();
        await(home::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("此号码已在别处绑定使用"));
        assertNull(UserTokenDao.getTokenByType(app, 0));
        next(FriendBindPhoneNumActivity.class);
    }

    @Test
    public void secondBackWithinASecondAndAHalfExits() {
        MainActivity home = open();
        // The first back press only toasts; the second, straight after, falls within the 1.5 s
        // window and finishes home.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(home.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("再按一次退出"));
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }

    @Test
    public void aboutShowsTheVersionAndOpensUpdateCheckTermsMarketSiteAndShare() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        View page = about.getWindow().getDecorView();
        // Each labelled row is found by its text and tapped; the update check answers
        // asynchronously, so the test waits for its dialog.
        assertEquals("v1.0", ((TextView) about.findViewById(R.id.item_version)).getText().toString());
        tap(page, "检查更新");
        await(() -> ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您当前的版本已经是最新的") != null);
        tap(page, "使用条款");
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtcontent)).getText().toString().startsWith("微菜单使用条款"));
        tap(page, "去应用市场评分");
        assertEquals("market://details?id=com.melberia.vcaidan", next(null).getDataString());
        tap(page, "官方网站");
        assertEquals("http://www.menusite.example/MicroMenu", next(null).getDataString());
        tap(page, "分享给好友");
        assertTrue(next(null).<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT).contains("http://menuapp.example/App"));
    }

    @Test
    public void photoViewShowsChatPicturesAndSavesOrSharesThem() throws Exception {
        // The app takes its storage paths once per process (CommonUtils.rootPath); each Robolectric test has new directories.
        ShadowEnvironment.setExternalStorageDirectory(new File(CommonUtils.rootPath).getParentFile().toPath());
        File mine = new File(CommonUtils.picDir, "sent.png");
        mine.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(mine)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A picture the friend sent: its server path, as the chat row hands it on.
        ApiResponse friend = SignedInCustomer.register(app, "13900000002");
        // The path part /0/1/0 sends the file as an attachment; the server path it ends up under
        // is then read back from the last-message list.
        sendAs(LoginSession.fromLogin(friend).token, me.userId + "/0/1/0", mine.getPath());
        String sent = ((ChatMessage) ChatMessage.parseMessages(SignedInCustomer.call(app, "QueryLastMsgList",
                RequestBuilder.buildFriendHotelRequest(me.token, "")).hint).get(0)).attach;
        PhotoViewActivity photo = showPhoto(AppUtil.changeImageSize(sent, ""));
        // The 40 px width shows the sent 40×30 picture was loaded from the server path; the
        // options bar stays hidden for that picture.
        assertEquals(40, ((ImageView) photo.findViewById(R.id.imageView)).getDrawable().getIntrinsicWidth());
        assertEquals(View.GONE, photo.findViewById(R.id.bar).getVisibility());

        photo = showPhoto(mine.getPath());
        ImageView picture = photo.findViewById(R.id.imageView);
        picture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        picture.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 150, 160, 0));
        // A drag from (100,100) to (150,160) should move the picture 50 px right, seen as the
        // matrix's x translation, without closing the screen.
        picture.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 150, 160, 0));
        float[] m = new float[9];
        picture.getImageMatrix().getValues(m);
        assertEquals(50f, m[Matrix.MTRANS_X], 0.1f);
        assertFalse(photo.isFinishing());

        photo.findViewById(R.id.btnRight).performClick();
        assertEquals(View.VISIBLE, photo.findViewById(R.id.popup_option).getVisibility());
        photo.findViewById(R.id.btn_save_local).performClick();
        // Saving copies the file into the DCIM directory under IMG_ followed by its name.
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "IMG_sent.png").exists());
        photo.findViewById(R.id.btn_weixin_friend).performClick();
        assertEquals("此操作需要安装微信应用才能使用！", ShadowToast.getTextOfLatestToast());
        photo.findViewById(R.id.btn_more_share).performClick();
        assertEquals(Intent.ACTION_CHOOSER, next(null).getAction());
    }

    /** Home as Welcome opens it (not from the guide: the start work runs on the main thread). */
    private MainActivity open() {
        // setup runs create, start and resume; the idle runs the start work the screen posts to
        // the main looper.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return home;
    }

    /** Home's side menu, signed in: the row at the position is tapped and opens the screen. */
    private Intent menuEntry(int position, Class<?> screen) {
        // Each call opens a new home and taps one side-menu row, returning the intent that row
        // started.
        shadowOf((ListView) open().findViewById(R.id.users_listView)).performItemClick(position);
        return next(screen);
    }

    private PhotoViewActivity showPhoto(String pathName) {
        PhotoViewActivity photo = Robolectric.buildActivity(PhotoViewActivity.class,
                new Intent(app, PhotoViewActivity.class).putExtra("pathName", pathName)).setup().get();
        // The picture may load asynchronously, so callers receive the screen only once its image
        // view has a drawable.
        await(() -> ((ImageView) photo.findViewById(R.id.imageView)).getDrawable() != null);
        return photo;
    }

    private static void tap(View root, String text) {
        View view = find(root, text);
        // Fails with the missing text in the message rather than a null-pointer error.
        assertTrue("no " + text, view != null);
        view.performClick();
    }

    /**
     * Depth-first search for the first TextView, button included, whose text equals the given text
     * exactly; returns null when none does.
     */
    private static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    private static Contact contact(int userId, String mobile, String name) {
        Contact c = new Contact();
        c.userId = userId;
        c.mobile = mobile;
        c.userName = name;
        // Type 0 is the user type the friend list groups and filters on.
        c.userType = 0;
        return c;
    }

    /** The other side's app sends a chat text through the web service's upload call. */
    private void sendAs(String token, Object toAndKind, String text) throws Exception {
        // A one-element array lets the anonymous listener hand back its result; an error stores an
        // empty response so the wait ends and the success check fails instead of hanging.
        final ApiResponse[] answer = new ApiResponse[1];
        new HttpRequestTask(app, null, new ProgressRequestListener() {
            public void onStart() { }
            public void onProgress(int p) { }
            public void onSuccess(ApiResponse r) { answer[0] = r; }
            public void onError(String e) { answer[0] = new ApiResponse(); }
            public void onFinish() { }
        }).execute("SendMsgAttach", URLEncoder.encode(token, "UTF-8") + "/" + toAndKind + "/0/123456789", text);
        await(() -> answer[0] != null);
        assertTrue(answer[0].success);
    }

    private static void swipeLeft(ListView list, View row) {
        // The drag starts 10 px inside the list's right edge at the row's vertical centre, moves
        // 40 px left in each of four steps and lifts 160 px left of the start after 50 ms.
        float y = row.getTop() + row.getHeight() / 2f, right = list.getWidth() - 10;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, right, y, 0));
        for (int step = 1; step <= 4; step++)
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE, right - step * 40, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, right - 160, y, 0));
        // A second of looper time lets the row's slide animation finish before its state is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void layout(MainActivity home) {
        View root = home.getWindow().getDecorView();
        // Measures and lays the window out at exactly 480×800 so rows, the letter bar and the
        // drawer have real sizes and positions for getChildAt and touch coordinates.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent next(Class<?> type) {
        // Idling first lets startActivity calls posted to the main looper happen before the queue
        // is read.
        idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertTrue("no screen started", started != null);
        // A null type accepts any intent, for choosers and other intents named by action rather
        // than by class.
        if (type != null)
            assertEquals(type.getName(), started.getComponent().getClassName());
        return started;
    }
}
