/*
 * Opens a chat when a row of the main screen's live message list is tapped. After a login check it
 * maps the tapped position to an adapter item and ignores the tap while the row is mid-swipe. It
 * clears the row's unread count in a broadcast, the database and the badge. It then works out the
 * other party and fills activity.selectedFriend from the hotel or user tables, or from the message
 * itself, before starting FriendChatsActivity with it.
 */
package com.melberia.vcaidan.ui.common;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.melberia.dao.HotelDao;
import com.melberia.dao.LiveMsgDao;
import com.melberia.dao.UserDao;
import com.melberia.model.ChatMessage;
import com.melberia.model.Contact;
import com.melberia.model.LoginSession;
import com.melberia.model.Restaurant;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.vcaidan.R;
import com.melberia.vcaidan.ui.friend.FriendChatsActivity;
import com.melberia.view.exts.SwipeListItemView;

final class FriendListItemClickListener implements AdapterView.OnItemClickListener {
	
    final MainActivity activity;

    FriendListItemClickListener(MainActivity mainactivity) {
        activity = mainactivity;
      }

    /**
     * Extra constructor whose byte argument is ignored; it behaves like the one-argument
     * constructor.
     */
    FriendListItemClickListener(MainActivity mainactivity, byte unused) {
        this(mainactivity);
    }

	@Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
	        if(CommonUtils.checkLogin(activity.context, AppUtil.cachedUser, 0))
	        {
	        	// List positions include header views, so they are subtracted before indexing the
	        	// adapter items; with one header, tapped position 3 becomes item 2.
	        	i = i - activity.liveListView.getHeaderViewsCount();
	            final LoginSession uinfo=AppUtil.getCurrentUser(activity.context);
	  
	            ChatMessage chat = (ChatMessage) activity.liveAdapter.items.get(i);
	            SwipeListItemView viewitem=((ChatMessage) activity.liveAdapter.items.get(i)).itemView;
	            // A row that is animating, not swipeable or scrolled open (scrollX not 0) is being
	            // swiped, so the tap is dropped.
	            if (viewitem.isAnimating() || !viewitem.isSwipeable()|| viewitem.getScrollX() != 0){
	            	return;
	            }else{
	            	// Returns without opening a chat when there is no session or no item.
	            	if(uinfo==null || chat==null) return;
	            	if(chat.msgCount > 0)
	            	{
	            		Intent intent = new Intent();
	            		// The count is sent negated so receivers can subtract it; a row with 4
	            		// unread sends -4.
	            		intent.putExtra("Count", -chat.msgCount);
	            		CommonUtils.sendBroadcast(activity.context, intent, "MSG.didChangeLiveMsgCount");

	            		chat.msgCount = 0;
	            		// Persists the zeroed count under the current user's id.
	            		LiveMsgDao.updateMessage(activity.context, chat, uinfo.userId);
	            		TextView dotTextView=(TextView) view.findViewById(R.id.item_num);
	            		dotTextView.setText("0");
	            		dotTextView.setVisibility(View.INVISIBLE);
	            	}
	            }
	            // Partner for the notification: if the message came from the current user on the
	            // same side (getMsgSide equals userType), the friend is the receiver, otherwise
	            // the sender. For example, user 9 sending to 5 on the same side gives 5.
	            int friendId = (chat.fromId == uinfo.userId && chat.getMsgSide() == uinfo.userType) ? chat.toId : chat.fromId;
				int orientation = chat.getMsgOrientation();

				AppUtil.cancelNotification(activity.context, "Chat", friendId);

	            // toId uses only the id test, not the side test, so it can differ from friendId
	            // when the ids match but the sides do not.
	            int toId = (chat.fromId == uinfo.userId) ? chat.toId : chat.fromId;
	            Intent intent = new Intent(activity.context, FriendChatsActivity.class);
				// Message types 5 and 7 take the hotel path, where the partner is looked up as a
				// stored hotel.
				if(chat.msgType == 5 || chat.msgType == 7){
					Restaurant hotel=HotelDao.findHotel(activity.context, toId);
					if(hotel!=null){
						activity.selectedFriend = Contact.fromSession(hotel);
					}else{	
						// Without a hotel record, only a user with the isCustomerService flag may
						// continue; the hotel id goes along as an extra and selectedFriend is not
						// assigned on this path.
						if(!CommonUtils.getBoolean(activity.context, "isCustomerService")){
							DialogHelper.showToast(activity.context, "您还未关注该商家，请关注后再聊~！");
							return;
						}else{
							intent.putExtra("hotelID", toId);
						}
						
					}
	            }else{
	            	// A friendName that is a mobile number is looked up by number and orientation,
	            	// any other by id and orientation.
	            	if(AppUtil.isMobileNumber(chat.friendName)) {
		        		activity.selectedFriend = UserDao.findUserByMobileAndType(activity.context, chat.friendName, orientation);
		        	}else {
		        		activity.selectedFriend = UserDao.findUserById(activity.context, friendId, orientation);
		        	}
		            // No stored user, so a minimal Contact is built from the message and marked
		            // with isVfriend 0.
		            if(activity.selectedFriend==null){
		   	    	   activity.selectedFriend=new Contact();
		   	    	   activity.selectedFriend.userId = friendId;
		   	    	   activity.selectedFriend.userType = orientation;
		   	    	   activity.selectedFriend.isVfriend = 0;
		   	    	// extraMap keeps the ignored flag per user id; a first-seen id is stored as
		   	    	// false so later taps find it.
		   	    	if(activity.extraMap.containsKey(activity.selectedFriend.userId)){
		   	    		boolean noRemind=(Boolean) activity.extraMap.get(activity.selectedFriend.userId);
			   	    	activity.selectedFriend.ignored = noRemind;
		   	    	}else{
		   	    		activity.extraMap.put(activity.selectedFriend.userId, false);
		   	    	}
		   	    	   // Orientation 0 takes mobile, name and face from the friend fields; any
		   	    	   // other orientation takes name and face from the hotel fields.
		   	    	   if(orientation==0){
		   	    		activity.selectedFriend.mobile=chat.friendName;
		   	    		activity.selectedFriend.userName=chat.friendName;
		   	    		activity.selectedFriend.face = chat.friendFace;
		   	    	   }else{
		   	    		activity.selectedFriend.userName=chat.hotelName;
		   	    		activity.selectedFriend.face = chat.hotelFace;
		   	    	   }
		            }
	            }
	            // FriendChatsActivity receives the contact under the UserBaseModel key.
	            intent.putExtra("UserBaseModel", activity.selectedFriend);
	            activity.startActivity(intent);
	        }    
	  }
}
