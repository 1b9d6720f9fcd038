/*
 * Tracks the upload of one chat message for a ChatAdapter. Progress is forwarded to
 * ChatAdapter.updateUploadProgress. The outcome updates the matching ChatMessage in
 * adapter.messages, the stored record through PushMessageDao and the row's status through
 * ChatAdapter.updateSendStatus. sendStatus becomes 1 after a successful send and -1 after a
 * failure or error, and each of onSuccess, onError and onFinish removes messageId from the
 * activity's downloadTasks.
 */
package com.melberia.adapter;

import android.net.Uri;
import android.view.View;

import com.melberia.dao.PushMessageDao;
import com.melberia.model.ApiResponse;
import com.melberia.model.ChatMessage;
import com.melberia.utils.AudioPlayer;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.ProgressRequestListener;

/**
 * 消息发送结果回调
 */
final class SendResultCallback implements ProgressRequestListener {

    @Override
    public void onStart() {

    }

    final ChatAdapter adapter;
    /**
     * messageId keys the task in downloadTasks and in progress updates; recordId identifies the
     * local stored record and its in-memory message.
     */
    private final int messageId;
    private final int recordId;
    private final View itemView;
    /**
     * kind is passed along with each progress update, and kind 2 also plays a sound after a
     * successful send.
     */
    private final int kind;

    SendResultCallback(ChatAdapter adapter, int messageId, int recordId, View itemView, int kind) {
        this.adapter = adapter;
        this.messageId = messageId;
        this.recordId = recordId;
        this.itemView = itemView;
        this.kind = kind;
    }

    @Override
    public void onProgress(int progress) {

        ChatAdapter.updateUploadProgress(adapter, messageId, kind, progress);
    }

    @Override
    public void onSuccess(ApiResponse response) {

        adapter.activity.downloadTasks.remove(Integer.valueOf(messageId));
        if (response.success) {
            // With code -1 on a successful response, the id stays unchanged: the message whose id
            // equals recordId is marked sent in memory, in storage and on the row.
            if (response.code == -1) {
                adapter.activity.downloadTasks.remove(Integer.valueOf(messageId));
                for (int i = 0; i < adapter.messages.size(); i++) {
                    if (((ChatMessage) adapter.messages.get(i)).id == recordId) {
                        ((ChatMessage) adapter.messages.get(i)).sendStatus = 1;
                        PushMessageDao.updateSendStatus(adapter.activity, recordId, 1);
                        ChatAdapter.updateSendStatus(adapter, 1, itemView);
                        break;
                    }
                }
            } else {
                // Otherwise response.message holds the new id, with commas stripped, so "1,234"
                // becomes 1234; a value that is not a number throws NumberFormatException. The
                // message whose id equals response.code takes the new id and is marked sent.
                int toId = Integer.parseInt(response.message.replace(",", ""));
                for (int i = 0; i < adapter.messages.size(); i++) {
                    if (((ChatMessage) adapter.messages.get(i)).id == response.code) {
                        ((ChatMessage) adapter.messages.get(i)).id = toId;
                        ((ChatMessage) adapter.messages.get(i)).sendStatus = 1;
                        break;
                    }
                }
                // The stored record is renamed and the row is marked sent even when no in-memory
                // message matched response.code.
                PushMessageDao.updateMessageId(adapter.activity, recordId, toId);
                ChatAdapter.updateSendStatus(adapter, 1, itemView);
                // For kind 2, a new AudioPlayer plays a resource from the app's own package,
                // addressed by an android.resource URI.
                if (kind == 2) {
                    AudioPlayer player = new AudioPlayer(adapter.activity);
                    Uri uri = Uri.parse("android.resource://" + adapter.activity.getPackageName() +
                            "/2131099649");
                    player.playUri(adapter.activity, uri);
                }
            }
        } else {
            // On a failed response, the message is looked up by response.code rather than
            // recordId, then marked -1 in memory, in storage and on the row, and the server
            // message is shown.
            for (int i = 0; i < adapter.messages.size(); i++) {
                if (((ChatMessage) adapter.messages.get(i)).id == response.code) {
                    ((ChatMessage) adapter.messages.get(i)).sendStatus = -1;
                    PushMessageDao.updateSendStatus(adapter.activity, recordId, -1);
                    ChatAdapter.updateSendStatus(adapter, -1, itemView);
                    break;
                }
            }
            response.showMessage(adapter.activity, 0);
        }
    }

    @Override
    public void onError(String errorMessage) {

        adapter.activity.downloadTasks.remove(Integer.valueOf(messageId));
        // On a transport error, the message is looked up by recordId and marked failed everywhere,
        // then the error text is shown as a toast.
        for (int i = 0; i < adapter.messages.size(); i++) {
            if (((ChatMessage) adapter.messages.get(i)).id == recordId) {
                ((ChatMessage) adapter.messages.get(i)).sendStatus = -1;
                PushMessageDao.updateSendStatus(adapter.activity, recordId, -1);
                ChatAdapter.updateSendStatus(adapter, -1, itemView);
                break;
            }
        }
        DialogHelper.showToast(adapter.activity, errorMessage);
    }

    @Override
    public void onFinish() {

        adapter.activity.downloadTasks.remove(Integer.valueOf(messageId));
    }

}
