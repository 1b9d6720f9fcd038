/*
 * Resets a voice message row when playback finishes. The seek bar goes back to 0, the play button
 * found in the seek bar's parent view gets the play icon again, and the ChatMessage at the stored
 * position has its playProgress and playState reset to 0.
 */
package com.melberia.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.melberia.model.ChatMessage;
import com.melberia.utils.PlaybackListener;
import com.melberia.vcaidan.R;
import com.melberia.vcaidan.ui.hotel.HotelChatsActivity;

/**
 * 语音播放停止回调。
 */
final class VoiceSeekListener implements PlaybackListener {

    final ChatAdapter adapter;
    private int position;

    public VoiceSeekListener(ChatAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onFinished(SeekBar seekBar) {

        //改变状态
        seekBar.setProgress(0);
        // The play button is looked up through the seek bar's parent, so item_play must stay
        // inside that same parent view in the row layout.
        View voice = (View) seekBar.getParent();
        ImageButton play = (ImageButton) voice.findViewById(R.id.item_play);
        play.setImageResource(R.drawable.btn_chat_play);
        // playState and playProgress are reset only while the shared audio player exists.
        if (HotelChatsActivity.audioPlayer != null) {
            ((ChatMessage) adapter.messages.get(position)).playProgress = 0;
            ((ChatMessage) adapter.messages.get(position)).playState = 0;
        }
    }
}
