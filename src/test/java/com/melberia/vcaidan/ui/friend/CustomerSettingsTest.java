/*
 * Covers the customer's settings screens under Robolectric, with one signed-up customer as the
 * cached user and first-start settings written before each test. The tests flip switches and read
 * them back from UserSettingDao and CommonUtils. They clear chat and picture caches through a
 * confirm popup and check feedback length and the verification wording. They page the photo wall
 * with synthetic gestures and launch the smart-home app only once the package manager lists it.
 * Server-side results are read from StandInServer's store.
 */
package com.melberia.vcaidan.ui.friend;

import static com.melberia.vcaidan.SignedInCustomer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.gesture.Gesture;
import android.gesture.GesturePoint;
import android.gesture.GestureStroke;
import android.widget.EditText;
import android.widget.TextView;

import com.melberia.dao.PushMessageDao;
import com.melberia.dao.UserSettingDao;
import com.melberia.model.ChatMessage;
import com.melberia.model.LoginSession;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.vcaidan.R;
import com.melberia.vcaidan.ServerStandIn;
import com.melberia.vcaidan.SignedInCustomer;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** Settings and cache clearing, feedback (also the merchant's verification request), photo wall, smart-home launcher. */
@RunWith(RobolectricTestRunner.class)
public class CustomerSettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private LoginSession me;

    @Rule
    public final ServerStandIn standIn = new ServerStandIn();

    @Before
    public void signedIn() {
        me = SignedInCustomer.signUp(app, "13900000051");
        AppUtil.cachedUser = me;
        SignedInCustomer.firstStartSettings(app);
    }

    @Test
    public void switchesAreKept() {
        FriendSettingActivity settings = Robolectric.buildActivity(FriendSettingActivity.class).setup().get();
        // The face setting is read first, since the click flips it rather than setting a fixed
        // value.
        boolean faces = UserSettingDao.getUserSetting(app).enabled;
        settings.findViewById(R.id.showFace).performClick();
        settings.findViewById(R.id.chatWarn).performClick();
        assertEquals(!faces, UserSettingDao.getUserSetting(app).enabled);
        // The chat-warning click sets both its value and the flag recording that the customer
        // chose it.
        assertTrue(CommonUtils.getBoolean(app, "isVcaidanChatMsgWarning"));
        assertTrue(CommonUtils.getBoolean(app, "hasSetCustomMsgWarning"));
    }

    @Test
    public void chatAndPictureCachesAreCleared() throws Exception {
        ChatMessage msg = new ChatMessage();
        msg.id = 1;
        msg.fromId = me.userId;
        msg.toId = 99;
        msg.msg = "你好";
        msg.attach = "";
        msg.msgType = 6;
        msg.sendTime = "2024-01-01 10:00:00";
        // One message from this customer to user 99 is stored, so clearing has something to
        // remove.
        PushMessageDao.insertMessage(app, msg);
        // A picture file under HotelImage in the app's files directory; its folders are made
        // first.
        File picture = new File(app.getFilesDir(), "HotelImage/1/a.jpg");
        picture.getParentFile().mkdirs();
        picture.createNewFile();

        FriendSettingActivity settings = Robolectric.buildActivity(FriendSettingActivity.class).setup().get();
        settings.findViewById(R.id.clearRecord).performClick();
        confirmClearing();
        assertEquals("清除聊天缓存成功！", ShadowToast.getTextOfLatestToast());
        // The history between 99 and this customer is empty after clearing.
        assertEquals(0, PushMessageDao.getRecentChatHistory(app, 99, me.userId).size());

        settings.findViewById(R.id.clearPicture).performClick();
        confirmClearing();
        // Picture clearing is awaited, since the file may still exist when the click returns.
        await(() -> !picture.exists());
    }

    @Test
    public void feedbackOfFiveCharactersOrMoreIsSent() {
        FriendFeedbackActivity feedback = Robolectric.buildActivity(FriendFeedbackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("好吃");
        // Two characters are under the five-character minimum, so only a toast appears and nothing
        // is sent.
        feedback.btnSubmit(null);
        assertEquals("您的反馈信息至少要五个字哦！", ShadowToast.getTextOfLatestToast());

        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("菜品很好吃，");
        ((EditText) feedback.findViewById(R.id.et_contactinformation)).setText("13900000051");
        // Six characters pass; the stored Content is the text followed directly by the contact
        // field.
        feedback.btnSubmit(null);
        await(feedback::isFinishing);
        assertEquals("菜品很好吃，13900000051", StandInServer.store().feedback.get(0).optString("Content"));
    }

    @Test
    public void verificationRequestUsesItsOwnWording() {
        FriendFeedbackActivity request = Robolectric.buildActivity(FriendFeedbackActivity.class,
                new Intent().putExtra("isFromHotelMain", true)).setup().get();
        // With isFromHotelMain set, an empty submit shows the verification wording instead of the
        // feedback one.
        request.btnSubmit(null);
        assertEquals("您还没有输入申请验证信息哦！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void photoWallPagesByGesture() {
        FriendMyPhotoActivity photos = Robolectric.buildActivity(FriendMyPhotoActivity.class).setup().get();
        assertFalse(photos.isFinishing());
        int start = photos.currentIndex;
        // The swipe from 400 to 50 moves to the next photo, wrapping by the image count; with five
        // images and start 4, that is (4 + 1) % 5 = 0.
        photos.onGesturePerformed(null, swipe(400, 50));
        assertEquals((start + 1) % photos.adapter.imageIds.length, photos.currentIndex);
        // The reverse swipe steps back to the starting index.
        photos.onGesturePerformed(null, swipe(50, 400));
        assertEquals(start, photos.currentIndex);
    }

    @Test
    public void smartHomeOpensOnlyWhenInstalled() {
        // Without the package installed, the button offers the download and starts nothing.
        FriendSmartHomeActivity missing = Robolectric.buildActivity(FriendSmartHomeActivity.class).setup().get();
        assertEquals("下载智能家居", ((TextView) missing.findViewById(R.id.goSmartHome)).getText().toString());
        missing.goSmartHome(null);
        assertNull(shadowOf(missing).getNextStartedActivity());

        PackageInfo smartHome = new PackageInfo();
        smartHome.packageName = "com.melberia.smarthome";
        // Installing a PackageInfo in Robolectric's package manager lets the next screen find the
        // app.
        shadowOf(app.getPackageManager()).installPackage(smartHome);
        FriendSmartHomeActivity installed = Robolectric.buildActivity(FriendSmartHomeActivity.class).setup().get();
        installed.goSmartHome(null);
        assertEquals("com.melberia.smarthome.LoginActivity",
                shadowOf(installed).getNextStartedActivity().getComponent().getClassName());
    }

    private void confirmClearing() {
        // The clear confirmation is a PopupWindow, taken as the app's latest one, and its 确定清除
        // view is clicked.
        android.view.View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        People.find(popup, "确定清除").performClick();
    }

    /** One horizontal stroke from x0 to x1. */
    private static Gesture swipe(float x0, float x1) {
        ArrayList<GesturePoint> points = new ArrayList<>();
        // Sixteen points at steps of i/15, so the last lands exactly on x1; y alternates between
        // 300 and 301, and the time rises 20 ms per point.
        for (int i = 0; i < 16; i++) points.add(new GesturePoint(x0 + (x1 - x0) * i / 15, 300 + (i % 2), 1000 + i * 20));
        Gesture gesture = new Gesture();
        gesture.addStroke(new GestureStroke(points));
        return gesture;
    }
}
