/*
 * Drives hold-to-talk voice recording from touch events on the record button, sharing all state
 * through fields of FriendChatsActivity. A press creates an AudioRecorder and file path, sets
 * recordStatus to 1 and starts the progress thread. Moving tracks touchX and, past cancelX, marks
 * the gesture cancelled. Release either stops and sends the clip or deletes it, and cancel
 * discards it. recordStatus (1 while recording, 2 once stopped, 0 otherwise) and firstLoad (false
 * while moving, true when a gesture ends) tie this listener to the progress thread and the handler
 * callback.
 */
package com.melberia.vcaidan.ui.friend;

import android.view.MotionEvent;
import android.view.View;

import com.melberia.utils.AnimationHelper;
import com.melberia.utils.AudioRecorder;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.vcaidan.R;

import java.io.IOException;

final class VoiceRecordTouchListener implements View.OnTouchListener {
    final FriendChatsActivity activity;

    private VoiceRecordTouchListener(FriendChatsActivity activity) {
        this.activity = activity;
    }

    VoiceRecordTouchListener(FriendChatsActivity activity, byte ignored) {
        this(activity);
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Masking strips the pointer index bits, leaving the bare action code to switch on.
        switch(event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // While CommonUtils.isFastClick() is true, the press is consumed without recording.
                if(!CommonUtils.isFastClick()) {
                    // When userModel.ignored is set, a toast is shown and the press is consumed
                    // without recording.
                    if(this.activity.userModel.ignored) {
                        DialogHelper.showToast(this.activity.context, "请解除屏敝后才能给Ta发消息哦~");
                        return true;
                    }

                    // wait until the previous gesture has been released
                    while(!this.activity.firstLoad) {
                        try {
                            // The loop sleeps the thread delivering this event in 100 ms steps
                            // until firstLoad is true; release and cancel set it true, and move
                            // sets it false.
                            Thread.sleep(100L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    // Clearing recordPath first means a press that records nothing leaves no
                    // earlier clip's path for the release branch to delete.
                    this.activity.recordPath = "";
                    // cancelX is the cancel threshold: the press X plus half the button width.
                    // A press at 20 on a 100-wide button gives 70.
                    this.activity.cancelX = event.getX() + this.activity.recordButton.getWidth() / 2.0F;
                    // touchX starts at the press X. ACTION_MOVE overwrites it and sets it equal to
                    // cancelX once the finger passes the threshold, which release then checks.
                    this.activity.touchX = event.getX();
                    String downLog = "按下 -> 准备录音 mx:" + this.activity.touchX + " mH:" + this.activity.cancelX;
                    DialogHelper.placeholder();
                    DialogHelper.placeholder();
                    // The shared static player is released before recording begins unless its
                    // state is 3.
                    if(FriendChatsActivity.player != null && FriendChatsActivity.player.state != 3) {
                        FriendChatsActivity.player.release();
                    }

                    // A new recorder and path are created only when no recording is marked
                    // running. recordStatus becomes 1 before startRecording and is reset to 0, with
                    // the recorder released, if start throws.
                    if(this.activity.recordStatus != 1) {
                        this.activity.showRecordingBar();
                        this.activity.recorder = new AudioRecorder(this.activity.context);
                        this.activity.recordPath = this.activity.recorder.createRecordPath();
                        this.activity.recordStatus = 1;

                        try {
                            // Starting the recorder, resetting recordSeconds and launching the
                            // progress thread only happen when the new recorder reports it is not
                            // already recording.
                            if(!this.activity.recorder.isRecording()) {
                                this.activity.recorder.startRecording();
                                this.activity.recordSeconds = 0.0F;
                                this.activity.startRecordThread();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            this.activity.recordStatus = 0;
                            this.activity.recorder.release();
                            this.activity.recorder = null;
                            DialogHelper.showToast(this.activity.context, "录音失败！请确认是否有足够的权限及存储空间。");
                        }
                    }
                    break;
                } else {
                    // A fast repeat press also clears recordPath, so the matching release finds no
                    // earlier clip's path.
                    this.activity.recordPath = "";
                    return true;
                }

            // Up and outside share the release logic.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
                DialogHelper.placeholder();
                this.activity.resetTalkBar();
                // the finger was slid past the cancel threshold
                if(this.activity.touchX == this.activity.cancelX) {
                    // Setting 0 here sends the release into the discard branch below.
                    this.activity.recordStatus = 0;
                }

                // Only a recording still marked 1 is finished here. Moving it to 2 makes
                // RecordTimerHandlerCallback's limit message, which checks for 1, skip it.
                if(this.activity.recordStatus == 1) {
                    this.activity.recordStatus = 2;

                    try {
                        if(this.activity.recorder.isRecording()) {
                            this.activity.recorder.stopRecording();
                            // Unlike the limit stop in RecordTimerHandlerCallback, this stop also
                            // releases the recorder and clears the field.
                            this.activity.recorder.release();
                            this.activity.recorder = null;
                        }

                        this.activity.elapsedTime = 0.0D;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Under one second the file is deleted; otherwise the voice is sent.
                    if(this.activity.recordSeconds < 1.0F) {
                        this.activity.recordStatus = 0;
                        this.activity.deleteRecordFile(this.activity.recordPath);
                    } else {
                        this.activity.sendVoice();
                    }
                } else {
                    // A cancelled or never-started recording deletes its file and
                    // stops and releases any recorder still running.
                    DialogHelper.placeholder();
                    this.activity.deleteRecordFile(this.activity.recordPath);

                    try {
                        // The null check covers a failed start or an earlier stop, both of which
                        // leave recorder null.
                        if(this.activity.recorder != null && this.activity.recorder.isRecording()) {
                            this.activity.recorder.stopRecording();
                            this.activity.recorder.release();
                            this.activity.recorder = null;
                        }

                        this.activity.elapsedTime = 0.0D;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Setting firstLoad true lets any later press waiting in the loop above continue.
                this.activity.firstLoad = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Clearing firstLoad makes a new press wait until this gesture ends with a release
                // or cancel.
                this.activity.firstLoad = false;
                this.activity.touchX = event.getX();
                // Math.abs makes slides in either direction count: with cancelX at 70, a touchX of
                // 80 or -80 both exceed it.
                if(this.activity.cancelX < (float)Math.abs(this.activity.touchX)) {
                    String cancelLog = "放弃 -> 取消录音 mX:" + this.activity.touchX + " mH:" + this.activity.cancelX;
                    DialogHelper.placeholder();
                    // Setting touchX to cancelX marks the gesture cancelled for the release check;
                    // returning true skips the slide animation below.
                    this.activity.touchX = this.activity.cancelX;
                    return true;
                }

                // Only a negative X, left of the button's own edge, moves the recording tip.
                if(this.activity.touchX < 0.0F) {
                    String slideLog = "滑动 -> mX:" + this.activity.touchX + " mH:" + this.activity.cancelX;
                    DialogHelper.placeholder();
                    View recordingTip = this.activity.talkBarRecord.findViewById(R.id.recordingTip);
                    AnimationHelper animator = this.activity.animator;
                    // With a 100-pixel button on a 1080-pixel screen and touchX at -340,
                    // offset is -440, range is 880 and the value passed is -1.
                    float offset = this.activity.touchX - (float)this.activity.recordButton.getWidth();
                    float range = (float)this.activity.dm.widthPixels - (float)(this.activity.recordButton.getWidth() * 2);
                    AnimationHelper.translateIn(recordingTip, offset / range * 2.0F);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel resets the bar and discards a recording in progress.
                DialogHelper.placeholder();
                this.activity.resetTalkBar();
                // Only a recording marked 1 is stopped and its file deleted; with any other
                // status, the cancel just resets the bar.
                if(this.activity.recordStatus == 1) {
                    this.activity.recordStatus = 0;
                    try {
                        if(this.activity.recorder != null && this.activity.recorder.isRecording()) {
                            this.activity.recorder.stopRecording();
                            this.activity.recorder.release();
                            this.activity.recorder = null;
                        }
                        this.activity.elapsedTime = 0.0D;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    this.activity.deleteRecordFile(this.activity.recordPath);
                }
                // As on release, firstLoad is set true so the next press does not wait.
                this.activity.firstLoad = true;
        }

        // Reaching here, the event is consumed only while isFastClick() is true.
        return CommonUtils.isFastClick();
    }
}
