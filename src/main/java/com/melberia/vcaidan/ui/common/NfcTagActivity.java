package com.melberia.vcaidan.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.os.Bundle;
import android.os.Parcelable;

import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.vcaidan.ui.hotel.HotelWriteNFCActivity;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Where a touched NFC tag arrives. From HotelWriteNFCActivity's foreground dispatch ("isWriteNFC"):
 * the scanned table code (pref NFCWriteData) is written to the tag, read-only when NFCWriteonlyRead
 * is set, NFCWriteData is cleared and the screen is told (isSuccess, isFirst, isReScan). A tag of
 * the app's type touched elsewhere opens home with isFromNFC and its text in NFC.
 */
public class NfcTagActivity extends Activity {
	/** The type of the app's tags and NFC pushes. */
	static final String MIME = "application/com.melberia.vcaidan";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent next;
		if (getIntent().getBooleanExtra("isWriteNFC", false)) {
			String data = CommonUtils.getString(this, "NFCWriteData");
			if (CommonUtils.isBlank(data)) {
				DialogHelper.showToast(this, "请先扫描台号二维码！");
			} else if (write((Tag) getIntent().getParcelableExtra(NfcAdapter.EXTRA_TAG), data,
					CommonUtils.getBoolean(this, "NFCWriteonlyRead"))) {
				CommonUtils.putString(this, "NFCWriteData", "");
			} else {
				DialogHelper.showToast(this, "写入失败！请将标签重新贴近手机。");
			}
			next = new Intent(this, HotelWriteNFCActivity.class).putExtra("isSuccess", !CommonUtils.isBlank(data))
					.putExtra("isFirst", false).putExtra("isReScan", false);
		} else {
			Parcelable[] messages = getIntent().getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
			String text = messages == null ? ""
					: new String(((NdefMessage) messages[0]).getRecords()[0].getPayload(), StandardCharsets.UTF_8);
			next = new Intent(this, MainActivity.class).putExtra("isFromNFC", true).putExtra("NFC", text);
		}
		startActivity(next.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP));
		finish();
	}

	/** Writes text as one record of the app's type; false when the tag cannot take it. */
	private static boolean write(Tag tag, String text, boolean readOnly) {
		NdefMessage message = new NdefMessage(NdefRecord.createMime(MIME, text.getBytes(StandardCharsets.UTF_8)));
		try {
			Ndef ndef = Ndef.get(tag);
			if (ndef != null) {
				ndef.connect();
				try {
					ndef.writeNdefMessage(message);
					if (readOnly)
						ndef.makeReadOnly();
				} finally {
					ndef.close();
				}
				return true;
			}
			NdefFormatable blank = NdefFormatable.get(tag);
			if (blank == null)
				return false;
			blank.connect();
			try {
				if (readOnly)
					blank.formatReadOnly(message);
				else
					blank.format(message);
			} finally {
				blank.close();
			}
			return true;
		} catch (IOException | FormatException e) {
			return false;
		}
	}
}
