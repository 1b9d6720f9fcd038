/*
 * Shows emoji images read from the app's assets under default/, sizing each cell by whether the
 * record's value starts with "new". The first constructor takes its list from EmojiData, the
 * second takes a caller's list; both compute a cell size of a quarter of the screen width minus
 * 30dp. getView reuses cells through EmoticonHolder and decodes the asset bitmap on every bind.
 */
package com.melberia.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melberia.emoji.EmojiData;
import com.melberia.model.KeyValueRecord;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.FileUtils;
import com.melberia.vcaidan.R;

import java.io.IOException;
import java.util.List;

public final class EmoticonAdapter extends BaseAdapter {

	public EmoticonAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		this.items=EmojiData.getEmojiList();
		this.context = context;
		// A quarter of the screen width minus 30dp: on a 1080px-wide screen where 30dp is 90px
		// this gives 270 - 90 = 180. The cast requires the context to be an Activity.
		imageSize = CommonUtils.getScreenWidth((Activity) context) / 4
				- CommonUtils.dipToPx(this.context, 30);
	}

	public EmoticonAdapter(Context context, List items) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.items=items;
		this.itemCount = items.size();
		imageSize = CommonUtils.getScreenWidth((Activity) context) / 4
				- CommonUtils.dipToPx(this.context, 30);
	}
	
	@Override
	public int getCount() {
		// items is public and may be set to null; the count then falls to zero instead of
		// throwing.
		return (items != null) ? items.size() : 0;
	}

	@Override
	public Object getItem(int i) {
		return (items != null) ? items.get(i) : null;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EmoticonHolder holder;
		if (convertView == null) {
			//没有缓存convertView的情况
			convertView = inflater.inflate(R.layout.item_emoticon_list, null);

			holder = new EmoticonHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.item_icon);

			convertView.setTag(holder);
		} else {
			//数据复用convertView的情况
			holder = (EmoticonHolder) convertView.getTag();
		}

		//给View添加数据
		KeyValueRecord item = (KeyValueRecord) items.get(position);
		// An empty value skips binding entirely, leaving the cell's current image and size
		// unchanged.
		if(!CommonUtils.isEmpty(item.value)) {
			try{
				Bitmap bm = FileUtils.loadAssetBitmap(context, "default/"+item.key);
				
				// Values not starting with "new" get a fixed 24dp square; values starting with
				// "new" fill the parent width at imageSize height.
				if(!(item.value.startsWith("new"))){
					ImageView imageView=holder.icon;
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)imageView.getLayoutParams();
					layoutParams.height = CommonUtils.dipToPx(context, 24);
					layoutParams.width = CommonUtils.dipToPx(context, 24);
					imageView.setLayoutParams(layoutParams);
					DialogHelper.doNothing();
				}else{
					holder.icon.setLayoutParams(new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.FILL_PARENT, imageSize));
				}
				holder.icon.setImageBitmap(bm);
			}catch(IOException ex)
			{
				// When the asset cannot be read the cell's image is cleared, so a reused view
				// shows no earlier emoji.
				ex.printStackTrace();
				holder.icon.setImageDrawable(null);
			}
		}
		return convertView;
	}

	//==================Attributes-成员变量==============================================================================
	private Context context;
	private LayoutInflater inflater;
	public List items;

	private int itemCount = 0;
	private int imageSize;
}
