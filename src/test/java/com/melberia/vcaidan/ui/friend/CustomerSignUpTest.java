/*
 * Drives customer sign-up through Robolectric screens with the ServerStandIn rule in force, then
 * checks the device's stored login and the records in StandInServer.store(). The main test goes
 * from MainActivity's friend entry to the phone screen, then the code screen, then the info
 * screen. Each screen is built from the Intent the one before it started, so the order of clicks
 * matters. Two short tests start partway through and check that terms not agreed to, or a wrong
 * code, stop the flow with a toast and start no activity.
 */
package com.melberia.vcaidan.ui.friend;

import static com.melberia.vcaidan.SignedInCustomer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.baidu.exts.Location;
import com.melberia.dao.UserTokenDao;
import com.melberia.model.LoginSession;
import com.melberia.picturechooser.Main;
import com.melberia.utils.AppUtil;
import com.melberia.vcaidan.R;
import com.melberia.vcaidan.ServerStandIn;
import com.melberia.vcaidan.ui.common.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** Sign-up by phone: number and terms, the code the server answers with, nickname and avatar. */
@RunWith(RobolectricTestRunner.class)
public class CustomerSignUpTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Rule
    public final ServerStandIn standIn = new ServerStandIn();

    @Before
    public void newDevice() {
        // These AppUtil caches are static and outlive a single test in the process, so they are
        // cleared to keep a user or profile from an earlier test out of this one.
        AppUtil.cachedUser = null;
        AppUtil.cachedProfile = null;
    }

    @Test
    public void newCustomerSignsUpFromHomesDrawer() throws Exception {
        // Location.onCreate sets up once per process (static flag); each Robolectric test has a new application.
        Location.isInit = false;
        ((Location) app).onCreate();
        // setup() runs create, start and resume, so the home screen can be clicked at once.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.RL_friend).performClick();
        // Robolectric only records the started Intent; the phone screen is built from it here so
        // its extras carry over.
        Intent bind = shadowOf(home).getNextStartedActivity();
        FriendBindPhoneNumActivity phone = Robolectric.buildActivity(FriendBindPhoneNumActivity.class, bind).setup().get();
        ((EditText) phone.findViewById(R.id.et_phoneNum)).setText("13912345678");
        // Agreeing comes before submitting; termsMustBeAgreedTo shows that submit alone is
        // refused.
        phone.findViewById(R.id.btn_agree).performClick();
        phone.findViewById(R.id.btn_submit).performClick();
        // The code screen's Intent is read only after the dialog's 确定 button is tapped.
        People.tapInDialog("确定");

        ActivityController<FriendBindWaitingMsgActivity> screen = Robolectric.buildActivity(FriendBindWaitingMsgActivity.class,
                shadowOf(phone).getNextStartedActivity()).setup();
        // The number is shown as +86 and then groups of 3, 4 and 4 digits: 13912345678 reads +86
        // 139 1234 5678.
        assertEquals("+86 139 1234 5678", ((android.widget.TextView) screen.get().findViewById(R.id.Tv_phoneNum)).getText().toString());

        // enterCode takes the controller, not the activity, and returns the info screen that a
        // right code leads to.
        FriendBindInfoActivity info = People.enterCode(screen);
        info.findViewById(R.id.img_face).performClick();
        People.tapInDialog("从相册选择");
        People.answerPicture(info, Main.class, 150, 150);
        info.friendNameInput.setText("小明");
        info.findViewById(R.id.btn_submit).performClick();
        // The checks below run only once the info screen is finishing.
        await(info::isFinishing);

        // The result is checked in three places: the local token holds the phone, the server
        // record holds the nickname and a .jpg face, and AppUtil's cached profile has the same
        // face.
        LoginSession session = UserTokenDao.getCurrentToken(app);
        assertEquals("13912345678", session.mobile);
        JSONObject user = StandInServer.store().users.get(session.userId);
        assertEquals("小明", user.getString("TrueName"));
        assertEquals(user.getString("Face"), AppUtil.cachedProfile.face);
        assertTrue(user.getString("Face").endsWith(".jpg"));
    }

    @Test
    public void termsMustBeAgreedTo() {
        FriendBindPhoneNumActivity phone = Robolectric.buildActivity(FriendBindPhoneNumActivity.class).setup().get();
        ((EditText) phone.findViewById(R.id.et_phoneNum)).setText("13912345678");
        phone.findViewById(R.id.btn_submit).performClick();
        assertEquals("请您阅读并同意我们的服务条款！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(phone).getNextStartedActivity());
    }

    @Test
    public void aWrongCodeIsRefusedOnTheDevice() {
        ActivityController<FriendBindWaitingMsgActivity> screen = Robolectric.buildActivity(FriendBindWaitingMsgActivity.class,
                new Intent().putExtra("phoneNum", "13912345678").putExtra("phoneNumStr", "+86 139 1234 5678")).setup();
        FriendBindWaitingMsgActivity code = screen.get();
        await(() -> code.verifyMessage != null);
        // Types a code that is sure to differ: if the issued code is 000000 it types 111111, and
        // otherwise 000000.
        code.codeInput.setText(code.verifyMessage.equals("000000") ? "111111" : "000000");
        code.findViewById(R.id.btn_sumint).performClick();
        assertEquals("验证码无效，请确认后重新输入！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(code).getNextStartedActivity());
        // The refusal happens on the device, because the server still holds the code issued for
        // the number.
        assertNotNull(StandInServer.store().codes.get("13912345678"));
        screen.destroy();
    }
}
