/*
 * Draws the chat list, where each ChatMessage becomes a swipeable MapLocation row that wraps the
 * inflated item layout. A row shows the other party's name and avatar, a preview, the send date
 * and the unread count. Rows are recycled through a LiveHolder on the tag, and each message keeps
 * a reference to the row now showing it.
 */
package com.melberia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melberia.model.ChatMessage;
import com.melberia.model.LoginSession;
import com.melberia.utils.AppUtil;
import com.melberia.utils.BitmapUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.HtmlText;
import com.melberia.vcaidan.R;
import com.melberia.view.exts.MapLocation;

import java.util.ArrayList;
import java.util.List;

public final class LiveListAdapter extends BaseAdapter {
  private LayoutInflater inflater;
  public List items;
  private Context context;
  protected ImageLoader imageLoader;
  private DisplayImageOptions displayOptions;
  
  public LiveListAdapter(Context context) {
    this.items = new ArrayList();
    this.inflater = LayoutInflater.from(context);
    this.context = context;
    AppUtil.getCachedSetting(this.context);
    this.imageLoader = CommonUtils.getImageLoader(this.context); 
    displayOptions = CommonUtils.createImageOptions(10, new int[]{R.drawable.icon_friend});
  }

  @Override
  public int getCount(){
	return this.items.size();
  }
  
  @Override
  public Object getItem(int position){
	return this.items.get(position);
  }
  
  @Override
  public long getItemId(int paramInt){
	// Ids come from the message rather than from the position.
	return ((ChatMessage)this.items.get(paramInt)).id;
  }

  @Override
  public View getView(int position, View view, ViewGroup parent){
	  LiveHolder holder;
	    MapLocation row = (MapLocation)view;
	   
	   if (row == null) {
	     View itemView = this.inflater.inflate(R.layout.item_live_list,null);
	     row = new MapLocation(context);
	     row.setContentView(itemView);
	     holder = new LiveHolder(row);
	     // Each new row gets its own slide listener, which closes any other open row when this row
	     // changes state.
	     row.setOnSlideListener(new LiveSlideListener(this, row));
	     row.setTag(holder);
	   }else {
	     holder = (LiveHolder)row.getTag();
	   }
    
	   ChatMessage chat = (ChatMessage)items.get(position);
	   chat.itemView = row;
	   chat.itemView.reset();// 重置 itemView 为初始状态
   
   LoginSession user = AppUtil.getCachedUser(this.context);
   // Picks the other party: if the current user sent the message from their own side, the
   // recipient id is used, otherwise the sender id. For example, fromId 7 with userId 7 and a
   // matching side gives toId.
   int id = (chat.fromId == user.userId) && (chat.getMsgSide() == user.userType) ? chat.toId : chat.fromId;
   int msgType = chat.msgType;
   boolean isHotelMenu;
   // Types 5 and 7 show the hotel's name and face; 6 and every other type show the friend's.
   switch (msgType)
   {
   case 5:
   case 7:
     isHotelMenu = true;
     break;
   case 6:
   default:
     isHotelMenu = false;
   }
   String title = null;
   String imgUrl = null;
   // An id of 0 or below leaves title and imgUrl null, so the title is cleared and no avatar URL
   // is built.
   if (id > 0){
     if (!isHotelMenu) {
       title = chat.friendName;
       imgUrl = chat.friendFace;
     }else{
       title = chat.hotelName + "的掌柜";
       imgUrl = chat.hotelFace;
     }
   }
   String sizedUrl = AppUtil.changeImageSize(imgUrl, "150");
   String url = (!CommonUtils.isEmpty(imgUrl) && AppUtil.cachedSetting != null && AppUtil.cachedSetting.enabled) ? BitmapUtil.fullImageUrl(sizedUrl) : null;
   this.imageLoader.displayImage(url,holder.face, displayOptions);
   HtmlText content = new HtmlText(this.context, chat.getPreviewText(), "default", false);
   CharSequence desc = content.getSpanned();

   holder.title.setText(title);
   holder.desc.setText(desc);
   holder.time.setText(CommonUtils.formatDate(chat.sendTime, null, "MM-dd"));
   int mnum = chat.msgCount;
   // A zero count uses INVISIBLE, which keeps the badge's space so the row layout does not shift.
   if (mnum > 0)
   {
     holder.num.setText(String.valueOf(mnum));
     holder.num.setVisibility(View.VISIBLE);
   }
   else
   {
     holder.num.setVisibility(View.INVISIBLE);
   }
   holder.leftHolder.setTag(R.id.position, position);
   holder.rightHolder.setTag(R.id.position, position);
   return row;
  }
}
