/*
 * Handles the result of a request to delete chat records for a ChatAdapter. A loading dialog opens
 * when the request starts. When the response reports success, the given records are deleted from
 * local storage through PushMessageDao, the adapter's selected message is removed from its list,
 * and the list is refreshed.
 */
package com.melberia.adapter;

import com.melberia.dao.PushMessageDao;
import com.melberia.model.ApiResponse;
import com.melberia.utils.LoadingDialog;
import com.melberia.utils.RequestListener;

import java.util.List;

final class DeleteRecordCallback implements RequestListener {
    final ChatAdapter adapter;
    private final List records;

    DeleteRecordCallback(ChatAdapter adapter, List chatRecords) {
        this.adapter = adapter;
        records = chatRecords;
    }

    @Override
    public void onStart() {

        LoadingDialog.show(adapter.activity, "正在删除聊天记录...", false);
    }

    @Override
    public void onSuccess(ApiResponse response) {

        // A response that does not report success leaves the stored records and the visible list
        // unchanged.
        if (response.success) {
            PushMessageDao.deleteMessages(adapter.activity, records);
            adapter.notifyEnabled = false;
            adapter.messages.remove(adapter.selectedMessage);
            adapter.notifyDataSetChanged();
            adapter.notifyEnabled = true;
        }
    }

    @Override
    public void onError(String errorMessage) {

    }

    @Override
    public void onFinish() {

    }
}
