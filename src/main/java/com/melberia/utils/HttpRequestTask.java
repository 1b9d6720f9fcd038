/*
 * Runs one HTTP POST to the service on its own thread and reports the outcome to a
 * ProgressRequestListener through a Handler. A caller picks an execute overload, which checks
 * connectivity, posts the start code and starts the thread; run then builds the URL, optional
 * headers and a multipart body, sends it, and lets parseEnvelope turn the reply into an
 * ApiResponse. Every outcome is a message code (-1 cancel, 0 start, 1 success, 2 error, 3 no
 * network, 4 progress) handled by HttpRequestHandlerCallback. The cancelled flag is checked
 * between stages so cancel can cut the flow short.
 */
package com.melberia.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

import com.melberia.model.ApiResponse;
import com.melberia.model.Activity2;
import com.melberia.model.Coupon;

/**
 * One instance serves one request: the worker thread is made in the constructor and a Thread can
 * be started only once, so a second execute call throws IllegalThreadStateException.
 */
public final class HttpRequestTask implements Runnable {
    /**
     * Denominator that UploadProgressListener divides by; set in run after all parts are added and
     * before the body is sent.
     */
    long contentLength;
    /**
     * When true, the handler's end cases (-1, 1, 2, 3) also call the LoadingDialog and
     * LoadingDialog2 dismiss methods; the constructor sets it true.
     */
    boolean dismissOnEnd;
    /**
     * Built with no Looper argument, so it delivers to the Looper of the thread that constructs
     * the task; create the task on the UI thread if the callbacks touch views.
     */
    Handler handler;
    ProgressBar progressBar;
    ProgressRequestListener listener;
    private Context context;
    private String path;
    private HttpPost request;
    private String param;
    private Activity2 reminder;
    private Coupon coupon;
    private String filePath;
    private String token;
    private Thread thread;
    /**
     * Volatile because cancel writes it from the caller's thread while run reads it on the worker
     * thread.
     */
    private volatile boolean cancelled;
    private final int MSG_CANCEL = -1;
    private final int MSG_START = 0;
    private final int MSG_SUCCESS = 1;
    private final int MSG_ERROR = 2;
    private final int MSG_NO_NETWORK = 3;
    private final int MSG_PROGRESS = 4;
    private final int CONNECT_TIMEOUT = 6000;
    private final int READ_TIMEOUT = 30000;
    /**
     * Chooses the URL shape and header block in run: true from the Activity2 and Coupon overloads,
     * false from the param overload.
     */
    private boolean hasReminderHeaders = false;

    /**
     * A null progressBar or listener is allowed; the handler checks each before use.
     */
    public HttpRequestTask(Context context, ProgressBar progressBar, ProgressRequestListener listener) {
        cancelled = false;
        dismissOnEnd = true;
        this.listener = null;
        handler = new Handler(new HttpRequestHandlerCallback(this));
        this.context = context;
        this.progressBar = progressBar;
        this.listener = listener;
        thread = new Thread(this);
    }

    /**
     * Sets the flag and interrupts the worker; run only notices at its checkpoints, so a request
     * already in flight may finish its network call, after which the reply is dropped and -1 is
     * posted instead.
     */
    public final void cancel() {
        cancelled = true;

        if (thread != null)
            thread.interrupt();
    }

    /**
     * Sends the reminder's fields as headers. Order matters: no network posts 3 and returns before
     * anything is stored, an empty path returns with no message at all, otherwise code 0 is posted
     * before the thread starts so onStart precedes any progress or result.
     */
    public final void execute(String path, Activity2 reminder, String token,
                              String fileName) {
        hasReminderHeaders = true;
        Message msg = handler.obtainMessage();
        if (!NetworkUtils.isAnyNetworkConnected(context)) {
            msg.what = 3;
            handler.sendMessage(msg);
            return;
        }
        if (CommonUtils.isEmpty(path)) {
            return;
        }
        msg.what = 0;
        handler.sendMessage(msg);

        this.path = path;
        this.reminder = reminder;
        this.token = token;
        this.filePath = fileName;
        thread.start();
    }

    /**
     * Same sequence as the Activity2 overload, but the coupon's fields become the headers.
     */
    public final void execute(String path, Coupon coupon, String token,
                              String fileName) {
        hasReminderHeaders = true;
        Message msg = handler.obtainMessage();
        if (!NetworkUtils.isAnyNetworkConnected(context)) {
            msg.what = 3; // MSG_NO_NETWORK
            handler.sendMessage(msg);
            return;
        }
        if (CommonUtils.isEmpty(path)) {
            return;
        }
        msg.what = 0;
        handler.sendMessage(msg);

        this.path = path;
        this.coupon = coupon;
        this.token = token;
        this.filePath = fileName;
        thread.start();
    }

    /**
     * Posts to path followed by / and param; a null param is not rejected here but reported from
     * run as code 2.
     */
    public final void execute(String path, String param, String fileName) {
        hasReminderHeaders = false;

        Message msg = handler.obtainMessage();
        if (!NetworkUtils.isAnyNetworkConnected(context)) {
            msg.what = 3; // MSG_NO_NETWORK
            handler.sendMessage(msg);
            return;
        }
        if (CommonUtils.isEmpty(path)) {
            return;
        }
        msg.what = 0;
        handler.sendMessage(msg);

        this.path = path;
        this.param = param;
        this.filePath = fileName;
        thread.start();
    }

    @Override
    public final void run() {
        // One ApiResponse and one Message serve the whole run, and each return path sends msg
        // exactly once.
        ApiResponse response = new ApiResponse();
        Message msg = handler.obtainMessage();
        // Cancelled before the worker got here: report -1 and skip the network entirely.
        if (cancelled) {
            msg.what = -1; // MSG_CANCEL
            handler.sendMessage(msg);
            thread.interrupt();
            return;
        }
        String logInfo = "Thread ID:" + Thread.currentThread().getId() + "===ok=== isInterrupted:"
                + thread.isInterrupted() + " isAlive:" + thread.isAlive();

        DialogHelper.placeholder();
        String url = "";
        HttpClient httpClient;
        BasicHttpContext httpContext;
        // Both branches use a 6 s connect and 30 s read timeout; they differ only in the URL, path
        // alone here and path/param below.
        if (hasReminderHeaders) {
            url = (new StringBuilder("http://v.melberia.com/iMenuWS/")).append(
                    path).toString();
            BasicHttpParams basichttpparams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(basichttpparams, 6000);
            HttpConnectionParams.setSoTimeout(basichttpparams, 30000);
            httpClient = new DefaultHttpClient(basichttpparams);
            httpContext = new BasicHttpContext();
        } else {
            if (param == null) {
                response.success = false;
                response.message = "参数对象不能为空！";
                msg.what = 2; // MSG_ERROR
                msg.obj = response;
                handler.sendMessage(msg);
                return;
            }
            url = (new StringBuilder("http://v.melberia.com/iMenuWS/")).append(
                    path).append("/").append(param).toString();
            BasicHttpParams basichttpparams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(basichttpparams, 6000);
            HttpConnectionParams.setSoTimeout(basichttpparams, 30000);
            httpClient = new DefaultHttpClient(basichttpparams);
            httpContext = new BasicHttpContext();
        }
        // Kept in a field so the late cancel check and the finally block can abort it.
        request = new HttpPost(url);

        // Header values are URL-encoded as UTF-8, so non-ASCII text travels as %XX escapes and a
        // title of A B is sent as A+B.
        if (hasReminderHeaders) {
            if (reminder != null) {
                try {
                    request.setHeader("token",
                            URLEncoder.encode(token, "UTF-8"));
                    request.setHeader("Reminder",
                            URLEncoder.encode(reminder.reminder, "UTF-8"));
                    request.setHeader("Title",
                            URLEncoder.encode(reminder.title, "UTF-8"));
                    request.setHeader("Countent",
                            URLEncoder.encode(reminder.content, "UTF-8"));
                    request.setHeader("StartTime",
                            URLEncoder.encode(reminder.startTime, "UTF-8"));
                    request.setHeader("EndTime",
                            URLEncoder.encode(reminder.endTime, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            // Each coupon value is turned to text with String.valueOf before encoding, whereas the
            // reminder block encodes its string fields directly.
            if (coupon != null) {
                try {
                    request.setHeader("token",
                            URLEncoder.encode(token, "UTF-8"));
                    request.setHeader("ID",
                            URLEncoder.encode(String.valueOf(coupon.id),
                                    "UTF-8"));
                    request.setHeader("NominalValue", URLEncoder.encode(
                            String.valueOf(coupon.nominalValue), "UTF-8"));
                    request.setHeader("MinConsumption", URLEncoder.encode(
                            String.valueOf(coupon.minConsumption), "UTF-8"));
                    request.setHeader("ConsumerObjects", URLEncoder.encode(
                            String.valueOf(coupon.consumerObjects), "UTF-8"));
                    request.setHeader("StartTime", URLEncoder.encode(
                            String.valueOf(coupon.startTime), "UTF-8"));
                    request.setHeader("StopTime", URLEncoder.encode(
                            String.valueOf(coupon.stopTime), "UTF-8"));
                    request.setHeader("IsPeriodTime", URLEncoder.encode(
                            String.valueOf(coupon.isPeriodTime), "UTF-8"));
                    request.setHeader("StartPeriodTime", URLEncoder.encode(
                            String.valueOf(coupon.startPeriodTime), "UTF-8"));
                    request.setHeader("StopPeriodTime", URLEncoder.encode(
                            String.valueOf(coupon.stopPeriodTime), "UTF-8"));
                    request.setHeader("Week", URLEncoder.encode(
                            String.valueOf(coupon.week), "UTF-8"));
                    request.setHeader("Title", URLEncoder.encode(
                            String.valueOf(coupon.title), "UTF-8"));
                    request.setHeader("Directions", URLEncoder.encode(
                            String.valueOf(coupon.directions), "UTF-8"));
                    request.setHeader("Enable", URLEncoder.encode(
                            String.valueOf(coupon.enable), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        // The body gets an UploadProgressListener, whose onProgress turns a byte count into a
        // code-4 percentage of contentLength.
        ProgressRequestBody requestBody = new ProgressRequestBody(
                new UploadProgressListener(this));
        // Second checkpoint, before any file is read or bytes are sent.
        if (cancelled) {
            msg.what = -1; // MSG_CANCEL
            handler.sendMessage(msg);
            thread.interrupt();
            return;
        }

        // Extension matching is case-sensitive, so photo.JPG falls through to the last branch and
        // is sent as the text photo.JPG rather than as an image; a named file that does not exist
        // adds no part and the POST goes out without it.
        if (!CommonUtils.isEmpty(filePath)) {
            if (filePath.endsWith(".amr")) {
                File audioFile = new File(filePath);
                if (audioFile.exists()) {
                    FileBody fileBody = new FileBody(audioFile,
                            "audio/*");
                    requestBody.addPart("stream", fileBody);
                }
            } else if (filePath.endsWith(".png") || filePath.endsWith(".jpg")) {
                File imageFile = new File(filePath);
                if (imageFile.exists()) {
                    FileBody fileBody = new FileBody(imageFile,
                            "image/*");
                    requestBody.addPart("stream", fileBody);
                }
            } else if (filePath.endsWith(".log")) {
                File logFile = new File(filePath);
                if (logFile.exists()) {
                    FileBody fileBody = new FileBody(logFile);
                    requestBody.addPart("stream", fileBody);
                }
            } else {
                try {
                    StringBody stringBody = new StringBody(
                            filePath,
                            Charset.forName("UTF-8"));
                    requestBody.addPart("stream", stringBody);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        // Taken after all parts are added and before the entity is sent, so every progress
        // callback divides by the final size.
        contentLength = requestBody.getContentLength();
        try {
            request.setEntity(requestBody);
            // Blocks the worker until a reply arrives or a timeout throws, which lands in the
            // IOException branch as code 2.
            HttpResponse httpResponse = httpClient.execute(request, httpContext);
            // The body is read before the status is checked; for a non-200 status parseEnvelope
            // ignores it.
            String responseString = EntityUtils.toString(httpResponse.getEntity());
            int responseCode = httpResponse.getStatusLine().getStatusCode();

            (new StringBuilder("请求URL：")).append(url);
            DialogHelper.placeholder();
            (new StringBuilder("请求参数：")).append(param);
            DialogHelper.placeholder();
            (new StringBuilder("post内容：")).append(request.getAllHeaders());
            DialogHelper.placeholder();
            (new StringBuilder("返回结果：")).append(responseString);
            DialogHelper.placeholder();
            (new StringBuilder("返回状态码：")).append(responseCode);
            DialogHelper.placeholder();

            // A cancel that arrived during the network call discards the reply and reports -1.
            if (cancelled) {
                msg.what = -1; // MSG_CANCEL
                handler.sendMessage(msg);
                request.abort();
                thread.interrupt();
                return;
            }

            // Yields 1 or 2 and fills response; the message is only sent after the final cancel
            // check.
            msg.what = parseEnvelope(responseCode, responseString, response);

            if (cancelled) {
                msg.what = -1; // MSG_CANCEL
                handler.sendMessage(msg);
                thread.interrupt();
                return;
            }
        } catch (IOException e) {
            response.success = false;
            response.message = "很抱歉！网络不给力，请稍后再试。";
            String errInfo = null;
            (new StringBuilder("Err:")).append(e.getMessage());
            if (url != null) {
                errInfo = (new StringBuilder(" URL:")).append(url.toString())
                        .toString();
            } else {
                errInfo = "";
            }
            DialogHelper.placeholder();
            msg.what = 2; // MSG_ERROR
        } finally {
            // Runs on every path through the try, including after a successful read.
            request.abort();
        }

        // Last checkpoint: a cancel during parsing still wins over the result.
        if (cancelled) {
            msg.what = -1; // MSG_CANCEL
            handler.sendMessage(msg);
            thread.interrupt();
            return;
        } else {
            // Codes 1 and 2 leave run with the ApiResponse attached as obj, here or at the
            // null-param exit, which the handler relies on when it casts.
            msg.obj = response;
            handler.sendMessage(msg);
            return;
        }
    }

    /**
     * Reads the service's answer {flag,type,msg,url,data} into response and returns the handler
     * code: 1 when it was read, 2 (MSG_ERROR) when the status is not 200 or the body is no envelope.
     */
    static int parseEnvelope(int responseCode, String responseString, ApiResponse response) {
        // Only exactly 200 counts; 201 or 500 gives code 2 with the service-failure text and the
        // body is never parsed.
        if (responseCode != 200) {
            response.success = false;
            response.message = "很抱歉！调用服务失败，请稍后再试。";
            return 2;
        }
        // Every backslash is dropped, and with the quote stripping below a body
        // "{\"flag\":true,...}" with outer quotes becomes {"flag":true,...}.
        String responseData = responseString.replace("\\", "");
        // The service may return the JSON wrapped in quotes
        if (responseData.startsWith("\"")
                && responseData.endsWith("\"")) {
            responseData = responseData.substring(1,
                    responseData.length() - 1);
        }
        try {
            // All five keys are required; a missing key or wrong type throws JSONException, after
            // which success and message are overwritten but fields set before the failure keep
            // their values.
            JSONObject responseObject = new JSONObject(responseData);

            response.success = responseObject.getBoolean("flag");
            response.code = responseObject.getInt("type");
            response.message = responseObject.getString("msg");
            response.detail = responseObject.getString("url");
            response.hint = responseObject.getString("data");
            return 1;
        } catch (JSONException e) {
            response.success = false;
            response.message = "很抱歉！数据解析失败，请稍后再试。";
            return 2;
        }
    }
}
