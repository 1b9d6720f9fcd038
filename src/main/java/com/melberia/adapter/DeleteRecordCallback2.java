/*
 * Request listener for deleting chat records: it shows a non-cancelable loading dialog on start
 * and, when the server reports success, deletes the given records from PushMessageDao and removes
 * the adapter's selected message from its list.
 */
package com.melberia.adapter;

import com.melberia.dao.PushMessageDao;
import com.melberia.model.ApiResponse;
import com.melberia.utils.LoadingDialog;
import com.melberia.utils.RequestListener;

import java.util.List;

final class DeleteRecordCallback2 implements RequestListener{

	DeleteRecordCallback2(ChatAdapter2 chatadapter2, List list)
	{
		super();
		owner = chatadapter2;
		records = list;
	}

	@Override
	public void onStart()
	{
		LoadingDialog.show(owner.activity, "正在删除聊天记录...", false);
	}

	@Override
	public void onError(String s)
	{
		
	}

	@Override
	public void onSuccess(ApiResponse apiresponse)
	{
		if(apiresponse.success)
		{
			PushMessageDao.deleteMessages(owner.activity, records);
			// notifyEnabled is false only while this refresh runs; a response without success
			// leaves the stored records and the list unchanged.
			owner.notifyEnabled = false;
			owner.messages.remove(owner.selectedMsg);
			owner.notifyDataSetChanged();
			owner.notifyEnabled = true;
		}
	}

	@Override
	public void onFinish()
	{
		
	}

	final ChatAdapter2 owner;
	
	private final List records;
}
