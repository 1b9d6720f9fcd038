package com.melberia.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.melberia.model.ChatMessage;
import com.melberia.utils.PlaybackListener;
import com.melberia.vcaidan.R;
import com.melberia.vcaidan.ui.friend.FriendChatsActivity;

/**
 * Playback callback of the shared chat player; the row it resets is the player's current position.
 */
final class PlaySeekListener implements PlaybackListener {
    private int position;
    final ChatAdapter2 adapter;

    public PlaySeekListener(ChatAdapter2 chatAdapter, int position) {
        this.adapter = chatAdapter;
        this.position = position;
    }

    @Override
    public final void onFinished(SeekBar seekBar) {
        ChatMessage chatMessage;
        if (seekBar != null) {
            seekBar.setProgress(0);
            ((ImageButton) ((View) seekBar.getParent()).findViewById(R.id.item_play)).setImageResource(R.drawable.btn_chat_play);
        }
        // The message's playState and playProgress are reset to 0 only while
        // FriendChatsActivity.player is set; the bar and button are reset either way.
        if (FriendChatsActivity.player != null) {
            // The shared player is retargeted to each row it plays, so its position is the row that finished.
            ((ChatMessage) this.adapter.messages.get(FriendChatsActivity.player.position)).playProgress = 0;
            chatMessage = (ChatMessage) this.adapter.messages.get(FriendChatsActivity.player.position);
            chatMessage.playState = 0;
        }
    }
}
