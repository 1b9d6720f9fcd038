/*
 * Runs a two-step face-to-face collection: the user enters an amount, and a payment QR code is
 * shown for it. btnSave checks the amount (not empty, numeric, at most 10000), switches to the
 * second layout, and posts a CreateQRCodeForHotel request whose response comes back through
 * onResult, which draws the QR code from response.hint. onBackPressed returns from step 2 to step
 * 1 and unchecks the NFC box. onCheckedChanged sets or clears the NDEF push callbacks. onStop
 * cancels requests queued under this activity.
 */
package com.melberia.vcaidan.ui.hotel;

import android.app.Activity;
import android.content.Context;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.baidu.exts.Location;
import com.melberia.dao.RequestBuilder;
import com.melberia.model.ApiResponse;
import com.melberia.utils.AppUtil;
import com.melberia.utils.BitmapUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.LoadingNavHelper;
import com.melberia.utils.ResultCallback;
import com.melberia.utils.ServiceRequester;
import com.melberia.vcaidan.R;

import java.nio.charset.Charset;

import org.json.JSONObject;

/**
 * 面对面收款，填写收款金额后生成支付二维码
 * @ Title: HotelReceivablesActivity 
 */
public class HotelReceivablesActivity extends Activity implements CompoundButton.OnCheckedChangeListener, ResultCallback {
	private Context context;			// 上下文
	private EditText amountInput;		// 付款金额输入
	/**
	 * 1 means the amount form (the before view) is shown, and 2 means the QR view (the after view)
	 * is shown. onBackPressed uses this value to decide whether to go back a step or finish.
	 */
	private int step = 1;				// 当前流程
	
	private ImageView qrImageView;		// 二维码
	private ProgressBar progressBar;	// 二维码加载进度条
	private CheckBox nfcCheckBox;		// 是否打开NFC开关

	String amount;	// 付款金额
	
	private RequestQueue requestQueue;	// 请求队列
	private ServiceRequester apiRequest;// API请求
	private NfcAdapter nfcAdapter;		// NFC适配器
	
	/**
	 * Built with this activity, so it can act on the activity's fields.
	 */
	final Handler handler = new HotelReceivablesHandler(this);
	
	/**
	 * 处理返回接口二维码信息
	 */
	@Override
	public final void onResult(String url, ApiResponse response) {
		// The code is drawn only when hint is non-empty. Otherwise the progress bar stays visible.
		if (!CommonUtils.isEmpty(response.hint)) {
			progressBar.setVisibility(View.GONE);
			
			// 二维码边长为屏幕宽度的3/5
			int width=context.getResources().getDisplayMetrics().widthPixels*3/5;
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, width);
			qrImageView.setLayoutParams(lp);

			qrImageView.setImageBitmap(BitmapUtil.createQrCode(response.hint));
		}
	}
	
	/**
	 * 提交金额，生成相对应的支付二维码
	 * @param v
	 */
	public void btnSave(View v){
		amount = amountInput.getText().toString();
		if (CommonUtils.isEmpty(amount)) {
			DialogHelper.showToast(context, "您还没有输入收款金额~");
			Animation shake = AnimationUtils.loadAnimation(context, R.anim.input_shake);
			amountInput.startAnimation(shake);
		} else {
			// The numeric check comes before parseDouble sees the text. Exactly 10000 is accepted,
			// since only values strictly greater are refused.
			if (CommonUtils.isNumber(amount) == false) {
				DialogHelper.showToast(context, "请输入正确的金额~");
				amountInput.setText("");
				Animation shake = AnimationUtils.loadAnimation(context, R.anim.input_shake);
				amountInput.startAnimation(shake);
			} else if (Double.parseDouble(amount) > 10000) {
				DialogHelper.showToast(context, "金额不能大于10000哦~");
				amountInput.setText("");
				Animation shake = AnimationUtils.loadAnimation(context, R.anim.input_shake);
				amountInput.startAnimation(shake);
			} else {
				step = 2;// 下一步
				CommonUtils.hideKeyboard(this);
				
				findViewById(R.id.before).setVisibility(View.GONE);
				findViewById(R.id.after).setVisibility(View.VISIBLE);
				// Clears any previous code so an old QR image is not shown while the new request
				// loads.
				qrImageView.setImageDrawable(null);
				progressBar.setVisibility(View.VISIBLE);

				((TextView) findViewById(R.id.hotelName)).setText(AppUtil.cachedShop.itemName);
				((TextView) findViewById(R.id.money)).setText("￥ "+CommonUtils.formatMoney(Double.parseDouble(amount))+"");
	
				// 生成二维码
				apiRequest = new ServiceRequester(context, requestQueue, this, null, (byte) 0);
				apiRequest.setLoadingOptions("正在生成支付订单二维码...",(ImageView)this.findViewById(R.id.CusImaProgressBar),true);
				JSONObject object=RequestBuilder.buildFacePaymentRequest(AppUtil.cachedUser2.token, String.valueOf(AppUtil.cachedShop.id),Double.parseDouble(amount), AppUtil.cachedShop.itemName);
				apiRequest.postJsonRequest("CreateQRCodeForHotel", object);
			}
		}
	}
	
	/**
	 * In step 2, Back returns to the amount form instead of leaving. Only in step 1 does it finish
	 * the activity.
	 */
	@Override
	public void onBackPressed() {		
		if (step == 2) {// step赋值为1，并将第一步之前的布局设为可见
			step = 1;
			
			findViewById(R.id.after).setVisibility(View.GONE);
			findViewById(R.id.before).setVisibility(View.VISIBLE);
			
			// Unchecking resets the NFC switch for the next amount and removes the push callbacks
			// in onCheckedChanged.
			nfcCheckBox.setChecked(false);
		} else {// 返回
			finish();
		}
	}

	/**
	 * 打开或者关闭NFC方法
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean trueOrFalse) {
		// The adapter is fetched lazily. Each failed check unchecks the box, which calls this
		// method again with false and goes through the clearing branch.
		if (trueOrFalse) {// 是否打开
			if (nfcAdapter == null) {// 获取NFC适配器
				nfcAdapter = NfcAdapter.getDefaultAdapter(this);
			}
			if (nfcAdapter == null) {// 是否有可用NFC硬件
				DialogHelper.showToast(context, "设备不支持NFC！");
				nfcCheckBox.setChecked(false);
			} else if (!nfcAdapter.isEnabled()) {// 是否启用NFC功能
				DialogHelper.showToast(context, "请在系统设置中先启用NFC功能！");
				nfcCheckBox.setChecked(false);
			} else if (Build.VERSION.SDK_INT < 14) {// 系统版本是否支持NFC
				DialogHelper.showToast(context, "该系统版本不支持NFC支付功能！");
				nfcCheckBox.setChecked(false);
			} else {
				// 如果NFC开关打开，并且硬件启用且支持NFC功能且系统本版支持NFC功能，则进行推送
				nfcAdapter.setNdefPushMessageCallback(new HotelReceivablesNdefMessageCreator(this), this);
				nfcAdapter.setOnNdefPushCompleteCallback(new HotelReceivablesNdefPushListener(this), this);
			}
		} else if (nfcAdapter != null && Build.VERSION.SDK_INT >= 14) {
			nfcAdapter.setNdefPushMessageCallback(null, this);
			nfcAdapter.setOnNdefPushCompleteCallback(null, this);
		}
	}
	
	/**
	 * 创建一个MIME类型的NdefRecord
	 * @param str
	 * @param arr
	 * @return
	 */
	public static NdefRecord createNdefRecord(String str, byte[] arr) {
		// The MIME type string is encoded as US-ASCII. The record gets an empty id and uses arr as
		// its payload.
		byte[] mimeType = str.getBytes(Charset.forName("US-ASCII"));
		NdefRecord record = new NdefRecord(NdefRecord.TNF_MIME_MEDIA, mimeType, new byte[0], arr);
		return record;
	}
	
	/**
	 * 活动开始，初始化各属性
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_hotel_receivables);
		CommonUtils.initialize(this);
		
		// 页面上文控件实例化
		context = this;
		// The shared Volley queue comes from the application object, cast to Location.
		requestQueue = ((Location)this.getApplication()).getQueue();
		
		LoadingNavHelper.setBackArrowButton(context);
		LoadingNavHelper.setBackButtonText(context, "面对面收款");
		
		progressBar = (ProgressBar) findViewById(R.id.item_progressBar);
		qrImageView =  (ImageView) findViewById(R.id.imageView);
		amountInput =  (EditText) findViewById(R.id.inputMoney);
		nfcCheckBox =  (CheckBox) findViewById(R.id.isEnableNFC);

		// Registered after the views are bound, since the handler itself calls
		// nfcCheckBox.setChecked.
		nfcCheckBox.setOnCheckedChangeListener(this);
	}

	/**
	 * 停止方法，取消请求队列
	 */
	@Override
	protected void onStop() {
		// Cancels any queued requests whose Volley tag is this activity, and hides the keyboard
		// before stopping.
		requestQueue.cancelAll(this);
		CommonUtils.hideKeyboard(this);
		
		super.onStop();
	}
}
