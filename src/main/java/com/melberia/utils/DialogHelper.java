/*
 * Static helpers used across screens. They show toasts, a loading dialog and a confirm/cancel
 * dialog, launch an installed map app for a route or a marker, add a phone contact, cache goods
 * and orders in the local database, and start a background sync. One Toast and one Dialog live in
 * static fields: showToast reuses the Toast, while openMapRoute and showLoadingDialog replace the
 * Dialog. The package's listener classes (DismissOnClickListener and the three market listeners)
 * dismiss that Dialog by reading the field directly.
 */
package com.melberia.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.exts.LocationModel;
import com.melberia.dao.HistoryGoodsDao;
import com.melberia.dao.OrderDao;
import com.melberia.database.CaidanOpenHelper;
import com.melberia.model.FoodOrderItem;
import com.melberia.model.GoodsItem;
import com.melberia.model.OrderInfo;
import com.melberia.model.Span;
import com.melberia.vcaidan.R;

import java.util.ArrayList;
import java.util.List;

public final class DialogHelper {
	/**
	 * Single shared Toast. It is created on the first showToast call and reused afterwards, so a
	 * new message replaces the text of the one on screen.
	 */
	private static Toast toast;
	/**
	 * Holds the last dialog built by openMapRoute or showLoadingDialog. It is package-private so
	 * the listener classes can dismiss it. Each new call overwrites it, so a listener always
	 * dismisses whichever dialog was assigned last.
	 */
	static Dialog dialog;
	public static long lastBackTime = 0;
	public static long lastClickTime = 0;
	public static long lastActionTime = 0;
	public static int toastDuration=1500;

	/**
	 * The cached Toast is built from the application context, not the passed context, because it
	 * outlives the screen that first showed it.
	 */
	public static void showToast(Context context, String message) {
		if (DialogHelper.toast != null) {
			DialogHelper.toast.setText(message);
		} else {
			DialogHelper.toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
		}
		DialogHelper.toast.show();
	}

	/**
	 * duration is only used when the Toast is first created. Once the Toast is cached, later calls
	 * change only its text and keep the first duration.
	 */
	public static void showToast(Context context, String message, int duration) {
		if (DialogHelper.toast != null) {
			DialogHelper.toast.setText(message);
		} else {
			DialogHelper.toast = Toast.makeText(context.getApplicationContext(), message, duration);
		}
		DialogHelper.toast.show();
	}

	public static void placeholder(){};
	/** Dismisses the shared dialog, when one shows. */
	public static void dismiss() { if (dialog != null && dialog.isShowing()) dialog.dismiss(); }
	/** Cancels the shared toast. */
	public static void cancelToast() { if (toast != null) toast.cancel(); }
	/**
	 * Route mode of openMapRoute, starting from the current LocationModel position.
	 */
	public static void openNavigation(final Context context, String targetInfo, double lat, double lng) {
		openMapRoute(context, targetInfo, lat, lng, true);
	}

	/**
	 * Builds a "press again to exit" message with the app name from resources. It makes a new
	 * Toast each time instead of the shared one.
	 */
	public static void showExitToast(Context mContext) {
		Toast.makeText(mContext, "再按一次退出“" + mContext.getString(R.string.app_name) + "”", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Tries AMap, then Baidu Map, then Google Maps, and launches the first one installed. flag
	 * true asks for a route from the current position; flag false just shows the target.
	 * getPackageInfo throws NameNotFoundException for a missing package, and that or a failed
	 * startActivity is caught, so control falls through to the next app. Only when all three fail
	 * does it show the install dialog.
	 */
	public static void openMapRoute(final Context context, String targetInfo, double lat, double lng, boolean flag) {
		PackageManager packageManager = context.getPackageManager();
		StringBuilder sb2;
		StringBuilder sb3;
		Intent intent;

		String poiname = ""; //取括号前的名称
		// Keeps only the text before the first ASCII "(" or full-width "（". For example, "Store
		// A（East Gate）" gives "Store A". Empty or null input leaves poiname as "".
		if (CommonUtils.isEmpty(targetInfo))
			;
		else
			poiname = targetInfo.split("[\\(（]")[0];

		try {
			if (packageManager.getPackageInfo("com.autonavi.minimap", 1) != null) {
				// AMap gets both the current position and the target passed through
				// CoordinateTransform.transformLatLng. Index 0 of each result is written as
				// latitude and index 1 as longitude.
				double[] baiduLatLng = CoordinateTransform.transformLatLng(LocationModel.lat, LocationModel.lng);
				double[] targetLatLng = CoordinateTransform.transformLatLng(lat, lng);
				sb2 = new StringBuilder();

				// flag true builds a route URI from "我的位置" (my location) to the target; flag false
				// builds a viewMap URI that marks the target by its name.
				if (flag)
					sb3 = sb2.append("androidamap://route?sourceApplication=示例公司|示例应用")
							.append("&slat=").append(baiduLatLng[0])
							.append("&slon=").append(baiduLatLng[1])
							.append("&sname=").append("我的位置")
							.append("&dlat=").append(targetLatLng[0])
							.append("&dlon=").append(targetLatLng[1])
							.append("&dname=").append(poiname)
							.append("&dev=0&m=2&t=2&showType=1");
				else
					sb3 = new StringBuilder("androidamap://viewMap?sourceApplication=示例公司|示例应用&poiname=")
							.append(poiname)
							.append("&lat=").append(targetLatLng[0]).append("&lon=").append(targetLatLng[1])
							.append("&dev=0");

				intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				intent.addCategory("android.intent.category.DEFAULT");
				intent.setData(Uri.parse(sb3.toString()));
				// setPackage limits resolution to the AMap app, so no other handler or chooser is
				// involved.
				intent.setPackage("com.autonavi.minimap");
				context.startActivity(intent);
				showToast(context, "正在启动高德地图，请稍后...", Toast.LENGTH_LONG);
				return;
			}
		} catch (Exception e) {
			e.getMessage();
		}
		try {
			if (packageManager.getPackageInfo("com.baidu.BaiduMap", 1) != null) {
				sb2 = new StringBuilder();

				if (flag)
					sb3 = sb2.append("intent://map/direction?origin=latlng:")
							.append(LocationModel.lat).append(",")
							.append(LocationModel.lng).append("|name:我的位置")
							.append("&destination=latlng:")
							.append(lat).append(",").append(lng)
							.append("|").append(poiname)
							.append("&mode=driving&region=")
							.append("&src=示例公司|示例应用#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
				else
					sb3 = sb2.append("intent://map/marker?location=")
							.append(lat).append(",")
							.append(lng).append("&title=")
							.append("我的位置").append("&content=").append(poiname)
							.append("&src=示例公司|示例应用#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");

				context.startActivity(Intent.getIntent(sb3.toString()));
				showToast(context, "正在启动百度地图，请稍后...", Toast.LENGTH_LONG);
				return;
			}
		} catch (Exception e) {
			e.getMessage();
		}
		try {
			// Google Maps opens an http maps URL aimed at MapsActivity by class name. In route
			// mode, the start address is LocationModel.addr and the destination is poiname.
			if (packageManager.getPackageInfo("com.google.android.apps.maps", 1) != null) {
				CoordinateTransform.transformLatLng(LocationModel.lat, LocationModel.lng);
				double[] targetLatLng = CoordinateTransform.transformLatLng(lat, lng);
				if (flag)
					sb3 = new StringBuilder("http://ditu.google.cn/maps?f=d&source=s_d&saddr=")
							.append(LocationModel.addr).append("&daddr=")
							.append(poiname)
							.append("&sll=").append(LocationModel.lat).append(",").append(LocationModel.lng)
							.append("&sspn=").append(targetLatLng[0]).append(",").append(targetLatLng[1])
							.append("&hl=zh-cn");
				else {
					sb3 = new StringBuilder("http://ditu.google.cn/maps?hl=zh-cn&mrt=loc&q=")
							.append(targetLatLng[0]).append(",").append(targetLatLng[1])
							.append("(").append(poiname).append(")");
				}
				Uri uri = Uri.parse(sb3.toString());
				intent = new Intent("android.intent.action.VIEW", uri);

				intent.addFlags(0);
				intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
				context.startActivity(intent);
				showToast(context, "正在启动谷歌地图，请稍后...", Toast.LENGTH_LONG);
				return;
			}
		} catch (Exception e) {
			e.getMessage();
		}

		// Reached only when no map app launched. It shows a toast, then a three-button dialog
		// stored in the static field, so each market listener can dismiss it before opening a
		// store page.
		showToast(context, "此功能需要安装“高德、百度、谷歌”地图支持！", Toast.LENGTH_LONG);
		LayoutInflater inflater = LayoutInflater.from(context);
		View darkView = inflater.inflate(R.layout.dialog_select_pic, null);
		dialog = new Dialog(context, R.style.MyDialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(darkView);
		dialog.show();
		TextView tv_warn = (TextView) darkView.findViewById(R.id.dialog_title);
		tv_warn.setText("此操作支持以下“地图应用”");
		Button btn_item1 = (Button) darkView.findViewById(R.id.dialog_item1); //百度
		Button btn_item2 = (Button) darkView.findViewById(R.id.dialog_item2); //谷歌
		Button btn_item3 = (Button) darkView.findViewById(R.id.dialog_item3); //高德

		// The third button and its divider are made visible so that all three map choices appear
		// in the layout.
		btn_item3.setVisibility(View.VISIBLE);
		View line3 = darkView.findViewById(R.id.line3);
		line3.setVisibility(View.VISIBLE);

		btn_item3.setText("使用高德地图(AMAP)");
		btn_item1.setText("使用百度地图(Baidu)");
		btn_item2.setText("使用谷歌地图(Google)");

		btn_item3.setOnClickListener(new AmapMarketListener(context));
		btn_item1.setOnClickListener(new BaiduMarketListener(context));
		btn_item2.setOnClickListener(new GoogleMarketListener(context));
	}

	public static void showLoadingDialog(Context context, String title, String text) {
		DialogHelper.showLoadingDialog(context, title, text, false);
	}

	/**
	 * Creates and shows a new dialog, replacing the static one. The window content is set after
	 * show(), the progress bar is hidden, and the title row is shown only for a non-null title.
	 */
	public static void showLoadingDialog(Context context, String title, String text, boolean cancelable) {
		DialogHelper.dialog = new AlertDialog.Builder(context).create();
		DialogHelper.dialog.show();
		Window window = DialogHelper.dialog.getWindow();
		window.setContentView(R.layout.dialog_loading);
		window.findViewById(R.id.dialog_progressBar)
				.setVisibility(View.GONE);
		if (title != null) {
			TextView titleTextView = (TextView) window.findViewById(R.id.dialog_title);
			titleTextView.setText(title);
			titleTextView.setVisibility(View.VISIBLE);
		}
		((TextView) window.findViewById(R.id.dialog_text)).setText(text);
		// When cancelable, a tap on dialog_warp dismisses through DismissOnClickListener. That
		// listener reads the static field, so it closes this dialog only while it is still the one
		// stored there.
		if (cancelable) {
			window.findViewById(R.id.dialog_warp).setOnClickListener(new DismissOnClickListener());
		}
		// Every loading dialog gets a ScanViewDismissListener, which decides on dismissal whether
		// to send the MSG_ShowScanView broadcast.
		DialogHelper.dialog
				.setOnDismissListener(new ScanViewDismissListener(context));
	}

	/**
	 * Builds, shows and returns a confirm/cancel dialog held in a local variable, not the static
	 * field. No button dismisses it on its own, so the caller's listeners or the returned
	 * reference must do that. Empty texts keep the layout's defaults, and a null listener leaves
	 * that button without a handler.
	 */
	public static Dialog createEnterOrCancelDialog(Context mContext, String storeTiltle, String topTitle, int topTitleGravity, String tipStr, String ok, String cancle, boolean isTouchable, View.OnClickListener okOnClickListener, View.OnClickListener cancleOnClickListener) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View layout = inflater.inflate(R.layout.dialog_enter_or_cancel, null);
		Dialog dialog = new Dialog(mContext, R.style.MyDialog);

		TextView dialog_storeTiltle = (TextView) layout.findViewById(R.id.hotel_dialog_title);
		TextView dialog_topTitle = (TextView) layout.findViewById(R.id.dialog_title); //标题
		TextView dialog_tipStr = (TextView) layout.findViewById(R.id.dialog_tip); //提示
		Button dialog_ok = (Button) layout.findViewById(R.id.dialog_enter); //确定
		Button dialog_cancle = (Button) layout.findViewById(R.id.dialog_cancel); //取消

		dialog.setCanceledOnTouchOutside(isTouchable);
		dialog.setContentView(layout);
		if ((Activity) mContext != null)
			dialog.show();

		if (!CommonUtils.isEmpty(storeTiltle))
			dialog_storeTiltle.setText(storeTiltle);
		dialog_topTitle.setGravity(topTitleGravity);
		dialog_topTitle.setText(topTitle);

		// The tip line becomes visible and left-aligned only for a non-empty tipStr.
		if (!CommonUtils.isEmpty(tipStr)) {
			dialog_tipStr.setVisibility(View.VISIBLE);
			dialog_tipStr.setText(tipStr);
			dialog_tipStr.setGravity(Gravity.LEFT);
		}
		if (!CommonUtils.isEmpty(ok))
			dialog_ok.setText(ok);
		if (!CommonUtils.isEmpty(cancle))
			dialog_cancle.setText(cancle);
		// 为确认按钮添加事件
		if (okOnClickListener != null) {
			dialog_ok.setOnClickListener(okOnClickListener);
		}
		if (cancleOnClickListener != null) {
			// 为取消按钮添加事件
			dialog_cancle.setOnClickListener(cancleOnClickListener);
		}

		return dialog;
	}

	public static Dialog createEnterOrCancelDialog(Context mContext, String storeTitle, String topTitle, String tipStr, String ok, String cancle, boolean isTouchable, View.OnClickListener okOnClickListener, View.OnClickListener cancleOnClickListener) {
		// Same as the full overload, with the top title centred.
		return DialogHelper.createEnterOrCancelDialog(mContext, storeTitle, topTitle, Gravity.CENTER, tipStr, ok, cancle, isTouchable, okOnClickListener, cancleOnClickListener);
	}

	/** 添加手机联系人（名称、电话）; returns the new entry's contact id, the key the contacts sync matches friends on. */
	public static int addContact(Context mContext, String shopName, String phone) {
		// One ContentValues is reused for every insert and cleared first, so no column from an
		// earlier row carries over. The first insert uses it empty to create a bare raw contact.
		ContentValues values = new ContentValues();
		// 插入空的原始联系人，取得其id
		Uri uri2 = mContext.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, values);
		// parseId reads the new raw contact's id from the end of the returned URI. The name and
		// phone rows below link to it through RAW_CONTACT_ID, and each row is added only when its
		// value is non-empty.
		long contactsId = ContentUris.parseId(uri2);
		if (!CommonUtils.isEmpty(shopName)) {
			values.clear();
			values.put(ContactsContract.Data.RAW_CONTACT_ID, contactsId); // 关联人id
			values.put(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/name"); // 添加姓名
			values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, shopName);
			mContext.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
		}
		if (!CommonUtils.isEmpty(phone)) {
			values.clear();
			values.put(ContactsContract.Data.RAW_CONTACT_ID, contactsId); // 关联人id
			values.put(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/phone_v2"); // 添加电话
			values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phone);
			values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
			mContext.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
		}
		if (!CommonUtils.isEmpty((String) null)) {
			values.clear();
			values.put(ContactsContract.Data.RAW_CONTACT_ID, contactsId); // 关联人id
			values.put(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/email_v2"); // 添加邮箱
			values.put(ContactsContract.CommonDataKinds.Email.DATA, (String) null);
			values.put(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK);
			mContext.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
		}
		// The raw contact id is not the aggregated contact id, so the new raw row is queried for
		// CONTACT_ID. The method returns 0 when the cursor is null or has no row.
		Cursor entry = mContext.getContentResolver().query(ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, contactsId),
				new String[] { ContactsContract.RawContacts.CONTACT_ID }, null, null, null);
		int contactId = entry != null && entry.moveToFirst() ? entry.getInt(0) : 0;
		if (entry != null)
			entry.close();
		return contactId;
	}

	/** 添加门店默认商品到本地保存 */
	public static void saveGoodsList(Context context, ArrayList<GoodsItem> list, String order) {
		// Merges list into the HistoryGoods table. With no history, every item is inserted.
		// Otherwise each item is matched by goodsId against the history and either updated with an
		// accumulated count or inserted. The same list then feeds the optional order record.
		List<Span> hisGoodLists = HistoryGoodsDao.getAllHistoryGoods(context);
		if (null != list && list.size() > 0) {
			if (hisGoodLists.size() == 0) {
				CaidanOpenHelper caidanOpenHelper = new CaidanOpenHelper(context);
				SQLiteDatabase db = caidanOpenHelper.getWritableDatabase();
				// One writable database serves the whole batch. An SQLException ends the remaining
				// inserts, and finally closes the database in every case.
				try {
					// 24 columns and 24 placeholders; the Object array below must give the values
					// in exactly this column order.
					String sql = "insert into HistoryGoods ( HotelID, GoodsType,GoodsID, ItemName, Unit, Price,"
							+ "VipPrice, Thumbs, Pictures, IsEnable, IsRecommend, IsPromotion,"
							+ "ViewNum, AddDate, EditDate, Remark, Stock, AID,"
							+ "AImgs, UnitID, OrderFoodNum, OrderRemark, SortNum, PlaceGoodsDate)"
							+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
					for (GoodsItem g : list) {
						db.execSQL(sql, new Object[]{g.hotelId, g.goodsType,
								g.goodsId, g.itemName, g.unit, g.price, g.vipPrice,
								g.thumbs, g.pictures, g.enabled, g.recommended, g.promoted,
								g.viewNum, g.addDate, g.editDate, g.remark, g.stock, g.categoryId, g.albumImages,
								g.unitId, g.orderNum, g.orderRemark,
								g.sortNum, g.placeGoodsDate});
					}
				} catch (SQLException e) {
					e.getMessage();
				} finally {
					db.close();
				}
			} else {
				// For each item, the inner loop stops at the first history entry that matches. If
				// none matches, the insert runs at the last index. Example: an item with goodsId 7
				// and orderNum 2, plus a history entry with start 7 and end 3, gives orderNum 5
				// and updates the row for GoodsID 7.
				for (GoodsItem g : list) {
					int i = 0, len = hisGoodLists.size();
					for (i = 0; i < len; i++) {
						// An item matches when its goodsId equals the entry's start. On a match,
						// orderNum is raised by end directly on the caller's GoodsItem, so the
						// order items built below also get the accumulated count.
						if (g.goodsId == hisGoodLists.get(i).start) {//与本地商品在ID上匹配
							//累加本地记录的商品数量
							g.orderNum = g.orderNum
									+ hisGoodLists.get(i).end;

							CaidanOpenHelper caidanOpenHelper = new CaidanOpenHelper(
									context);
							SQLiteDatabase db = caidanOpenHelper.getWritableDatabase();
							try {
								String sql = "update HistoryGoods set "
										+ " HotelID =?, GoodsType  =?,"
										+ "GoodsID = ?,"
										+ "ItemName =?, Unit =?, Price =?,"
										+ " VipPrice =?,"
										+ "  Thumbs  =?,"
										+ "Pictures =?, IsEnable =?, IsRecommend =?, IsPromotion  =?,"
										+ "ViewNum =?, "
										+ " AddDate =?, EditDate =?, "
										+ " Remark  =?, Stock =?, AID =?, "
										+ " AImgs =?, UnitID =?, OrderFoodNum =?, OrderRemark =?, "
										+ "SortNum =?, PlaceGoodsDate =? where GoodsID=?";
								// The 25th argument fills the WHERE GoodsID placeholder, after the
								// 24 SET values.
								db.execSQL(
										sql,
										new Object[]{g.hotelId,
												g.goodsType, g.goodsId,
												g.itemName, g.unit,
												g.price, g.vipPrice, g.thumbs,
												g.pictures, g.enabled, g.recommended,
												g.promoted,g.viewNum, g.addDate,
												g.editDate, g.remark,g.stock,g.categoryId, g.albumImages,g.unitId,
												g.orderNum,g.orderRemark, g.sortNum, g.placeGoodsDate,g.goodsId});
							} catch (SQLException e) {
								e.getMessage();
							} finally {
								db.close();
							}
							// break ends the scan, so an item that matches history is written only
							// once.
							break;
						} else if (i == len - 1) {
							// Runs only when the last history entry also failed to match, meaning
							// the item is new to the table.
							CaidanOpenHelper caidanOpenHelper = new CaidanOpenHelper(
									context);
							SQLiteDatabase db = caidanOpenHelper.getWritableDatabase();
							try {
								String sql = "insert into HistoryGoods ( HotelID, GoodsType,"
										+ "GoodsID , ItemName, Unit, Price,"
										+ "VipPrice, Thumbs, Pictures, IsEnable, IsRecommend, IsPromotion,"
										+ "ViewNum, AddDate, EditDate, Remark, Stock, AID,"
										+ "AImgs, UnitID, OrderFoodNum, OrderRemark, SortNum, PlaceGoodsDate)"
										+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
								db.execSQL(
										sql,
										new Object[]{g.hotelId,
												g.goodsType, g.goodsId,
												g.itemName, g.unit,
												g.price, g.vipPrice, g.thumbs,
												g.pictures, g.enabled, g.recommended,
												g.promoted,g.viewNum, g.addDate,
												g.editDate, g.remark,g.stock,g.categoryId, g.albumImages,g.unitId,
												g.orderNum,g.orderRemark, g.sortNum, g.placeGoodsDate
										});
							} catch (SQLException e) {
								e.getMessage();
							} finally {
								db.close();
							}
						}
					}
				}
			}
		}
		// The order is saved only when both the order string and the list are non-empty. Each
		// goods item becomes one FoodOrderItem under the parsed order's id, carrying its name,
		// prices, unit and remark, with orderNum as the quantity.
		if (!CommonUtils.isEmpty(order)) {//订单也保存
			if (list == null || list.size() == 0)
				return;
			OrderInfo or = OrderInfo.parseOrder(order);
			ArrayList<FoodOrderItem> fos = new ArrayList<>();
			for (GoodsItem goods : list) {
				FoodOrderItem fo = new FoodOrderItem();
				fo.id = goods.goodsId;
				fo.orderId = or.id;
				fo.foodName = goods.itemName;
				fo.price = goods.price;
				fo.vipPrice = goods.vipPrice;
				fo.foodNum = goods.orderNum;
				fo.unit = goods.unit;
				fo.remark = goods.remark;
				fos.add(fo);
			}
			OrderDao.insertOrder(context, or, fos);
		}

	}

	/**
	 * Starts SyncRunnable on a new thread only when NetworkUtils reports a connection; when
	 * offline, nothing happens. With runSync true, the calling thread then sleeps 200 ms without
	 * joining, so the sync may still be running when this returns.
	 */
	public static void syncIfOnline(final Context context, boolean runSync) {
		//自动同步
		if (NetworkUtils.isAnyNetworkConnected(context)) {
			Thread thread = new Thread(new SyncRunnable(context));
			thread.start();
			if (runSync) //休眠一会儿，等待同步
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
		}
	}

	public static void doNothing() {
	}

	/**
	 * Same as syncIfOnline, including the 200 ms wait.
	 */
	public static void syncWithDelay(final Context context) {
		//自动同步
		DialogHelper.syncIfOnline(context,true);
	}

	/**
	 * Loading dialog with no title that cannot be dismissed by tapping.
	 */
	public static void showLoadingDialog(Context context, String text) {
		showLoadingDialog(context, null, text, false);
	}
}
