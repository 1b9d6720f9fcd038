/*
 * Shows one merchant's details, reached with either a Restaurant passed in the intent (rendered at
 * once) or only an id, and always refreshes it from the server with QueryHotelsInfoByID. onResult
 * is the single callback for every request: it switches on the API name to re-render the merchant,
 * fill the first comment, show a group-buy offer, or finish a follow/unfollow. toggleFollow writes
 * actionLabel and pendingAction before posting, and onResult reads them back to update local
 * storage, the follow count and broadcasts. Click handlers are wired only inside showHotelInfo, so
 * every tap runs after hotel is set. onStop cancels requests tagged with this activity.
 */
package com.melberia.vcaidan.ui.friend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.exts.Location;
import com.melberia.dao.CuisineDao;
import com.melberia.dao.HotelDao;
import com.melberia.dao.OrderDao;
import com.melberia.dao.OrderDetailDao;
import com.melberia.dao.RequestBuilder;
import com.melberia.model.ApiResponse;
import com.melberia.model.BookingStatus;
import com.melberia.model.Contact;
import com.melberia.model.FoodOrderItem;
import com.melberia.model.OrderInfo;
import com.melberia.model.Restaurant;
import com.melberia.model.Review;
import com.melberia.utils.ActionDialog;
import com.melberia.utils.AppUtil;
import com.melberia.utils.BitmapUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.HtmlText;
import com.melberia.utils.ImageLoadTask;
import com.melberia.utils.LoadingNavHelper;
import com.melberia.utils.ReboundScrollView;
import com.melberia.utils.ResultCallback;
import com.melberia.utils.ServiceRequester;
import com.melberia.utils.WifiHelper;
import com.melberia.vcaidan.R;
import com.melberia.vcaidan.ui.common.MainActivity;
import com.melberia.view.exts.RoundProgressBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendBrowseHotelViewActivity extends Activity implements View.OnClickListener, ResultCallback {

	/**
	 * Set to this in onCreate; every DAO call, resource lookup and ServiceRequester uses it.
	 */
	Context context;
	/**
	 * Comes from the "hotel" extra or from the server reply; most methods dereference it without a
	 * null check.
	 */
	Restaurant hotel = null;
	/**
	 * Passed to startActivityForResult when opening the comment screen and matched again in
	 * onActivityResult.
	 */
	private int commentRequestCode = 142; // 用于启动评论activity的请求编号
	private Boolean commentsUpdated = false; // 从评论列表返回时记录评论是否有更新
	/**
	 * A new ServiceRequester is built for each request, so this holds only the most recent one.
	 */
	private ServiceRequester requestTask;
	private com.android.volley.RequestQueue requestQueue;
	private boolean fromCollection;
	private ImageView headImage;
	/**
	 * Review list from the last QueryCommentByUser reply; copied into an ArrayList when handed to
	 * the comment screen.
	 */
	private List comments;
	/**
	 * 0 for a shop, 1 for takeaway; it is the row index for setFaceBackground and the share-icon
	 * array. It is set only for hotelType 1 or 2, and otherwise keeps its earlier value.
	 */
	private int viewType = 0;
	private int accountId;
	private String[] dishIds;
	private boolean fromTakeAway;
	private ImageView faceView;
	private RoundProgressBar progressBar;
	/**
	 * Written by toggleFollow before posting and read by onResult for the success toast.
	 */
	private String actionLabel;
	/**
	 * -1 while an unfollow is pending and 1 while a follow is pending; onResult copies it into
	 * hotel.relationTypes.
	 */
	private int pendingAction = -1;
	/**
	 * {0} is replaced with actionLabel through CommonUtils.format to build the loading text.
	 */
	private String loadingFormat = "正在{0}...";
	/**
	 * Count returned by the comment screen; it replaces hotel.evaluate on the comment button once
	 * commentsUpdated is true.
	 */
	private int commentCount;

	/**
	 * When true, back navigation returns to MainActivity, and a server reply with relationTypes -1
	 * triggers an automatic follow.
	 */
	boolean fromPortal = false;

	private Uri dialUri = null;
	private String[] phoneNumbers;
	/**
	 * Column index for setFaceBackground: 1 when the merchant is followed, 0 when it is not.
	 */
	private int collectState = 0;

	/**
	 * setCompoundDrawables does not size drawables itself, which is why onCreate sets the bounds
	 * of both arrows.
	 */
	private Drawable downArrow;
	private Drawable upArrow;
	/**
	 * Starts from the "hotelID" extra and is replaced by hotel.id whenever a hotel object is
	 * available.
	 */
	private int hotelId;
	/**
	 * Taken from the intent; when non-empty, showHotelInfo tries to join this network.
	 */
	private String wifiSsid;
	private String wifiPassword;
	private String orderNames;

	/**
	 * Used by showHotelInfo only when hotelType is neither 1 nor 2. It hides the order and comment
	 * sections, grays out three buttons and shows the cuisine and specialty lines already
	 * expanded. loadLastOrder runs after it and can make the order section visible again.
	 */
	private void initMenuButtons() {
		findViewById(R.id.hotel_hisorder_ll).setVisibility(View.GONE);
		findViewById(R.id.hotel_comments_ll).setVisibility(View.GONE);
		setIconButton(R.drawable.icon_order__gray,
				(Button) findViewById(R.id.SelectedGoods));
		setIconButton(R.drawable.icon_pre_gray,
				(Button) findViewById(R.id.hotelPre));
		setIconButton(R.drawable.icon_customerservice_gray,
				(Button) findViewById(R.id.hotelCustomServ));

		Button hotelGoodsStyle = (Button) findViewById(R.id.hotelGoodsStyle);
		Button hotelSpecialty = (Button) findViewById(R.id.hotelSpecialty);
		StringBuffer cuisineNames = new StringBuffer();
		// Spaces are removed before splitting, so "3, 5" becomes ["3","5"]. If dishClass is empty,
		// dishIds keeps its earlier value (null on the first call).
		if (!CommonUtils.isEmpty(hotel.dishClass)) {
			dishIds = hotel.dishClass.replace(" ", "").split(",");
		}

		if (dishIds != null && dishIds.length > 0) {
			for (String dishId : dishIds) {
				// Empty pieces in the middle are skipped; for example, "3,,5" splits to
				// ["3","","5"] and only two lookups run.
				if(!CommonUtils.isEmpty(dishId)){
					// Each id is looked up on its own and followed by a space, so ids "3,5" yield
					// "name3 name5 ".
					String cuisineType = CuisineDao.getCuisineNamesByIds(context, dishId);	//菜品的种类
					cuisineNames.append(cuisineType+" ");
				}
			}
		}

		// For takeaway, the second line shows the address and gets a selector background, because
		// that line becomes the navigation target in onClick. Shops show the tag instead.
		if (fromTakeAway) {
			hotelGoodsStyle.setText("菜系："
					+ (CommonUtils.isEmpty(cuisineNames.toString()) ? "暂无"
							: cuisineNames));
			hotelSpecialty.setText("地址："+ (CommonUtils.isEmpty(hotel.addr) ? "暂无"
					: hotel.addr));
			findViewById(R.id.hotelSpecialty).setBackgroundDrawable(
					context.getResources().getDrawable(
							R.drawable.rectangle_text_tv_selector));
		} else {
			hotelGoodsStyle.setText("菜系："
					+ (CommonUtils.isEmpty(cuisineNames.toString()) ? "暂无"
							: cuisineNames));
			hotelSpecialty.setText("特色："
					+ (CommonUtils.isEmpty(hotel.tag) ? "暂无" : hotel.tag));
		}

		// Leaves the lines visible and the toggle labelled for collapsing, which matches the
		// expanded state that onClick detects from hotelGoodsStyle's visibility.
		hotelGoodsStyle.setVisibility(View.VISIBLE);
		hotelSpecialty.setVisibility(View.VISIBLE);
		
		((TextView) findViewById(R.id.hotelMore)).setCompoundDrawables(null, null, upArrow, null);
		((TextView) findViewById(R.id.hotelMore)).setText("收起");
	}

	// 行：0 商铺、1 外卖；列：0 未关注、1 已关注
	private void setFaceBackground(int type, int state) {
		// Both indexes must be 0 or 1. viewType and collectState are only ever assigned those
		// values.
		final int[][] backgrounds = {
				{ R.drawable.hotelview_normal, R.drawable.hotelview_pressed },
				{ R.drawable.takeawayview_normal,
						R.drawable.takeawayview_pressed }, };
		((LinearLayout) findViewById(R.id.hotelFace))
				.setBackgroundResource(backgrounds[type][state]);
	}

	/**
	 * Puts the drawable above the button text, disables the button and grays its text; used for
	 * actions this view does not offer.
	 */
	private void setIconButton(int resId, Button obj) {
		Drawable image = context.getResources().getDrawable(resId);
		image.setBounds(0, 0, image.getIntrinsicWidth(),
				image.getIntrinsicHeight());
		obj.setCompoundDrawablesWithIntrinsicBounds(null, image, null, null);
		// A disabled button does not deliver clicks, so the listeners showHotelInfo registers
		// later stay inert for these buttons.
		obj.setEnabled(false);
		obj.setTextColor(context.getResources().getColor(
				R.color.defaultLoginedMinText));
	}

	/**
	 * Runs once from onCreate when the intent carries a hotel, and again after every
	 * QueryHotelsInfoByID reply. It therefore rewrites all texts, backgrounds and listeners each
	 * time. fromTakeAway is only ever turned on here, never back off.
	 */
	private void showHotelInfo() {
		// hotelType 2 forces takeaway mode; otherwise the intent's "isFromTakeAway" value stands.
		if (hotel.hotelType == 2) {// 外卖
			fromTakeAway = true;
		}
		((RatingBar) findViewById(R.id.hotel_ratingbar)).setRating(hotel.totalScore);
		((TextView) findViewById(R.id.hotel_name)).setText(hotel.itemName);
		((TextView) findViewById(R.id.hotel_average)).setText("人均："
				+ hotel.formatPriceRange());
		((TextView) findViewById(R.id.hotel_telephone))
				.setText(CommonUtils.isEmpty(hotel.contactPhone) ? "暂无 "
						: hotel.contactPhone);
		// Takeaway shows delivery and packing fees instead of the address. A negative delivery
		// cost is shown as 0; for example, -1 becomes the formatted 0. The icon is removed, and
		// onClick ignores address taps in this mode.
		if (fromTakeAway) {
			((TextView) findViewById(R.id.hotelAddress))
					.setText("起送费：￥"
							+ CommonUtils
									.formatMoney(hotel.deliveryCost < 0 ? 0
											: hotel.deliveryCost) + "，打包费：￥"
							+ CommonUtils.formatMoney(hotel.packCost));

			((TextView) findViewById(R.id.hotelAddress)).setCompoundDrawables(
					null, null, null, null);
			((TextView) findViewById(R.id.hotelAddress)).setPadding(25, 30, 30,
					30);
		} else {
			((TextView) findViewById(R.id.hotelAddress)).setText(hotel.addr);
		}
		// Relation types 1 and 3 both count as followed; any other value, including -1, counts as
		// not followed.
		if (hotel.relationTypes == 1 || hotel.relationTypes == 3)
			collectState = 1;
		else
			collectState = 0;
		setIconButton(R.drawable.hotelview_blog_gray,
				(Button) findViewById(R.id.hotelBolg));

		// Takeaway and shop headers load the background URL with a progress ring and a
		// type-specific fallback drawable. Any other type falls back to initMenuButtons and keeps
		// the previous viewType.
		if (hotel.hotelType == 2) {// 外卖
			viewType = 1;
			((TextView) findViewById(R.id.hotelPre)).setVisibility(View.GONE);
			BitmapUtil.displayImageWithProgress(context, headImage,
					hotel.background, progressBar,
					R.drawable.hotelview_takeawaybg);
		} else if (hotel.hotelType == 1) {// 商铺
			viewType = 0;
			BitmapUtil.displayImageWithProgress(context, headImage,
					hotel.background, progressBar,
					R.drawable.hotelview_defaultbg);
		} else {
			initMenuButtons();
		}

		setFaceBackground(viewType, collectState);
		// The share icon is picked by viewType from the same 0/1 index used for the face
		// background.
		LoadingNavHelper.setRightImageButton(context, new int[] {
				R.drawable.icon_hotelcard, R.drawable.icon_takeawaycard }[viewType],
				new HotelShareClickListener(this));
		BitmapUtil.displayImage(context, faceView, hotel.face, 0, null);

		loadLastOrder();

		// Exceptions from enabling or connecting are caught, so a failed Wi-Fi join does not stop
		// the rest of the screen from rendering.
		if (!CommonUtils.isEmpty(wifiSsid)) {
			WifiHelper wifiHelper = new WifiHelper(this.context);
			try {
				wifiHelper.enableWifi();
				wifiHelper.connect(wifiHelper
						.buildConfiguration(wifiSsid, wifiPassword));
			} catch (Exception ex) {
			}
		}

		// Listeners are attached only once hotel data is on screen. scrollView1, hidden in
		// onCreate, is shown last.
		findViewById(R.id.content_warp).setVisibility(View.VISIBLE);

		findViewById(R.id.hotel_Face).setOnClickListener(this);
		findViewById(R.id.hotelFace).setOnClickListener(this);
		findViewById(R.id.SelectedGoods).setOnClickListener(this);
		findViewById(R.id.hotelPre).setOnClickListener(this);
		findViewById(R.id.hotelBolg).setOnClickListener(this);
		findViewById(R.id.hotelCustomServ).setOnClickListener(this);
		findViewById(R.id.hotel_telephone).setOnClickListener(this);
		findViewById(R.id.hotelAddress).setOnClickListener(this);
		findViewById(R.id.hotelMore).setOnClickListener(this);
		findViewById(R.id.hotelMore_content_warp).setOnClickListener(this);
		findViewById(R.id.hotel_HisOrder).setOnClickListener(this);
		findViewById(R.id.hotel_hisorder_ll).setOnClickListener(this);
		findViewById(R.id.hotel_photo).setOnClickListener(this);
		findViewById(R.id.hotel_Comments).setOnClickListener(this);
		findViewById(R.id.hotel_comments_ll).setOnClickListener(this);
		findViewById(R.id.hotelSpecialty).setOnClickListener(this);
		((TextView) findViewById(R.id.hotelMore)).requestFocus();
		findViewById(R.id.scrollView1).setVisibility(View.VISIBLE);
	}

	/**
	 * Chooses the request from the current relationTypes. For example, with -1 it posts
	 * AddRelation with pendingAction 1; after success relationTypes becomes 1, so the next tap
	 * posts UnRelation. It reads AppUtil.cachedUser.token, so a cached user must exist.
	 */
	private void toggleFollow() {
		JSONObject params = null;
		String api = null;
		switch (hotel.relationTypes) {
		case 1:
		case 3:
			actionLabel = "取消关注";
			params = RequestBuilder.buildToUserDirectRequest(
					AppUtil.cachedUser.token, hotel.id);
			api = "UnRelation";
			pendingAction = -1;
			break;
		default:
			actionLabel = "关注";
			params = RequestBuilder.buildUserNoteRequest(
					AppUtil.cachedUser.token, hotel.id, "");
			api = "AddRelation";
			pendingAction = 1;
			break;
		}

		requestTask = new ServiceRequester(context, requestQueue, this, null);
		// The loading dialog is skipped while the activity is finishing; the request is still
		// posted.
		if (!isFinishing()) {
			requestTask.setLoadingOptions(CommonUtils.format(
					loadingFormat, actionLabel), null, false);
		}

		requestTask.postJsonRequest(api, params);
	}

	/**
	 * The reply is handled in onResult's QueryCommentByUser branch, which fills the first-comment
	 * row.
	 */
	private void loadComments() {
		requestTask = new ServiceRequester(context, requestQueue, this, null);
		JSONObject params = RequestBuilder.buildUserRoomRequest(
				AppUtil.cachedUser.token, hotel.id, 1);
		requestTask.postJsonRequest("QueryCommentByUser", params);
	}

	/**
	 * Looks up a locally stored order for this merchant. When none exists, the history section is
	 * left exactly as it was.
	 */
	private void loadLastOrder() {
		OrderInfo orderInfo = OrderDao.findOrderByHotel(context, hotel.id);
		if (orderInfo != null) {
			((LinearLayout) findViewById(R.id.hotel_hisorder_ll))
					.setVisibility(View.VISIBLE);

			List orderDetails = OrderDetailDao.findOrderDetails(context,
					orderInfo.id);

			findViewById(R.id.hotel_HisOrder).setBackgroundDrawable(
					context.getResources().getDrawable(
							R.drawable.rectangle_fillet_top_selsctor));
			findViewById(R.id.first_order).setVisibility(View.VISIBLE);

			((TextView) findViewById(R.id.OrderManName)).setText("单号：" + orderInfo.orderNum);// orderNum:单号
			((TextView) findViewById(R.id.OrderManTime)).setText(CommonUtils
					.formatDate(orderInfo.addDate, null, "MM-dd HH:mm"));
			((Button) findViewById(R.id.hotel_HisOrder)).setText("我下过的历史订单 ");

			findViewById(R.id.line1).setVisibility(View.VISIBLE);

			if (orderDetails != null) {
				// Reset before joining, so repeated calls do not append. Names are joined with a
				// full-width comma: A, B and C give "A，B，C".
				orderNames = null;
				for (FoodOrderItem item : (List<FoodOrderItem>) orderDetails) {
					if (CommonUtils.isEmpty(orderNames)) {
						orderNames = item.foodName;
					} else {
						orderNames += "，" + item.foodName;
					}
				}

				((TextView) findViewById(R.id.OrderManContent))
						.setText(orderNames);
				return;
			}
		}
	}

	/**
	 * Only successful responses are handled; a failed reply for any API changes nothing on screen.
	 */
	@Override
	public final void onResult(String api, ApiResponse result) {
		if (result.success) {
			if ("QueryHotelsInfoByID".equals(api)) {
				if (!CommonUtils.isEmpty(result.hint)) {
					// The fresh server record replaces whatever the intent supplied and is written
					// to the local hotel table.
					hotel = Restaurant.parseRestaurant(result.hint);
					hotelId = hotel.id;
					
					HotelDao.updateHotel(context, hotel);
					
					// Other screens are told the current relation type as soon as fresh data
					// arrives.
					Intent intent = new Intent();
					intent.putExtra("Relationtypes", hotel.relationTypes);
					CommonUtils.sendBroadcast(this, intent,
							"MSG.didChangedRelationtypes");

					if ((fromPortal) && (hotel.relationTypes == -1))
						toggleFollow();

					// The screen is re-rendered before comments are requested, so loadComments
					// uses the refreshed id.
					showHotelInfo();
					loadComments();

					// The offer request is sent only for a logged-in user with a cached setting;
					// its limit value is sent as a string.
					if ((AppUtil.cachedUser != null)
							&& (!CommonUtils
									.isEmpty(AppUtil.cachedUser.token))
							&& (hotel != null)) {
						BookingStatus bookIng = AppUtil
								.getCachedSetting(context);
						if (bookIng != null) {
							requestTask = new ServiceRequester(context,
									requestQueue, this, null);
							JSONObject params = RequestBuilder
									.buildMobileChangeRequest(
											AppUtil.cachedUser.token,
											hotel.itemName, hotel.contactPhone,
											String.valueOf(bookIng.limit));

							requestTask.postJsonRequest(
									"BusinessPreferential",
									params);
						}
					}
				}
			} else if (("UnRelation".equals(api)) || "AddRelation".equals(api)) {
				DialogHelper.showToast(context, actionLabel + "成功!");
				if (pendingAction == -1) {
					collectState = 0;
					AppUtil.cachedProfile.followCount -= 1;
					HotelDao.deleteHotel(context, hotel.id);
					String logText = "取消关注：hotelModel.ID = " + hotel.id;
					DialogHelper.placeholder();
					if (HotelDao.countRelatedHotels(context) == 0) {
						Intent intent = new Intent();
						if (HotelDao.countRelatedHotels(context) == 0) {
							intent.putExtra("hasCollection", false);
							CommonUtils.sendBroadcast(context, intent,
									"MSG.CollectionHotelData");
						}
					}
					Intent intent = new Intent();
					intent.putExtra("hotelID", hotel.id);
					CommonUtils.sendBroadcast(context, intent,
							"MSG_didRemoveMsg");
				} else {
					collectState = 1;
					AppUtil.cachedProfile.followCount += 1;
					hotel.relationTypes = 1;

					HotelDao.insertHotel(context, hotel);

					String logText = "增加关注：hotelModel =" + hotel.itemName
							+ "\thotelModel.ID = " + hotel.id;
					DialogHelper.placeholder();
					if (HotelDao.countRelatedHotels(context) == 1) {
						Intent intent = new Intent();
						intent.putExtra("hasCollection", true);
						CommonUtils.sendBroadcast(context, intent,
								"MSG.CollectionHotelData");
					}
				}
				// After an unfollow this stores -1, which toggleFollow treats as not followed and
				// which makes the chat button auto-follow first.
				hotel.relationTypes = pendingAction;
				setFaceBackground(viewType, collectState);

				Intent intent = new Intent();
				intent.putExtra("Relationtypes", pendingAction);
				CommonUtils.sendBroadcast(FriendBrowseHotelViewActivity.this,
						intent, "MSG.didChangedRelationtypes");
			} else if ("QueryCommentByUser".equals(api)) {
				// An empty reply grays the comment button and shows the no-comment label instead
				// of a comment row.
				if (CommonUtils.isEmpty(result.hint)) {
					((Button) findViewById(R.id.hotel_Comments))
							.setTextColor(context.getResources().getColor(
									R.color.gray));

					this.findViewById(R.id.line2).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.hotel_Comments_tv))
							.setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.hotel_commentcount))
							.setText("");
				} else {
					comments = Review.listFromJson((result.hint));
					if (comments != null && !comments.isEmpty()) {
						((TextView) findViewById(R.id.hotel_Comments_tv))
								.setVisibility(View.GONE);
						((Button) findViewById(R.id.hotel_Comments))
								.setBackgroundDrawable(context.getResources()
										.getDrawable(
												R.drawable.rectangle_fillet_top_selsctor));
						((RelativeLayout) findViewById(R.id.first_comment))
								.setVisibility(View.VISIBLE);

						// Only the first review is shown inline; the full list goes to the comment
						// screen on tap.
						Review comment = (Review) comments.get(0);
						ImageView faceImageView = (ImageView) findViewById(R.id.item_face_first);
						new ImageLoadTask().loadByType(context, faceImageView,
								comment.face, "72", 5);
						((TextView) findViewById(R.id.item_username_first))
								.setText(comment.byUserName);
						((RatingBar) findViewById(R.id.item_ratingbar_first))
								.setRating(comment.score);
						HtmlText htmlText = new HtmlText(context,
								comment.content, "default");
						CharSequence sequence = htmlText.getSpanned();
						((TextView) findViewById(R.id.item_context_first))
								.setText(sequence);
						((TextView) findViewById(R.id.item_time_first))
								.setText(CommonUtils.formatDate(comment.reTime,
										null, "MM-dd HH:mm"));
						// After the comment screen reports an update, its count is used; otherwise
						// the server's evaluate count. The score appears in parentheses, so 4.5
						// shows as "(4.5)".
						if (commentsUpdated) {
							((Button) findViewById(R.id.hotel_Comments)).setText("评论("
									+ commentCount + ")");
						} else {
							((Button) findViewById(R.id.hotel_Comments)).setText("评论("
									+ hotel.evaluate + ")");
						}
						((TextView) findViewById(R.id.hotel_commentcount))
								.setText("(" + hotel.totalScore + ")");

						this.findViewById(R.id.line2).setVisibility(
								View.VISIBLE);
					} else {
						((RelativeLayout) findViewById(R.id.first_comment))
								.setVisibility(View.GONE);
					}
				}
			} else if ("BusinessPreferential".equals(api)) {
				// A -1 code or an empty body leaves the offer section untouched and not made
				// visible.
				if ((result.code == -1)
						|| (CommonUtils.isEmpty(result.hint))) {
					return;
				}
				String content = null;
				String url = "";
				String img = null;
				String discountBefore = null; // 原价
				String discount = ""; // 团购价
				// The keys are read in order: content, img, discountbefore, discount, url. A
				// missing key reads as an empty string, and the other values are still kept.
				// For example, if only "discount" is missing, content, img and url are set while
				// discount stays "".
				try {
					JSONObject o = new JSONObject(result.hint);
					content = o.optString("content");
					img = o.optString("img");
					discountBefore = o.optString("discountbefore");
					discount = o.optString("discount");
					url = o.optString("url");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Without content text the offer is not shown at all, even when other keys are
				// present.
				if(CommonUtils.isEmpty(content))
					return;
				if (!CommonUtils.isEmpty(img)) {
					final ImageView imageView = (ImageView) findViewById(R.id.tuan_ima);
					CommonUtils.getImageLoader(context).displayImage(img, imageView,
							CommonUtils.createImageOptions(0,
									new int[] { R.drawable.icon_chat_lbs }));
				}
				((TextView) findViewById(R.id.tuan_title)).setText(content);
				// A ￥ sign is prefixed only when missing, so "38" becomes "￥38" and "￥38" stays as
				// is. Without both prices, only the discount is shown and the original-price field
				// is cleared.
				if ((!CommonUtils.isEmpty(discountBefore))
						&& (!CommonUtils.isEmpty(discount))) {
					((TextView) findViewById(R.id.tuan_price)).setText((discount
							.contains("￥")) ? discount : "￥" + discount);
					((TextView) findViewById(R.id.tuan_yuanprice))
							.setText((discountBefore.contains("￥")) ? discountBefore
									: "￥" + discountBefore);
				} else {
					((TextView) findViewById(R.id.tuan_price)).setText((discount
							.contains("￥")) ? discount : "￥" + discount);
					((TextView) findViewById(R.id.tuan_yuanprice))
							.setText("");
				}
				// Tapping the offer opens its url, which is "" when the reply lacked one.
				findViewById(R.id.tuangouInfo).setOnClickListener(
						new OpenUrlClickListener(this, url));
				findViewById(R.id.tuangouInfo).setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Only a RESULT_OK return from the comment screen is handled, and it reads extras from data.
	 * The button text updates at once, and the first comment reloads only when "isUpdate" is true.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if ((resultCode == Activity.RESULT_OK)
				&& (requestCode == commentRequestCode)) {
			commentsUpdated = data.getBooleanExtra("isUpdate", false);
			// Defaults to hotel.evaluate when the comment screen sends no count.
			commentCount = data.getIntExtra("count", hotel.evaluate);
			((Button) findViewById(R.id.hotel_Comments)).setText("评论("
					+ commentCount + ")");
			if (commentsUpdated) {
				loadComments();
			}
		}
	}

	/**
	 * When opened from the portal, MainActivity is started with SINGLE_TOP and CLEAR_TOP, which
	 * reuses an existing instance and clears the activities above it, with a slide-back animation.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (this.fromPortal) {
			Intent homeIntent = new Intent(this.context, MainActivity.class);
			homeIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(homeIntent);
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		}
		this.finish();
	}

	@Override
	public void onClick(View v) {
		// The face and its container both toggle the follow state; the header and the "more" row
		// each map two view ids to one action.
		switch (v.getId()) {
		case R.id.hotelFace:
		case R.id.hotel_Face:
			toggleFollow();
			break;
		case R.id.hotel_telephone:
			if (!CommonUtils.isEmpty(hotel.contactPhone)) {
				// With several numbers the user picks one from a list; with one, ACTION_DIAL opens
				// the dialer without placing the call.
				phoneNumbers = CommonUtils.splitPhones(null,
						hotel.contactPhone);
				if (phoneNumbers.length > 1) {
					ActionDialog.showItemList(context, "请选择号码拨打",
							phoneNumbers, new DialPhoneCallback2(this));
				} else {
					dialUri = Uri.parse("tel:" + phoneNumbers[0]);
					startActivity(new Intent(Intent.ACTION_DIAL, dialUri));
				}
			}
			break;
		case R.id.SelectedGoods:
			Intent intent = new Intent(context, FriendSelectGoodsActivity.class);
			intent.putExtra("hotel", hotel);
			intent.putExtra("isFromTakeAway", fromTakeAway);
			intent.putExtra("icaidanAccount", accountId);
			startActivity(intent);
			break;
		case R.id.hotelPre:
			Intent intent2 = new Intent(context, FriendPreActivity.class);
			intent2.putExtra("hotel", hotel);
			startActivity(intent2);
			break;
		case R.id.hotelCustomServ:
			// The follow request is asynchronous, so the chat screen opens without waiting for it
			// to finish.
			if (hotel.relationTypes == -1)
				toggleFollow();

			Intent intent3 = new Intent(context, FriendChatsActivity.class);
			intent3.putExtra("UserBaseModel",Contact.fromSession(hotel));
			startActivity(intent3);
			break;
		case R.id.hotelAddress:
			// The address row navigates only for shops. For takeaway, the address moves to
			// hotelSpecialty, and the next case handles it.
			if (!fromTakeAway) {
				DialogHelper.openNavigation(context, hotel.addr,
						hotel.latitude, hotel.longitude);
			}
			break;
		case R.id.hotelSpecialty:
			if (fromTakeAway) {
				findViewById(R.id.hotelSpecialty).setBackgroundDrawable(
						context.getResources().getDrawable(
								R.drawable.rectangle_text_tv_selector));
				DialogHelper.openNavigation(context, hotel.addr,
						hotel.latitude, hotel.longitude);
			}
			break;
		case R.id.hotelMore_content_warp:
		case R.id.hotelMore:
			Button hotelGoodsStyle = (Button) findViewById(R.id.hotelGoodsStyle);
			Button hotelSpecialty = (Button) findViewById(R.id.hotelSpecialty);
			StringBuffer sb = new StringBuffer();
			// Visibility of hotelGoodsStyle is the only record of the expanded or collapsed state.
			// Expanding rebuilds the cuisine text, skipping pieces equal to "null" in any letter
			// case.
			if (hotelGoodsStyle.getVisibility() == View.VISIBLE) {
				((TextView) findViewById(R.id.hotelMore)).setCompoundDrawables(
						null, null, downArrow, null);
				((TextView) findViewById(R.id.hotelMore)).setText("查看更多");
				hotelGoodsStyle.setVisibility(View.GONE);
				hotelSpecialty.setVisibility(View.GONE);
			} else {
				((TextView) findViewById(R.id.hotelMore)).setCompoundDrawables(
						null, null, upArrow, null);
				((TextView) findViewById(R.id.hotelMore)).setText("收起");
				if (!CommonUtils.isEmpty(hotel.dishClass)) {
					dishIds = hotel.dishClass.replace(" ", "").split(",");
					for (String dishId : dishIds) {
						if (!dishId.equalsIgnoreCase("null")) {
							String cuisineType =  CuisineDao.getCuisineNamesByIds(context, dishId);	//菜品的种类
							sb.append(cuisineType+" ");
						}
					}
				}
				if (fromTakeAway) {
					hotelGoodsStyle.setText("菜系："
							+ (CommonUtils.isEmpty(sb.toString()) ? "暂无"
									: sb));
					hotelSpecialty.setText("地址："
							+ (CommonUtils.isEmpty(hotel.addr) ? "暂无"
									: hotel.addr));
					findViewById(R.id.hotelSpecialty).setBackgroundDrawable(
							context.getResources().getDrawable(
									R.drawable.rectangle_text_tv_selector));
				} else {
					hotelGoodsStyle.setText("菜系："
							+ (CommonUtils.isEmpty(sb.toString()) ? "暂无"
									: sb));
					hotelSpecialty.setText("特色："+ (CommonUtils.isEmpty(hotel.tag) ? "暂无" : hotel.tag));
				}
				hotelGoodsStyle.setVisibility(View.VISIBLE);
				hotelSpecialty.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.hotel_hisorder_ll:
		case R.id.hotel_HisOrder:
			Intent intent5 = new Intent(context,
					FriendLiveOrderActivity.class);
			intent5.putExtra("hotelName", hotel.itemName);
			intent5.putExtra("hotelID", hotel.id);
			startActivity(intent5);
			break;
		case R.id.hotel_comments_ll:
		case R.id.hotel_Comments:
			Intent intent8 = new Intent(context, FriendCommentActivity.class);
			intent8.putExtra("hotelModel", hotel);
			if (comments != null) {
				// The list is copied into an ArrayList so it can travel as a Serializable extra.
				intent8.putExtra("hotelCommentModelList", new ArrayList(comments));
			}
			startActivityForResult(intent8, commentRequestCode);
			break;
		}

	}

	/**
	 * The cached user, profile and setting are loaded first because later code reads
	 * AppUtil.cachedUser.token. The shared request queue comes from the Application object.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotelview);
		context = this;
		AppUtil.getCachedUser(context);
		AppUtil.getCachedProfile(context);
		AppUtil.getCachedSetting(context);
		requestQueue = ((Location) getApplication()).getQueue();

		hotel = (Restaurant) getIntent().getSerializableExtra("hotel");
		fromCollection = getIntent().getBooleanExtra(
				"isComeFromCollectionOrSearch", false);
		fromTakeAway = getIntent().getBooleanExtra("isFromTakeAway", false);
		fromPortal = getIntent().getBooleanExtra("isComeFromPortal", false);
		accountId = getIntent().getIntExtra("icaidanAccount", 0);
		hotelId = getIntent().getIntExtra("hotelID", 0);

		wifiSsid = getIntent().getStringExtra("ssid");
		wifiPassword = getIntent().getStringExtra("pwid");

		findViewById(R.id.scrollView1).setVisibility(View.GONE);
		progressBar = (RoundProgressBar) this.findViewById(R.id.bar);
		faceView = (ImageView) findViewById(R.id.hotel_Face);
		faceView.setScaleType(ImageView.ScaleType.FIT_XY);
		
		downArrow = getResources().getDrawable(R.drawable.icon_hotelmore_down);
		upArrow = getResources().getDrawable(R.drawable.icon_hotelmore_up);
		
		downArrow.setBounds(0, 0, downArrow.getMinimumWidth(), downArrow.getMinimumHeight());
		upArrow.setBounds(0, 0, upArrow.getMinimumWidth(), upArrow.getMinimumHeight());

		LoadingNavHelper.setBackArrowButton(context);
		LoadingNavHelper.setBackButtonAction(context, "商家详情",
				new ReturnToMainClickListener(this));
		headImage = (ImageView) this.findViewById(R.id.hotel_headImage);

		// The header height is screen height / 1.618, and its bottom margin is that height /
		// 2.618, negated. For example, 1920 gives a height of 1186 and a margin of -453, so the
		// content overlaps the image. The same offset is given to the rebound scroll view.
		LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				(int) (CommonUtils.getScreenHeight(FriendBrowseHotelViewActivity.this) / 1.618));
		localLayoutParams.setMargins(0, 0, 0,
				(int) (-CommonUtils.getScreenHeight(FriendBrowseHotelViewActivity.this) / 1.618 / 2.618));

		headImage.setLayoutParams(localLayoutParams);

		((ReboundScrollView) FriendBrowseHotelViewActivity.this
				.findViewById(R.id.scrollView1)).setReboundViews(
				localLayoutParams, headImage,
				(int) (-CommonUtils.getScreenHeight(FriendBrowseHotelViewActivity.this) / 1.618 / 2.618));

		// A hotel from the intent is drawn immediately. The server query always follows, using the
		// "hotelID" extra when no hotel was passed, or 0 when neither was passed.
		if (hotel != null) {
			showHotelInfo();
			hotelId = hotel.id;
		}
		
		final int targetId = hotelId;
		requestTask = new ServiceRequester(context, requestQueue, this, null);

		ImageView CusImaProgressBar = (ImageView) this
				.findViewById(R.id.CusImaProgressBar);
		requestTask.setLoadingOptions("努力加载中...", CusImaProgressBar, true);
		JSONObject params = RequestBuilder.buildIdRequest(AppUtil.cachedUser.token, targetId);
		requestTask.postJsonRequest("QueryHotelsInfoByID", params);
	}

	@Override
	protected void onStop() {
		// Cancels requests in the shared queue that are tagged with this activity before the
		// screen stops.
		requestQueue.cancelAll(this);
		super.onStop();
	}
}
