package com.melberia.vcaidan.ui.common;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;
import java.time.Duration;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import com.melberia.vcaidan.R;
import com.melberia.vcaidan.SignedInCustomer;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DebugTmpTest {
    @Test
    public void t() throws Exception {
        StandInServer.start();
        JSONObject v = StandInServer.store().ref.getJSONObject("version");
        v.put("VerCode", 2).put("VerName", "1.1");
        Application app = RuntimeEnvironment.getApplication();
        WelcomeForPortal w = Robolectric.buildActivity(WelcomeForPortal.class).setup().get();
        SignedInCustomer.await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.dialog_enter).performClick();
        Dialog p = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            System.out.println("DBG " + ((TextView) p.findViewById(R.id.Percentage)).getText() + " showing " + p.isShowing() + " fin " + w.isFinishing() + " started " + shadowOf(app).getNextStartedActivity());
        }
    }
}
