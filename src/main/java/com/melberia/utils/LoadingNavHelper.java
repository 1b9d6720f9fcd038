/*
 * Static helpers for an activity's title bar reveal, label, wire and hide the back, back-arrow and
 * right-side buttons, and run a loading indicator. Each helper casts the Context to Activity and
 * finds views by id, so the activity's layout must already be set. The indicator shares
 * ProgressState and one Handler with ProgressFrameHandler, ProgressStartRunnable and
 * SlideInAnimationListener: message 0 draws the next frame, 2 runs the slide animation, and 1
 * stops and hides it.
 */
package com.melberia.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.melberia.vcaidan.R;

public final class LoadingNavHelper {

    /**
     * Created once and reused; each showProgress call overwrites its fields.
     */
    static ProgressState progressState = null;
    /**
     * Handler(Callback) binds to the looper of the thread that initializes this class, and every
     * progress message goes to ProgressFrameHandler.
     */
    static Handler handler = new Handler(new ProgressFrameHandler());
    /**
     * Set by showProgress and cleared by message 1; SlideInAnimationListener repeats the slide
     * animation only while this and progressRunnable are non-null.
     */
    static Thread progressThread = null;
    static Runnable progressRunnable = null;

    /**
     * Only hides the view; the frame loop sees View.GONE on its next frame and sends message 1
     * itself.
     */
    public static void hideProgress() {
        if (progressState != null && progressState.imageView != null) {
            progressState.imageView.setVisibility(View.GONE);
            progressState.imageView.clearAnimation();
        }
    }

    public static void showProgress(Context context) {
        Activity activity = (Activity) context;
        // A pending message 0 means the frame loop is already running, so a second call is ignored
        // rather than starting a second loop.
        if (handler == null || handler.hasMessages(0)) {
            return;
        }

        if (progressState == null) {
            progressState = new ProgressState();
        }

        progressState.imageView = (ImageView) activity.findViewById(R.id.CusImaProgressBar);
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.cusimaprogresscreep);
        progressState.bitmap = bitmap;
        // The sheet holds two frames side by side; a 200-pixel-wide sheet gives 100-pixel frames
        // at x 0 and 100.
        progressState.frameWidth = bitmap.getWidth() / 2;
        progressState.frameHeight = bitmap.getHeight();
        progressState.frameIndex = 0;
        progressState.frameDelay = 300;
        progressState.context = activity;

        // The thread only posts messages 0 and 2; all drawing happens in the handler callback.
        progressRunnable = new ProgressStartRunnable();
        progressThread = new Thread(progressRunnable);
        progressThread.start();
    }

    /**
     * Shared by setBackButtonText and setBackButtonAction: a missing button ends the call, and a
     * null text or listener keeps the button's current one.
     */
    private static void applyBackButton(Activity activity, String text, View.OnClickListener listener) {
        Button backButton = (Button) activity.findViewById(R.id.btnBack);
        if (backButton != null) {
            backButton.setVisibility(View.VISIBLE);
        } else {
            return;
        }

        if (text != null) {
            backButton.setText(text);
        }

        if (listener != null) {
            backButton.setOnClickListener(listener);
        }
    }

    /**
     * Unlike applyBackButton, always installs a finish listener and keeps the layout's text.
     */
    public static void setBackButtonFinish(Context context) {
        Activity activity = (Activity) context;
        Button backButton = (Button) activity.findViewById(R.id.btnBack);
        if (backButton != null) {
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(new BackFinishListener(activity));
        }
    }

    public static void setRightImageButton(Context context, int imageRes, View.OnClickListener listener) {
        Activity activity = (Activity) context;
        ImageButton imageButton = (ImageButton) activity.findViewById(R.id.btnRight);
        setImageButton(imageButton, imageRes, listener);
    }

    public static void setBackButtonText(Context context, String text) {
        ContextFinishListener finishListener = new ContextFinishListener(context);
        applyBackButton((Activity) context, text, finishListener);
    }

    public static void setBackButtonAction(Context context, String text, View.OnClickListener listener) {
        applyBackButton((Activity) context, text, listener);
    }

    /**
     * Does nothing when the button is null; a null listener leaves any existing click handler in
     * place.
     */
    public static void setImageButton(ImageButton imageButton, int imageRes, View.OnClickListener listener) {
        if (imageButton != null) {
            imageButton.setImageResource(imageRes);
        } else {
            return;
        }
        imageButton.setVisibility(View.VISIBLE);

        if (listener != null) {
            imageButton.setOnClickListener(listener);
        }
    }

    public static void setSearchButton(ImageButton imageButton, View.OnClickListener listener) {
        if (imageButton != null) {
            imageButton.setImageResource(R.drawable.search);
        } else {
            return;
        }
        imageButton.setVisibility(View.VISIBLE);

        if (listener != null) {
            imageButton.setOnClickListener(listener);
        }
    }

    /**
     * Asynchronous: message 1 cancels pending frames, hides the view and clears the thread fields,
     * which ends the slide loop at its next animation end.
     */
    public static void stopProgress() {
        if (handler != null) {
            handler.sendEmptyMessage(1);
        }
    }

    public static void setBackArrowButton(Context context) {
        Activity activity = (Activity) context;
        Button backArrowButton = (Button) activity.findViewById(R.id.btnBackArrow);
        if (backArrowButton != null) {
            backArrowButton.setVisibility(View.VISIBLE);
            backArrowButton.setTextColor(activity.getResources().getColor(R.color.gray));
            backArrowButton.setOnClickListener(new BackArrowFinishListener(activity));
        }
    }

    public static void setRightTextButton(Context context, String text, View.OnClickListener listener) {
        Activity activity = (Activity) context;
        // A null or empty label leaves the right button untouched.
        if (text == null || text.equals("")) {
            return;
        }

        Button rightButton = (Button) activity.findViewById(R.id.btn_Right);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(text);

        if (listener != null) {
            rightButton.setOnClickListener(listener);
        }
    }

    public static void hideBackButton(Context context) {
        Button backButton = (Button) ((Activity) context).findViewById(R.id.btnBack);
        if (backButton != null) {
            backButton.setVisibility(View.GONE);
        }
    }

    public static void hideRightButton(Context context) {
        Button rightButton = (Button) ((Activity) context).findViewById(R.id.btn_Right);
        // INVISIBLE keeps the button's space in the layout, unlike the GONE used by
        // hideAllRightButtons.
        rightButton.setVisibility(View.INVISIBLE);
    }

    public static void hideAllRightButtons(Context context) {
        Activity activity = (Activity) context;
        ImageButton imageRightButton = (ImageButton) activity.findViewById(R.id.btnRight);
        // btnRightText is looked up as an ImageButton; each of the three views is hidden only if
        // found.
        ImageButton textRightButton = (ImageButton) activity.findViewById(R.id.btnRightText);
        Button rightButton = (Button) activity.findViewById(R.id.btn_Right);

        if (rightButton != null) {
            rightButton.setVisibility(View.GONE);
        }

        if (imageRightButton != null) {
            imageRightButton.setVisibility(View.GONE);
        }

        if (textRightButton != null) {
            textRightButton.setVisibility(View.GONE);
        }
    }
}
