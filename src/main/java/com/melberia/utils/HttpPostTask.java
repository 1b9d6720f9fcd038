package com.melberia.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

import com.melberia.model.ApiResponse;

/**
 * Posts a JSON body to &lt;base&gt;&lt;method&gt; on a worker thread and reports through
 * TaskHandlerCallback: -1 cancelled, 0 started, 1 answer (ApiResponse, also when its success is
 * false), 2 no readable answer (ApiResponse.message), 3 no network.
 */
public final class HttpPostTask implements Runnable {
    ProgressBar progressBar;
    RequestListener listener;
    /** Close the shared loading dialogs when the call ends. */
    boolean active = true;
    private final Context context;
    private final Handler handler;
    private final String baseUrl;
    private String method;
    private String body;
    private volatile boolean cancelled;

    public HttpPostTask(Context context, ProgressBar progressBar, RequestListener listener) {
        this(context, progressBar, listener, "v.melberia.com");
    }

    /** Posts to the hotel's in-store server at host (its LocalIP, optionally with ":port"). */
    public HttpPostTask(Context context, ProgressBar progressBar, RequestListener listener, String host) {
        this.context = context;
        this.progressBar = progressBar;
        this.listener = listener;
        baseUrl = "http://" + host + "/iMenuWS/";
        handler = new Handler(Looper.getMainLooper(), new TaskHandlerCallback(this));
    }

    public void start(String method, JSONObject json) {
        if (!NetworkUtils.isAnyNetworkConnected(context)) {
            handler.sendEmptyMessage(3);
            return;
        }
        handler.sendEmptyMessage(0);
        this.method = method;
        body = String.valueOf(json);
        new Thread(this).start();
    }

    /** The answer of a call already sent is dropped: the listener gets onFinish instead. */
    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        ApiResponse response = new ApiResponse();
        int what;
        HttpURLConnection c = null;
        try {
            c = (HttpURLConnection) new URL(baseUrl + method).openConnection();
            c.setConnectTimeout(6000);
            c.setReadTimeout(30000);
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = c.getResponseCode();
            what = HttpRequestTask.parseEnvelope(code, code == 200 ? read(c.getInputStream()) : "", response);
        } catch (IOException e) {
            response.success = false;
            response.message = "很抱歉！网络不给力，请稍后再试。";
            what = 2;
        } finally {
            if (c != null)
                c.disconnect();
        }
        handler.sendMessage(handler.obtainMessage(cancelled ? -1 : what, response));
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; )
            out.write(buffer, 0, n);
        in.close();
        return out.toString("UTF-8");
    }
}
