/*
 * Receives shop info from a request. When the response succeeds with a non-empty hint, the hint is
 * parsed into a PrinterConfig. That config becomes AppUtil.cachedConfig, whose address decides
 * whether printing runs in the print listeners. It is also saved to the printer store, inserted
 * when the store is empty and updated otherwise. Failed responses show their message, and request
 * errors are only logged.
 */
package com.melberia.vcaidan.ui.hotel;

import android.util.Log;

import com.melberia.dao.PrinterDao;
import com.melberia.model.ApiResponse;
import com.melberia.model.PrinterConfig;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.RequestListener;

/**
 * 商家信息回调事件
 */
final class ShopInfoCallback implements RequestListener
{
	final HotelOrderDetailActivity activity;
	
	ShopInfoCallback(HotelOrderDetailActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onStart()
	{
	}

	@Override 
	public final void onSuccess(ApiResponse response)
	{
		if (response.success)
		{
			if (!CommonUtils.isEmpty(response.hint))
			{
				PrinterConfig config = PrinterConfig.fromJson(response.hint);
				
				AppUtil.cachedConfig = config;
				
				if (PrinterDao.countPrinters(activity.context) == 0) 
				{
					PrinterDao.insertPrinter(activity.context, config);
				} 
				else
				{
					PrinterDao.updatePrinter(activity.context, config);
				}				
			}
		}
		else
		{
			response.showMessage(activity.context, 0);
		}
	}

	@Override 
	public final void onError(String description)
	{
		String message = "失败，原因:" + description;
		Log.e("ShopInfoCallback", message);
		DialogHelper.placeholder();
	}

	@Override public final void onFinish()
	{
	}

}
