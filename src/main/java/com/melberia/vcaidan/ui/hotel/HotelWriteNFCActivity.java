/*
 * Guides the user through writing an NFC tag, shown as three steps. onCreate stops early and
 * disables the scan button when the device has no NFC adapter or NFC is off. While the screen is
 * resumed, foreground dispatch sends touched tags to NfcTagActivity. A result comes back as
 * isSuccess, either through onActivityResult for request 181 from the scanner or through
 * onNewIntent, and onResume then moves the step display forward. The NFCWriteData preference is
 * cleared on create and on destroy.
 */
package com.melberia.vcaidan.ui.hotel;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.LoadingNavHelper;
import com.melberia.vcaidan.R;
import com.melberia.vcaidan.ui.common.NfcTagActivity;
import com.melberia.vcaidan.ui.common.ScanActivity;
import com.melberia.view.exts.SwitchButton;

public class HotelWriteNFCActivity extends Activity implements CompoundButton.OnCheckedChangeListener{
	private Context context;
	private boolean isFirst = true;
	private TextView step1View;
	private TextView step2View;
	private TextView step3View;
	private TextView writableText;

	private NfcAdapter nfcAdapter;
	private SwitchButton onlyReadSwitch;


	private Boolean isReScan = false;
	private boolean isSuccess;

	/**
	 * 跳转到扫描界面
	 * @param view
	 */
	public void goSCan(View view){
		isReScan = true;
		// 启动扫描界面
		Intent intent = new Intent(context, ScanActivity.class);
		intent.putExtra("isWriteNFC", true);
		// onActivityResult checks request code 181 to read isSuccess back from the scanner.
		startActivityForResult(intent, 181);
	}

	/**
	 * 数据结果回调
	 * @param requestCode 请求码
	 * @param resultCode 结果码
	 * @param data Bundle数据包
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 181) {
				// Only an OK result from request 181 sets isSuccess; Android calls onResume after
				// this, and onResume reads it.
				isSuccess = data.getBooleanExtra("isSuccess", false);
			}
		}
	}

	/**
	 * 更新步骤显示
	 * @param step 步骤
	 */
	private void updateSteps(int step) {
		// Steps outside 0 to 3 are ignored, and step 0 changes nothing.
		if (step < 0 || step > 3) {
			return;
		}

		// Each higher step builds on the lower ones: step 2 puts the green tick on steps 1 and 2,
		// gives step 3 green text with no tick, and keeps the writable label hidden; step 3 adds
		// its tick and shows the label.
		Drawable drawable = getResources().getDrawable(R.drawable.green_click);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		if (step > 0) {
			step1View.setCompoundDrawables(null, null, drawable, null);
			step2View.setTextColor(getResources().getColor(R.color.defaultGreen));
			step2View.setCompoundDrawables(null, null, null, null);
			step3View.setTextColor(getResources().getColor(R.color.gray));
			step3View.setCompoundDrawables(null, null, null, null);
			writableText.setVisibility(View.GONE);
		}
		if (step > 1) {
			step2View.setCompoundDrawables(null, null, drawable, null);
			step3View.setTextColor(getResources().getColor(R.color.defaultGreen));
		}
		if (step > 2) {
			step3View.setCompoundDrawables(null, null, drawable, null);
			writableText.setVisibility(View.VISIBLE);
			// The label text follows the read-only switch's current state.
			if (onlyReadSwitch.isChecked()) {
				writableText.setText("(已固化)");
			} else {
				writableText.setText("(可擦除)");
			}

		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			// Every change of the switch is saved under NFCWriteonlyRead.
			CommonUtils.putBoolean(context, "NFCWriteonlyRead", true);
		} else {
			CommonUtils.putBoolean(context, "NFCWriteonlyRead", false);
		}
	}

	/**
	 * Activity创建
	 * @param savedInstanceState 数据包
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotel_writenfc);
		context = this;

		writableText = (TextView) findViewById(R.id.writable);
		step1View = (TextView) findViewById(R.id.step1);
		step2View = (TextView) findViewById(R.id.step2);
		step3View = (TextView) findViewById(R.id.step3);

		LoadingNavHelper.setBackArrowButton(context);
		LoadingNavHelper.setBackButtonText(context, "NFC标签设置");

		nfcAdapter = NfcAdapter.getDefaultAdapter(this);
		// With no NFC hardware, or with NFC switched off, setup stops here, so onlyReadSwitch is
		// never looked up or given its listener.
		if (nfcAdapter == null) {
			DialogHelper.showToast(context, "设备不支持NFC！");
			findViewById(R.id.scanBtn).setEnabled(false);
			return;
		}

		if (!nfcAdapter.isEnabled()) {
			DialogHelper.showToast(context, "请在系统设置中先启用NFC功能！");
			findViewById(R.id.scanBtn).setEnabled(false);
			return;
		}

		onlyReadSwitch = (SwitchButton) findViewById(R.id.onlyRead);
		onlyReadSwitch.setOnCheckedChangeListener(this);

		CommonUtils.putString(context, "NFCWriteData", "");
	}

	/**
	 * 清除待写入的NFC数据
	 */
	@Override
	protected void onDestroy() {
		CommonUtils.putString(context, "NFCWriteData", "");
		super.onDestroy();
	}

	/**
	 * 接收Intent
	 * @param intent 意图
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A tag result delivered to this screen carries isSuccess, isFirst and isReScan extras;
		// each missing extra reads as false.
		isSuccess = intent.getBooleanExtra("isSuccess", false);
		isFirst = intent.getBooleanExtra("isFirst", false);
		isReScan = intent.getBooleanExtra("isReScan", false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// This turns off the dispatch enabled in onResume; Android requires foreground dispatch to
		// be disabled before the activity leaves the foreground.
		if (nfcAdapter != null)
			nfcAdapter.disableForegroundDispatch(this);
	}

	/**
	 * Activity生命周期
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// While this screen is up, a touched tag goes to the tag writer, which writes NFCWriteData
		// to it and comes back through onNewIntent.
		if (nfcAdapter != null && nfcAdapter.isEnabled()) {
			Intent writer = new Intent(context, NfcTagActivity.class).putExtra("isWriteNFC", true);
			// FLAG_MUTABLE lets the system add the tag's data to the intent it sends.
			nfcAdapter.enableForegroundDispatch(this,
					PendingIntent.getActivity(context, 0, writer, PendingIntent.FLAG_MUTABLE), null, null);
		}
		if (isFirst) {
			isFirst = false;
		}
		if (isSuccess) {
			String writeData = CommonUtils.getString(context, "NFCWriteData");
			// After a success, blank NFCWriteData shows all three steps done, while data still
			// stored shows only step 1.
			if (CommonUtils.isBlank(writeData)) {
				updateSteps(3);
			} else {
				updateSteps(1);
			}
		}
	}
}
