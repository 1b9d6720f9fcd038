package com.melberia.vcaidan.ui.friend;

import static com.melberia.vcaidan.SignedInCustomer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melberia.model.ApiResponse;
import com.melberia.model.LoginSession;
import com.melberia.utils.HttpRequestTask;
import com.melberia.utils.ProgressRequestListener;
import com.melberia.vcaidan.R;
import com.melberia.vcaidan.SignedInCustomer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

/** Test fixture for the people screens: taps by visible text and the picture chooser's answer. */
final class People {
    private People() {
    }

    /** Opens the chat and waits until it has asked the server for the history (uploads start after that). */
    static FriendChatsActivity openChat(Intent intent) {
        FriendChatsActivity chat = Robolectric.buildActivity(FriendChatsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        await(() -> chat.isFristChat);
        return chat;
    }

    /** Types the code the stand-in sent into the code screen and submits it; the sign-up screen it opens. */
    static FriendBindInfoActivity enterCode(ActivityController<FriendBindWaitingMsgActivity> screen) {
        FriendBindWaitingMsgActivity code = screen.get();
        await(() -> code.verifyMessage != null);
        code.codeInput.setText(code.verifyMessage);
        code.findViewById(R.id.btn_sumint).performClick();
        screen.destroy();
        return Robolectric.buildActivity(FriendBindInfoActivity.class, shadowOf(code).getNextStartedActivity()).setup().get();
    }

    /** Taps the view showing text in the dialog shown last. */
    static void tapInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        View view = find(dialog.getWindow().getDecorView(), text);
        assertNotNull("no " + text, view);
        view.performClick();
    }

    static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The picture chooser the screen started answers with a JPEG of width x height; its path. */
    static String answerPicture(Activity screen, Class<?> chooser, int width, int height) throws IOException {
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(chooser.getName(), asked.getComponent().getClassName());
        File picture = new File(screen.getCacheDir(), "picked" + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK,
                new Intent().putExtra("imgPath", picture.getPath()).putExtra("isCamera", chooser.getSimpleName().equals("CameraActivity")));
        return picture.getPath();
    }

    /** The messages this customer sent, oldest first. */
    static List<JSONObject> sent(LoginSession me) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject msg : StandInServer.store().msgs.values())
            if (msg.optInt("FromID") == me.userId && msg.optInt("_fromType") == 0) out.add(msg);
        return out;
    }

    /** Holds the record button for ms; the microphone's file is stood in for by a few bytes. */
    static String holdRecord(FriendChatsActivity chat, long ms) throws Exception {
        press(chat, MotionEvent.ACTION_DOWN);
        String path = fillRecording(chat);
        long end = System.currentTimeMillis() + ms;
        SignedInCustomer.await(() -> System.currentTimeMillis() >= end);
        press(chat, MotionEvent.ACTION_UP);
        return path;
    }

    /** The microphone's file of the recording under way, stood in for by a few bytes; its path. */
    static String fillRecording(FriendChatsActivity chat) throws IOException {
        try (FileOutputStream out = new FileOutputStream(chat.recordPath)) {
            out.write(new byte[] {'#', '!', 'A', 'M', 'R', '\n'});
        }
        return chat.recordPath;
    }

    static void press(FriendChatsActivity chat, int action) throws InterruptedException {
        // A press within half a second of the last tap is taken for a double tap and ignored.
        Thread.sleep(600);
        chat.recordButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
    }

    /** The other side answers through the web service's upload call, as its app does. */
    static ApiResponse sendAs(Context app, String token, int toId, int toType, String text) throws Exception {
        final ApiResponse[] answer = new ApiResponse[1];
        new HttpRequestTask(app, null, new ProgressRequestListener() {
            public void onStart() { }
            public void onProgress(int p) { }
            public void onSuccess(ApiResponse r) { answer[0] = r; }
            public void onError(String e) { answer[0] = new ApiResponse(); }
            public void onFinish() { }
        }).execute("SendMsgAttach", URLEncoder.encode(token, "UTF-8") + "/" + toId + "/" + toType + "/0/0/123456789", text);
        SignedInCustomer.await(() -> answer[0] != null);
        return answer[0];
    }
}
