/*
 * Shows a restaurant's reviews in a list and lets the user post a new review or update one being
 * edited, using a star rating, a text box and an emoticon picker. onCreate fills the adapter from
 * a list passed in the intent and, when that list holds exactly 20 entries, starts fetching more
 * reviews from the server. Every request goes through a ServiceRequester that calls onResult with
 * a tag naming the action. onResult appends fetched pages, puts a newly posted review at the top
 * and collapses the input panel. onBackPressed reports to the caller whether a review was added
 * and how many the list now holds.
 */
package com.melberia.vcaidan.ui.friend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.baidu.exts.Location;
import com.melberia.adapter.CommentAdapter;
import com.melberia.adapter.EmoticonAdapter;
import com.melberia.dao.RequestBuilder;
import com.melberia.model.ApiResponse;
import com.melberia.model.Restaurant;
import com.melberia.model.Review;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.LoadingNavHelper;
import com.melberia.utils.PopupCloseListener;
import com.melberia.utils.PopupHelper;
import com.melberia.utils.PopupShowListener;
import com.melberia.utils.ResultCallback;
import com.melberia.utils.ServiceRequester;
import com.melberia.vcaidan.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 餐厅评价列表及发表评价
 */
public class FriendCommentActivity extends Activity implements PopupShowListener, ResultCallback {
	Context context;
	CommentAdapter commentAdapter;
	EmoticonAdapter emoticonAdapter;
	private ListView commentList;
	private RelativeLayout commentLayout;
	private RequestQueue requestQueue;
	private ServiceRequester requestTask;
	private Restaurant hotelModel;
	private LayoutInflater inflater;
	private PopupHelper emoticonPopup;
	private Drawable arrowDownIcon;
	private Drawable arrowUpIcon;
	TextView inputText;
	/**
	 * Reviews handed in through the intent; onCreate makes this the adapter's backing list, so
	 * items added through commentAdapter.items also land in this list.
	 */
	private ArrayList commentModels;
	/**
	 * When true, submit() updates editingComment instead of building and posting a new review.
	 */
	private boolean isEditing = false;
	/**
	 * Review that submit() builds or changes; after a successful CommentUser response, onResult
	 * inserts this same object at the top of the list, so it must still refer to the submitted
	 * review when the response arrives.
	 */
	private Review editingComment;
	private RatingBar ratingBar;
	EditText commentEdit;
	/**
	 * Sent back to the caller as isUpdate; it becomes true only after a new review is posted
	 * successfully.
	 */
	Boolean commentAdded = false;

	/**
	 * 获取评论
	 */
	private void loadCommentPage(int nextPage) {
		// Each call makes a fresh requester with this activity as callback, so the reply reaches
		// onResult tagged QueryCommentByUser.
		requestTask = new ServiceRequester(context, requestQueue, this, null);

		// Callers pass the current item count plus one, e.g. 21 once 20 reviews are shown.
		JSONObject request = RequestBuilder.buildUserRoomRequest(
				AppUtil.cachedUser.token, hotelModel.id, nextPage);
		requestTask.postJsonRequest("QueryCommentByUser", request);
	}

	/**
	 * 提交评论
	 */
	private void submit() {
		// A zero rating is rejected first and empty text second; a request is sent only when both
		// checks pass.
		if (ratingBar.getRating() == 0) {
			DialogHelper.showToast(context, "亲，给我打个分吧！");
		} else {
			if (commentEdit.getText().length() <= 0) {
				DialogHelper.showToast(context, "请输入评价内容！");
			} else {
				if (isEditing) {
					// The edit path needs an existing review with a positive server id; otherwise
					// nothing is sent and no message is shown.
					if (editingComment != null 
							&& editingComment.id > 0) {
						// onResult does not read the review back from the response, so these
						// locally set fields are all the client holds for the updated review.
						editingComment.byUserName = AppUtil.cachedProfile.getDisplayName(false);
						editingComment.content = AppUtil.convertEditableToText(commentEdit.getText());
						editingComment.latestUpdateDate = CommonUtils.currentDateTime();
						editingComment.face = AppUtil.cachedProfile.face;
						editingComment.score = ratingBar.getRating();

						requestTask = new ServiceRequester(context,
								requestQueue, this, null);
						JSONObject request = RequestBuilder.buildCommentScoreRequest(
								AppUtil.cachedUser.token, editingComment.id, editingComment.content, 
								editingComment.score);
						requestTask.postJsonRequest("UpdateComment", request);
					}
				} else {
					// The new review is assembled locally from the cached profile and current
					// time. The server receives only the token, restaurant id, text and score, and
					// this object is what the list shows after success.
					editingComment = new Review();
					editingComment.byUserId = AppUtil.cachedUser.userId;
					editingComment.byUserName = AppUtil.cachedProfile.getDisplayName(false);
					editingComment.byUserType = 0;
					editingComment.content = AppUtil.convertEditableToText(commentEdit.getText());
					editingComment.createDate = CommonUtils.currentDateTime();
					editingComment.latestUpdateDate = editingComment.createDate;
					editingComment.face = AppUtil.cachedProfile.face;
					editingComment.hotelId = hotelModel.id;
					editingComment.score = ratingBar.getRating();
					editingComment.reTime = CommonUtils.currentDateTime();
					requestTask = new ServiceRequester(context,
							requestQueue, this, null);
					JSONObject json = RequestBuilder.buildCommentRequest(AppUtil.cachedUser.token, hotelModel.id, editingComment.content, editingComment.score);
					requestTask.postJsonRequest("CommentUser", json);
				}
			}
		}
	}

	@Override
	public final void onPopupShow(PopupHelper popupHelper, View anchorView, View contentView) {
		// Adapter and grid setup runs only on the first show; later shows reuse the same grid.
		if(emoticonAdapter == null){
			emoticonAdapter = new EmoticonAdapter(context);
			GridView gridView = (GridView)contentView.findViewById(R.id.gridView);
			gridView.setAdapter(emoticonAdapter);
			gridView.setOnItemClickListener(new FriendCommentEmojiClickListener(FriendCommentActivity.this));
			emoticonAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 请求返回
	 */
	@Override
	public final void onResult(String requestTag, ApiResponse response) {
		// Failed responses are ignored for every tag, which leaves the list and the input panel as
		// they were.
		if (response.success) {
			if ("UpdateComment".equals(requestTag)) {
				commentAdapter.items = commentModels;
				commentAdapter.notifyDataSetChanged();
				((Button)this.findViewById(R.id.btn_comment)).setCompoundDrawables(null,null,arrowDownIcon,null);
				commentLayout.setVisibility(View.GONE);
				DialogHelper.showToast(context, "评价更改成功！");
			} else if ("CommentUser".equals(requestTag)) {
				DialogHelper.showToast(context, "发表评价成功！");
				((Button)this.findViewById(R.id.btn_comment)).setCompoundDrawables(null,null,arrowDownIcon,null);
				commentLayout.setVisibility(View.GONE);
				// Index 0 puts the new review first; because the adapter shares its list with
				// commentModels, that list grows too.
				commentAdapter.items.add(0, editingComment);
				commentAdapter.notifyDataSetChanged();
				commentAdded = true;
				CommonUtils.hideKeyboard(context, commentEdit);
			}else if("QueryCommentByUser".equals(requestTag)){
				// A blank hint carries no reviews, which also ends paging.
				if (!CommonUtils.isBlank(response.hint)) {
					ArrayList<Review> dataDtos = (ArrayList<Review>) Review.listFromJson(response.hint);
					commentAdapter.items.addAll(dataDtos);
					commentAdapter.notifyDataSetChanged();
					//如果有20条记录，再继续
					if (dataDtos.size() == 20 && commentAdapter.items.size() < 100) {
						// Paging continues only while each page is full and the list holds fewer
						// than 100. Five full pages of 20 reach 100 and stop, and a page of 13
						// also stops it.
						loadCommentPage(commentAdapter.items.size() + 1);
					}
				}
			}
		}
	}

	/**
	 * 重写系统返回键
	 */
	@Override
	public void onBackPressed() {
		// The caller gets RESULT_OK with isUpdate, which is true only if a review was posted here,
		// and count, the number of reviews now in the list.
		Intent intent = new Intent();
		intent.putExtra("isUpdate", commentAdded);
		intent.putExtra("count", commentAdapter.items.size());
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/**
	 * 控制表情输入层的显示与隐藏
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.itrm_img:
			// The keyboard is hidden first so it does not cover the emoticon popup.
			CommonUtils.hideKeyboard(context, commentEdit);
			// 首次使用时创建表情弹出层
			if (emoticonPopup.popupWindow == null) {
				// The popup window is built on the first tap and reused afterwards; a tap on its
				// content view closes it through PopupCloseListener.
				emoticonPopup.contentView = emoticonPopup.inflater.inflate(emoticonPopup.layoutId, null);
				emoticonPopup.popupWindow = new PopupWindow(emoticonPopup.contentView,
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
				emoticonPopup.contentView.setOnClickListener(new PopupCloseListener(emoticonPopup));
			}
			emoticonPopup.popupWindow.setFocusable(true);
			emoticonPopup.popupWindow.setOutsideTouchable(true);
			// A background drawable is set so that touches outside can dismiss the focusable
			// popup.
			emoticonPopup.popupWindow.setBackgroundDrawable(new BitmapDrawable());
			emoticonPopup.popupWindow.showAsDropDown(v, 0, 12);
			emoticonPopup.popupWindow.showAtLocation(v, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
			// The listener is this activity, as passed in onCreate, so onPopupShow fills the
			// emoticon grid once the window is shown.
			if (emoticonPopup.listener != null) {
				emoticonPopup.listener.onPopupShow(emoticonPopup, v, emoticonPopup.contentView);
			}
			break;
		case R.id.submitComment:
			submit();
			break;
		case R.id.btn_comment:
			if(commentLayout.getVisibility() == View.VISIBLE){//如果点击按钮时评论框打开，则关闭评论框,按钮样式改为向下箭头
				((Button)this.findViewById(R.id.btn_comment)).setCompoundDrawables(null,null,arrowDownIcon,null);
				commentLayout.setVisibility(View.GONE);
			}else{//评论框未打开,打开评论框,按钮样式改为向上箭头
				((Button)this.findViewById(R.id.btn_comment)).setCompoundDrawables(null,null,arrowUpIcon,null);
				commentLayout.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_comment);

		inflater = LayoutInflater.from(this);
		context = this;
		AppUtil.getCachedUser(context);//获取已登录的用户
		// The application object, cast to Location, supplies the shared Volley queue, which onStop
		// later cancels with this activity as tag.
		requestQueue = ((Location) this.getApplication()).getQueue();
		// getExtras() must be non-null and carry hotelModel, whose id keys every request made
		// here.
		hotelModel = (Restaurant) getIntent().getExtras().getSerializable("hotelModel");
		commentModels = (ArrayList) getIntent().getSerializableExtra("hotelCommentModelList");
		// A missing list becomes an empty one, so the size checks below and the adapter always
		// have a list to work on.
		if(commentModels == null)
			commentModels = new ArrayList();

		emoticonPopup = new PopupHelper(inflater, R.layout.popup_comment_emoticon, this);
		commentList = (ListView) findViewById(R.id.list_comment);
		commentLayout = (RelativeLayout) findViewById(R.id.Layout_comment);
		inputText = (TextView) this.findViewById(R.id.item_input);
		arrowDownIcon = getResources().getDrawable(R.drawable.icon_down);
		arrowUpIcon = getResources().getDrawable(R.drawable.icon_pullup);
		// setCompoundDrawables draws using the drawable's existing bounds, so the bounds are fixed
		// here to the icons' minimum size before any button update.
		arrowDownIcon.setBounds(0, 0, arrowDownIcon.getMinimumWidth(), arrowDownIcon.getMinimumHeight());
		arrowUpIcon.setBounds(0, 0, arrowUpIcon.getMinimumWidth(), arrowUpIcon.getMinimumHeight());
		LoadingNavHelper.setBackArrowButton(context); 
		LoadingNavHelper.setBackButtonAction(context, "全部评价", new FriendCommentDoneClickListener(FriendCommentActivity.this));
		commentAdded = false;
		ratingBar = (RatingBar) this.findViewById(R.id.item_ratingbar);
		commentEdit = (EditText) findViewById(R.id.et_comment);
		//获取评论列表
		commentAdapter = new CommentAdapter(context);
		commentList.setAdapter(commentAdapter);
		if (commentModels != null) {
			commentAdapter.items = commentModels;
			commentAdapter.notifyDataSetChanged();
			//如果有20条记录，再继续
			if (commentModels.size() == 20) {
				// Exactly 20 passed-in reviews count as a full first page, so fetching continues
				// from 21; any other count is treated as complete.
				loadCommentPage(commentAdapter.items.size() + 1);
			}
		}
		//已有评论则收起评论框，否则展开
		if(commentModels.size() > 0){
			((Button)this.findViewById(R.id.btn_comment)).setCompoundDrawables(null,null,arrowDownIcon,null);
			commentLayout.setVisibility(View.GONE);
		}else{
			((Button)this.findViewById(R.id.btn_comment)).setCompoundDrawables(null,null,arrowUpIcon,null);
			commentLayout.setVisibility(View.VISIBLE);
		}
		commentEdit.addTextChangedListener(new FriendCommentTextWatcher(FriendCommentActivity.this));
	}

	@Override
	protected void onStop() {
		// Cancels queued requests tagged with this activity so that no response reaches onResult
		// after the screen stops.
		requestQueue.cancelAll(this);
		super.onStop();
	}
}
