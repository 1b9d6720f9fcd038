package com.melberia.vcaidan.ui.hotel;

import static com.melberia.vcaidan.SignedInCustomer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.melberia.dao.LiveMsgDao;
import com.melberia.model.ApiResponse;
import com.melberia.model.ChatMessage;
import com.melberia.model.LoginSession;
import com.melberia.model.Restaurant;
import com.melberia.picturechooser.Main;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.HttpRequestTask;
import com.melberia.utils.ProgressRequestListener;
import com.melberia.vcaidan.R;
import com.melberia.vcaidan.ServerStandIn;
import com.melberia.vcaidan.SignedInCustomer;
import com.melberia.vcaidan.SignedInMerchant;
import com.melberia.vcaidan.ui.friend.FriendChatTest;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

/** The merchant's customer-service chat against the server stand-in; the customer's side talks to it through the same calls. */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceChatTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Restaurant hotel;
    private LoginSession customer;
    private HotelChatsActivity chat;

    @Rule
    public final ServerStandIn standIn = new ServerStandIn();

    /** A customer writes to the shop; the merchant home fetches the inbox and opens the chat from its grid. */
    @Before
    public void customerWritesAndTheMerchantOpensTheChat() throws Exception {
        hotel = SignedInMerchant.register(app, "13800000063", false);
        customer = LoginSession.fromLogin(SignedInCustomer.register(app, "13700000063"));
        customerSays("请问有包间吗？");
        // A fresh start of the app: home asks for the inbox at once.
        AppUtil.startDate = null;
        HotelMainActivity home = MerchantHome.open();
        // The home's inbox request has stored the customer's message locally before the chat
        // opens.
        await(() -> LiveMsgDao.loadServiceMessages(app, hotel.id).size() == 1);
        chat = Robolectric.buildActivity(HotelChatsActivity.class, MerchantHome.grid(home, "NPC")).setup().get();
        // The chat must already show the customer's message, so row 0 below is that message.
        await(() -> chat.chatAdapter.getCount() == 1);
    }

    @Test
    public void customersMessageIsReadAndAnswered() throws Exception {
        assertEquals("顾客", ((TextView) chat.findViewById(R.id.currentName)).getText().toString());
        FriendChatTest.idleRecordTipIsOutOfSight(chat);
        assertEquals("请问有包间吗？", ((TextView) row(0).findViewById(R.id.item_content)).getText().toString());

        ((EditText) chat.findViewById(R.id.txtInput)).setText("有的，欢迎光临");
        chat.findViewById(R.id.btnSendText).performClick();
        JSONObject answer = sent(1);
        assertEquals("有的，欢迎光临", answer.getString("Msg"));
        // The reply goes to the customer's user id with MsgType 5.
        assertEquals(customer.userId, answer.getInt("ToID"));
        assertEquals(5, answer.getInt("MsgType"));

        // The next message arrives while the chat is open (the push receiver's reload notice).
        customerSays("好的，六点到");
        CommonUtils.sendBroadcast(app, "MSG.didReLoadHotelChatMsg");
        // Three rows: the first message, the reply and the new one.
        await(() -> chat.chatAdapter.getCount() == 3);
        assertEquals("好的，六点到", ((ChatMessage) chat.chatAdapter.getItem(2)).msg);
    }

    @Test
    public void photoIsPickedAndSent() throws Exception {
        chat.findViewById(R.id.btnRight).performClick();
        chat.findViewById(R.id.btn_select_photo).performClick();
        // The photo button starts the picture chooser for a result, and the test answers in its
        // place.
        Intent asked = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Main.class.getName(), asked.getComponent().getClassName());
        File photo = new File(app.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real JPEG is written so that the chat can read and send the file.
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        shadowOf(chat).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("imgPath", photo.getPath()));
        assertTrue(sent(1).getString("Attach").endsWith(".jpg"));
    }

    @Test
    public void heldVoiceIsRecordedAndSent() throws Exception {
        // Held with the finger slid left, short of the cancel mark.
        View record = FriendChatTest.holdAndSlideLeft(chat);
        // The microphone fills the recording while the button is held for more than a second.
        Files.write(new File(chat.recordPath).toPath(), "#!AMR\n".getBytes());
        // Holding for more than a second makes the recording long enough to send.
        Thread.sleep(1300);
        record.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
        JSONObject voice = sent(1);
        assertTrue(voice.getString("Attach").endsWith(".amr"));
        // Msg carries the recording length as a number of at least 1.
        assertTrue(Integer.parseInt(voice.getString("Msg")) >= 1);
    }

    @Test
    public void bigEmoticonIsSentAsItsMarker() throws Exception {
        chat.findViewById(R.id.btnIconExpression).performClick();
        chat.findViewById(R.id.btnBigEmotion).performClick();
        GridView faces = (GridView) chat.findViewById(R.id.faceGrid);
        faces.performItemClick(null, 0, 0);
        assertTrue(sent(1).getString("Msg").endsWith("]▲bigEmotion"));
    }

    @Test
    public void sentMessageAndThenTheSessionAreDeleted() throws Exception {
        ((EditText) chat.findViewById(R.id.txtInput)).setText("稍等");
        chat.findViewById(R.id.btnSendText).performClick();
        int id = sent(1).getInt("ID");
        // The row must carry the server's id before the delete, which goes by that id.
        await(() -> ((ChatMessage) chat.chatAdapter.getItem(1)).id == id);
        // The shop's own messages show in the right bubble; a long click offers delete as the
        // dialog's second item.
        row(1).findViewById(R.id.right_msg).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_item2).performClick();
        await(() -> chat.chatAdapter.getCount() == 1);
        // Deleting by the sender only marks the stored message with _delFrom and does not remove
        // it.
        assertTrue(StandInServer.store().msgs.get(id).getBoolean("_delFrom"));

        ListView sessions = (ListView) chat.findViewById(R.id.list_face);
        sessions.getOnItemLongClickListener().onItemLongClick(sessions, sessions.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_enter).performClick();
        // Confirming the session delete clears the local messages and hides the talk bar.
        assertEquals(0, LiveMsgDao.loadServiceMessages(app, hotel.id).size());
        assertEquals(View.GONE, chat.findViewById(R.id.talkBarWarp).getVisibility());
    }

    /** The customer's app sends a text to the shop, as its chat screen does. */
    private void customerSays(String text) throws Exception {
        final ApiResponse[] answer = new ApiResponse[1];
        new HttpRequestTask(app, null, new ProgressRequestListener() {
            public void onStart() { }
            public void onProgress(int progress) { }
            public void onSuccess(ApiResponse r) { answer[0] = r; }
            public void onError(String text) { }
            public void onFinish() { }
        }).execute("SendMsgAttach", URLEncoder.encode(customer.token, "UTF-8") + "/" + hotel.id + "/1/0/0/123456789", text);
        // onError leaves the answer null, so a failed send never satisfies this wait.
        await(() -> answer[0] != null && answer[0].success);
    }

    /** The n-th message (counting from 1) the shop has sent, once the server holds it and the screen shows it sent. */
    private JSONObject sent(int n) throws Exception {
        JSONObject[] found = new JSONObject[1];
        await(() -> {
            int seen = 0;
            for (JSONObject m : StandInServer.store().msgs.values())
                if (m.optInt("FromID") == hotel.id && m.optInt("_fromType") == 1 && ++seen == n)
                    found[0] = m;
            // Requiring the last row to have sendStatus 1 makes the screen's sending state settled
            // before the test moves on.
            return found[0] != null && ((ChatMessage) chat.chatAdapter.getItem(chat.chatAdapter.getCount() - 1)).sendStatus == 1;
        });
        return found[0];
    }

    /** The conversation's row at that position as it is shown. */
    private View row(int position) {
        ListView list = (ListView) chat.findViewById(R.id.currentDialog);
        // A null convertView makes the adapter build a fresh row for that position, so the row is
        // read without a layout pass.
        return chat.chatAdapter.getView(position, null, list);
    }

    private static MotionEvent touch(int action) {
        // Down and event times are both the current uptime, at a point inside the button.
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, 10, 0);
    }
}
