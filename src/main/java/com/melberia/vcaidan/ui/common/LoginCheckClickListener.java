package com.melberia.vcaidan.ui.common;

import android.view.View;

import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;

final class LoginCheckClickListener implements View.OnClickListener {
    final MainActivity activity;

    LoginCheckClickListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Only a logged-in user gets the search bar. Re-arms the close click of the search overlay
     * (MainActivity.onClick) before toggleSearch.
     */
    @Override
    public void onClick(View view) {
        //检查登陆状态
        if(CommonUtils.checkLogin(activity.context, AppUtil.cachedUser, 0)){
            activity.searchShown = false;
            activity.toggleSearch();
        }
    }
}
