package com.melberia.vcaidan.ui.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melberia.utils.CommonUtils;
import com.melberia.vcaidan.R;

/**
 * Shows scanned text. The back button is wired only when there is text. The open button appears
 * only for links.
 */
public class ScanResult extends Activity {
	private TextView resultText;
	String resultContent = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_result);
		resultContent = getIntent().getStringExtra("RESULT");
		((Button) findViewById(R.id.btnBack)).setText("扫描结果");
		resultText = (TextView) findViewById(R.id.text_result);
		if (CommonUtils.isEmpty(resultContent))
			resultText.setText("[无]");
		else {
			resultText.setText(resultContent);
			// The displayed text keeps its case. Only the prefix check is lowercased, and an
			// "http:" or "https:" prefix shows the open button.
			String lowerContent = resultContent.toLowerCase();
			if (lowerContent.startsWith("http:") || lowerContent.startsWith("https:")) {
				// Intents match schemes case-sensitively, so the scheme alone is lowercased.
				resultContent = lowerContent.substring(0, lowerContent.indexOf(':')) + resultContent.substring(resultContent.indexOf(':'));
				Button openBtn = (Button) findViewById(R.id.btnOpen);
				openBtn.setVisibility(View.VISIBLE);
				openBtn.setOnClickListener(new ScanResultOpenUrlClickListener(this));
			}
			Button btnBack = (Button) findViewById(R.id.btnBack);
			btnBack.setVisibility(View.VISIBLE);
			btnBack.setOnClickListener(new ScanResultCloseClickListener(this));
		}
	}
}
