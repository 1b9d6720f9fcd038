/*
 * Press-and-hold voice recording for the chat screen. DOWN waits for the previous gesture to set
 * ready, then creates and starts a recorder. MOVE tracks sliding and marks a cancel by copying
 * touchY into touchX. UP stops the recorder and sends clips of at least one second, deleting the
 * rest, while CANCEL discards a recording in progress. Shared state lives on HotelChatsActivity:
 * recordStatus (1 recording, 2 stopped, 0 idle or discarded), recordPath, recorder and ready.
 */
package com.melberia.vcaidan.ui.hotel;

import android.view.MotionEvent;
import android.view.View;

import com.melberia.utils.AnimationHelper;
import com.melberia.utils.AudioRecorder;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.vcaidan.R;

import java.io.IOException;

final class VoiceRecordTouchListener implements View.OnTouchListener {
    final HotelChatsActivity activity;

    private VoiceRecordTouchListener(HotelChatsActivity act) {
        activity = act;
    }

    VoiceRecordTouchListener(HotelChatsActivity act, byte dummy) {
        activity = act;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // result starts true and is recomputed from isFastClick at the end; the early returns in
        // DOWN and MOVE return true directly.
        boolean result = true;
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            default:
                break;

            // 按住录音
            case MotionEvent.ACTION_DOWN:
                // A press that isFastClick flags clears recordPath and returns true without
                // starting a recorder.
                if (CommonUtils.isFastClick()) {
                    activity.recordPath = "";
                    return result;
                }

                // 等待上一次触摸处理结束
                while (!activity.ready) {
                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }

                activity.recordPath = "";
                // 记录按下位置及取消阈值
                activity.touchY = motionEvent.getX() + activity.recordButton.getWidth() / 2.0F;
                activity.touchX = motionEvent.getX();
                String downInfo = "按下 -> 准备录音 mx:" + activity.touchX + " mH:" + activity.touchY;
                DialogHelper.placeholder();
                DialogHelper.placeholder();

                // 播放器状态不为 3 时停止播放
                if (HotelChatsActivity.audioPlayer != null) {
                    int playerState = HotelChatsActivity.audioPlayer.state;
                    if (playerState != 3) {
                        HotelChatsActivity.audioPlayer.release();
                    }
                }

                // 是否已经在录音？不再处理！
                if (activity.recordStatus != 1) {
                    activity.showRecordingBar();

                    // 创建录音器并取得录音文件路径
                    activity.recorder = new AudioRecorder(activity.context);
                    // The path is taken before recording starts, so UP can still delete it if
                    // starting fails and recordStatus falls back to 0.
                    activity.recordPath = activity.recorder.createRecordPath();
                    // 1 marks recording in progress. It is set before start() and reset to 0 if
                    // start() throws.
                    activity.recordStatus = 1;

                    // 未在录音时开始录音
                    try {
                        boolean recordState = activity.recorder.isRecording();
                        if (!recordState) {
                            activity.recorder.startRecording();
                            // recordSeconds is zeroed here; UP compares it with 1.0 to decide
                            // between sending and deleting.
                            activity.recordSeconds = 0F;
                            activity.startRecordThread();
                        }
                    } catch (Exception ex) {
                        // On failure the recorder is released and set to null, so the null checks
                        // in UP and CANCEL skip it.
                        ex.printStackTrace();
                        activity.recordStatus = 0;
                        activity.recorder.release();
                        activity.recorder = null;
                        DialogHelper.showToast(activity.context, "录音失败！请确认是否有足够的权限及存储空间。");
                    }
                }
                break;

            // 离开完成录音
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
                DialogHelper.placeholder();
                activity.resetTalkBar();
                // 滑动取消后 touchX 被设为 touchY，视为取消录音
                if (activity.touchX == activity.touchY) {
                    activity.recordStatus = 0;
                }

                // Any state other than 1 (cancelled, or never started) discards the recording. The
                // path goes to removeRecordFile and a running recorder is released.
                if (activity.recordStatus != 1) {
                    DialogHelper.placeholder();
                    activity.removeRecordFile(activity.recordPath);
                    try {
                        if (activity.recorder != null && activity.recorder.isRecording()) {
                            activity.recorder.stopRecording();
                            activity.recorder.release();
                            activity.recorder = null;
                        }
                        activity.recordLevel = 0.0D;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    // 停止录声
                    activity.recordStatus = 2;

                    try {
                        if (false) {
                            throw (IOException) null;
                        }
                        // Status 1 is set only after a recorder is created, and a failed start
                        // resets it to 0, so the recorder is expected to be non-null here.
                        if (activity.recorder.isRecording()) {
                            activity.recorder.stopRecording();
                            activity.recorder.release();
                            activity.recorder = null;
                        }
                        activity.recordLevel = 0.0D;
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }

                    // 录音时长不少于 1 秒
                    if (activity.recordSeconds >= 1.0F) {
                        activity.sendRecordedVoice();
                    } else {
                        // Recordings shorter than one second reset the state to 0 and take the
                        // same removeRecordFile path as a cancel.
                        activity.recordStatus = 0;
                        activity.removeRecordFile(activity.recordPath);
                    }
                }

                // ready becomes true after every UP or OUTSIDE, which releases a DOWN waiting in
                // the sleep loop.
                activity.ready = true;
                break;

            // 移动中
            case MotionEvent.ACTION_MOVE:
                // ready stays false while the finger moves, so a new DOWN waits until this gesture
                // ends.
                activity.ready = false;
                activity.touchX = motionEvent.getX();
                // Once the absolute x passes the threshold, touchX is set equal to touchY, and UP
                // treats equal values as a cancel. Example: with a threshold of 100, x -130 gives
                // 130, which exceeds 100, so the gesture cancels.
                if (activity.touchY < Math.abs(activity.touchX)) {
                    String upInfo = "放弃 -> 取消录音 mX:" + activity.touchX + " mH:" + activity.touchY;
                    DialogHelper.placeholder();
                    activity.touchX = activity.touchY;
                    return result;
                }

                // 向左滑动时移动录音提示
                if (activity.touchX < 0F) {
                    String move = "滑动 -> mX:" + activity.touchX + " mH:" + activity.touchY;
                    DialogHelper.placeholder();
                    View recordMsgTipView = activity.talkBarRecord.findViewById(R.id.recordingTip);
                    AnimationHelper animHelper = activity.animHelper;
                    // translateLevel is (x minus the button width) divided by (screen width minus
                    // twice the button width), times 2. Example: x -60, a 120-pixel button and a
                    // 1080-pixel screen give -180 / 840 * 2, about -0.43.
                    float translateLevel = (activity.touchX - (float) activity.recordButton.getWidth()) / ((float) activity.displayMetrics.widthPixels - (float) activity.recordButton.getWidth() * 2F) * 2F;
                    AnimationHelper.translateIn(recordMsgTipView, translateLevel);
                }
                break;

            // 异常结束
            case MotionEvent.ACTION_CANCEL:
                // Cancel resets the bar and ready, and discards a recording in progress.
                DialogHelper.placeholder();
                activity.resetTalkBar();
                if (activity.recordStatus == 1) {
                    activity.recordStatus = 0;
                    try {
                        if (activity.recorder != null && activity.recorder.isRecording()) {
                            activity.recorder.stopRecording();
                            activity.recorder.release();
                            activity.recorder = null;
                        }
                        activity.recordLevel = 0.0D;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    activity.removeRecordFile(activity.recordPath);
                }
                activity.ready = true;
                break;
        }

        // The returned value is true only when isFastClick reports true at this point; otherwise
        // false is returned and the event is not consumed.
        if (!CommonUtils.isFastClick()) {
            result = false;
        }
        return result;
    }
}
