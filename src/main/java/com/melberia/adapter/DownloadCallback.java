/*
 * Receives the outcome of a voice file download for a ChatAdapter. If the file exists on disk, it
 * is played through the shared HotelChatsActivity audio player. If it does not,
 * DialogHelper.placeholder is called instead.
 */
package com.melberia.adapter;

import android.view.View;
import android.widget.ProgressBar;

import com.melberia.utils.DialogHelper;
import com.melberia.utils.FileDownloadListener;
import com.melberia.vcaidan.ui.hotel.HotelChatsActivity;

import java.io.File;

/**
 * 下载语音文件回调
 */
final class DownloadCallback implements FileDownloadListener {

    final ChatAdapter adapter;

    /**
     * 下载进度条
     */
    private final ProgressBar progressBar;

    DownloadCallback(ChatAdapter adapter) {
        this.adapter = adapter;
        this.progressBar = null;
    }

    @Override
    public void onStart() {

        // Every visibility change is guarded, because progressBar may be null.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSuccess(File file) {

        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
        // A null File and a File that does not exist on disk both take the fallback branch.
        if (file != null && file.exists()) {
            HotelChatsActivity.audioPlayer.playFile(file);
        } else {
            DialogHelper.placeholder();
        }
    }

}
