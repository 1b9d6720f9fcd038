/*
 * Receives the server reply to a praise request for activity.goodsItem in activity.hotel. Both
 * success and failure record the praise time locally through PraiseDao, updating an existing row
 * or inserting a new one. Only a successful reply raises praiseNum, relabels and re-icons the
 * button and plays the rising praise animation. onError only toasts the message.
 */
package com.melberia.vcaidan.ui.friend;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.melberia.dao.PraiseDao;
import com.melberia.model.ApiResponse;
import com.melberia.model.PageQuery;
import com.melberia.utils.AnimationHelper;
import com.melberia.utils.AnimationRunnable;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.RequestListener;
import com.melberia.vcaidan.R;

final class PraiseResultCallback implements RequestListener {
	PraiseResultCallback(FriendSelectGoodsActivity activity,
											 Button button,
											 TextView praiseView) {
		this.activity = activity;
		this.button = button;
		this.praiseView = praiseView;
	}

	@Override
	public final void onError(String message) {
		DialogHelper.showToast(activity.context, message);
	}

	@Override
	public final void onFinish() {
	}

	@Override
	public final void onStart() {
	}
	@Override
	public final void onSuccess(ApiResponse data) {
		// On a failed reply the server message is shown and the local record is still written, but
		// the count and the button stay unchanged.
		if (!data.success) {
			// 如果服务器数据库没有点过那么本地也不加点赞数
			data.showMessage(activity.context, 0);
			// 提交失败的话也到历史中记录去
			if (PraiseDao.hasPraise(activity.context,
															activity.hotel.id,
															activity.goodsItem.goodsId))
			{
				PraiseDao
					.updatePraiseTime(activity.context,
														activity.hotel.id,
														activity.goodsItem.goodsId);
			} else {
				// In this PageQuery, pageSize carries the goods id, pageIndex the hotel id and
				// keyword the current date-time for PraiseDao.insertPraise.
				PageQuery query = new PageQuery();
				query.pageSize = activity.goodsItem.goodsId;
				query.pageIndex = activity.hotel.id;
				query.keyword = CommonUtils.currentDateTime();
				PraiseDao.insertPraise(activity.context, query);
			}
			return;
		}
		// 如果成功则本地也加点赞数
		activity.goodsItem.praiseNum += 1;
		// Example: praiseNum 4 becomes 5 and the label reads 已赞(5), which no longer starts with 赞,
		// so PraiseClickListener turns further clicks into a toast.
		button.setText("已赞(" +
									 activity.goodsItem.praiseNum +
									 ")");
		Drawable drawable = activity.context.getResources()
			.getDrawable(R.drawable.icon_praise_pressed);
		// The bounds come from the drawable's intrinsic size before it is placed at the button's
		// left.
		drawable
			.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		button.setCompoundDrawablesWithIntrinsicBounds(drawable,
																									 null,
																									 null,
																									 null);
		if (PraiseDao.hasPraise(activity.context,
														activity.hotel.id,
														activity.goodsItem.goodsId))
		{
			PraiseDao.updatePraiseTime(activity.context,
																 activity.hotel.id,
																 activity.goodsItem.goodsId);
		} else {
			PageQuery query = new PageQuery();
			query.pageSize = activity.goodsItem.goodsId;
			query.pageIndex = activity.hotel.id;
			query.keyword = CommonUtils.currentDateTime();
			PraiseDao.insertPraise(activity.context, query);
		}
		// 播放点赞上浮动画
		AnimationHelper animationHelper = new AnimationHelper();
		Animation riseOut = AnimationUtils.loadAnimation(activity.context, R.anim.rise_out);
		// The praise view is made visible before rise_out starts. After 700 ms, an
		// AnimationRunnable holding a new AnimationHelper and that view runs on the Handler
		// created here.
		praiseView.setVisibility(View.VISIBLE);
		praiseView.startAnimation(riseOut);
		new Handler().postDelayed(new AnimationRunnable(animationHelper,
																										praiseView),
															700);
	}

	final FriendSelectGoodsActivity activity;
	private final Button button;
	private final TextView praiseView;
}
