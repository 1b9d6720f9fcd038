/*
 * Checks that the handler the application installs writes uncaught exceptions to a crash file and
 * shows a toast, and that home later uploads and removes pending crash files. Before each test,
 * startApp saves the existing default handler, reports storage as mounted, reruns onCreate, and
 * installs a SecurityManager that turns System.exit into a SecurityException. restore removes that
 * manager and puts the saved handler back after each test. crashLogs finds crash files by the name
 * pattern vCrash_ followed by eight digits, an underscore, six digits and .txt.
 */
package com.melberia.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.baidu.exts.Location;
import com.melberia.model.LoginSession;
import com.melberia.utils.CommonUtils;
import com.melberia.vcaidan.ServerStandIn;
import com.melberia.vcaidan.SignedInCustomer;
import com.melberia.vcaidan.ui.common.MainActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** Crash logs: the CrashHandler that the application installs catches an exception nothing else handles. */
@RunWith(RobolectricTestRunner.class)
public class CrashLogTest {
    /**
     * Holds the process-wide handler from before onCreate replaced it, so the next test starts
     * from the same handler.
     */
    private Thread.UncaughtExceptionHandler before;

    @Rule
    public final ServerStandIn standIn = new ServerStandIn();

    @Before
    public void startApp() {
        before = Thread.getDefaultUncaughtExceptionHandler();
        // Storage is reported mounted before onCreate because the crash file is expected under
        // CommonUtils.storageDir.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Reset so that onCreate performs its Location setup again in this test's new application.
        Location.isInit = false;
        RuntimeEnvironment.getApplication().onCreate();
        // The handler ends the process with System.exit; the test JVM must survive it.
        System.setSecurityManager(new SecurityManager() {
            // Allowing every other permission keeps the rest of the test running, including
            // restore setting the manager back to null.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Refusing exit makes System.exit throw inside the dying worker thread, so the JVM
                // running the tests keeps going.
                throw new SecurityException("exit " + status);
            }
        });
    }

    @After
    public void restore() {
        // The manager is removed first, and then the saved handler is restored.
        System.setSecurityManager(null);
        Thread.setDefaultUncaughtExceptionHandler(before);
    }

    @Test
    public void uncaughtExceptionIsWrittenToACrashFileWithAToast() throws Exception {
        File dir = new File(CommonUtils.storageDir);
        // Earlier crash files are deleted so that the count below sees only this crash.
        for (File old : crashLogs(dir))
            old.delete();
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("boom in the worker");
        });
        worker.start();
        // The handler runs on the worker as it dies, so once join returns (or after at most 10 s)
        // the file should be written.
        worker.join(10000);

        File[] logs = crashLogs(dir);
        assertEquals(1, logs.length);
        String log = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(log.contains("java.lang.IllegalStateException: boom in the worker"));
        // The log carries app details such as versionName as well as the stack trace.
        assertTrue(log.contains("versionName=1.0"));
        assertEquals("很抱歉，程序正在开小差...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeUploadsPendingCrashLogs() throws Exception {
        // Clearing the server store makes logs.get(0) this test's upload.
        StandInServer.reset();
        LoginSession me = SignedInCustomer.signUp(RuntimeEnvironment.getApplication(), "13900000001");
        for (File old : crashLogs(new File(CommonUtils.txtDir)))
            old.delete();
        // The name is chosen to match the crash pattern, so home treats the file as a pending
        // crash log.
        File log = new File(CommonUtils.txtDir, "vCrash_20240101_120000.txt");
        log.getParentFile().mkdirs();
        Files.write(log.toPath(), "java.lang.IllegalStateException: boom".getBytes(StandardCharsets.UTF_8));

        Robolectric.buildActivity(MainActivity.class).setup();
        // Home uploads the file and then deletes it, so the file's disappearance signals that the
        // upload finished.
        SignedInCustomer.await(() -> !log.exists());

        JSONObject uploaded = StandInServer.store().logs.get(0);
        // The upload pairs the signed-in user's id with the file's text as Content.
        assertEquals(me.userId, uploaded.getInt("UserID"));
        assertEquals("java.lang.IllegalStateException: boom", uploaded.getString("Content"));
    }

    private static File[] crashLogs(File dir) {
        // listFiles returns null when the directory does not exist; that case is turned into an
        // empty array.
        File[] logs = dir.listFiles((d, name) -> name.matches("vCrash_\\d{8}_\\d{6}\\.txt"));
        return logs == null ? new File[0] : logs;
    }
}
