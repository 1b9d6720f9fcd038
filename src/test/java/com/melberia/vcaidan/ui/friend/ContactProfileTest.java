/*
 * Runs FriendViewActivity under Robolectric, both for a registered friend opened by "userID" and
 * for a contact passed whole as "UserBaseModel". Before each test, one customer signs up and
 * becomes the cached user, a second is registered, and first-start settings are written. The tests
 * wait for server data to fill the screen, then click through it. They check the Intents the
 * screen records, or the relations held by StandInServer's store.
 */
package com.melberia.vcaidan.ui.friend;

import static com.melberia.vcaidan.SignedInCustomer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.melberia.model.ApiResponse;
import com.melberia.model.Contact;
import com.melberia.model.LoginSession;
import com.melberia.model.UserInfo;
import com.melberia.utils.AppUtil;
import com.melberia.vcaidan.R;
import com.melberia.vcaidan.ServerStandIn;
import com.melberia.vcaidan.SignedInCustomer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/** A contact's profile (details, dial, chat, SMS invite, block). */
@RunWith(RobolectricTestRunner.class)
public class ContactProfileTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private LoginSession me;
    private ApiResponse friend;
    private UserInfo friendInfo;

    @Rule
    public final ServerStandIn standIn = new ServerStandIn();

    @Before
    public void twoCustomers() {
        me = SignedInCustomer.signUp(app, "13900000031");
        AppUtil.cachedUser = me;
        friend = SignedInCustomer.register(app, "13900000032");
        // Decoded from the registration response's hint, this gives the friend's user id that
        // opens the profile.
        friendInfo = UserInfo.fromJson(friend.hint);
        SignedInCustomer.firstStartSettings(app);
    }

    @Test
    public void profileShowsTheServersDetailsThenDialsAndChats() {
        FriendViewActivity profile = Robolectric.buildActivity(FriendViewActivity.class,
                new Intent().putExtra("userID", friendInfo.userId)).setup().get();
        // The name is filled asynchronously from the server, so it is polled until it reads 顾客.
        await(() -> "顾客".equals(text(profile, R.id.Name)));
        assertEquals("13900000032", text(profile, R.id.Mobile));
        // The last-login field counts as loaded once it begins with an opening parenthesis.
        await(() -> text(profile, R.id.txt_latlogintime).startsWith("("));

        profile.findViewById(R.id.Mobile_ll).performClick();
        // Robolectric records started activities instead of launching them, and each
        // getNextStartedActivity takes the next one in order, so the dial is read before the chat.
        Intent dial = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000032", dial.getDataString());

        profile.findViewById(R.id.btnCreateChat).performClick();
        Intent chat = shadowOf(profile).getNextStartedActivity();
        assertEquals(FriendChatsActivity.class.getName(), chat.getComponent().getClassName());
        // The chat gets the contact as a Serializable under the same key that ChatRulesTest uses
        // to open a chat.
        assertEquals(friendInfo.userId, ((Contact) chat.getSerializableExtra("UserBaseModel")).userId);
    }

    @Test
    public void blockingAfterConfirmStopsTheirMessages() {
        FriendViewActivity profile = Robolectric.buildActivity(FriendViewActivity.class,
                new Intent().putExtra("userID", friendInfo.userId)).setup().get();
        // Waits until userBase matches the friend, so the block acts on loaded data.
        await(() -> profile.userBase != null && profile.userBase.userId == friendInfo.userId);
        profile.findViewById(R.id.btn_friendview_shield).performClick();
        // The block must be confirmed in shieldDialog; its enter button sends the request.
        profile.shieldDialog.findViewById(R.id.hotel_register_enter).performClick();
        await(() -> profile.userBase.ignored);
        Button chat = profile.findViewById(R.id.btnCreateChat);
        // Once blocked, the chat button is disabled and its label becomes 您已屏蔽此人.
        assertFalse(chat.isEnabled());
        assertEquals("您已屏蔽此人", chat.getText().toString());
        // The server now refuses the friend's messages to this customer.
        assertTrue(StandInServer.store().relations.toString().contains("\"Black\":true"));
    }

    @Test
    public void someoneWithoutTheAppIsInvitedBySms() {
        Contact stranger = new Contact();
        stranger.mobile = "13700000000";
        stranger.userName = "老王";
        // With userType 0 and no user id set, the profile labels the chat button 发送邀请 and makes it
        // an invite.
        stranger.userType = 0;
        FriendViewActivity profile = Robolectric.buildActivity(FriendViewActivity.class,
                new Intent().putExtra("UserBaseModel", stranger)).setup().get();
        assertEquals("发送邀请", ((Button) profile.findViewById(R.id.btnCreateChat)).getText().toString());
        profile.findViewById(R.id.btnCreateChat).performClick();
        Intent sms = shadowOf(profile).getNextStartedActivity();
        // The invite is a SENDTO intent to an smsto: URI that carries the contact's mobile.
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13700000000", sms.getDataString());
    }

    private static String text(android.app.Activity screen, int id) {
        // Reads a TextView's text as a plain String for comparisons.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
