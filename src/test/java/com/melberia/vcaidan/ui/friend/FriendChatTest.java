/*
 * Checks chat from the customer's side: messages sent from FriendChatsActivity land in the server
 * store, and replies sent as the other side appear when the chat is opened again. Before each
 * test, a customer is signed up and cached as AppUtil.cachedUser, and a second customer is
 * registered and turned into a Contact. Shop tests also register a shop through
 * HotelRegisterForAPP. A picker is driven by building it from the Intent the previous screen
 * started, and its result is then handed back by hand. The public static helpers compute where the
 * record tip is drawn by measuring the window and sampling the tip's animation.
 */
package com.melberia.vcaidan.ui.friend;

import static com.melberia.vcaidan.SignedInCustomer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ListView;

import com.melberia.dao.RequestBuilder;
import com.melberia.dao.UserDao;
import com.melberia.model.ApiResponse;
import com.melberia.model.ChatMessage;
import com.melberia.model.Contact;
import com.melberia.model.LoginSession;
import com.melberia.model.UserInfo;
import com.melberia.picturechooser.Main;
import com.melberia.utils.AppUtil;
import com.melberia.vcaidan.R;
import com.melberia.vcaidan.ServerStandIn;
import com.melberia.vcaidan.SignedInCustomer;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/** Chat with a friend or a shop: text, picture, voice and cards reach the other side, whose replies show. */
@RunWith(RobolectricTestRunner.class)
public class FriendChatTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The signed-up customer; People.sent(me) lists what this customer has sent, in order.
     */
    private LoginSession me;
    /**
     * The friend's registration reply: its hint holds the user record, and its message is passed
     * to sendAs to write as the friend.
     */
    private ApiResponse friend;
    private Contact partner;

    @Rule
    public final ServerStandIn standIn = new ServerStandIn();

    @Before
    public void twoCustomers() {
        me = SignedInCustomer.signUp(app, "13900000021");
        AppUtil.cachedUser = me;
        friend = SignedInCustomer.register(app, "13900000022");
        // The hint is parsed as a UserInfo and then wrapped as the Contact that opens a chat with
        // the friend.
        partner = Contact.fromRecord(UserInfo.fromJson(friend.hint));
    }

    @Test
    public void textPictureAndVoiceReachTheFriendWhoseReplyShows() throws Exception {
        FriendChatsActivity chat = People.openChat(new Intent().putExtra("UserBaseModel", partner));
        // The record tip must start out of sight before any input.
        idleRecordTipIsOutOfSight(chat);
        chat.inputEdit.setText("你好");
        chat.findViewById(R.id.btnSendText).performClick();
        // Each send is awaited by count, so the picture and the voice message below are the 2nd
        // and 3rd entries of People.sent.
        await(() -> People.sent(me).size() == 1);

        chat.OptClick(chat.findViewById(R.id.btn_select_photo));
        People.answerPicture(chat, Main.class, 800, 600);
        await(() -> People.sent(me).size() == 2);

        // A 1500 ms hold records the voice message; the asserts below expect an .amr attachment
        // and Msg "1" for it.
        People.holdRecord(chat, 1500);
        await(() -> People.sent(me).size() == 3);
        List<JSONObject> sent = People.sent(me);
        assertEquals("你好", sent.get(0).getString("Msg"));
        assertTrue(sent.get(1).getString("Attach").endsWith(".jpg"));
        assertTrue(sent.get(2).getString("Attach").endsWith(".amr"));
        assertEquals("1", sent.get(2).getString("Msg"));

        // Writes "在的" as the friend to me.userId through the friend's registration message.
        assertTrue(People.sendAs(app, friend.message, me.userId, 0, "在的").success);
        // The chat is opened again so the reply is read in when it loads; three sent messages and
        // one reply make four rows.
        FriendChatsActivity again = People.openChat(new Intent().putExtra("UserBaseModel", partner));
        await(() -> last(again).msg.equals("在的"));
        assertEquals(4, again.chatAdapter.getCount());
    }

    @Test
    public void shopChatGoesToTheShopAndBack() throws Exception {
        // Registers a shop. LoginSession.fromLogin gives its user id, and its message is used
        // later to answer as the shop.
        ApiResponse shop = SignedInCustomer.call(app, "HotelRegisterForAPP", RequestBuilder.buildHotelRegisterRequest("13800000023",
                "123456", 23.1f, 113.3f, "", "测试饭店", false, "020-12345678", "", 0, 0, 0, 0, "天河路一百号", "", "", 2));
        int shopId = LoginSession.fromLogin(shop).userId;
        // Opened by hotelID instead of a Contact, the chat has no userModel until it loads the
        // shop itself.
        FriendChatsActivity chat = Robolectric.buildActivity(FriendChatsActivity.class, new Intent().putExtra("hotelID", shopId)).setup().get();
        await(() -> chat.userModel != null);
        // Robolectric's main looper runs only when told to; idling 600 ms lets the screen's
        // delayed work run before isFristChat is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        await(() -> chat.isFristChat);
        assertEquals(1, (int) chat.userModel.userType);
        chat.inputEdit.setText("有位吗");
        chat.findViewById(R.id.btnSendText).performClick();
        await(() -> StandInServer.store().msgs.size() == 1);
        // The store holds exactly one message at this point, so the first value is the question
        // just sent; it must go to the shop id with MsgType 7.
        JSONObject asked = StandInServer.store().msgs.values().iterator().next();
        assertEquals(shopId, asked.getInt("ToID"));
        assertEquals(7, asked.getInt("MsgType"));

        assertTrue(People.sendAs(app, shop.message, me.userId, 0, "有的").success);
        // A new screen for the same shop must load both the question and the shop's reply "有的" as
        // its last row.
        FriendChatsActivity again = Robolectric.buildActivity(FriendChatsActivity.class, new Intent().putExtra("hotelID", shopId)).setup().get();
        await(() -> again.chatAdapter != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        await(() -> again.chatAdapter.getCount() == 2 && last(again).msg.equals("有的"));
    }

    @Test
    public void aFriendsCardIsPickedAndSent() throws Exception {
        // Saving the partner locally gives the card picker a row 0 to tap.
        UserDao.saveUser(app, partner);
        FriendChatsActivity chat = People.openChat(new Intent().putExtra("UserBaseModel", partner));
        chat.OptClick(chat.findViewById(R.id.btn_friend_card));
        // The same request Intent is handed to receiveResult below, so the result matches what the
        // chat asked for.
        Intent asked = shadowOf(chat).getNextStartedActivityForResult().intent;
        FriendChoiceFriendsActivity picker = Robolectric.buildActivity(FriendChoiceFriendsActivity.class, asked).setup().get();
        ListView list = picker.findViewById(R.id.friend_near_list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(picker.isFinishing());
        // Robolectric does not pass results between activities, so the picker's result code and
        // Intent are given to the chat by hand.
        shadowOf(chat).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        await(() -> People.sent(me).size() == 1);
        // A friend's card is sent as Attach "id|0": userId 5 gives "5|0". The shop card in the
        // next test uses "|1".
        assertEquals(partner.userId + "|0", People.sent(me).get(0).getString("Attach"));
    }

    @Test
    public void aForwardedMessageAndASharedShopCardAreSentAsTheChatOfThePickedFriendOpens() throws Exception {
        Contact third = Contact.fromRecord(UserInfo.fromJson(SignedInCustomer.register(app, "13900000023").hint));
        // The third customer is saved locally; pick asserts that this customer is the picker's row
        // 0.
        UserDao.saveUser(app, third);
        FriendChatsActivity chat = People.openChat(new Intent().putExtra("UserBaseModel", partner));
        chat.inputEdit.setText("你好");
        chat.findViewById(R.id.btnSendText).performClick();
        await(() -> People.sent(me).size() == 1);
        // The chat is laid out so the list has child views and the sent row can be found and
        // long-clicked.
        CustomerOrderingTest.layOut(chat);
        chat.listView.findViewById(R.id.right_msg).performLongClick();
        People.tapInDialog("转发");
        FriendChatsActivity forwarded = People.openChat(pick(shadowOf(chat).getNextStartedActivity(), third));
        // The last row's sendStatus of 1 is awaited together with the count, so the forwarded row
        // has reached that status before the asserts.
        await(() -> People.sent(me).size() == 2 && last(forwarded).sendStatus == 1);
        assertEquals("你好", People.sent(me).get(1).getString("Msg"));
        assertEquals(third.userId, People.sent(me).get(1).getInt("ToID"));

        int shopId = LoginSession.fromLogin(SignedInCustomer.call(app, "HotelRegisterForAPP", RequestBuilder.buildHotelRegisterRequest(
                "13800000023", "123456", 23.1f, 113.3f, "", "测试饭店", false, "020-12345678", "", 0, 0, 0, 0, "天河路一百号", "", "", 2))).userId;
        FriendBrowseHotelViewActivity page = Robolectric.buildActivity(FriendBrowseHotelViewActivity.class,
                new Intent().putExtra("hotelID", shopId)).setup().get();
        // hotel is set once the shop page has loaded; only then does btnRight share the shop's
        // card.
        await(() -> page.hotel != null);
        page.findViewById(R.id.btnRight).performClick();
        FriendChatsActivity card = People.openChat(pick(shadowOf(page).getNextStartedActivity(), third));
        await(() -> People.sent(me).size() == 3 && last(card).sendStatus == 1);
        // The shop card goes out as "shopId|1" to the third customer.
        assertEquals(shopId + "|1", People.sent(me).get(2).getString("Attach"));
        assertEquals(third.userId, People.sent(me).get(2).getInt("ToID"));
    }

    /** The idle bar slides the record tip out by its own width (a kept animation, drawn though hidden): past the slot that clips it. */
    public static void idleRecordTipIsOutOfSight(Activity chat) {
        View tip = chat.findViewById(R.id.recordingTip), slot = (View) tip.getParent();
        // A drawn left at or past the slot's width puts the whole tip beyond the slot's clip: with
        // a slot 300 wide, a left of 300 or more is out of sight.
        assertTrue(drawnLeft(chat) >= slot.getWidth());
    }

    /**
     * Holds the record button at x 10 and slides the finger left to just short of the cancel mark: the record tip reads
     * whole in its slot, right of the time. The finger stays down on the button, which is returned.
     */
    public static View holdAndSlideLeft(Activity chat) throws InterruptedException {
        View button = chat.findViewById(R.id.btnRecord), tip = chat.findViewById(R.id.recordingTip), slot = (View) tip.getParent();
        Thread.sleep(600);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The move's x is relative to the button, like the down event's: with a 200 px wide
        // button, x goes from 10 to -(10 + 100) + 1 = -109, a slide of 119 px to the left.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, -(10 + button.getWidth() / 2f) + 1, 10, 0));
        float left = drawnLeft(chat);
        // The whole tip must lie inside the slot: its left is at least 0, and its left plus its
        // width is at most the slot's width.
        assertTrue(left >= 0 && left + tip.getWidth() <= slot.getWidth());
        assertTrue(slot.getLeft() >= chat.findViewById(R.id.recordingTime).getRight());
        return button;
    }

    /** Where the record tip is drawn in its slot (its place plus its slide), laid out at the screen's size. */
    private static float drawnLeft(Activity chat) {
        DisplayMetrics screen = chat.getResources().getDisplayMetrics();
        View root = chat.getWindow().getDecorView();
        // The decor view is measured and laid out at full screen size, so the tip and the slot
        // have the widths the animation is initialised with.
        root.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, screen.widthPixels, screen.heightPixels);
        View tip = chat.findViewById(R.id.recordingTip), slot = (View) tip.getParent();
        Transformation slid = new Transformation();
        // Animation.initialize takes the object's size and the parent's size, so translations
        // given relative to the tip or to the slot resolve to pixels.
        tip.getAnimation().initialize(tip.getWidth(), tip.getHeight(), slot.getWidth(), slot.getHeight());
        // Sampling at the current animation clock gives the offset in effect now.
        tip.getAnimation().getTransformation(AnimationUtils.currentAnimationTimeMillis(), slid);
        float[] matrix = new float[9];
        slid.getMatrix().getValues(matrix);
        // MTRANS_X is the horizontal translation: a tip placed at 20 and slid by 280 is drawn at
        // 300.
        return tip.getLeft() + matrix[Matrix.MTRANS_X];
    }

    /** Picks the friend in the picker the screen opened; the chat it opens. */
    private static Intent pick(Intent picker, Contact friend) {
        FriendChoiceFriendsActivity choice = Robolectric.buildActivity(FriendChoiceFriendsActivity.class, picker).setup().get();
        ListView list = choice.findViewById(R.id.friend_near_list);
        // The contact at row 0 must be the one expected before it is tapped, so a wrong contact
        // cannot be picked silently.
        assertEquals(friend.userId, ((Contact) list.getItemAtPosition(0)).userId);
        list.performItemClick(list.getChildAt(0), 0, 0);
        return shadowOf(choice).getNextStartedActivity();
    }

    private static ChatMessage last(FriendChatsActivity chat) {
        // Reads the adapter's last row; with an empty adapter the index would be -1.
        return (ChatMessage) chat.chatAdapter.getItem(chat.chatAdapter.getCount() - 1);
    }
}
