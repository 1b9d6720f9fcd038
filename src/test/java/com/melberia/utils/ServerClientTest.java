package com.melberia.utils;

import static com.melberia.vcaidan.SignedInCustomer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.melberia.dao.RequestBuilder;
import com.melberia.model.ApiResponse;
import com.melberia.model.GoodsItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLEncoder;
import java.util.ArrayList;

import com.melberia.vcaidan.ServerStandIn;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** The server clients against the stand-in: JSON calls (HttpPostTask, ServiceRequester) and an upload (HttpRequestTask). */
@RunWith(RobolectricTestRunner.class)
public class ServerClientTest {
    /**
     * JUnit makes a new instance per test, so each test gets its own Volley queue on the
     * application context.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final RequestQueue queue = Volley.newRequestQueue(ctx);

    /** What a RequestListener / ProgressRequestListener heard: onSuccess's ApiResponse or onError's text. */
    private static final class Heard implements RequestListener, ProgressRequestListener {
        /**
         * Set only when the task really begins a call; the no-network test expects it to stay
         * false.
         */
        boolean started;
        ApiResponse response;
        String error;

        public void onStart() { started = true; }
        public void onProgress(int progress) { }
        public void onSuccess(ApiResponse r) { response = r; }
        public void onError(String text) { error = text; }
        public void onFinish() { }
        /**
         * True after either outcome, which is the condition await polls.
         */
        boolean done() { return response != null || error != null; }
    }

    /** What ServiceRequester's callbacks heard. */
    private static final class Results implements ResultCallback, FailureCallback {
        String tag;
        ApiResponse response;
        String failedTag;

        public void onResult(String tag, ApiResponse r) { this.tag = tag; response = r; }
        public void onFailure(String tag) { failedTag = tag; }
        /**
         * Same role for ServiceRequester: done on either a result or a failure.
         */
        boolean done() { return response != null || failedTag != null; }
    }

    @Rule
    public final ServerStandIn standIn = new ServerStandIn();

    @Test
    public void jsonPostComesBackAsApiResponse() {
        // GetLastVersion answers code 0, with the version record as JSON text in hint.
        Heard heard = post(new HttpPostTask(ctx, null, new Heard()), "GetLastVersion", RequestBuilder.buildDeviceTypeRequest());
        assertTrue(heard.started);
        assertTrue(heard.response.success);
        assertEquals(0, heard.response.code);
        assertTrue(heard.response.hint.contains("\"VerName\""));
    }

    @Test
    public void jsonPostHandsALogicalFailureToOnSuccess() {
        // A wrong password is still an HTTP answer, so it reaches onSuccess with success false and
        // the server's message, meaning wrong account or password; onError is left for transport
        // failures.
        Heard heard = post(new HttpPostTask(ctx, null, new Heard()), "LoginForHotelValid",
                RequestBuilder.buildAccountLoginRequest("13900000000", "wrong", "imsi"));
        assertFalse(heard.response.success);
        assertEquals("账号或密码错误", heard.response.message);
    }

    @Test
    public void inStoreFormReportsAnHttpErrorStatusThroughOnError() throws Exception {
        HttpServer failing = startFailingServer();
        // The four-argument HttpPostTask posts to the given host:port, here the server answering
        // 500, which must arrive as onError with the service-failed text and no response.
        try {
            Heard heard = post(new HttpPostTask(ctx, null, new Heard(), "127.0.0.1:" + failing.getAddress().getPort()),
                    "OpenRoom", RequestBuilder.buildClientRoomRequest(1, 1, "", ""));
            assertNull(heard.response);
            assertEquals("很抱歉！调用服务失败，请稍后再试。", heard.error);
        } finally {
            failing.stop(0);
        }
    }

    @Test
    public void inStoreFormReportsAClosedPortAsNetworkFailure() throws Exception {
        int port;
        // The socket closes on leaving the block, so the port is free but nothing listens; the
        // refused connection must come out as the network-failure text.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Heard heard = post(new HttpPostTask(ctx, null, new Heard(), "127.0.0.1:" + port), "OpenRoom",
                RequestBuilder.buildClientRoomRequest(1, 1, "", ""));
        assertEquals("很抱歉！网络不给力，请稍后再试。", heard.error);
    }

    @Test
    public void jsonPostWithoutNetworkSendsNothing() {
        disconnect();
        // With the default network inactive, the task gives up before onStart and reports the
        // not-connected text.
        Heard heard = post(new HttpPostTask(ctx, null, new Heard()), "GetLastVersion", RequestBuilder.buildDeviceTypeRequest());
        assertFalse(heard.started);
        assertEquals("目前尚未联网~ 请检查网络设置。", heard.error);
    }

    @Test
    public void requesterHandsTheAnswerToOnResultUnderTheMethodName() {
        Results results = new Results();
        // The method name is the tag onResult receives; the registration message is expected to
        // start with "2".
        new ServiceRequester(ctx, queue, results, results).postJsonRequest("HotelRegisterForAPP", hotelRegistration());
        await(results::done);
        assertEquals("HotelRegisterForAPP", results.tag);
        assertTrue(results.response.success);
        assertTrue(results.response.message.startsWith("2"));
    }

    @Test
    public void paymentCallBringsTheServersRefusalToOnResult() {
        String token = registerHotel();
        Results results = new Results();
        // The server refuses the payment password with code 50001, yet the refusal still arrives
        // through onResult rather than the failure callback.
        new ServiceRequester(ctx, queue, results, null, (byte) 0).requestPayment("ValidatePassWord", token, "123456");
        await(results::done);
        assertEquals("ValidatePassWord", results.tag);
        assertFalse(results.response.success);
        assertEquals(50001, results.response.code);
    }

    @Test
    public void inStoreRequesterPostsToTheHostsWebService() {
        Results results = new Results();
        new ServiceRequester(ctx, queue, "127.0.0.1", results)
                .postJsonRequest("AskOrder", RequestBuilder.buildGoodsListRequest(7, 1, new ArrayList<GoodsItem>(), ""));
        await(results::done);
        assertEquals("AskOrder", results.tag);
        assertEquals("本店未开通店内点餐", results.response.message);
    }

    @Test
    public void unansweredCallEndsTheLoadingStateWithAToastWhenNoFailureCallback() throws Exception {
        HttpServer failing = startFailingServer();
        Results results = new Results();
        ImageView image = new ImageView(ctx);
        image.setVisibility(View.GONE);
        Button button = new Button(ctx);
        ServiceRequester requester = new ServiceRequester(ctx, queue, "127.0.0.1:" + failing.getAddress().getPort(), results);
        // While the call is pending, the loading image is shown and the button disabled.
        requester.setLoadingOptions(null, image, false, button);
        try {
            requester.postJsonRequest("AskOrder", RequestBuilder.buildGoodsListRequest(7, 1, new ArrayList<GoodsItem>(), ""));
            assertEquals(View.VISIBLE, image.getVisibility());
            assertFalse(button.isEnabled());
            // Re-enabling the button is the only sign that the call ended, since this requester
            // has no failure callback to record it.
            await(button::isEnabled);
        } finally {
            failing.stop(0);
        }
        // The 500 gives no result; the image is hidden again and a toast reports the
        // network-failure text instead.
        assertFalse(results.done());
        assertEquals(View.GONE, image.getVisibility());
        assertEquals("很抱歉！网络不给力，请稍后再试。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void requesterWithoutNetworkShowsAToastAndSendsNothing() throws Exception {
        disconnect();
        Results results = new Results();
        new ServiceRequester(ctx, queue, results, results).postJsonRequest("GetLastVersion", RequestBuilder.buildDeviceTypeRequest());
        // Nothing should arrive, so there is no condition to await; a fixed pause and then
        // draining the main looper let any stray callback or toast show up before the checks.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(results.done());
        assertEquals("目前尚未联网~ 请检查网络设置。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void uploadComesBackAsApiResponse() throws Exception {
        String token = registerHotel();
        File image = new File(ctx.getCacheDir(), "face.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A four-byte file is enough, since only the server's answer is checked.
            out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        Heard heard = new Heard();
        // The arguments are the method, the URL-encoded token and the file path.
        new HttpRequestTask(ctx, null, heard).execute("UpdateAvatar", URLEncoder.encode(token, "UTF-8"), image.getPath());
        await(heard::done);
        assertTrue(heard.response.success);
        int hotelId = Integer.parseInt(token.substring(1, token.indexOf('|')));
        assertEquals(StandInServer.store().hotels.get(hotelId).getString("Face"), heard.response.message);
    }

    /** A web server on a free port that answers every request with HTTP 500. */
    private static HttpServer startFailingServer() throws IOException {
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> {
            // A length of -1 sends the 500 with no body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        return failing;
    }

    private void disconnect() {
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
    }

    private Heard post(HttpPostTask task, String method, JSONObject json) {
        // The listener is read back from the task, so the task must have been built with a Heard
        // or the cast fails.
        Heard heard = (Heard) task.listener;
        task.start(method, json);
        // Waits for an answer or an error, at most 10 s.
        await(heard::done);
        return heard;
    }

    private String registerHotel() {
        Heard heard = post(new HttpPostTask(ctx, null, new Heard()), "HotelRegisterForAPP", hotelRegistration());
        assertTrue(heard.response.success);
        // A successful registration carries the login token as its message.
        return heard.response.message;
    }

    private static JSONObject hotelRegistration() {
        // Fixed data, so every call registers the same mobile.
        return RequestBuilder.buildHotelRegisterRequest("13800000001", "secret", 23.1f, 113.3f, "", "小馆", false,
                "020-1234", "", 440000, 440100, 440106, 0, "天河路1号", "", "", 2);
    }
}
