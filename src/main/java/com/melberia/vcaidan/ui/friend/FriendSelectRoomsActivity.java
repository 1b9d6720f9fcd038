/*
 * Lets the user pick a room at a restaurant. The restaurant id comes from the intent, -1 if
 * absent, and a "QueryRoomsForPreRoomType" request fills the list through the adapter. The
 * selected fields hold the choice until returnSelectedRoom sends it back. They start at 0 and "",
 * so a return without a selection carries those values.
 */
package com.melberia.vcaidan.ui.friend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.melberia.adapter.RoomsEditAdapter;
import com.melberia.dao.RequestBuilder;
import com.melberia.utils.AppUtil;
import com.melberia.utils.HttpPostTask;
import com.melberia.utils.LoadingNavHelper;
import com.melberia.vcaidan.R;

public class FriendSelectRoomsActivity extends Activity {
	Context context;
	ListView roomListView;
	RoomsEditAdapter roomAdapter;
	private int hotelId;
	int selectedAid = 0;
	int selectedId = 0;
	String selectedRoomName = "";

	// Hands the chosen room back to the caller and closes the screen
	static void returnSelectedRoom(FriendSelectRoomsActivity activity) {
		Intent intent = new Intent();
		intent.putExtra("aid", activity.selectedAid);
		intent.putExtra("ID", activity.selectedId);
		intent.putExtra("roomName", activity.selectedRoomName);
		activity.setResult(RESULT_OK, intent);
		activity.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_choicereal);
		context = this;

		this.hotelId =getIntent().getIntExtra("hotelID", -1);
    	
		AppUtil.getCachedSetting(context);
		AppUtil.getCachedProfile(context);
		
		LoadingNavHelper.setBackArrowButton(context);
    	LoadingNavHelper.setBackButtonAction(context, "选择台房",new FinishClickListener2(this));
		roomListView = (ListView) this.findViewById(R.id.HotelListview);
        roomAdapter = new RoomsEditAdapter(context);
        roomListView.setAdapter(roomAdapter);
        roomListView.setOnItemClickListener(new RoomItemClickListener(this, (byte) 0));
        // The list stays empty until RoomListCallback receives this reply.
        new HttpPostTask(context, (ProgressBar) null, new RoomListCallback(this)).start("QueryRoomsForPreRoomType", RequestBuilder.buildPreRoomTypeRequest(AppUtil.cachedUser.token, hotelId));
	}
}
