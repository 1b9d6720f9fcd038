/*
 * Lists the cached user's coupons with scroll-to-load paging and opens a detail screen for a
 * tapped coupon. loadCoupons posts QueryCouponForFriend with pageIndex as the start row. onResult
 * replaces the list for the first page, appends later pages, and uses lastPageCount and hasMore to
 * decide whether the next scroll may load again. pageIndex moves in steps of 15 (1, 16, 31, …):
 * onScrollStateChanged advances it before a request and onFailure moves it back.
 */
package com.melberia.vcaidan.ui.friend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.exts.Location;
import com.melberia.adapter.CouponAdapter;
import com.melberia.dao.RequestBuilder;
import com.melberia.model.ApiResponse;
import com.melberia.model.Coupon;
import com.melberia.utils.AnimationHelper;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.LoadingNavHelper;
import com.melberia.utils.ServiceRequester;
import com.melberia.vcaidan.R;

import java.util.List;

import org.json.JSONObject;

public class FriendMyCouponActivity extends Activity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, com.melberia.utils.ResultCallback, com.melberia.utils.FailureCallback {
    private Context context;
    private com.android.volley.RequestQueue requestQueue;
    private ServiceRequester requestHelper;
    private com.melberia.adapter.CouponAdapter couponAdapter;
    private ListView listView;
    private LayoutInflater inflater;
    private AnimationHelper footerAnimator;
    private View footerView;
    /**
     * Start row of the page being requested: 1 for the first page, then 15 more for each later
     * page.
     */
    private int pageIndex = 1;
    /**
     * Row count of the last page received; 15 or more means another page may exist.
     */
    private int lastPageCount;
    /**
     * Starts false, so no scroll load happens until a full page has arrived; a full page or
     * onFailure sets it again.
     */
    private boolean hasMore;

    /**
     * Does nothing without a cached user token. The loading message is shown only for the first
     * page; later pages pass null and rely on the footer tip.
     */
    private void loadCoupons() {
        if (AppUtil.cachedUser == null || CommonUtils.isBlank(AppUtil.cachedUser.token)) {
            return;
        }
        requestHelper = new ServiceRequester(this, this.requestQueue, this, this);
        ImageView iv_load = (ImageView) this.findViewById(R.id.CusImaProgressBar);

        requestHelper.setLoadingOptions(this.pageIndex == 1 ? "正在查询您的优惠券，请稍后..." : null, iv_load, true);
        JSONObject queryRequest = RequestBuilder.buildTokenMaxRowIdRequest(AppUtil.cachedUser.token, this.pageIndex);
        requestHelper.postJsonRequest("QueryCouponForFriend", queryRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_mycoupon);
        this.context = this;
        AppUtil.getCachedProfile(context);
        this.requestQueue = ((Location)this.getApplication()).getQueue();
        this.inflater = LayoutInflater.from(this.context);
        this.footerAnimator = new AnimationHelper();
        LoadingNavHelper.showProgress(context);
        LoadingNavHelper.setBackButtonText(context, "优惠券");

        this.listView = (ListView) this.findViewById(R.id.couponList);

        this.couponAdapter = new CouponAdapter(this.context, true);
        this.listView.setAdapter(this.couponAdapter);
        this.listView.setOnItemClickListener(this);

        View footer = this.inflater.inflate(R.layout.item_listview_foot, null);
        this.footerView = footer;
        // The footer is added as not selectable, so it never reaches onItemClick; with no header
        // view, the click position indexes couponAdapter.items directly.
        this.listView.addFooterView(this.footerView, null, false);

        this.listView.setOnScrollListener(this);

        this.loadCoupons();
    }

    @Override
    public void onItemClick(AdapterView arg0, View arg1, int arg2, long arg3) {
        Coupon model = (Coupon) this.couponAdapter.items.get(arg2);

        Intent intent = new Intent(this, FriendMyCouponDetailActivity.class);
        intent.putExtra("model", model);
        startActivity(intent);
    }

    /**
     * Returns early unless this is a touch scroll, hasMore is set and the footer row is visible; a
     * request is then sent only when the last page was full.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            return;
        }

        if (!this.hasMore) {
            return;
        }

        if (view.getLastVisiblePosition() != (view.getCount() - 1)) {
            return;
        }

        TextView tv_tip = (TextView) this.footerView.findViewById(R.id.TextView_tip);
        this.footerView.findViewById(R.id.progress);
        tv_tip.setVisibility(View.INVISIBLE);
        tv_tip.setText("拼命为您加载中，请稍后...");

        // only a full page of 15 means there may be more to load
        if (this.lastPageCount >= 15) {
            tv_tip.setVisibility(View.VISIBLE);

            // The second page starts at row 16, the third at 31.
            this.pageIndex += 15;
            // Cleared before the request so further scrolls are ignored. A full page or onFailure sets it back.
            this.hasMore = false;
            this.loadCoupons();
        }
    }

    /**
     * Steps pageIndex back to the start row of the page before the failed one, for example 31 to
     * 16, so the next scroll asks for the failed rows again; the first page stays at 1. Setting
     * hasMore lets that scroll go through.
     */
    @Override
    public final void onFailure(String msg) {
        if (this.pageIndex > 1) {
            this.pageIndex -= 15;
        }
        this.hasMore = true;
    }

    @Override
    public final void onResult(String action, ApiResponse result) {
        // Replies for other actions and unsuccessful replies are ignored.
        if (!"QueryCouponForFriend".equals(action) || !result.success) {
            return;
        }

        // An empty detail on an empty list shows the no-result image in place of the list; after
        // earlier pages it only marks the list complete.
        if (CommonUtils.isBlank(result.detail)) {
            this.lastPageCount = 0;
            if (this.couponAdapter.items != null && this.couponAdapter.items.size()==0) {
                this.findViewById(R.id.img_noresult).setVisibility(View.VISIBLE);
                this.findViewById(R.id.couponList).setVisibility(View.GONE);
            } else {
                TextView tv_tip = (TextView) this.footerView.findViewById(R.id.TextView_tip);
                tv_tip.setText("已加载全部");
                this.footerAnimator.fadeOut(this.footerView, 400, 500);
            }
        } else {
            List coupons = Coupon.listUsedFromJson(result.detail);

            this.lastPageCount = coupons.size();
            // The first page replaces the adapter's list with the parsed one; later pages are
            // appended to it.
            if (this.pageIndex == 1) {
                this.couponAdapter.items = coupons;
            } else {
                this.couponAdapter.items.addAll(coupons);
            }

            this.couponAdapter.notifyDataSetChanged();
            // A page under 15 rows, for example 9, or a list of exactly 100 coupons ends paging;
            // only the else branch sets hasMore again.
            if ((this.lastPageCount < 15) || (this.couponAdapter.items.size() == 100)) {
                TextView tv_tip = (TextView) this.footerView.findViewById(R.id.TextView_tip);
                tv_tip.setText("已加载全部");
                footerAnimator.fadeOut(footerView, 400, 500);
            } else {
                TextView tv_tip = (TextView) this.footerView.findViewById(R.id.TextView_tip);
                tv_tip.setText("上拉加载更多");
                footerAnimator.fadeIn(footerView, 400, 500);
                this.hasMore = true;
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
