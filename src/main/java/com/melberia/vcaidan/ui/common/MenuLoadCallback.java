/*
 * Handles the recommended-cuisine query: a non-empty result is parsed into dishes, stored through
 * CuisineDao and the loading dialog is dismissed, while a failed result shows its message instead.
 */
package com.melberia.vcaidan.ui.common;

import com.melberia.dao.CuisineDao;
import com.melberia.model.ApiResponse;
import com.melberia.model.Dish;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.RequestListener;

import java.util.List;

final class MenuLoadCallback implements RequestListener {
    final MainActivity activity;

    MenuLoadCallback(MainActivity activity) { this.activity = activity; }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(ApiResponse result) {
        if(!result.success){
            //打印错误消息
            result.showMessage(activity.context, 0);
            // Code -3 also logs the user out and closes the main activity.
            if(result.code==-3){
                CommonUtils.logout(activity.context);
                activity.finish();
            }
        }else{
            // An empty hint leaves the stored cuisines untouched.
            if(!CommonUtils.isEmpty(result.hint)){
                //更新所有推荐菜系
                List<Dish> cuisines = Dish.listFromJson(result.hint);
                CuisineDao.insertCuisines(activity.context, cuisines);
                DialogHelper.dismiss();
            }
        }
    }

    @Override
    public void onError(String e) {
        String message = "初始化拿取所有推荐菜系失败，失败原因：---->" + e;
        // On a request error only the dialog is dismissed and nothing is stored.
        DialogHelper.dismiss();
    }

    @Override
    public void onFinish() {

    }
}
