/*
 * Tracks one chat message upload for ChatAdapter2: progress goes to the adapter's row view, and
 * every outcome removes uploadId from the activity's asyncUploadList. An error or an unsuccessful
 * response sets send status -1 in memory, in PushMessageDao and on the row icon. A success either
 * marks the message sent (1) in place or swaps its local id for a new one from the server, and
 * voice uploads (mode 2) then play a sent sound.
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
import com.melberia.vcaidan.R;

final class UploadResultCallback implements ProgressRequestListener
{

	UploadResultCallback(ChatAdapter2 chatadapter2, int i, int j, View view, int k) {
		super();
		owner = chatadapter2;
		uploadId = i;
		messageId = j;
		itemView = view;
		mode = k;
	}

	@Override
	public void onStart()
	{
	}

	@Override
	public void onProgress(int i)
	{
		owner.updateUploadProgress(itemView, uploadId, mode, i);
	}

	@Override
	public void onError(String s)
	{
		owner.activity.asyncUploadList.remove(Integer.valueOf(uploadId));
		for(int i = 0; i < owner.messages.size(); i++)
		{
			if(((ChatMessage) owner.messages.get(i)).id == messageId)
			{
				((ChatMessage) owner.messages.get(i)).sendStatus = -1;
				PushMessageDao.updateSendStatus(owner.activity, messageId, -1);
				owner.updateStatusIcon(-1, itemView);
				break;
			}
		}
		DialogHelper.showToast(owner.activity, s);
	}

	@Override
	public void onFinish()
	{
		owner.activity.asyncUploadList.remove(Integer.valueOf(uploadId));
	}

	@Override
	public void onSuccess(ApiResponse apiresponse)
	{
		owner.activity.asyncUploadList.remove(Integer.valueOf(uploadId));
		if(!apiresponse.success)
		{
			for(int i = 0; i < owner.messages.size(); i++)
			{
				if(((ChatMessage) owner.messages.get(i)).id == apiresponse.code)
				{
					((ChatMessage) owner.messages.get(i)).sendStatus = -1;
					PushMessageDao.updateSendStatus(owner.activity, messageId, -1);
					owner.updateStatusIcon(-1, itemView);
					break;
				}
			}
			apiresponse.showMessage(owner.activity, 0);
			return;
		}
		// With code -1 the message keeps its id and is only marked sent (status 1) in memory, in
		// storage and on the icon.
		if(apiresponse.code == -1)
		{
			owner.activity.asyncUploadList.remove(Integer.valueOf(uploadId));
			for(int i = 0; i < owner.messages.size(); i++)
			{
				if(((ChatMessage) owner.messages.get(i)).id == messageId)
				{
					((ChatMessage) owner.messages.get(i)).sendStatus = 1;
					PushMessageDao.updateSendStatus(owner.activity, messageId, 1);
					owner.updateStatusIcon(1, itemView);
					break;
				}
			}
			return;
		}
		// The new id is the response message with commas removed, e.g. "1,024" becomes 1024; a
		// message that is still not a plain integer makes parseInt throw NumberFormatException.
		String sNewId = apiresponse.message.replace(",", "");
		int newMsgId = Integer.parseInt(sNewId);
		for(int i = 0; i < owner.messages.size(); i++)
		{
			// The in-memory message is matched by the response code, while the stored row is
			// renamed from messageId just below.
			if(((ChatMessage) owner.messages.get(i)).id == apiresponse.code)
			{
				((ChatMessage) owner.messages.get(i)).id = newMsgId;
				((ChatMessage) owner.messages.get(i)).sendStatus = 1;
				break;
			}
		}
		PushMessageDao.updateMessageId(owner.activity, messageId, newMsgId);
		owner.updateStatusIcon(1, itemView);
		// The sent sound is an app raw resource addressed by an android.resource URI built from
		// the package name.
		if(mode == 2)
		{
			AudioPlayer player = new AudioPlayer(owner.activity);
			Uri uri = Uri.parse((new StringBuilder("android.resource://")).append(owner.activity.getPackageName()).append("/")
					.append(R.raw.voice_sent).toString());
			player.playUri(owner.activity, uri);
		}
	}

	final ChatAdapter2 owner;
	private final int uploadId;
	private final int messageId;
	private final View itemView;
	private final int mode;
}
