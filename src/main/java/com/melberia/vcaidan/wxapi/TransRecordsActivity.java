/*
 * Shows the signed-in user's transaction records in a list that loads more rows as the user
 * scrolls. onCreate sets up the adapter and a footer view, then sends the first "QueryPayRecord"
 * request with row id 0. onScrollStateChanged sends the next request when a touch-scroll reaches
 * the last row, and onResult either replaces the adapter's items or appends to them. canLoadMore
 * is cleared while a paging request is pending and set again by onResult or onFailure, so only one
 * paging request is in flight at a time. pageIndex tells the code apart between the first page and
 * later pages.
 */
package com.melberia.vcaidan.wxapi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.exts.Location;
import com.melberia.adapter.TransRecordAdapter;
import com.melberia.dao.RequestBuilder;
import com.melberia.model.ApiResponse;
import com.melberia.model.LoginSession;
import com.melberia.model.TransactionRecord;
import com.melberia.utils.AnimationHelper;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.FailureCallback;
import com.melberia.utils.LoadingNavHelper;
import com.melberia.utils.ResultCallback;
import com.melberia.utils.ServiceRequester;
import com.melberia.vcaidan.R;

import java.util.List;

/**
 * 交易记录Activity类
 *
 */
public class TransRecordsActivity extends Activity implements AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, ResultCallback, FailureCallback {

	private Context context;
	private ListView transRecordsList;
	private TransRecordAdapter recordAdapter;
	private com.android.volley.RequestQueue requestQueue;
	private View footerView;
	/**
	 * Size of the last page received; 20 or more means that page was full, so more rows may exist.
	 */
	private int loadedCount;
	private boolean canLoadMore = true;
	/**
	 * Starts at 1 and is raised by one for each paging request, so any value above 1 means later
	 * pages are being appended.
	 */
	private int pageIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_transaction_records);

		context = this;
		// The application object is cast to Location to reach the shared Volley queue that every
		// request from this screen uses.
		requestQueue = ((Location) getApplication()).getQueue();

		LoadingNavHelper.setBackButtonText(context, "交易记录");

		transRecordsList = (ListView) findViewById(R.id.TransRecordsList);

		LoginSession currentUser = AppUtil.getCurrentUser(context);
		// Only userType 1 gets an adapter built with false; every other user, and a missing
		// session, gets true.
		if (currentUser != null && currentUser.userType == 1) {
			recordAdapter = new TransRecordAdapter(context, false);
		} else {
			recordAdapter = new TransRecordAdapter(context, true);
		}

		// 点击加载更多的控件
		footerView = LayoutInflater.from(context).inflate(R.layout.item_listview_foot, null);
		// The footer is added before setAdapter, because older Android versions reject
		// addFooterView once an adapter is set.
		transRecordsList.addFooterView(footerView);
		transRecordsList.setAdapter(recordAdapter);
		transRecordsList.setOnItemClickListener(this);
		transRecordsList.setOnScrollListener(this);

		// 默认访问
		queryRecords(0);
	}
	
	/**
	 * 初始化查询交易记录开始的位置
	 * @param MaxRowId 查询开始的位置
	 */
	private void queryRecords(int MaxRowId) {
		LoginSession currentUser = AppUtil.getCurrentUser(context);
		if (currentUser != null) {
			// This activity is both the result and the failure callback, so every response comes
			// back to onResult or onFailure.
			ServiceRequester requestHelper = new ServiceRequester(context, requestQueue, this, this, (byte) 0);
			ImageView progressView = (ImageView) findViewById(R.id.CusImaProgressBar);
			// Only the first page shows the full loading text; later pages pass an empty message.
			if (pageIndex == 1) {
				requestHelper.setLoadingOptions("正在查询您的交易记录，请稍后...", progressView, true);
			} else {
				requestHelper.setLoadingOptions("", progressView, true);
			}
			// The request carries the session token and the start row, for example 0 on the first
			// call and 21 once 20 rows are held.
			requestHelper.postJsonRequest("QueryPayRecord",
					RequestBuilder.buildMaxRowIdRequest(currentUser.token, MaxRowId));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		/* 判断用户滑到listview的最后一项，自动加载 */
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			// getCount includes the footer, so this fires when the footer row is the last one
			// visible.
			if (canLoadMore && view.getLastVisiblePosition() == view.getCount() - 1) {
				TextView textView = (TextView) footerView.findViewById(R.id.TextView_tip);
				footerView.findViewById(R.id.progress);
				textView.setVisibility(View.INVISIBLE);
				textView.setText("拼命为您加载中，请稍后...");
				/* 向服务器请求数据 */
				if (loadedCount >= 20 && recordAdapter.items.size() < 100) {
					textView.setVisibility(View.VISIBLE);
					queryRecords(recordAdapter.items.size() + 1);
					pageIndex++;
					// Blocks further paging until onResult or onFailure sets the flag again.
					canLoadMore = false;
				}

			}
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public final void onResult(String actionName, ApiResponse response) {
		if ("QueryPayRecord".equals(actionName)) {
			// Set again even for an unsuccessful response, so the user can scroll to retry.
			canLoadMore = true;
			if (!response.success) {
				response.showMessage(context, 0);
				return;
			}

			// An empty later page only ends the paging; each page is appended to the rows held.
			if (CommonUtils.isEmpty(response.hint) && pageIndex == 1) {
				// The empty-result image replaces the list only when the first page comes back
				// empty.
				findViewById(R.id.TransRecordsList).setVisibility(View.GONE);
				findViewById(R.id.img_noresult).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.TransRecordsList).setVisibility(View.VISIBLE);

				List page = TransactionRecord.parseTransactions(response.hint);
				loadedCount = page.size();
				if (pageIndex == 1)
					recordAdapter.items = page;
				else
					recordAdapter.items.addAll(page);
				recordAdapter.notifyDataSetChanged();

				TextView footerMsgView = (TextView) footerView.findViewById(R.id.TextView_tip);
				footerMsgView.setVisibility(View.VISIBLE);

				AnimationHelper util = new AnimationHelper();
				// A full page of 20 or more invites the user to pull for more; a shorter page
				// means the end was reached.
				if (loadedCount >= 20) {
					footerMsgView.setText("上拉加载更多...");
					AnimationHelper.fadeIn(footerView, 400, 0);
				} else {
					footerMsgView.setText("已加载全部");
					util.fadeOut(footerView, 400, 500);
				}

				// 最多加载100条，达到后提示加载全部
				if (recordAdapter.items.size() == 100) {
					// With full pages of 20, the list hits exactly 100 after five pages, and the
					// footer then reports that everything is loaded.
					footerMsgView.setText("已加载全部");
					util.fadeOut(footerView, 400, 500);
				}
			}
		}
	}

	@Override
	public final void onFailure(String message) {
		// A failed request only re-enables paging; the footer text is left as it was.
		canLoadMore = true;
	}

}
