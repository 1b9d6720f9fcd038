/*
 * First step of customer sign-up. The screen wires its back, agree and submit buttons to separate
 * listener classes, and each listener is given this activity so it can reach phoneNumInput,
 * agreedToClause and agreeClauseButton. showClause opens the terms dialog, filled from the asset
 * lic.txt.
 */
package com.melberia.vcaidan.ui.friend;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melberia.utils.FileUtils;
import com.melberia.utils.LoadingNavHelper;
import com.melberia.vcaidan.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * 绑定手机号（顾客注册）：输入手机号并同意服务条款后，进入验证码界面。
 */
public class FriendBindPhoneNumActivity extends Activity {
	Context context;
	String phoneNumber;
	EditText phoneNumInput;
	boolean agreedToClause;
	TextView agreeClauseButton;
	Dialog licenseDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_bindphonenum);
		context = this;
		LoadingNavHelper.setBackButtonAction(context, "绑定手机号", new BindPhoneFinishListener(this));
		phoneNumInput = (EditText) findViewById(R.id.et_phoneNum);
		agreeClauseButton = (TextView) findViewById(R.id.btn_agree);
		agreeClauseButton.setOnClickListener(new FriendBindPhoneNumAgreeClickListener(this));
		findViewById(R.id.btn_submit).setOnClickListener(new BindPhoneSubmitListener(this, (byte) 0));
		findViewById(R.id.btn_clause).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showClause();
			}
		});
	}

	/** 服务条款对话框 */
	final void showClause() {
		// A new dialog is built on every tap and stored in licenseDialog, replacing any earlier
		// reference.
		licenseDialog = new Dialog(context, R.style.MyDialog);
		licenseDialog.setContentView(R.layout.dialog_about_vcaidan);
		// try-with-resources closes the asset stream. If reading fails, the error is only logged
		// and the dialog still opens, without the licence text.
		try (InputStream is = getAssets().open("lic.txt")) {
			((TextView) licenseDialog.findViewById(R.id.txtcontent)).setText(FileUtils.readStream(is));
		} catch (IOException e) {
			e.printStackTrace();
		}
		licenseDialog.findViewById(R.id.btn_enter).setOnClickListener(new CloseDialogListener(this));
		licenseDialog.show();
	}
}
