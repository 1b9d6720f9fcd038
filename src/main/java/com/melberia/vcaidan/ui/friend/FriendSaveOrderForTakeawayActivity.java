/*
 * Confirms a takeaway order. The selected goods, totals and restaurant come in the launching
 * intent, and the screen works out a packaging fee and the amount to pay. The delivery address is
 * filled from a stored preference or from the temporary-address table. When the restaurant allows
 * online payment, it queries the wallet balance, and the reply enables or disables submit. Replies
 * to every request arrive in onResult or onFailure and are told apart by tag. A successful
 * "ValidatePassWord" leads to submitOrder, which saves the address locally and posts "SaveOrder".
 * With online payment on, a successful "SaveOrder" then sends the payment request. Fields such as
 * payAmount, balance, payPassword and canPayOnline carry state between these steps.
 */
package com.melberia.vcaidan.ui.friend;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.baidu.exts.Location;
import com.baidu.exts.LocationModel;
import com.melberia.dao.CityCodeDao;
import com.melberia.dao.FriendDao;
import com.melberia.dao.FriendTempAddressDao;
import com.melberia.dao.RequestBuilder;
import com.melberia.database.CaidanOpenHelper;
import com.melberia.model.AddressItem;
import com.melberia.model.ApiResponse;
import com.melberia.model.GoodsItem;
import com.melberia.model.Restaurant;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.FailureCallback;
import com.melberia.utils.HttpPostTask;
import com.melberia.utils.RequestListener;
import com.melberia.utils.ResultCallback;
import com.melberia.utils.ServiceRequester;
import com.melberia.utils.ToastHelper;
import com.melberia.vcaidan.R;
import com.melberia.vcaidan.ui.common.MainActivity;
import com.melberia.vcaidan.wxapi.OnlineRechargeActivity;
import com.melberia.view.exts.SwitchButton;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both callback interfaces because each ServiceRequester here is built with this
 * activity as its result and failure handler.
 */
public class FriendSaveOrderForTakeawayActivity extends Activity implements View.OnClickListener, ResultCallback, FailureCallback {
	Context context;
	private LayoutInflater inflater;
	private LinearLayout goodsContainer;
	private TextView userNameText;
	private TextView userPhoneText;
	EditText addressEdit;
	private TextView requirementText;
	private TextView totalText;
	Button submitButton;
	private Button backButton;
	/**
	 * Raw list whose elements are cast to GoodsItem. It is iterated in onCreate for display and
	 * fee, and in submitOrder to build the order lists.
	 */
	private ArrayList goodsList;
	private Restaurant hotel;
	private int totalCount;
	private float totalPrice;
	private float payAmount;
	private double discountMoney;
	private Dialog addressDialog;
	/**
	 * Built up item by item in onCreate, so it must start at 0.
	 */
	private float packagingFee = 0;
	
	ServiceRequester requestTask;
	/**
	 * How much the wallet balance falls short of the rounded payable amount, set only when the
	 * balance is too low.
	 */
	private double shortfall;
	RequestQueue requestQueue;
	private SwitchButton onlinePaySwitch;
	/**
	 * Stays true unless a non-null restaurant has an openOnlinePayment value other than 1 or 2.
	 */
	boolean canPayOnline = true;

	private double balance;
	private String transactionId;
	boolean hasEnoughBalance = false;
	/**
	 * Sent with the payment request. It is reset to "" when password validation fails or payment
	 * returns code 50004.
	 */
	String payPassword;
	ImageView loadingImage;

	/**
	 * Submit stays disabled from here until a "QueryWallet" reply enables it. A failed reply, or
	 * code 50001, leaves it disabled.
	 */
	private void queryWalletBalance() {
		requestTask = new ServiceRequester(context, requestQueue, this, this, (byte) 0);
        requestTask.setLoadingOptions("正在查询钱包余额，请稍后...", loadingImage,true);
        submitButton.setEnabled(false);
        JSONObject argument = RequestBuilder.buildTokenQueryRequest(AppUtil.cachedUser.token);
        requestTask.postJsonRequest("QueryWallet",argument);
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_alreadyselectedgood_fortakeaway);
		context = this;
		inflater = LayoutInflater.from(context);
		AppUtil.getCachedProfile(context);
		AppUtil.getCachedTempAddress(context);
		
		// The application object must be the Location class, which supplies the shared request
		// queue.
		requestQueue = ((Location) getApplication()).getQueue();
		loadingImage = (ImageView) findViewById(R.id.CusImaProgressBar);
		onlinePaySwitch = (SwitchButton) findViewById(R.id.switchBtn);
		totalText = (TextView) findViewById(R.id.takeawayview_total);
		userNameText = (TextView) findViewById(R.id.takeawayview_user_name);
		userPhoneText = (TextView) findViewById(R.id.takeawayview_user_phone);
		addressEdit = (EditText) findViewById(R.id.takeawayview_user_address);
		submitButton = (Button) findViewById(R.id.takeawayview_submit);
		goodsContainer = (LinearLayout) findViewById(R.id.takeaway_goods_warp);
		requirementText = (TextView) findViewById(R.id.takeaway_user_requirement);
		
		((Button) findViewById(R.id.btnBack)).setText("订单确认");
    	this.backButton = (Button) findViewById(R.id.btnBack);
    	this.backButton.setOnClickListener(new TakeawayAddressSaveListener(this));
		CommonUtils.initWindow((Activity)context);
		// Missing extras default to 0. The goods list and restaurant have no default, and the code
		// below dereferences both.
		totalPrice = getIntent().getFloatExtra("currentTotalPrice", 0);
		totalCount = getIntent().getIntExtra("currentTotalCount", 0);
		discountMoney = getIntent().getDoubleExtra("DiscountMoney", 0);
		goodsList =(ArrayList) getIntent().getExtras().getSerializable("currentTotalGoodsList");
		hotel =(Restaurant) getIntent().getSerializableExtra("hotel");
		userNameText.setText(CommonUtils.isEmpty(AppUtil.cachedProfile.trueName) ? "" : AppUtil.cachedProfile.trueName);
		userPhoneText.setText(CommonUtils.isEmpty(AppUtil.cachedUser.mobile) ? "" : AppUtil.cachedUser.mobile);
		
		if(hotel!=null){
			// openOnlinePayment 2 forces the switch on and locks it. Value 1 turns it on but
			// leaves it changeable. Any other value hides payment and turns off canPayOnline.
			if(hotel.openOnlinePayment == 2) {
        		ToastHelper.show(context, "该商家仅支持在线支付！", 1);
        		findViewById(R.id.payForOrder).setVisibility(View.VISIBLE);
        		onlinePaySwitch.setChecked(true);
        		onlinePaySwitch.setEnabled(false);
        	}else if(hotel.openOnlinePayment == 1) {
        		ToastHelper.show(context, "该商家支持在线支付，您可以选择在线支付哦！", 1);
        		findViewById(R.id.payForOrder).setVisibility(View.VISIBLE);
        		onlinePaySwitch.setChecked(true);
        	}else {
        		findViewById(R.id.payForOrder).setVisibility(View.GONE);
        		canPayOnline = false;
        	}
		}
		
		onlinePaySwitch.setOnCheckedChangeListener(new TakeawayCheckedChangeListener(this));
		
		
		String lastTempAddr = FriendTempAddressDao.getLastTempAddress(context);
		String tempAddr = CommonUtils.getString(context, "tempAddr");
		// An address saved in the "tempAddr" preference takes priority over the last row of the
		// temporary-address table. The cursor goes to the end of the text.
		if(!CommonUtils.isEmpty(tempAddr)){
			addressEdit.setText(tempAddr);
			addressEdit.setSelection(tempAddr.length());
		}else if(!CommonUtils.isEmpty(lastTempAddr)){
			addressEdit.setText(lastTempAddr);
			addressEdit.setSelection(lastTempAddr.length());
		}
		
		for (Iterator iterator = goodsList.iterator(); iterator.hasNext();) {
			GoodsItem goodsItem = (GoodsItem) iterator.next();
			final View view = inflater.inflate(R.layout.item_hadselectedgoodsitem, null);
			((TextView)view.findViewById(R.id.itemName)).setText(goodsItem.itemName);
			// The VIP price is shown only for promoted items that have one. Otherwise the normal
			// price is shown.
			if(!CommonUtils.isEmpty(goodsItem.vipPrice) && goodsItem.promoted){
				((TextView)view.findViewById(R.id.itemPrice)).setText(goodsItem.vipPrice);
			}else{
				((TextView)view.findViewById(R.id.itemPrice)).setText(goodsItem.price);
			}
			((TextView)view.findViewById(R.id.itemNum)).setText(String.valueOf(CommonUtils.trimZero(CommonUtils.formatNumber(goodsItem.orderNum))));
			((TextView)view.findViewById(R.id.itemUnit)).setText(CommonUtils.isEmpty(goodsItem.unit) ? "/份" : "/" + goodsItem.unit);
			if(!CommonUtils.isEmpty(goodsItem.orderRemark)){
				((TextView)view.findViewById(R.id.orderRemark)).setText(goodsItem.orderRemark);
				((TextView)view.findViewById(R.id.orderRemark)).setVisibility(View.VISIBLE);
			}else{
				((TextView)view.findViewById(R.id.orderRemark)).setVisibility(View.GONE);
			}
			
			// Unlike the display above, the fee check uses the VIP price whenever it parses above
			// 0, promoted or not. Each item priced over 5 adds packCost times its quantity.
			// Example: packCost 1, two items at 12 add 2, and one item at 3 adds nothing, so the
			// fee is 2.
			String itemPrice = AppUtil.parsePrice(goodsItem.vipPrice) <= 0 ? goodsItem.price : goodsItem.vipPrice;
			if(AppUtil.parsePrice(itemPrice) > 5)
				packagingFee = (float) (packagingFee+hotel.packCost*goodsItem.orderNum);
			
			if(!CommonUtils.isEmpty(goodsItem.pictures) || !CommonUtils.isEmpty(goodsItem.albumImages))
				view.findViewById(R.id.itemPic).setVisibility(View.VISIBLE);
			if(goodsItem.promoted)
				view.findViewById(R.id.itemDiscount).setVisibility(View.VISIBLE);
			if(goodsItem.recommended)
				view.findViewById(R.id.itemRecommend).setVisibility(View.VISIBLE);
			goodsContainer.addView(view);
		}
		
		// If no item passed the over-5 test, the fee falls back to a single packCost. Example:
		// every item priced 3 and packCost 1.5 gives a fee of 1.5.
		if(packagingFee == 0 && hotel.packCost > 0)
			packagingFee = hotel.packCost;
		
		String discountDescription = "";
		if(discountMoney > 0)
			discountDescription = "此单已优惠"+discountMoney+"元，";
		// The discount only appears in the text and is not subtracted here. Example: totalPrice 30
		// and fee 2 give payAmount 32.
		if(hotel.packCost == 0f){
			totalText.setText(discountDescription + "共"+totalCount+"个菜，￥"+CommonUtils.formatMoney(totalPrice));
			payAmount = totalPrice;
		}else{
			totalText.setText(discountDescription + "打包费￥"+String.valueOf(packagingFee)+"，"+totalCount+"道菜，合计￥"+CommonUtils.formatMoney(packagingFee+totalPrice));
			payAmount = totalPrice + packagingFee;
		}
        
		// The balance is queried only after payAmount is set, because the "QueryWallet" reply
		// compares against it.
		if(canPayOnline){
			queryWalletBalance();
		}
		
		submitButton.setOnClickListener(new TakeawaySubmitListener(this, (byte) 0));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A non-empty address is kept in "tempAddr" so reopening this screen restores it. The
		// method returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(!CommonUtils.isEmpty(addressEdit.getText().toString())){
				CommonUtils.putString(context, "tempAddr", addressEdit.getText().toString());
			}
			this.finish();
		}
		return false;
	}
	/**
	 * Passes the current balance to the recharge screen as a string.
	 */
	public void BtnClick(View view){
		Intent intent = new Intent(context, OnlineRechargeActivity.class);
		intent.putExtra("MyBalance", balance+"");
        this.startActivity(intent);
	 }
	
	@Override
	protected void onResume() {
		super.onResume();
		if(canPayOnline){
			// The recharge screen's success flag is reset right away, so each recharge triggers
			// one new balance query.
			boolean rechargeSucceed = CommonUtils.getBoolean(context, "RechargeSucceed");
			if(rechargeSucceed){
				CommonUtils.putBoolean(context, "RechargeSucceed", false);
				queryWalletBalance();
			}
		}
	}

	@Override
	protected void onStop() {
		// Cancels queued requests whose tag is this activity, so no reply is delivered to a
		// stopped screen.
		requestQueue.cancelAll(this);
		super.onStop();
	}
	
	@Override
	public void onFailure(String requestTag) {
		// The order already exists when payment fails, so the user is sent back to the main screen
		// with the activities above it cleared.
		if("FriendPayForPondWithPwd".equals(requestTag)){
			CommonUtils.dismissLoading(context);
			ToastHelper.show(context, "下单成功，但支付失败！您可以在["+getString(R.string.tab_live)+" ->  订单] 中查看，并支付。", Toast.LENGTH_LONG);
			Intent toMainPage = new Intent(context, MainActivity.class);
			toMainPage.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			toMainPage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.startActivity(toMainPage);
			this.finish();
		}else if("QueryWallet".equals(requestTag)){
			ToastHelper.show(context, "请返回刷新此页面！", Toast.LENGTH_SHORT);
			submitButton.setEnabled(false);
		}
	}

	@Override
	public void onResult(String requestTag, ApiResponse result) {
		if("FriendPayForPondWithPwd".equals(requestTag)){
			if(!result.success){
				CommonUtils.dismissLoading(context);
				// For restaurants where online payment is optional, a failed payment just leaves
				// an unpaid order. Other values show the server's message first.
				if(hotel.openOnlinePayment == 1) {
					ToastHelper.show(context, "下单成功！您可以在["+getString(R.string.tab_live)+" ->  订单] 中查看，并支付。", Toast.LENGTH_LONG);
		        	Intent toMainPage = new Intent(context, MainActivity.class);
		        	toMainPage.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					toMainPage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        	this.startActivity(toMainPage);
		            this.finish();
	        	}else {
	        		int openPayment = hotel.openOnlinePayment;
		        	
		        	// Code 50004 clears the stored password so the next attempt needs a fresh one;
		        	// the user is sent to the orders tab to pay the saved order there.
		        	if(result.code == 50004){
		        		payPassword = "";
		        	}
		        	result.showMessage(context, Toast.LENGTH_LONG);
		        	ToastHelper.show(context, "订单已保存，您可以在["+getString(R.string.tab_live)+" ->  订单] 中查看，并支付。", Toast.LENGTH_LONG);
		        	Intent toMainPage = new Intent(context, MainActivity.class);
		        	toMainPage.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		        	toMainPage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        	this.startActivity(toMainPage);
		        	this.finish();
	        	}
			}else{
				// A successful reply navigates away only when its message is exactly "OK".
				// Otherwise the screen stays open.
				if(result.message.equals("OK")){
					DialogHelper.showToast(context, "支付订单成功！您可以在["+getString(R.string.tab_live)+" ->  订单] 中查看。", Toast.LENGTH_LONG);
		        	Intent toMainPage = new Intent(context, MainActivity.class);
		        	toMainPage.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					toMainPage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        	this.startActivity(toMainPage);
		            this.finish();
				}
			}
		}else if("QueryWallet".equals(requestTag)){
			if(!result.success) {
				ToastHelper.show(context, "请返回刷新此页面！", Toast.LENGTH_SHORT);
				submitButton.setEnabled(false);
			}else{
				// Code 50001 returns early, so submit stays disabled from queryWalletBalance.
				if(result.code==50001){
					DialogHelper.showToast(context, "您尚未开通钱包！", Toast.LENGTH_LONG);
					return;
				}
				// The amount is rounded through formatMoney, with spaces removed, before
				// comparing, so the check uses the same figure that is later sent in the payment
				// request.
				double payTotal = Double.parseDouble(CommonUtils.formatMoney(payAmount).replace(" ", ""));
				try {
					// The reply's hint holds JSON with a Balance field. If parsing fails, balance
					// keeps its earlier value, which starts at 0.
					JSONObject jObj = new JSONObject(result.hint);
					balance = jObj.getDouble("Balance");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Example: payTotal 32 and balance 20 give a shortfall of 12. The tip rounds to
				// two decimals, so 12.3456 becomes 1234.56, rounds to 1235, and shows 12.35.
				if(balance<payTotal){
					hasEnoughBalance = false;
					shortfall = payTotal - balance;
					DialogHelper.showToast(context, "您的钱包余额不足！", Toast.LENGTH_LONG);
					findViewById(R.id.rechangeWrap).setVisibility(View.VISIBLE);
					((TextView)findViewById(R.id.rechangeTip)).setText("支付此单还差 ￥ " +Math.round(shortfall*100) / 100f);
					// When the restaurant takes online payment, submit is blocked until the user
					// recharges.
					if(hotel.openOnlinePayment != 0){
						submitButton.setEnabled(false);
					}else{
						submitButton.setEnabled(true);
					}
				}else{
					((TextView)findViewById(R.id.rechangeTip)).setText("支付此单还差 ￥ " +0);
					hasEnoughBalance = true;
					findViewById(R.id.rechangeWrap).setVisibility(View.GONE);
					submitButton.setEnabled(true);
				}
			}
		}else if("ValidatePassWord".equals(requestTag)){
			// Only a successful reply with message "OK" continues to submitOrder. Every other
			// outcome clears the password.
			if(!result.success){
				payPassword = "";
			}else{
				if(result.message.equals("OK")){
					submitOrder();
				}else{
					payPassword = "";
				}
			}
		}else if("SaveOrder".equals(requestTag)){
			// Submit is re-enabled whatever the outcome, undoing the disable in submitOrder.
			submitButton.setEnabled(true);
			if(!result.success){
				result.showMessage(context, Toast.LENGTH_SHORT);
			}else{
				// The saved address draft is cleared once an order is created, so the next order
				// does not prefill it.
				CommonUtils.putString(context, "tempAddr", "");
				String orderNum = "";
				int orderID = 0;
				// If the hint lacks these fields, the order number stays "" and the order ID stays
				// 0 in the payment request.
				try {
					
					JSONObject order = new JSONObject(result.hint);
					orderNum = order.getString("OrderNum");
					orderID = order.getInt("ID");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(canPayOnline){
					// Each payment gets a new nonce as its transaction id. The amount goes through
					// the same formatMoney rounding used in the balance check.
					transactionId = CommonUtils.createNonce();
					requestTask = new ServiceRequester(context, requestQueue, this, this, (byte) 0);
			        requestTask.setLoadingOptions("正在支付中，请稍后...", loadingImage, true);
			        double payTotal = Double.parseDouble(CommonUtils.formatMoney(payAmount).replace(" ", ""));
			        requestTask.requestPayment("FriendPayForPondWithPwd", AppUtil.cachedUser.token, transactionId,
							RequestBuilder.joinSignatureArgs(hotel.id, payTotal, "在线支付！", orderNum,orderID,payPassword));
				}else{
					
					DialogHelper.showToast(context, "下单成功！您可以在["+getString(R.string.tab_live)+" ->  订单] 中查看。", Toast.LENGTH_LONG);
		        	Intent toMainPage = new Intent(context, MainActivity.class);
		        	toMainPage.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					this.startActivity(toMainPage);
		            this.finish();
		            // Runs after finish() has been called, using the goods list and the server's
		            // hint.
		            DialogHelper.saveGoodsList(context, this.goodsList, result.hint);
				}
			}
		}
	}
	
	public void moreClick(View v){
		
	}

	/**
	 * Reads the three newest temporary addresses, assuming their ids run up to the row count. The
	 * buttons are mapped out of order: dialog_item4 holds the located address, dialog_item3 the
	 * newest, dialog_item1 the second and dialog_item2 the third. onClick must use the same
	 * mapping.
	 */
	public void selectedMutiAdd(View view){//弹出的框 添加dialog_select_pic
		int tempCount = FriendTempAddressDao.getTempAddressCount(context);
		String address4 = FriendTempAddressDao.getTempAddressById(context, tempCount);
		String address3 = FriendTempAddressDao.getTempAddressById(context, tempCount-1);
		String address2 = FriendTempAddressDao.getTempAddressById(context, tempCount-2);
		
		addressDialog = new Dialog(context, R.style.MyDialog);
		View contentView = inflater.inflate(R.layout.dialog_select_pic, null);
		addressDialog.setCanceledOnTouchOutside(true);
		addressDialog.setContentView(contentView);

		((TextView)contentView.findViewById(R.id.dialog_title)).setText("请选择地址");
		Button item1 = ((Button)contentView.findViewById(R.id.dialog_item4));
		Button item2 = ((Button)contentView.findViewById(R.id.dialog_item3));
		Button item3 = ((Button)contentView.findViewById(R.id.dialog_item1));
		Button item4 = ((Button)contentView.findViewById(R.id.dialog_item2));

		item1.setGravity(Gravity.LEFT);
		item2.setGravity(Gravity.LEFT);
		item3.setGravity(Gravity.LEFT);
		item4.setGravity(Gravity.LEFT);

		
		item1.setVisibility(View.VISIBLE);
		contentView.findViewById(R.id.line4).setVisibility(View.VISIBLE);
		item2.setVisibility(View.VISIBLE);
		contentView.findViewById(R.id.line3).setVisibility(View.VISIBLE);

		item1.setText("定位地址："+CityCodeDao.stripCityNames(context, LocationModel.addr));
		item2.setText("我的地址1："+address4);
		item3.setText("我的地址2："+address3);
		item4.setText("我的地址3："+address2);
		item1.setOnClickListener(this);
		item2.setOnClickListener(this);
		item3.setOnClickListener(this);
		item4.setOnClickListener(this);
		
		addressDialog.show();
    	
    }

	@Override
	public void onClick(View v) {//添加值
		// Each case looks up the same id that selectedMutiAdd showed on that button. Any other
		// view id writes "" into the field.
		addressDialog.dismiss();
		String sub = "";
		int tempCount = FriendTempAddressDao.getTempAddressCount(context);
		switch (v.getId()) {
		case R.id.dialog_item4: 
			sub = CityCodeDao.stripCityNames(context, LocationModel.addr);
			break;
		case R.id.dialog_item3:
			sub = FriendTempAddressDao.getTempAddressById(context, tempCount);
			break;
		case R.id.dialog_item1:
			sub = FriendTempAddressDao.getTempAddressById(context, tempCount-1);
			break;
		case R.id.dialog_item2:
			sub = FriendTempAddressDao.getTempAddressById(context, tempCount-2);
			break;

		default:
			break;
		}
		addressEdit.setText(sub);
		addressEdit.setSelection(addressEdit.getText().toString().length());
		
	}
	

	/**
	 * The goods id, quantity and remark lists are filled in the same order, so each index
	 * describes one item. An empty remark becomes "".
	 */
	final void submitOrder(){
		String userPhone = userPhoneText.getText().toString();
		String address = addressEdit.getText().toString();
		String userName = userNameText.getText().toString();
		
		submitButton.setEnabled(false);
		String orderNotes = requirementText.getText().toString();
		List<Integer> gids = new ArrayList<Integer>();
		List<Double> units = new ArrayList<Double>();
		List<String> orderRemarks = new ArrayList<String>();
		for (Iterator iterator = goodsList.iterator(); iterator.hasNext();) {
			GoodsItem goodsItem = (GoodsItem) iterator.next();
			gids.add(goodsItem.goodsId);
			units.add(goodsItem.orderNum);
			
			String orderRemark = "";
			if(!CommonUtils.isEmpty(goodsItem.orderRemark)){
				orderRemark = goodsItem.orderRemark;
			}
			orderRemarks.add(orderRemark);
		}
		
		// set when the address is one of the stored temporary addresses
		boolean knownAddress = false;
		// With no profile address, the entered address becomes the profile address. knownAddress
		// stays false, so it is also stored as a temporary address below.
		if(CommonUtils.isEmpty(AppUtil.cachedProfile.address)){
			AppUtil.cachedProfile.address = address;
			FriendDao.updateFriend(context, AppUtil.cachedProfile);
		}else{
			int tempCount = FriendTempAddressDao.getTempAddressCount(context);
			String address4 = FriendTempAddressDao.getTempAddressById(context, tempCount);
			String address3 = FriendTempAddressDao.getTempAddressById(context, tempCount-1);
			String address2 = FriendTempAddressDao.getTempAddressById(context, tempCount-2);
			// Each branch rewrites the cached temporary address as this one, flags it as last and
			// marks it known, comparing case-insensitively. The first covers one stored address,
			// the second two that both match, and the third a match with any of the three.
			if(!CommonUtils.isEmpty(address4) && CommonUtils.isEmpty(address3) && address4.equalsIgnoreCase(address)){
				AppUtil.cachedTempAddress.address = address;
				AppUtil.cachedTempAddress.isLast = true;
				FriendTempAddressDao.updateTempAddress(context, AppUtil.cachedTempAddress);
				knownAddress = true;
			}else if(!CommonUtils.isEmpty(address4) && CommonUtils.isEmpty(address2) && address4.equalsIgnoreCase(address) && address3.equalsIgnoreCase(address)){
				AppUtil.cachedTempAddress.address = address;
				AppUtil.cachedTempAddress.isLast = true;
				FriendTempAddressDao.updateTempAddress(context, AppUtil.cachedTempAddress);
				knownAddress = true;
			}else if(!CommonUtils.isEmpty(address4) && (address4.equalsIgnoreCase(address) || address3.equalsIgnoreCase(address) || address2.equalsIgnoreCase(address))){
				AppUtil.cachedTempAddress.address = address;
				AppUtil.cachedTempAddress.isLast = true;
				FriendTempAddressDao.updateTempAddress(context, AppUtil.cachedTempAddress);
				knownAddress = true;
			}
		}
		// An address not found among the stored ones is inserted as a new row flagged last.
		if(!knownAddress){
			AppUtil.cachedTempAddress.address = address;
			AppUtil.cachedTempAddress.isLast = true;
			AddressItem addressItem = AppUtil.cachedTempAddress;
			SQLiteDatabase db = new CaidanOpenHelper(context).getWritableDatabase();
			// clearLastTempAddressFlags runs before the insert, so its changes reach only the older rows,
			// not the row added below.
			FriendTempAddressDao.clearLastTempAddressFlags(context);
			try {
				db.execSQL("insert into FriendTempAddress (Address,isTheLast) values(?,?)",
						new Object[]{addressItem.address, addressItem.isLast});
			} catch (SQLException e) {
				e.getMessage();
				DialogHelper.placeholder();
			} finally {
				db.close();
			}
			
			// With a null progress bar and listener, nothing here handles the reply to this
			// profile update.
			new HttpPostTask(context, (ProgressBar) null, (RequestListener) null).start("UpdateBaseInfoForFriend", 
				   RequestBuilder.buildProfileUpdateRequest(AppUtil.cachedUser.token,
				   (float) AppUtil.cachedProfile.latitude,
				   (float) AppUtil.cachedProfile.longitude,
				   AppUtil.cachedProfile.trueName,
				   AppUtil.cachedProfile.sex,
				   AppUtil.cachedProfile.birthday,
				   AppUtil.cachedProfile.email,
				   AppUtil.cachedProfile.introduction,
				   AppUtil.cachedProfile.tag,
				   AppUtil.cachedProfile.province,
				   AppUtil.cachedProfile.city,
				   AppUtil.cachedProfile.county,
				   AppUtil.cachedProfile.homeTown));
		}
		// A discounted order is sent with payment mode 4, and any other order with 0.
		int paymentMode = 0;
		if(discountMoney > 0)
			paymentMode = 4;
		
		// The source type sent with the order is taken from the profile's sex field.
		int sourceType = AppUtil.cachedProfile.sex;
		requestTask = new ServiceRequester(context, requestQueue, this, this);
        // The submit button is handed to the requester along with the loading options.
        requestTask.setLoadingOptions("正在提交外卖订单，请稍后...", loadingImage, false, submitButton);
		JSONObject arg=RequestBuilder.buildOrderCreateRequest(AppUtil.cachedUser.token, hotel.id, userPhone, address, 0, "", "", 0, 1, false, orderNotes, gids, units, orderRemarks, userName, paymentMode, sourceType, 0);
        requestTask.postJsonRequest("SaveOrder",arg);
	}
	
}
