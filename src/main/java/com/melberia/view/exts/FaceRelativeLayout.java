package com.melberia.view.exts;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.melberia.adapter.EmoticonAdapter;
import com.melberia.emoji.EmojiData;
import com.melberia.model.KeyValueRecord;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.HtmlText;
import com.melberia.vcaidan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat input bar with its emoticon panel (toolsEmoticonWarp), opened by btnIconExpression;
 * btnBigEmotion switches the grid between small and big (new_*) emoticons. A small emoticon goes
 * into txtInput as "[name]"; a big one is sent at once through the broadcast MSG_SendBigEmotion,
 * whose extra "emoji" is a KeyValueRecord with extra = "[name]".
 */
public class FaceRelativeLayout extends RelativeLayout implements View.OnClickListener, AdapterView.OnItemClickListener {
	private View panel;
	private EditText input;
	private GridView grid;
	private boolean big;

	public FaceRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		input = (EditText) findViewById(R.id.txtInput);
		panel = findViewById(R.id.toolsEmoticonWarp);
		grid = (GridView) findViewById(R.id.faceGrid);
		findViewById(R.id.btnIconExpression).setOnClickListener(this);
		findViewById(R.id.btnBigEmotion).setOnClickListener(this);
		grid.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnBigEmotion) {
			big = !big;
		} else if (panel.getVisibility() == View.VISIBLE) {
			panel.setVisibility(View.GONE);
			return;
		} else {
			CommonUtils.hideKeyboard(getContext(), input);
			panel.setVisibility(View.VISIBLE);
		}
		List items = new ArrayList();
		for (Object o : EmojiData.getEmojiList()) {
			KeyValueRecord item = (KeyValueRecord) o;
			// The big emoticons are the files named new_*; EmoticonAdapter shows values starting
			// with "new" at full cell size.
			if (item.key.startsWith("new_") != big) continue;
			item.extra = "[" + item.value + "]";
			if (big) item.value = "new" + item.value;
			items.add(item);
		}
		grid.setAdapter(new EmoticonAdapter(getContext(), items));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		KeyValueRecord item = (KeyValueRecord) parent.getItemAtPosition(position);
		if (big) {
			CommonUtils.sendBroadcast(getContext(), new Intent().putExtra("emoji", item), "MSG_SendBigEmotion");
		} else {
			input.getText().insert(Math.max(input.getSelectionStart(), 0), new HtmlText(getContext(), item.extra, "default").getSpanned());
		}
	}

	/** Closes the emoticon panel if it is open; true when it was. */
	public boolean handleBack() {
		if (panel.getVisibility() != View.VISIBLE) return false;
		panel.setVisibility(View.GONE);
		return true;
	}
}
