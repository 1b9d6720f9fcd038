/*
 * Download listener for a chat voice file: once the file arrives and exists it is played through
 * FriendChatsActivity's static player, otherwise DialogHelper.placeholder is called. The progress
 * bar is shown on start and hidden on success only when one is set.
 */
package com.melberia.adapter;

import android.view.View;
import android.widget.ProgressBar;

import com.melberia.utils.DialogHelper;
import com.melberia.utils.FileDownloadListener;
import com.melberia.vcaidan.ui.friend.FriendChatsActivity;

import java.io.File;

final class PlayerCallback implements FileDownloadListener{

	PlayerCallback(ChatAdapter2 chatadapter2) {
		super();
		owner = chatadapter2;
		progressBar = null;
	}

	@Override
	public void onSuccess(File file)
	{
		if(progressBar != null)
		{
			progressBar.setVisibility(View.INVISIBLE);
		}
		if(file != null && file.exists())
		{
			FriendChatsActivity.player.playFile(file);
		} else
		{
			DialogHelper.placeholder();
		}
	}

	@Override
	public void onStart()
	{
		if(progressBar != null)
		{
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	final ChatAdapter2 owner;
	private final ProgressBar progressBar;
}
