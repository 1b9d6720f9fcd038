/*
 * Collects a bank card number, holder name and phone for binding a payment account. An NFC intent
 * can pre-fill the card field. optionClick dispatches on the tapped view's id: it toggles
 * agreement to the terms, shows the terms text from assets, or validates the fields and posts a
 * "BindingPayAccount" request through ServiceRequester. When that request succeeds with a
 * non-empty hint, onResult parses the card and broadcasts it under "MSG.BoundBankSucceed", then
 * closes the screen. BankListActivity listens for that action.
 */
package com.melberia.vcaidan.wxapi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.exts.Location;
import com.melberia.dao.RequestBuilder;
import com.melberia.model.ApiResponse;
import com.melberia.model.CardInfo;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.FailureCallback;
import com.melberia.utils.FileUtils;
import com.melberia.utils.LoadingNavHelper;
import com.melberia.utils.ResultCallback;
import com.melberia.utils.ServiceRequester;
import com.melberia.vcaidan.R;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class AddPayMethodActivity extends Activity implements ResultCallback, FailureCallback {
	/**
	 * Shared queue taken from the application object in onCreate and handed to every
	 * ServiceRequester built here.
	 */
	private com.android.volley.RequestQueue requestQueue;
	Context context;
	
	private EditText userNameInput;
	private EditText cardNumberInput;
	private EditText phoneInput;
	
	private Button agreeButton;
	/**
	 * Created on each terms tap and read by the close button's listener, which runs only after a
	 * later click, by which time the field is set.
	 */
	Dialog agreementDialog;
	/**
	 * Raw card text from the NFC intent extra; its last character is never shown.
	 */
	private String nfcCardNumber;
	/**
	 * Starts true, so the terms count as accepted until the user toggles them off.
	 */
	private boolean agreed = true;
	
	@Override
	public void onResult(String requestName, ApiResponse response) {
		// Only a successful binding with a non-empty hint is acted on. Failed or empty results,
		// and any other request name, leave the screen open with no message from this method.
		if ("BindingPayAccount".equals(requestName) && response.success && !CommonUtils.isEmpty(response.hint)){
			DialogHelper.showToast(this.context, "添加银行卡成功，您可以在【我的银行卡】中查看您绑定的银行卡！");
			CardInfo card = CardInfo.fromJson(response.hint);
			
			Intent intent = new Intent();
			intent.putExtra("bankModel", card);
			// The card travels as the "bankModel" extra; BankListActivity registers a receiver for
			// this same action string.
			CommonUtils.sendBroadcast(this.context, intent, "MSG.BoundBankSucceed");
			finish();
		}
	}

	private ServiceRequester requestTask;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_addpaymethod);
		this.context = this;
		// The application must be a Location instance for this cast to succeed.
		Location BaiduContext = (Location) getApplication();
		this.requestQueue = BaiduContext.getQueue();

		AppUtil.getCachedShop(this.context);
		
		this.cardNumberInput = (EditText) findViewById(R.id.Et_bankCard);
		this.userNameInput = (EditText) findViewById(R.id.Et_userName);
		this.phoneInput = (EditText) findViewById(R.id.Et_phone);
		this.agreeButton=(Button) findViewById(R.id.agreeClause);
		
		CommonUtils.setupInputField(this.cardNumberInput);
		CommonUtils.setupInputField(this.phoneInput);
		
		this.isFromNfc = getIntent().getBooleanExtra("isFromNFC", false);
		if (this.isFromNfc) {
			this.nfcCardNumber = getIntent().getStringExtra("NFC");
			EditText cardNumberInput = ((EditText) findViewById(R.id.Et_bankCard));
			// Drops the last character of the NFC text. For example, a 20-character extra fills
			// the field with its first 19.
			cardNumberInput
					.setText(this.nfcCardNumber.substring(0,
							this.nfcCardNumber.length() - 1));
		}

		LoadingNavHelper.setBackButtonAction(this.context, "添加银行卡",new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		CommonUtils.underlineText((Button) findViewById(R.id.readClause));
	}
	
	/**
	 * Every branch that fails validation focuses the field, shakes it, shows a toast and returns.
	 * Only the first problem is reported per tap.
	 */
	public void optionClick(View sender) {
		switch (sender.getId()) {
		
		case R.id.agreeClause:
			
			Drawable drawable1 = getResources().getDrawable(R.drawable.icon_agreev);
			Drawable drawable2 = getResources().getDrawable(R.drawable.icon_agreev_notselected);
			// setCompoundDrawables draws with each drawable's own bounds, so the bounds are set
			// first to each drawable's minimum size.
			drawable1.setBounds(0, 0, drawable1.getMinimumWidth(),drawable1.getMinimumHeight());
			drawable2.setBounds(0, 0, drawable2.getMinimumWidth(),drawable2.getMinimumHeight());
			
			// Flips the agreed flag and swaps the icon to match: the not-selected icon when
			// turning it off, the selected icon when turning it on.
			if(agreed){
				agreed=false;
				this.agreeButton.setCompoundDrawables(drawable2, null, null, null);
	
			}else{
				agreed=true;
				this.agreeButton.setCompoundDrawables(drawable1, null, null, null);

			}
			
			
			break;
		case R.id.readClause:
			// The bundled onlineRecharge.txt is shown; a fast second tap is ignored.
			if(!CommonUtils.isFastClick()){
				// The stream is closed in the finally block whether reading the text succeeds or
				// throws.
				InputStream is= null;
				try {
					is = getAssets().open("onlineRecharge.txt");
					String content = FileUtils.readStream(is);
					View dialog = LayoutInflater.from(context).inflate(
							R.layout.dialog_about_vcaidan, null);
					Button btn_enter = (Button) dialog.findViewById(R.id.btn_enter);
					TextView textView=(TextView) dialog.findViewById(R.id.txtcontent);
					textView.setText(content);
					btn_enter.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {
							agreementDialog.dismiss();
						}
					});
					
					agreementDialog = new Dialog(this.context,
							R.style.MyDialog);
					agreementDialog.setCanceledOnTouchOutside(true);
					agreementDialog.setContentView(dialog);
					agreementDialog.show();
					
					
				} catch (IOException e) {
					e.printStackTrace();
				}finally{
					if(is!=null){
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}

			break;
			
		// Checks run in this order: card present, at least 16 digits, card check, name present,
		// phone present, mobile number format, terms agreed. A request is sent only after all of
		// them pass.
		case R.id.nextstep: {
			if (CommonUtils.isEmpty(this.cardNumberInput.getText().toString())) {
				this.cardNumberInput.requestFocus();
				Animation shake = AnimationUtils.loadAnimation(this.context, R.anim.input_shake);
				cardNumberInput.startAnimation(shake);
				DialogHelper.showToast(this.context, "请输入银行卡号！");
				return;
			}
			
			// Spaces are removed before counting, so a number with fewer than 16 digits fails here
			// before the card check runs.
			if(this.cardNumberInput.getText().toString().replace(" ", "").length()<16){
				this.cardNumberInput.requestFocus();
				Animation shake = AnimationUtils.loadAnimation(this.context, R.anim.input_shake);
				cardNumberInput.startAnimation(shake);
				DialogHelper.showToast(this.context, "银行卡号长度不对！");
				return;
			}

			// Spaces are stripped here as in the length check, so a card typed with grouping
			// spaces is checked on its digits alone.
			if (!CommonUtils.isBankCardValid(this.cardNumberInput.getText().toString().replace(" ", ""))) {
				this.cardNumberInput.requestFocus();
				Animation shake = AnimationUtils.loadAnimation(this.context, R.anim.input_shake);
				cardNumberInput.startAnimation(shake);
				DialogHelper.showToast(this.context, "您输入的银行卡号不正确！");
				return;
			}

			if (CommonUtils.isEmpty(this.userNameInput.getText().toString())) {
				this.userNameInput.requestFocus();
				Animation shake = AnimationUtils.loadAnimation(this.context, R.anim.input_shake);
				userNameInput.startAnimation(shake);
				DialogHelper.showToast(this.context, "请输入姓名！");
				return;
			}

			if (CommonUtils.isEmpty(this.phoneInput.getText().toString())) {
				this.phoneInput.requestFocus();
				Animation shake = AnimationUtils.loadAnimation(this.context, R.anim.input_shake);
				phoneInput.startAnimation(shake);
				DialogHelper.showToast(this.context, "请输入手机号码！");
				return;
			}
			if(!AppUtil.isMobileNumber(this.phoneInput.getText().toString().replace(" ", ""))){
				Animation shake = AnimationUtils.loadAnimation(this.context,R.anim.input_shake);
				phoneInput.startAnimation(shake);
				this.phoneInput.requestFocus();
				DialogHelper.showToast(this.context, "尚未支持的手机号！");
				return;
			}

			if(!this.agreed){
				Animation shake = AnimationUtils.loadAnimation(this.context,R.anim.input_shake);
				this.agreeButton.startAnimation(shake);
				this.agreeButton.requestFocus();
				DialogHelper.showToast(this.context, "请您阅读并同意我们的服务条款！");
				return;
			}
			
			
			// This activity is passed as both the result and the failure callback, so the response
			// returns to onResult and any failure to the empty onFailure.
			this.requestTask = new ServiceRequester(this.context, this.requestQueue, this, this, (byte) 0);
			ImageView CusImaProgressBar = (ImageView) findViewById(R.id.CusImaProgressBar);
			this.requestTask.setLoadingOptions("", CusImaProgressBar, true);
			// Uses the token of AppUtil.cachedUser2. Spaces are removed from card and phone but
			// the name is sent as typed.
			JSONObject json = RequestBuilder.buildCardRequest(AppUtil.cachedUser2.token, this.userNameInput.getText().toString(), this.cardNumberInput.getText().toString().replace(" ", ""), this.phoneInput.getText().toString().replace(" ", ""));
			this.requestTask.postJsonRequest("BindingPayAccount", json);
			break;
		}
		default:break;
		}
	}

	/**
	 * Set from the "isFromNFC" extra each time an intent arrives; it decides whether the card
	 * field is filled from the "NFC" extra.
	 */
	boolean isFromNfc;

	@Override
	protected void onNewIntent(Intent newIntent) {
		super.onNewIntent(newIntent);

		// setIntent is needed so the getIntent calls below read the new intent and not the one
		// that first started the activity.
		setIntent(newIntent);

		this.isFromNfc = getIntent().getBooleanExtra("isFromNFC", false);
		if (this.isFromNfc) {
			this.nfcCardNumber = getIntent().getStringExtra("NFC");
			EditText cardNumberInput = (EditText) findViewById(R.id.Et_bankCard);
			cardNumberInput
					.setText(this.nfcCardNumber.substring(0,
							this.nfcCardNumber.length() - 1));
		}
	}


	@Override
	public void onFailure(String err) {
	}
}
