/*
 * Listener for the request AppUtil.updateClientToken sends; only onSuccess acts, and only when the
 * response reports success.
 */
package com.melberia.utils;

import android.content.Context;

import com.melberia.model.ApiResponse;
import com.melberia.model.LoginSession;

final class ClientTokenCallback implements RequestListener
{
    private final LoginSession userAccount;
    private final Context context;

    ClientTokenCallback(LoginSession arg1, Context arg2)
    {
        this.userAccount = arg1;
        this.context = arg2;
    }

  @Override
  public final void onStart()
  {
  }

  @Override
  public final void onSuccess(ApiResponse response)
  {
	  String userType = "";
	  if (this.userAccount.userType == 0) {
		  userType = "friend";
	  } else {
		  userType = "hotel";
	  }
	  // On success the boolean preference "UpdateClientToken" plus the user type is set to true,
	  // for example UpdateClientToken1 for type 1; a failed response changes nothing.
	  if (!response.success)
	  {
          new StringBuilder(String.valueOf(userType)).append("  Update Baidu Push ClientToken--->更新失败").toString();
          DialogHelper.placeholder();
      } else {
          new StringBuilder(String.valueOf(userType)).append("  Update Baidu Push ClientToken--->更新成功").toString();
          DialogHelper.placeholder();
          CommonUtils.putBoolean(this.context, new StringBuilder("UpdateClientToken").append(this.userAccount.userType).toString(), true);
    }
  }

  @Override
  public final void onError(String detailMessage)
  {
  }

  @Override
  public final void onFinish()
  {
  }
}
