/*
 * Lets the user pick dishes from one restaurant across three tabs (hot dishes, all dishes grouped
 * by menu, and previously ordered dishes), and keeps a running count, price total and list of
 * selected copies. onCreate binds views and adapters. It then either fetches the restaurant by id
 * or calls initFromIntent, which restores any earlier selection and opens the hot tab. Every plus
 * or minus press goes through SelectGoods, which updates the tapped item, the totals, the menu
 * badge and selectedGoods, then calls refreshSummary to redraw the bottom-right summary. moreClick
 * opens a detail dialog whose checkboxes and text box edit the remark. Several static methods take
 * the activity as an argument and change its fields directly. On back, the totals and list are
 * returned as the result when the screen was opened with isComeFromPre.
 */
package com.melberia.vcaidan.ui.friend;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melberia.adapter.GoodsItemAdapter;
import com.melberia.adapter.GoodsTypeAdapter;
import com.melberia.adapter.ItemClickListener;
import com.melberia.adapter.SelectedGoodsAdapter;
import com.melberia.dao.HistoryGoodsDao;
import com.melberia.dao.PraiseDao;
import com.melberia.dao.RequestBuilder;
import com.melberia.model.Category2;
import com.melberia.model.FoodOrderItem;
import com.melberia.model.GoodsItem;
import com.melberia.model.HotelPromotion;
import com.melberia.model.OrderInfo;
import com.melberia.model.Restaurant;
import com.melberia.utils.AnimationHelper;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.HttpPostTask;
import com.melberia.utils.ImageLoadTask;
import com.melberia.utils.LoadingNavHelper;
import com.melberia.vcaidan.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Acts as the click listener for the three tab buttons; both ItemClickListener callbacks are
 * empty.
 */
public class FriendSelectGoodsActivity extends Activity implements View.OnClickListener, ItemClickListener {
	// 热点标签页
	private ListView hotGoodsList;
	// "全部"标签页中的菜单列表和菜品列表
	private ListView goodsTypeList;
	/**
	 * Shows the dishes of the chosen menu and carries the paging footer.
	 */
	private ListView goodsItemList;
	// 历点过菜品列表
	private ListView historyGoodsList;

	/**
	 * Tab buttons; the active one gets a white background and one extra pixel of bottom padding.
	 */
	private Button hotButton;
	private Button allButton;
	private Button historyButton;
	/**
	 * Shown only on the history tab when no history rows exist.
	 */
	private LinearLayout emptyTipLayout;
	/**
	 * Holds the menu list and the dish list; it is visible only on the all tab.
	 */
	private LinearLayout allGoodsWrap;

	// 共有多少个菜单
	List<Category2> goodsTypeData = new ArrayList<Category2>();
	// 热门菜品
	List<GoodsItem> hotData = new ArrayList<GoodsItem>();

	/**
	 * Its items become goodsTypeData once menus are loaded; each Category2's level is the badge
	 * count of selected dishes in that menu.
	 */
	GoodsTypeAdapter goodsTypeAdapter;
	GoodsItemAdapter allGoodsAdapter;
	/**
	 * Its items are set to hotData whenever the hot tab is shown again after the data has loaded.
	 */
	GoodsItemAdapter hotAdapter;
	/**
	 * Reloaded from HistoryGoodsDao each time the history tab is opened.
	 */
	private SelectedGoodsAdapter historyAdapter;

	// 餐馆
	Restaurant hotel;
	/**
	 * Hotel id from the "hotelID" extra; used to request data when no Restaurant object was
	 * passed.
	 */
	private int hotelId;
	int icaidanAccount;
	int aRoomId;

	/**
	 * Paging footer attached to goodsItemList in onCreate.
	 */
	View footerView;

	int pageIndex = 1;
	int sortMode = 0;
	int refreshCount = -1;
	int itemCount = 0;
	int lastSelectedIndex = 0;

	// 右下角显示的视图
	private TextView selectedCountView;

	// 是否显示所有菜品
	boolean isShowAll = false;
	// 已选菜品总价
	float totalPrice = 0;
	// 已选菜品数量
	int totalCount = 0;
	// 已选中的菜品
	ArrayList<GoodsItem> selectedGoods = new ArrayList<GoodsItem>();
	/**
	 * Returned on back; when it is empty, selectedGoods itself is returned instead.
	 */
	ArrayList<GoodsItem> resultGoods = new ArrayList<GoodsItem>();
	/**
	 * Set to this in onCreate and used for inflating, resources and requests.
	 */
	Context context;

	// 分组条目上显示数量的视图，用于赋值
	TextView groupCountView;

	/**
	 * Lines of the previous order; their sums fill the history_selector banner.
	 */
	ArrayList<FoodOrderItem> orderDetails;

	ArrayList listOrderDetailForSundry;

	/**
	 * Decides whether the back key sets a result before finishing.
	 */
	boolean comeFromPre = false;
	// 是否来自外卖
	boolean isFromTakeAway;

	// 现在选择的部分
	private final int hotTab = 0;
	/**
	 * currentTab and previousTab let the tab methods merge the selection into list data only on a
	 * real tab switch.
	 */
	private final int allTab = 1;
	private final int historyTab = 2;
	int currentTab = hotTab;
	int previousTab = hotTab;

	// 当前选择餐馆所在房间号
	int roomId;
	// 当前选择餐馆所在房间号名称
	String roomName;
	/**
	 * Remark box of the currently open detail dialog; it is replaced each time moreClick builds a
	 * dialog.
	 */
	EditText remark;
	LinearLayout orderRemarkWarp;

	String extraText;

	/**
	 * Discount amount set by showDiscountInfo; 0 when now falls outside the enabled window.
	 */
	double discount = 0;
	/**
	 * Must be non-null before showDiscountInfo runs, since every branch reads it.
	 */
	HotelPromotion discountInfo = null;

	boolean first = true;
	boolean isScan = false;
	String ipAddress;
	boolean canScanSendOrder;
	/**
	 * Blocks a second detail dialog while one is open; it is cleared on early returns and by
	 * resetMoreClickStatus.
	 */
	boolean moreClickStatus = false;
	int accountType;
	/**
	 * Dish shown in the open detail dialog; praise reads its goodsId.
	 */
	GoodsItem goodsItem = null;
	/**
	 * Root of the detail dialog; checkBox looks up its checkboxes here, so moreClick must have run
	 * first.
	 */
	private View dialogView;
	/**
	 * Remark text being edited; each tag ends with "、", so appended tags stay separated.
	 */
	StringBuffer remarkBuffer;
	/**
	 * Both receivers are registered in initFromIntent and unregistered in onDestroy.
	 */
	public BroadcastReceiver MSG_ChangedCurrentGroupItem;
	public BroadcastReceiver MSG_SaveOrder;
	// 当前选中的分组
	public int currentSelectedGroupItem = -1;
	// 当前选中的子项
	public int currentSelectedChildItem = -1;
	// 当前选中的分组
	Category2 currentGroup;

	/**
	 * 显示计算优惠的提示框，并根据当前时间段计算优惠
	 */
	static void showDiscountInfo(FriendSelectGoodsActivity activity) {
		// The tip dialog is shown before the discount is worked out below; only the posted
		// runnable closes or updates it.
		View view = LayoutInflater.from(activity.context).inflate(R.layout.mydialog_tip, null);
		Dialog dialog = new Dialog(activity.context, R.style.MyDialog);
		((TextView) view.findViewById(R.id.Tv_myDialogTitle)).setText("正在为您计算优惠信息...");
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view);
		dialog.show();
		// isEnable 1 uses the first time window and 2 the second. Type 3 applies
		// noonDiscountPrice when now is inside either window. Any other type leaves discount
		// unchanged. Requires discountInfo to be set.
		if (activity.discountInfo.isEnable == 1) {
			// Each window is built as today's date plus the stored hour and minute plus ":00", so
			// a start of "11:00" becomes today's date followed by " 11:00:00".
			if (CommonUtils.isNowBetween(
					CommonUtils.getCurrentDate() + " " + activity.discountInfo.noonStartTime + ":00",
					CommonUtils.getCurrentDate() + " " + activity.discountInfo.noonEndTime + ":00")) {
				activity.discount = activity.discountInfo.noonDiscountPrice;
			} else {
				activity.discount = 0;
			}
		} else if (activity.discountInfo.isEnable == 2) {
			if (CommonUtils.isNowBetween(
					CommonUtils.getCurrentDate() + " " + activity.discountInfo.nightStartTime + ":00",
					CommonUtils.getCurrentDate() + " " + activity.discountInfo.nightEndTime + ":00")) {
				activity.discount = activity.discountInfo.nightDiscountPrice;
			} else {
				activity.discount = 0;
			}
		} else if (activity.discountInfo.isEnable == 3) {
			if (!CommonUtils.isNowBetween(
					CommonUtils.getCurrentDate() + " " + activity.discountInfo.noonStartTime + ":00",
					CommonUtils.getCurrentDate() + " " + activity.discountInfo.noonEndTime + ":00")
					&& !CommonUtils.isNowBetween(
							CommonUtils.getCurrentDate() + " " + activity.discountInfo.nightStartTime + ":00",
							CommonUtils.getCurrentDate() + " " + activity.discountInfo.nightEndTime + ":00")) {
				activity.discount = 0;
			} else {
				activity.discount = activity.discountInfo.noonDiscountPrice;
			}
		}
		// The dialog is dismissed or updated by DiscountOrderRunnable after 500 ms. new Handler()
		// binds to the calling thread's looper, so this must run on the UI thread.
		new Handler().postDelayed(new DiscountOrderRunnable(activity, dialog), 500L);
	}

	/**
	 * Lets moreClick open a detail dialog again.
	 */
	static void resetMoreClickStatus(FriendSelectGoodsActivity activity) {
		activity.moreClickStatus = false;
	}

	/**
	 * After the detail dialog closes: shows the new counts and remark and lets a detail open again.
	 */
	void upDateList() {
		// Both item adapters are notified, since the edited dish may come from either the hot list
		// or the all list.
		allGoodsAdapter.notifyDataSetChanged();
		hotAdapter.notifyDataSetChanged();
		resetMoreClickStatus(this);
	}

	/**
	 * Always converts a fixed 10 dp, rounding half up; density 1.5 gives (int)(15 + 0.5) = 15 and
	 * density 2.75 gives (int)(27.5 + 0.5) = 28.
	 */
	private static int dpToPixels(Context context) {
		// Get the screen's density scale
		final float scale = context.getResources().getDisplayMetrics().density;
		// Convert the dps to pixels, based on density scale
		int pixels = (int)(10 * scale + 0.5f);
		
		
		return pixels;
	}

	/**
	 * Builds the selectedGoods entry for a dish on its first add; later adds change the copy, not
	 * the list item.
	 */
	private static GoodsItem copyGoods(GoodsItem goodsItem) {
		GoodsItem newGoodsItem = new GoodsItem();
		newGoodsItem.addDate = goodsItem.addDate;
		newGoodsItem.categoryId = goodsItem.categoryId;
		newGoodsItem.albumImages = goodsItem.albumImages;
		newGoodsItem.editDate = goodsItem.editDate;
		newGoodsItem.relatedItems = goodsItem.relatedItems;
		newGoodsItem.goodsType = goodsItem.goodsType;
		newGoodsItem.hotelId = goodsItem.hotelId;
		newGoodsItem.goodsId = goodsItem.goodsId;
		newGoodsItem.enabled = goodsItem.enabled;
		newGoodsItem.promoted = goodsItem.promoted;
		newGoodsItem.recommended = goodsItem.recommended;
		newGoodsItem.itemName = goodsItem.itemName;
		// The copy always starts at 1, matching the single press that created it.
		newGoodsItem.orderNum = 1;
		newGoodsItem.orderRemark = goodsItem.orderRemark;
		newGoodsItem.pictures = goodsItem.pictures;
		newGoodsItem.placeGoodsDate = goodsItem.placeGoodsDate;
		newGoodsItem.price = goodsItem.price;
		newGoodsItem.remark = goodsItem.remark;
		newGoodsItem.sortNum = goodsItem.sortNum;
		newGoodsItem.stock = goodsItem.stock;
		newGoodsItem.thumbs = goodsItem.thumbs;
		newGoodsItem.unit = goodsItem.unit;
		newGoodsItem.unitId = goodsItem.unitId;
		newGoodsItem.viewNum = goodsItem.viewNum;
		newGoodsItem.vipPrice = goodsItem.vipPrice;

		return newGoodsItem;

	}

	/**
	 * Needs hotel to be set, since its name and id are read here and in the tab methods.
	 */
	final void initFromIntent() {

		// The back button shows the hotel name; for take-away, a right-hand button is added as
		// well.
		LoadingNavHelper.setBackButtonAction(context, hotel.itemName,
				new SelectGoodsConfirmListener(this));
		isFromTakeAway = getIntent().getBooleanExtra(
				"isFromTakeAway", false);
		if (isFromTakeAway) {
			LoadingNavHelper.setRightImageButton(context,
					R.drawable.view_takeaway,
					new BrowseHotelClickListener(this));
		}
		isShowAll = false;
		// Totals and the selection list come from the previous screen; a missing list becomes an
		// empty one.
		totalCount = getIntent().getIntExtra(
				"goodsTotalNum", 0);
		totalPrice = getIntent().getFloatExtra(
				"goodsTotalPrice", 0);
		selectedGoods = (ArrayList<GoodsItem>) getIntent()
				.getSerializableExtra("goodsModelList");

		if (selectedGoods == null) {
			selectedGoods = new ArrayList<GoodsItem>();
			// The hot tab opens in both branches, but refreshSummary runs only when a list was
			// passed, so with nothing passed the summary stays as laid out.
			showHotTab();
		} else {
			showHotTab();
			refreshSummary();

		}

		orderDetails = (ArrayList<FoodOrderItem>) getIntent()
				.getSerializableExtra("orderDetail");
		listOrderDetailForSundry = (ArrayList) getIntent()
				.getSerializableExtra(
						"listOrderDetailForSundry");
		// Falls back to the field's current value, which is 0 on first creation.
		roomId = getIntent().getIntExtra("roomID", roomId);
		roomName = getIntent().getStringExtra("roomName");
		isScan = getIntent().getBooleanExtra("isScan", false);
		ipAddress = getIntent().getStringExtra(
				"ICaidanLocationIPAddr");
		canScanSendOrder = getIntent().getBooleanExtra(
				"canScanSendOrder", false);
		accountType = getIntent().getIntExtra("accountType", 1);
		// A null room name becomes "", so the isEmpty check below and any concatenation behave the
		// same as for an empty name.
		if (roomName == null) {
			roomName = "";
		}
		if (!CommonUtils.isEmpty(roomName)) {
			LoadingNavHelper.setBackButtonText(context,
					hotel.itemName + "【" + roomName + "】");
		}

		// Sums the previous order for the banner; lines priced "12.5" times 2 and "8" times 1 give
		// 3 dishes and 33.0.
		if (orderDetails != null && orderDetails.size() > 0) {
			int orderCount = 0;
			// This local total shadows the field, so the running totalPrice is not touched.
			double totalPrice = 0;

			for (FoodOrderItem foodOrderItem : orderDetails) {
				orderCount += foodOrderItem.foodNum;
				totalPrice += Double.parseDouble(foodOrderItem.price)
						* foodOrderItem.foodNum;
			}
			TextView tv = (TextView) findViewById(R.id.history_selector);
			tv.setText("您上次点了" + orderCount + "个菜，共￥"
					+ CommonUtils.formatMoney(totalPrice) + "，点击查看");

			TextView historySelector = (TextView) findViewById(R.id.history_selector);
			AnimationHelper animator1 = new AnimationHelper();
			// The banner slides in from the right; refreshSummary hides it again once something is
			// selected.
			animator1.slideInFromRight(historySelector, 500, 500);
			(findViewById(R.id.history_selector))
					.setOnClickListener(new ViewOrderClickListener(this));
		}

		// Receivers are created only here, which is why onDestroy checks them for null when this
		// method never ran.
		MSG_ChangedCurrentGroupItem = new SelectedGroupItemReceiver(this);

		CommonUtils.registerReceiver(this,
				MSG_ChangedCurrentGroupItem,
				"MSG.didChangedCurrentGroupItem");

		MSG_SaveOrder = new FinishActivityReceiver(this);
		CommonUtils.registerReceiver(this, MSG_SaveOrder,
				"MSG.didSaveOrder");
		// getExtras() is dereferenced directly, so the launching intent must carry extras.
		comeFromPre = getIntent().getExtras().getBoolean(
				"isComeFromPre", false);

	}

	/**
	 * 请求某个菜单下的菜品
	 */
	static void queryGoodsOfType(FriendSelectGoodsActivity activity, ProgressBar bar, int position, int typeId,
			int page) {
		// Records the menu position in sequence so that later count changes can be written back to
		// goodsTypeAdapter.items.
		activity.currentGroup = activity.goodsTypeAdapter.items.get(position);
		activity.currentGroup.sequence = position;
		// hotel must be set, as its id goes into the request; the callback gets the menu position
		// and type id for this page.
		new HttpPostTask(activity.context, bar, new GoodsPageCallback(activity, position, typeId))
				.start("QueryGoodsSP1", RequestBuilder.buildHotelGoodsTypeRequest(AppUtil.cachedUser.token,
						activity.hotel.id, typeId, page));
	}

	/**
	 * 给当前菜品点赞
	 */
	static void praise(FriendSelectGoodsActivity activity, ProgressBar bar, Button button, TextView view) {
		// Reads activity.goodsItem, so it belongs to the open detail dialog set up by moreClick.
		new HttpPostTask(activity.context, bar, new PraiseResultCallback(activity, button, view))
				.start("Praise", RequestBuilder.buildGoodsIdRequest(AppUtil.cachedUser.token,
						activity.goodsItem.goodsId));
	}

	/**
	 * Static bridge to the private updateGoodsRemark.
	 */
	static void updateRemark(FriendSelectGoodsActivity activity, String remark) {
		activity.updateGoodsRemark(remark);
	}

	/**
	 * 修改菜品备注内容并更新列表视图
	 * 
	 * @param remark
	 */
	private void updateGoodsRemark(String remark) {
		// On the all tab, both indices are range-checked and the remark goes to the child dish in
		// goodsTypeAdapter; on the hot tab, currentSelectedChildItem is used unchecked and must be
		// a valid hotAdapter index.
		if (isShowAll) {
			if (currentSelectedGroupItem >= 0
					&& currentSelectedGroupItem < goodsTypeAdapter.items.size()) {
				if (currentSelectedChildItem >= 0
						&& currentSelectedChildItem < goodsTypeAdapter.items.get(
								currentSelectedGroupItem).children.size()) {
					// 更新菜品详情
					goodsTypeAdapter.items.get(currentSelectedGroupItem).children
							.get(currentSelectedChildItem).orderRemark = remark;
					// 刷新列表
					allGoodsAdapter.notifyDataSetChanged();

					// Only the first selected copy with the same goodsId is updated; SelectGoods
					// adds at most one copy per goodsId.
					if (selectedGoods.size() != 0) {

						for (GoodsItem item : selectedGoods) {
							if (goodsTypeAdapter.items
									.get(currentSelectedGroupItem).children
									.get(currentSelectedChildItem).goodsId == item.goodsId) {

								item.orderRemark = remark;

								break;

							}

						}

					}

				}

			}
		} else {
			hotAdapter.items.get(currentSelectedChildItem).orderRemark = remark;
			hotAdapter.notifyDataSetChanged();
			if (selectedGoods.size() != 0) {

				for (GoodsItem item : selectedGoods) {
					if (hotAdapter.items.get(currentSelectedChildItem).goodsId == item.goodsId) {

						item.orderRemark = remark;
						break;

					}

				}

			}

		}

	}

	/**
	 * 点击热点或者进入后，显示标志页，请求热点的数据
	 */
	final void showHotTab() {

		hotButton.setBackgroundColor(context.getResources().getColor(
				R.color.white));
		allButton.setBackgroundColor(context.getResources().getColor(
				R.color.defaultItemSelectedBg));
		historyButton.setBackgroundColor(context.getResources().getColor(
				R.color.defaultItemSelectedBg));
		
		
		 // Horizontal padding is -2 on all three buttons; the active tab's extra bottom pixel sets
		 // it apart.
		 hotButton.setPadding(-2, dpToPixels(context), -2,  dpToPixels(context) + 1);//设置内边距
		 allButton.setPadding(-2, dpToPixels(context), -2, dpToPixels(context));//设置内边距
		 historyButton.setPadding(-2, dpToPixels(context), -2, dpToPixels(context));//设置内边距
		 
		
		
		
		
		hotGoodsList.setVisibility(View.VISIBLE);
		allGoodsWrap.setVisibility(View.GONE);
		historyGoodsList.setVisibility(View.GONE);
		emptyTipLayout.setVisibility(View.GONE);

		// On the first call, from initFromIntent, both tabs are already hot, so the merge below is
		// skipped.
		previousTab = currentTab;
		currentTab = hotTab;

		// Merges in two directions: counts and remarks flow from the selection into hotData, while
		// promoted and recommended flow back into the selected copies, so later price choices use
		// the list's flags.
		if (selectedGoods.size() > 0 && currentTab != previousTab) {

			for (GoodsItem good1 : selectedGoods) {

				for (GoodsItem good2 : hotData) {
					if (good1.goodsId == good2.goodsId) {
						good2.orderNum = good1.orderNum;
						good2.orderRemark = good1.orderRemark;
						good1.promoted = good2.promoted;
						good1.recommended = good2.recommended;
						break;

					}

				}

			}

			hotAdapter.notifyDataSetChanged();

		}
		// Hot data is requested only while the list is empty. The hotel id falls back to the
		// "hotelID" extra when no Restaurant is attached.
		if (hotData == null || hotData.size() <= 0) {

			HttpPostTask task = new HttpPostTask(context,

			(ProgressBar) null,

			new SearchResultCallback(this));

			int hostelId = hotelId;

			if (hotel != null) {

				hostelId = hotel.id;
			}

			task.start(

			"QueryGoodsWithHotRank",

			RequestBuilder
					.buildHotelQueryRequest(
							AppUtil.cachedUser.token,
							hostelId));
		} else {

			// Reuses the cached hot list instead of requesting it again.
			hotAdapter.items = hotData;
			hotAdapter.notifyDataSetChanged();

		}

	}

	/**
	 * 点击全部后，显示标志页，请求菜单的数据
	 */
	final void showAllGoodsTab() {

		previousTab = currentTab;
		currentTab = allTab;

		// Loaded menus are reused; otherwise they are requested and GroupListCallback handles the
		// reply.
		if (goodsTypeData != null && goodsTypeData.size() > 0) {
			goodsTypeAdapter.items = goodsTypeData;

			// Copies each selected count and remark onto the matching dish in every loaded menu.
			if (selectedGoods.size() > 0 && currentTab != previousTab) {

				int length = goodsTypeData.size();
				for (int i = 0; i < length; i++) {

					if (goodsTypeData.get(i).children != null
							&& goodsTypeData.get(i).children.size() > 0) {

						for (GoodsItem good1 : goodsTypeData.get(i).children) {

							for (GoodsItem good2 : selectedGoods) {
								if (good2.goodsId == good1.goodsId) {
									good1.orderNum = good2.orderNum;
									good1.orderRemark = good2.orderRemark;
									break;

								}

							}

						}
					}

				}

			}
			allGoodsAdapter.notifyDataSetChanged();

			// Rebuild each category badge as the sum of orderNum over selected items whose
			// goodsType equals the category id. For example, two selected items of type 3 with
			// counts 2 and 1 give category 3 a level of 3.
			if (selectedGoods.size() > 0 && currentTab != previousTab) {

				int length = goodsTypeData.size();
				for (int i = 0; i < length; i++) {

					goodsTypeData.get(i).level = 0;
					for (GoodsItem item : selectedGoods) {

						if (goodsTypeData.get(i).id == item.goodsType) {

							goodsTypeData.get(i).level += item.orderNum;
						}

					}
				}
			} else {
				// With no selection, or no actual tab switch, the method returns here and
				// goodsTypeAdapter is not notified.
				return;
			}

			goodsTypeAdapter.notifyDataSetChanged();
		} else {

			// Unlike the hot tab, this request reads hotel.id with no fallback to hotelId, so
			// hotel must be set.
			HttpPostTask task = new HttpPostTask(context,
					(ProgressBar) null, new GroupListCallback(this));
			task.start(
					"QueryGoodsTypeSP1",

					RequestBuilder
							.buildHotelIdRequest(
									AppUtil.cachedUser.token,
									hotel.id));

		}

	}

	/**
	 * Sets the same value as allTab.
	 */
	static void markAllTab(FriendSelectGoodsActivity activity) {
		activity.currentTab = 1;
	}

	/**
	 * 根据已选菜品刷新右下角的数量和价格
	 */
	private void refreshSummary() {
		// A positive count hides the history banner (slide down half its height while fading) and
		// slides the summary in from the right if it is hidden.
		if (totalCount > 0) {

			TextView hist = (TextView) findViewById(R.id.history_selector);
			if (hist.getVisibility() == View.VISIBLE) {

				AnimationHelper animaterHelper = new AnimationHelper();

				Animation slideIn = new TranslateAnimation(
						Animation.RELATIVE_TO_PARENT, 0.0f,
						Animation.RELATIVE_TO_PARENT, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				Animation alphaIn = new AlphaAnimation(1.0f, 0.0f);

				AnimationSet set = new AnimationSet(false);
				set.addAnimation(slideIn);
				set.addAnimation(alphaIn);
				animaterHelper.animateOut(hist, set, 300, 50);

			}
			if (selectedCountView.getVisibility() != View.VISIBLE) {

				AnimationHelper animator1 = new AnimationHelper();
				Animation show = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 1.0f,
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f);
				AnimationSet set = new AnimationSet(false);
				set.addAnimation(show);
				set.setFillAfter(true);
				animator1.startAnimation(selectedCountView, set, 300,
						100);

			}

			// Minimum-order check for take-away or hotelType 2. With deliveryCost 20 and
			// totalPrice 12.3, the gap rounds half up to 7.7, so the summary reads "还差7.7元起送" and
			// is disabled.
			if ((isFromTakeAway || hotel.hotelType == 2)
					&& hotel.deliveryCost > 0 && totalPrice < hotel.deliveryCost) {
				BigDecimal tempMoney = new BigDecimal(
						(hotel.deliveryCost - totalPrice))
						.setScale(2, BigDecimal.ROUND_HALF_UP);
				float cost = tempMoney.floatValue();
				// If the gap rounds to 0.00, for example a difference under 0.005, neither branch
				// writes, and the text and enabled state stay as they were.
				if (cost > 0) {
					selectedCountView.setText("还差" + cost
							+ "元起送");
					selectedCountView.setEnabled(false);

				}

			} else {

				selectedCountView.setText(totalCount

						+ "个菜\t￥" + CommonUtils.formatMoney(totalPrice));
				selectedCountView.setEnabled(true);
			}

		} else {
			// With nothing selected, the summary slides out to the right and the previous-order
			// banner slides back in if there is one.
			if (selectedCountView.getVisibility() == View.VISIBLE) {

				AnimationHelper animator = new AnimationHelper();
				Animation out = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 1.0f,
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f);

				AnimationSet set = new AnimationSet(false);
				set.addAnimation(out);
				set.setFillAfter(true);
				animator.animateOut(selectedCountView, set,
						300, 100);

			}

			if (orderDetails != null && orderDetails.size() > 0) {

				TextView tv = (TextView) findViewById(R.id.history_selector);

				AnimationHelper animator1 = new AnimationHelper();
				animator1.slideInFromRight(tv, 400, 0);

			}

		}

		// The click listener is attached again on every refresh.
		selectedCountView.setOnClickListener(new SelectGoodsOrderListener(this));

	}

	/**
	 * Marks the all tab as the source for SelectGoods, moreClick and updateGoodsRemark.
	 */
	static void setShowAll(FriendSelectGoodsActivity activity) {
		activity.isShowAll = true;
	}

	@Override
	public void Click(View v) {

	}

	@Override
	public void Click(View v, int position, OrderInfo model) {

	}

	/**
	 * 声明一个逻辑处理的方法，一些所有对菜数量进行改变的操作最后都会来这里进行集中处理
	 * 
	 * @param v
	 */
	public void SelectGoods(View v) {

		if (isShowAll) {

			// The badge view is looked up only while it is null, using getChildAt, which indexes
			// the rows currently laid out; a row that is off screen yields null.
			if (groupCountView == null) {
				if (currentSelectedGroupItem != -1) {

					View gview = goodsTypeList.getChildAt(currentSelectedGroupItem);
					if (gview != null) {

						groupCountView = (TextView) gview
								.findViewById(R.id.goodTypeAccount);
					}
				}

			}
		}

		// The row index comes from the view's R.id.position tag, which must parse as an int.
		int currentID = Integer.parseInt(v.getTag(R.id.position).toString());
		currentSelectedChildItem = currentID;

		// 当前点击的条目
		GoodsItem selectedGoodsModel;
		// The dish is taken from the adapter of the visible tab; an index past its end leaves
		// everything unchanged.
		if (isShowAll) {
			if (currentID < allGoodsAdapter.items.size()) {
				selectedGoodsModel = allGoodsAdapter.items.get(currentID);
			} else {
				selectedGoodsModel = null;
			}
		} else {
			if (currentID < hotAdapter.items.size()) {
				selectedGoodsModel = hotAdapter.items.get(currentID);
			} else {
				selectedGoodsModel = null;
			}
		}
		// 得到这个父布局（RelativeLayout）
		if (selectedGoodsModel != null) {
			// The count label and both buttons are siblings found through the pressed button's
			// parent row.
			TextView itemAccount = (TextView) ((View) v.getParent())
					.findViewById(R.id.itemAccount);

			// 记录数量
			int accountInt = (int) selectedGoodsModel.orderNum;
			// 减号按钮img
			ImageView btnSub = (ImageView) ((View) v.getParent())
					.findViewById(R.id.btn_subGoods);
			// 加号按钮img
			ImageView btnAdd = (ImageView) ((View) v.getParent())
					.findViewById(R.id.btn_addGoods);

			switch (v.getId()) {
			// 当用户点击了加号，数量加1
			case R.id.btn_addGoods:
				accountInt++;
				btnAdd.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_addsmall_selector));
				selectedGoodsModel.orderNum = new Double(accountInt);

				// The order date is taken in GMT+08:00 and not zero-padded, so month 3 and day 7
				// give a string ending in "-3-7".
				Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
				int cYear = c.get(Calendar.YEAR);
				int cMonth = c.get(Calendar.MONTH) + 1;
				int cDay = c.get(Calendar.DAY_OF_MONTH);
				String chinaTime = String.valueOf(cYear) + "-"
						+ String.valueOf(cMonth) + "-" + String.valueOf(cDay);

				selectedGoodsModel.placeGoodsDate = chinaTime;
				if (btnSub.getVisibility() != View.VISIBLE) {
					btnSub.setVisibility(View.VISIBLE);
				}

				// The VIP price counts only when it is non-empty and the dish is promoted; the
				// minus branch uses the same rule, so adding and removing stay symmetric.
				if (!CommonUtils.isEmpty(selectedGoodsModel.vipPrice) && selectedGoodsModel.promoted) {
					totalPrice += AppUtil.parsePrice(selectedGoodsModel.vipPrice);

				} else {
					totalPrice += AppUtil.parsePrice(selectedGoodsModel.price);
				}
				totalCount++;
				if (itemAccount.getVisibility() != View.VISIBLE) {
					itemAccount.setVisibility(View.VISIBLE);
				}
				itemAccount.setText(CommonUtils.formatNumber(String.valueOf(accountInt)));

				// Raises the menu badge and writes it back at the sequence set by
				// queryGoodsOfType; on the all tab this needs groupCountView to have been found.
				if (isShowAll) {
					currentGroup.level++;
					goodsTypeAdapter.items.get(currentGroup.sequence).level = currentGroup.level;
					if (groupCountView.getVisibility() != View.VISIBLE) {
						groupCountView.setVisibility(View.VISIBLE);
					}

					groupCountView.setText(String
							.valueOf(currentGroup.level));

				}

				// Scans for a copy with the same goodsId: a match gets +1, and reaching the last
				// index with no match appends a new copy. With [A, B] and C pressed, i = 0 misses,
				// i = 1 is the last index, so C is appended.
				if (selectedGoods.size() != 0) {
					int size = selectedGoods.size();
					for (int i = 0; i < size; i++) {
						if (selectedGoodsModel.goodsId == selectedGoods
								.get(i).goodsId) {
							selectedGoods.get(i).orderNum += 1.0;
							break;
						} else if (i >= size - 1) {

							if (i == size - 1) {
								GoodsItem newCatefort = new GoodsItem();
								newCatefort = copyGoods(selectedGoodsModel);
								selectedGoods.add(newCatefort);

							}
							break;
						}
					}
				} else {
					GoodsItem newCatefort = new GoodsItem();
					newCatefort = copyGoods(selectedGoodsModel);
					selectedGoods.add(newCatefort);

				}

				refreshSummary();

				break;
			// 如果为0，则不能再减少；不为0，数量减1
			case R.id.btn_subGoods:
				// At 0 the press does nothing, so counts and totals never go negative.
				if (accountInt != 0) {
					accountInt--;
					selectedGoodsModel.orderNum = new Double(accountInt);

					if (!CommonUtils.isEmpty(selectedGoodsModel.vipPrice) && selectedGoodsModel.promoted) {
						totalPrice -= AppUtil.parsePrice(selectedGoodsModel.vipPrice);

					} else {
						totalPrice -= AppUtil.parsePrice(selectedGoodsModel.price);
					}
					totalCount--;
					if (itemAccount.getVisibility() != View.VISIBLE) {
						itemAccount.setVisibility(View.VISIBLE);

					}

					itemAccount.setText(CommonUtils
							.formatNumber(String.valueOf(accountInt)));

					// Reaching 0 hides the minus button and the count, restores the large plus
					// icon and clears the remark through updateGoodsRemark("").
					if (accountInt == 0) {

						btnSub.setVisibility(View.GONE);
						itemAccount.setVisibility(View.GONE);
						btnAdd.setImageDrawable(getResources().getDrawable(
								R.drawable.icon_addbig_selector));

						updateGoodsRemark("");

					}

					if (isShowAll) {

						currentGroup.level--;
						goodsTypeAdapter.items.get(currentGroup.sequence).level = currentGroup.level;
						if (currentGroup.level == 0) {
							groupCountView.setVisibility(View.GONE);
						} else {

							groupCountView.setVisibility(View.VISIBLE);
							groupCountView.setText(String
									.valueOf(currentGroup.level));

						}

					}

					// The copy is decremented in place; a copy that reaches 0 stays in
					// selectedGoods.
					for (GoodsItem item : selectedGoods) {
						if (selectedGoodsModel.goodsId == item.goodsId) {
							double orderNum = item.orderNum - 1;
							item.orderNum = orderNum;

							break;

						}

					}

					refreshSummary();

				}

				break;

			}
		}

	}

	/**
	 * 勾选或取消备注选项时，更新备注内容
	 * 
	 * @param checkbox
	 *            被点击的选项
	 */
	public void checkBox(View checkbox) {

		// Bounds are set so the check icon draws at its natural size.
		Drawable drawable4checkbox = this.getResources().getDrawable(
				R.drawable.icon_check);
		drawable4checkbox.setBounds(0, 0,
				drawable4checkbox.getIntrinsicWidth(),
				drawable4checkbox.getIntrinsicHeight());

		// Checking a box appends its tag and unchecking removes it with replaceInBuffer. Checking
		// boxes 1 and 4 on an empty buffer gives "免辣、免葱、", and unchecking box 1 then leaves "免葱、".
		switch (checkbox.getId()) {
		case R.id.CheckBox1:

			CheckBox me_checkbox = (CheckBox) dialogView
					.findViewById(R.id.CheckBox1);
			if (me_checkbox.isChecked()) {
				me_checkbox.setCompoundDrawablesWithIntrinsicBounds(null, null,
						drawable4checkbox, null);

				remarkBuffer.append("免辣、");
				remark.setText(remarkBuffer);

			} else {
				me_checkbox.setCompoundDrawablesWithIntrinsicBounds(null, null,
						null, null);

				remarkBuffer = CommonUtils
						.replaceInBuffer(remarkBuffer, "免辣、", "");
				remark.setText(remarkBuffer);

			}

			break;
		case R.id.CheckBox2:
			CheckBox af_CheckBox = (CheckBox) dialogView
					.findViewById(R.id.CheckBox2);

			if (af_CheckBox.isChecked()) {
				af_CheckBox.setCompoundDrawablesWithIntrinsicBounds(null, null,
						drawable4checkbox, null);
				remarkBuffer.append("微辣、");
				remark.setText(remarkBuffer);

			} else {
				af_CheckBox.setCompoundDrawablesWithIntrinsicBounds(null, null,
						null, null);
				remarkBuffer = CommonUtils
						.replaceInBuffer(remarkBuffer, "微辣、", "");
				remark.setText(remarkBuffer);
			}
			break;
		case R.id.CheckBox3:

			CheckBox af_CheckBox3 = (CheckBox) dialogView
					.findViewById(R.id.CheckBox3);

			if (af_CheckBox3.isChecked()) {
				af_CheckBox3.setCompoundDrawablesWithIntrinsicBounds(null,
						null, drawable4checkbox, null);
				remarkBuffer.append("加辣、");
				remark.setText(remarkBuffer);

			} else {
				af_CheckBox3.setCompoundDrawablesWithIntrinsicBounds(null,
						null, null, null);
				remarkBuffer = CommonUtils
						.replaceInBuffer(remarkBuffer, "加辣、", "");
				remark.setText(remarkBuffer);
			}

			break;
		case R.id.CheckBox4:
			CheckBox af_CheckBox4 = (CheckBox) dialogView
					.findViewById(R.id.CheckBox4);

			if (af_CheckBox4.isChecked()) {
				af_CheckBox4.setCompoundDrawablesWithIntrinsicBounds(null,
						null, drawable4checkbox, null);
				remarkBuffer.append("免葱、");
				remark.setText(remarkBuffer);

			} else {
				af_CheckBox4.setCompoundDrawablesWithIntrinsicBounds(null,
						null, null, null);
				remarkBuffer = CommonUtils
						.replaceInBuffer(remarkBuffer, "免葱、", "");
				remark.setText(remarkBuffer);
			}

			break;
		case R.id.CheckBox5:

			CheckBox af_CheckBox5 = (CheckBox) dialogView
					.findViewById(R.id.CheckBox5);
			if (af_CheckBox5.isChecked()) {
				af_CheckBox5.setCompoundDrawablesWithIntrinsicBounds(null,
						null, drawable4checkbox, null);
				remarkBuffer.append("加饭、");
				remark.setText(remarkBuffer);

			} else {
				af_CheckBox5.setCompoundDrawablesWithIntrinsicBounds(null,
						null, null, null);
				remarkBuffer = CommonUtils
						.replaceInBuffer(remarkBuffer, "加饭、", "");
				remark.setText(remarkBuffer);
			}

			break;
		case R.id.CheckBox6:

			// The sixth option adds no tag; it focuses the remark box and posts ShowInputRunnable
			// 300 ms later.
			remark.requestFocus();
			Handler handler = new Handler();
			handler.postDelayed(new ShowInputRunnable(this), 300);

			break;

		}
		// Moves the cursor to the end after any change; remark must come from an open dialog.
		remark.setSelection(remark.getEditableText().length());

	}

	/**
	 * 当点击了“更多”按钮，弹出一个详情的Dialog
	 * 
	 * @param b
	 */
	public void moreClick(View b) {

		if (moreClickStatus) {
			return;
		}
		moreClickStatus = true;
		// Uses the same R.id.position row tag as SelectGoods.
		int currentID = Integer.parseInt(b.getTag(R.id.position).toString());

		if (isShowAll) {
			// 当前点击的条目
			if (currentID < allGoodsAdapter.items.size()) {

				goodsItem = allGoodsAdapter.items.get(currentID);
			}
		} else {

			if (currentID < hotAdapter.items.size()) {

				goodsItem = hotAdapter.items.get(currentID);
			}

		}

		if (goodsItem != null) {
			final GoodsItem fgoods = goodsItem;
			if (goodsItem == null) {
				moreClickStatus = false;
				return;
			}
			// Out-of-stock dishes (stock 0) open no dialog; the add button under the pressed view
			// shakes instead.
			if (goodsItem.stock == 0) {
				View btnAdd = b.findViewById(R.id.btn_addGoods);

				if (btnAdd != null) {
					btnAdd.startAnimation(AnimationUtils.loadAnimation(
							context, R.anim.input_shake));
				}
				moreClickStatus = false;
				return;
			}

			// 监听“back”键
			SearchKeyListener onkl = new SearchKeyListener(this, fgoods, currentID);

			// Stored so that a later remark edit or count change targets this row.
			currentSelectedChildItem = currentID;

			String sContent = "菜品ID：" + goodsItem.goodsId;

			// 显示详情的视图声明
			DialogHelper.placeholder();
			dialogView = LayoutInflater.from(context).inflate(

			R.layout.activity_friend_browsgoodsdetail, null, true);
			// The dialog is shown before its content view is set; touching outside does not close
			// it.
			Dialog dialog = new Dialog(context, R.style.MyDialog);
			// 设置点击dialog以外部分,dialog不消失(true 消失:false 不消失)
			dialog.setCanceledOnTouchOutside(false);
			// 显示
			dialog.show();
			dialog.setContentView(dialogView);

			dialog.setOnKeyListener(onkl);
			// 通过这个Dialog和id来找到相对应的控件
			if (!CommonUtils.isEmpty(goodsItem.orderRemark)) {
				
				// Seeds the remark from the dish's saved orderRemark so that reopening the dialog
				// keeps earlier tags.
				remarkBuffer = new StringBuffer(goodsItem.orderRemark);

			}else{
				
				remarkBuffer = new StringBuffer();
			}

			final Drawable drawable1 = context.getResources().getDrawable(
					R.drawable.icon_check);

			drawable1.setBounds(0, 0, drawable1.getIntrinsicWidth(),
					drawable1.getIntrinsicHeight());

			// Each checkbox starts checked only if its tag, including the trailing "、", is already
			// in the remark.
			if (remarkBuffer.toString().contains("免辣、")) {

				CheckBox me_checkbox = (CheckBox) dialogView
						.findViewById(R.id.CheckBox1);
				me_checkbox.setCompoundDrawablesWithIntrinsicBounds(null, null,
						drawable1, null);
				me_checkbox.setChecked(true);

			} else {

				CheckBox me_checkbox = (CheckBox) dialogView
						.findViewById(R.id.CheckBox1);
				me_checkbox.setCompoundDrawablesWithIntrinsicBounds(null, null,
						null, null);
				me_checkbox.setChecked(false);
			}

			if (remarkBuffer.toString().contains("微辣、")) {

				CheckBox af_CheckBox = (CheckBox) dialogView
						.findViewById(R.id.CheckBox2);
				af_CheckBox.setCompoundDrawablesWithIntrinsicBounds(null, null,
						drawable1, null);
				af_CheckBox.setChecked(true);

			} else {

				CheckBox af_CheckBox = (CheckBox) dialogView
						.findViewById(R.id.CheckBox2);
				af_CheckBox.setCompoundDrawablesWithIntrinsicBounds(null, null,
						null, null);
				af_CheckBox.setChecked(false);
			}

			if (remarkBuffer.toString().contains("加辣、")) {

				CheckBox af_CheckBox1 = (CheckBox) dialogView
						.findViewById(R.id.CheckBox3);
				af_CheckBox1.setCompoundDrawablesWithIntrinsicBounds(null,
						null, drawable1, null);
				af_CheckBox1.setChecked(true);

			} else {
				CheckBox af_CheckBox1 = (CheckBox) dialogView
						.findViewById(R.id.CheckBox3);
				af_CheckBox1.setCompoundDrawablesWithIntrinsicBounds(null,
						null, null, null);
				af_CheckBox1.setChecked(false);
			}

			if (remarkBuffer.toString().contains("免葱、")) {

				CheckBox af_CheckBox2 = (CheckBox) dialogView
						.findViewById(R.id.CheckBox4);
				af_CheckBox2.setCompoundDrawablesWithIntrinsicBounds(null,
						null, drawable1, null);
				af_CheckBox2.setChecked(true);

			} else {

				CheckBox af_CheckBox2 = (CheckBox) dialogView
						.findViewById(R.id.CheckBox4);
				af_CheckBox2.setCompoundDrawablesWithIntrinsicBounds(null,
						null, null, null);
				af_CheckBox2.setChecked(false);
			}

			if (remarkBuffer.toString().contains("加饭、")) {

				CheckBox af_CheckBox3 = (CheckBox) dialogView
						.findViewById(R.id.CheckBox5);
				af_CheckBox3.setCompoundDrawablesWithIntrinsicBounds(null,
						null, drawable1, null);
				af_CheckBox3.setChecked(true);

			} else {

				CheckBox af_CheckBox3 = (CheckBox) dialogView
						.findViewById(R.id.CheckBox5);
				af_CheckBox3.setCompoundDrawablesWithIntrinsicBounds(null,
						null, null, null);
				af_CheckBox3.setChecked(false);
			}

			DisplayMetrics metrics = context.getResources().getDisplayMetrics();

			// A promoted dish with a VIP price shows that price, marked with ￥, and the normal
			// price struck through; the unit defaults to "/份". VIP "18", price "22" and unit "碗"
			// give "18/碗" and a struck "22/碗".
			if (!CommonUtils.isEmpty(goodsItem.vipPrice) && goodsItem.promoted) {

				String vipprice = goodsItem.vipPrice
						+ (CommonUtils.isEmpty(goodsItem.unit) ? "/份"
								: "/" + goodsItem.unit);

				String price = goodsItem.price
						+ (CommonUtils.isEmpty(goodsItem.unit) ? "/份"
								: "/" + goodsItem.unit);

				((TextView) dialogView.findViewById(R.id.txt_VIPprice))
						.setText(CommonUtils.appendSymbol(vipprice, "￥"));
				((TextView) dialogView.findViewById(R.id.txt_price))
						.setText(price);
				((TextView) dialogView.findViewById(R.id.txt_price))
						.setVisibility(View.VISIBLE);
				((TextView) dialogView.findViewById(R.id.txt_price)).getPaint()
						.setStrikeThruText(true);

			} else {

				String price = goodsItem.price
						+ (CommonUtils.isEmpty(goodsItem.unit) ? "/份"
								: "/" + goodsItem.unit);
				((TextView) dialogView.findViewById(R.id.txt_VIPprice))
						.setText(CommonUtils.appendSymbol(price, "￥"));

			}

			((TextView) dialogView.findViewById(R.id.txt_name))
					.setText(goodsItem.itemName);

			// The description is made visible only when the dish has a non-empty remark.
			if (!CommonUtils.isEmpty(goodsItem.remark)) {
				((TextView) dialogView.findViewById(R.id.txt_desc))
						.setVisibility(View.VISIBLE);
				((TextView) dialogView.findViewById(R.id.txt_desc))
						.setText(goodsItem.remark);

			}

			remark = (EditText) dialogView.findViewById(R.id.txt_remark);

			// 监听“输入框”输入菜备注时的动作
			remark.addTextChangedListener(new SearchTextWatcher(this));

			// Only a non-empty buffer is written into the box, with the cursor placed at the end.
			if (!CommonUtils.isEmpty(remarkBuffer.toString())) {
				remark.setText(remarkBuffer.toString());
				remark.setSelection(remark.getEditableText().length());
			}
			Button favorite = (Button) dialogView.findViewById(R.id.btn_remark);
			final ImageView item_img = (ImageView) dialogView
					.findViewById(R.id.item_img);

			final ProgressBar img_progressBar = (ProgressBar) dialogView
					.findViewById(R.id.item_progressBar);

			// 关闭菜品详情（dialog）
			Button close = (Button) dialogView.findViewById(R.id.close);

			Button btnVIP = (Button) dialogView.findViewById(R.id.Btn_Praise);
			Button btnShare = (Button) dialogView.findViewById(R.id.Btn_Share);

			orderRemarkWarp = (LinearLayout) dialogView
					.findViewById(R.id.orderRemarkWarp);

			// A praise stored for an earlier day shows the normal icon and "赞" again; any other
			// stored praise shows the pressed icon and "已赞".
			if (PraiseDao.hasPraise(context, hotel.id,
					goodsItem.goodsId)) {

				String praiseTime = PraiseDao.getPraiseTime(context,

				hotel.id,
						goodsItem.goodsId);
				Date nowTime = CommonUtils.parseDate(
						CommonUtils.currentDateTime(), "yyyy-MM-dd");
				Date lastTime = CommonUtils.parseDate(praiseTime,
						"yyyy-MM-dd");
				if (nowTime.after(lastTime)) {

					btnVIP.setText("赞(" + goodsItem.praiseNum + ")");
					Drawable drawable = context.getResources().getDrawable(
							R.drawable.icon_praise_normal);
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
							drawable.getIntrinsicHeight());
					btnVIP.setCompoundDrawablesWithIntrinsicBounds(drawable,
							null, null, null);

				} else {

					btnVIP.setText("已赞(" + goodsItem.praiseNum + ")");
					Drawable drawable = context.getResources().getDrawable(
							R.drawable.icon_praise_pressed);
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
							drawable.getIntrinsicHeight());
					btnVIP.setCompoundDrawablesWithIntrinsicBounds(drawable,
							null, null, null);

				}

			} else {

				btnVIP.setText("赞(" + goodsItem.praiseNum + ")");
				Drawable drawable = context.getResources().getDrawable(
						R.drawable.icon_praise_normal);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());
				btnVIP.setCompoundDrawablesWithIntrinsicBounds(drawable, null,
						null, null);

			}

			favorite.setOnClickListener(new ToggleViewListener(this));
			// Closing the dialog and tapping the image area each get a listener holding the dish,
			// its row and the dialog.
			close.setOnClickListener(new AddGoodsConfirmListener(this, fgoods, currentID, dialog));

			dialogView.findViewById(R.id.img_warp).setOnClickListener(
					new AddGoodsDismissListener(this, fgoods, currentID, dialog));

			final ProgressBar progressbar = (ProgressBar) dialogView
					.findViewById(R.id.name_progressBar);
			final TextView tv = (TextView) dialogView.findViewById(R.id.run);
			btnVIP.setOnClickListener(new PraiseClickListener(this, btnVIP, progressbar, tv));

			btnShare.setOnClickListener(new ShareGoodsClickListener(this));

			// 检查是否有该菜品大图
			String url = goodsItem.getDisplayImages();

			url = AppUtil.changeImageSize(url, "");

			// With no usable image URL, the spinner is hidden and a default picture is shown.
			if (CommonUtils.isEmpty(url)) {
				img_progressBar.setVisibility(View.GONE);
				item_img.setImageResource(R.drawable.brows_goodsdetail_default_picture);

			} else {
				int[] imageSize = null;
				// For http URLs the target size is the screen width at a 4:3 ratio, so 1080 px
				// wide gives 1080 × 810; other URLs pass no size.
				if (url.startsWith("http")) {
					imageSize = new int[2];
					imageSize[0] = metrics.widthPixels;
					imageSize[1] = (int) (metrics.widthPixels / 1.3333334f);

				}
				ImageLoadTask loadTask = new ImageLoadTask();

				loadTask.loadWithOptions(context, item_img, url, -1, true,
						false, new GoodsImageLoadListener(this, img_progressBar, url, item_img, metrics),
						imageSize);

			}

		}
	}

	/**
	 * 实现OnClickListener接口的方法
	 */
	@Override
	public void onClick(View v) 
	{
		// 通过v参数的Id来判断是哪个按钮
		switch (v.getId()) 
		{
			case R.id.btn_hotgoods:
							isShowAll = false;
							showHotTab();
							break;
			// The all tab sets its own highlight and visibility here, while showHotTab sets them
			// itself; isShowAll must be true before showAllGoodsTab.
			case R.id.btn_allgoods:
							hotButton
									.setBackgroundColor(context.getResources().getColor(
											R.color.defaultItemSelectedBg));
							allButton.setBackgroundColor(context.getResources()
									.getColor(R.color.white));
							historyButton
									.setBackgroundColor(context.getResources().getColor(
											R.color.defaultItemSelectedBg));
							
							hotButton.setPadding(-2, dpToPixels(context), -2, dpToPixels(context));//设置内边距
							allButton.setPadding(-2, dpToPixels(context), -2, dpToPixels(context)+1);//设置内边距
							historyButton.setPadding(-2, dpToPixels(context), -2, dpToPixels(context));//设置内边距
					
							hotGoodsList.setVisibility(View.GONE);
							allGoodsWrap.setVisibility(View.VISIBLE);
							historyGoodsList.setVisibility(View.GONE);
							emptyTipLayout.setVisibility(View.GONE);
							
							   isShowAll = true;
							   showAllGoodsTab();
							
							break;
			// currentTab is not changed here, so going back to the tab that was active before
			// history counts as no switch and skips the merge.
			case R.id.btn_historygoods:
									hotButton
											.setBackgroundColor(context.getResources()
													.getColor(
															R.color.defaultItemSelectedBg));
									allButton
											.setBackgroundColor(context.getResources()
													.getColor(
															R.color.defaultItemSelectedBg));
									historyButton.setBackgroundColor(context
											.getResources().getColor(R.color.white));
									
									hotButton.setPadding(-2, dpToPixels(context), -2, dpToPixels(context));//设置内边距
									allButton.setPadding(-2, dpToPixels(context), -2, dpToPixels(context));//设置内边距
									historyButton.setPadding(-2, dpToPixels(context), -2, dpToPixels(context)+1);//设置内边距

									hotGoodsList.setVisibility(View.GONE);
									allGoodsWrap.setVisibility(View.GONE);
									historyGoodsList
											.setVisibility(View.VISIBLE);

									// History is reloaded for this hotel every time; an empty
									// result shows the tip instead of the list.
									historyAdapter.items = HistoryGoodsDao
											.getHistoryGoodsByHotel(context, hotel.id);
									historyAdapter.notifyDataSetChanged();
									if (historyAdapter.items.size() == 0) {
										emptyTipLayout
												.setVisibility(View.VISIBLE);
										historyGoodsList.setVisibility(View.GONE);

									} else {
										emptyTipLayout.setVisibility(View.GONE);
										historyGoodsList
												.setVisibility(View.VISIBLE);
									}

									break;
					
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_selectedgoods);
		context = this;
		// Loads the cached user, whose token every request below uses.
		AppUtil.getCachedUser(context);

		hotGoodsList = (ListView) findViewById(R.id.hotgoods_listView);
		goodsTypeList = (ListView) findViewById(R.id.allgoodstype_listview);
		goodsItemList = (ListView) findViewById(R.id.allgoodsitem_listview);
		historyGoodsList = (ListView) findViewById(R.id.historygoods_listview);
		hotButton = (Button) findViewById(R.id.btn_hotgoods);
		allButton = (Button) findViewById(R.id.btn_allgoods);
		historyButton = (Button) findViewById(R.id.btn_historygoods);
		emptyTipLayout = (LinearLayout) findViewById(R.id.LL_emptyTip);
		allGoodsWrap = (LinearLayout) findViewById(R.id.LinearLayout_warp_allgoods);

		selectedCountView = (TextView) findViewById(R.id.hasSelected);

		hotButton.setOnClickListener(this);
		allButton.setOnClickListener(this);
		historyButton.setOnClickListener(this);

		goodsTypeAdapter = new GoodsTypeAdapter(context);
		allGoodsAdapter = new GoodsItemAdapter(context);
		hotAdapter = new GoodsItemAdapter(context);
		historyAdapter = new SelectedGoodsAdapter(context, this);
		// 设置Footer view
		footerView = (LayoutInflater.from(context)).inflate(
				R.layout.item_listview_foot, null);
		// The paging footer belongs to the all-goods list; the hot list gets its own copy, as a view
		// has one parent. Footers are added before setAdapter, which older Android versions require.
		goodsItemList.addFooterView(footerView, null, false);
		hotGoodsList.addFooterView((LayoutInflater.from(context)).inflate(
				R.layout.item_listview_foot, null), null, false);

		hotGoodsList.setAdapter(hotAdapter);
		goodsTypeList.setAdapter(goodsTypeAdapter);
		goodsItemList.setAdapter(allGoodsAdapter);
		historyGoodsList.setAdapter(historyAdapter);

		// Tapping a menu row and scrolling the dish list are handled by listener objects built
		// around this activity.
		goodsTypeList.setOnItemClickListener(new GroupItemClickListener(this, (byte) 0));
		goodsItemList.setOnScrollListener(new GoodsScrollListener(this, (byte) 0));

		hotel = (Restaurant) getIntent().getSerializableExtra("hotel");

		hotelId = getIntent().getIntExtra("hotelID", 0);

		icaidanAccount = getIntent().getIntExtra("icaidanAccount", 0);

		aRoomId = getIntent().getIntExtra("ARooomID", 0);

		// Launchers must pass either a "hotel" Restaurant or a positive "hotelID"; initFromIntent
		// reads hotel.itemName straight away.
		if (hotel == null && hotelId > 0) {

			HttpPostTask task = new HttpPostTask(context, (ProgressBar) null,
					new GoodsLoadCallback(this));

			task.start(

			"QueryHotelsInfoByID",

			RequestBuilder.buildIdRequest(AppUtil.cachedUser.token, hotelId));

		} else {

			initFromIntent();

		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Receivers exist only if initFromIntent ran.
		if (MSG_ChangedCurrentGroupItem != null) {
			unregisterReceiver(MSG_ChangedCurrentGroupItem);
		}
		if (MSG_SaveOrder != null) {
			unregisterReceiver(MSG_SaveOrder);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (comeFromPre) {
				
				// With no separate result list, selectedGoods itself is returned.
				if(resultGoods.size()==0){
					
					resultGoods = selectedGoods;
				}
				Intent intent = new Intent();
				intent.putExtra("currentTotalPrice", totalPrice);
				intent.putExtra("currentTotalCount", totalCount);
				intent.putExtra("currentTotalGoodsList", resultGoods);
				setResult(RESULT_OK, intent);

			}
			// Back always finishes the activity; the result is set only when the screen was opened
			// with isComeFromPre.
			finish();

		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		comeFromPre = getIntent().getExtras().getBoolean(
				"isComeFromPre", false);

	}

}
