package com.melberia.utils;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.melberia.model.ApiResponse;

/**
 * Volley calls to the web service (or a hotel's in-store server): a JSON body posted to
 * &lt;base&gt;&lt;method&gt;, the request tagged with the method name. Every answer goes to
 * ResultCallback.onResult(method, ApiResponse), also when its success is false; a call that gets
 * no answer goes to FailureCallback.onFailure(method), or to a toast when there is none.
 */
public final class ServiceRequester {
    public RequestQueue requestQueue;
    /** While a call runs: the shared LoadingDialog shows the loading message. */
    public boolean showDialog;
    /** While a call runs: disabled. */
    public Button triggerView;
    /** While a call runs: shown (a list's paging footer). */
    public View progressView;
    /** While a call runs: shown (the screen's loading image). */
    public ImageView progressImage;
    private final Context context;
    private final String baseUrl;
    private final ResultCallback resultCallback;
    private final FailureCallback failureCallback;
    private String loadingMessage;

    public ServiceRequester(Context context, RequestQueue queue, ResultCallback resultCallback,
                            FailureCallback failureCallback) {
        this(context, queue, "v.melberia.com", resultCallback, failureCallback);
    }

    /**
     * The form the wallet and payment screens use. The trailing byte only told apart two
     * constructors of the same shape in the build; these calls go to the same service.
     */
    public ServiceRequester(Context context, RequestQueue queue, ResultCallback resultCallback,
                            FailureCallback failureCallback, byte unused) {
        this(context, queue, resultCallback, failureCallback);
    }

    /** Calls to the hotel's in-store server at host (its LocalIP, optionally with ":port"). */
    public ServiceRequester(Context context, RequestQueue queue, String host, ResultCallback resultCallback) {
        this(context, queue, host, resultCallback, null);
    }

    private ServiceRequester(Context context, RequestQueue queue, String host, ResultCallback resultCallback,
                             FailureCallback failureCallback) {
        this.context = context;
        requestQueue = queue;
        baseUrl = "http://" + host + "/iMenuWS/";
        this.resultCallback = resultCallback;
        this.failureCallback = failureCallback;
    }

    /** message may be null (dialog without text); image may be null. */
    public void setLoadingOptions(String message, ImageView image, boolean showDialog) {
        loadingMessage = message;
        progressImage = image;
        this.showDialog = showDialog;
    }

    public void setLoadingOptions(String message, ImageView image, boolean showDialog, Button trigger) {
        setLoadingOptions(message, image, showDialog);
        triggerView = trigger;
    }

    public void postJsonRequest(String method, JSONObject json) {
        send(method, String.valueOf(json));
    }

    /** Body {"token","password"}: ValidatePassWord, OpenWallet, ForgetPassWord. */
    public void requestPayment(String method, String token, String password) {
        send(method, json("token", token, "password", password));
    }

    /** Body {"token","nonce","data"}: data is the '&amp;'-joined signature string of RequestBuilder. */
    public void requestPayment(String method, String token, String nonce, String signature) {
        send(method, json("token", token, "nonce", nonce, "data", signature));
    }

    public void dismissLoading() {
        if (showDialog)
            LoadingDialog.dismissDialog();
        if (triggerView != null)
            triggerView.setEnabled(true);
        setVisibility(View.GONE);
    }

    private void setVisibility(int visibility) {
        if (progressImage != null)
            progressImage.setVisibility(visibility);
        if (progressView != null)
            progressView.setVisibility(visibility);
    }

    private void send(final String method, final String body) {
        if (!NetworkUtils.isAnyNetworkConnected(context)) {
            DialogHelper.showToast(context, "目前尚未联网~ 请检查网络设置。");
            return;
        }
        if (showDialog)
            LoadingDialog.show(context, loadingMessage, triggerView, false);
        else if (triggerView != null)
            triggerView.setEnabled(false);
        setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest(Request.Method.POST, baseUrl + method,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String answer) {
                        dismissLoading();
                        ApiResponse response = new ApiResponse();
                        HttpRequestTask.parseEnvelope(200, answer, response);
                        resultCallback.onResult(method, response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissLoading();
                        if (failureCallback != null)
                            failureCallback.onFailure(method);
                        else
                            DialogHelper.showToast(context, "很抱歉！网络不给力，请稍后再试。");
                    }
                }) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                return body.getBytes(StandardCharsets.UTF_8);
            }
        };
        request.setTag(method);
        requestQueue.add(request);
    }

    private static String json(String... keysAndValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2)
                json.put(keysAndValues[i], keysAndValues[i + 1]);
        } catch (JSONException e) {
            // only thrown for a null key
        }
        return json.toString();
    }
}
