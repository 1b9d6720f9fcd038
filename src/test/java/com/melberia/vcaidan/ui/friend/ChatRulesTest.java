/*
 * Runs the friend chat screen under Robolectric against the server rule. Before each test, one
 * customer signs up and becomes the cached user, and a second customer is registered as the chat
 * partner. Each test opens FriendChatsActivity through People.openChat, with the partner as the
 * "UserBaseModel" extra, and drives views or raw touch events. It then checks what People.sent
 * reports for the signed-in customer, the chat adapter's row count and, for blocking, the messages
 * held by StandInServer's store. Background work is waited on with await polls, except where the
 * recording needs real time to pass.
 */
package com.melberia.vcaidan.ui.friend;

import static com.melberia.vcaidan.SignedInCustomer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.melberia.model.ApiResponse;
import com.melberia.model.Contact;
import com.melberia.model.LoginSession;
import com.melberia.model.UserInfo;
import com.melberia.utils.AppUtil;
import com.melberia.vcaidan.R;
import com.melberia.vcaidan.ServerStandIn;
import com.melberia.vcaidan.SignedInCustomer;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

/** The chat's rules: big emoticons against plain text, voice from one to sixty seconds, blocking. */
@RunWith(RobolectricTestRunner.class)
public class ChatRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private LoginSession me;
    private ApiResponse friend;
    private Contact partner;

    @Rule
    public final ServerStandIn standIn = new ServerStandIn();

    @Before
    public void twoCustomers() {
        me = SignedInCustomer.signUp(app, "13900000021");
        // The second account is only registered after this, and its response is kept for its id
        // and message fields.
        AppUtil.cachedUser = me;
        friend = SignedInCustomer.register(app, "13900000022");
        // The partner Contact is built from the JSON in the registration response's hint, so it
        // carries the friend's server-side user id.
        partner = Contact.fromRecord(UserInfo.fromJson(friend.hint));
    }

    @Test
    public void bigEmoticonIsSentAndTheNextTextIsPlain() throws Exception {
        FriendChatsActivity chat = People.openChat(new Intent().putExtra("UserBaseModel", partner));
        chat.findViewById(R.id.btnIconExpression).performClick();
        chat.findViewById(R.id.btnBigEmotion).performClick();
        GridView grid = chat.findViewById(R.id.faceGrid);
        // Tapping the first cell of the big-emoticon grid sends at once, so the sent count reaches
        // one without pressing the send button.
        grid.performItemClick(null, 0, 0);
        await(() -> People.sent(me).size() == 1);
        assertTrue(People.sent(me).get(0).getString("Msg").endsWith("▲bigEmotion"));

        chat.inputEdit.setText("好");
        chat.findViewById(R.id.btnSendText).performClick();
        await(() -> People.sent(me).size() == 2);
        // Row 0 is rendered first and passed as the convertView for row 1, so the text row must
        // hide the big-emoticon view that the reused row may have shown.
        View row = chat.chatAdapter.getView(1, chat.chatAdapter.getView(0, null, null), null);
        assertEquals(View.VISIBLE, row.findViewById(R.id.right_msg).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.right_bigEmotion).getVisibility());
    }

    @Test
    public void voiceUnderOneSecondIsDropped() throws Exception {
        FriendChatsActivity chat = People.openChat(new Intent().putExtra("UserBaseModel", partner));
        // A 200 ms hold is under the one-second minimum, so the recording file must be gone and no
        // row added.
        String path = People.holdRecord(chat, 200);
        assertFalse(new File(path).exists());
        assertEquals(0, chat.chatAdapter.getCount());
    }

    @Test
    public void slidingLeftMovesTheRecordTipAndPastTheMarkCancels() throws Exception {
        FriendChatsActivity chat = People.openChat(new Intent().putExtra("UserBaseModel", partner));
        View button = FriendChatTest.holdAndSlideLeft(chat);
        String path = People.fillRecording(chat);
        // Lets the recording run past one second, so any drop comes from the slide and not from
        // the length limit.
        Thread.sleep(1300);
        // The cancel mark lies the press x (10) plus half the button to the left.
        float past = -(10 + button.getWidth() / 2f) - 1;
        // With a 100-pixel button, past is -(10 + 50) - 1 = -61, one pixel beyond the mark; the
        // move and then the release at that x must cancel and delete the file.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, past, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, past, 10, 0));
        // Runs queued main-thread work, so the cancel handling has finished before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(path).exists());
        assertEquals(0, chat.chatAdapter.getCount());
    }

    @Test
    public void voiceStopsAndIsSentAtSixtySeconds() throws Exception {
        FriendChatsActivity chat = People.openChat(new Intent().putExtra("UserBaseModel", partner));
        People.press(chat, MotionEvent.ACTION_DOWN);
        People.fillRecording(chat);
        // Sixty seconds pass: the recording thread keeps adding to recordSeconds, so the mark is set until it stops.
        await(() -> {
            if (chat.recordStatus == 1) chat.recordSeconds = 60f;
            return People.sent(me).size() == 1;
        });
        // Recording must have stopped on its own before the finger is lifted.
        assertFalse(chat.recorder != null && chat.recorder.isRecording());
        // The late release must not send again: the count stays at one and the Msg holds the
        // length, 60.
        People.press(chat, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, People.sent(me).size());
        assertEquals("60", People.sent(me).get(0).getString("Msg"));
    }

    @Test
    public void aBlockedStrangerGetsNoMessages() throws Exception {
        partner.userName = partner.mobile;
        FriendChatsActivity chat = People.openChat(new Intent().putExtra("UserBaseModel", partner));
        chat.findViewById(R.id.btn_ignore).performClick();
        // The block goes through the server; the wait ends once the screen's userModel is marked
        // ignored.
        await(() -> chat.userModel.ignored);
        // The friend sends to this customer using friend.message and me.userId, and the server
        // must refuse it.
        assertFalse(People.sendAs(app, friend.message, me.userId, 0, "在吗").success);

        chat.inputEdit.setText("在吗");
        chat.findViewById(R.id.btnSendText).performClick();
        // A send to a blocked contact raises a dialog of either kind instead of adding a row, and
        // the store holds no message at all.
        assertTrue(ShadowDialog.getLatestDialog() != null || ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(0, chat.chatAdapter.getCount());
        assertEquals(0, StandInServer.store().msgs.size());
    }
}
