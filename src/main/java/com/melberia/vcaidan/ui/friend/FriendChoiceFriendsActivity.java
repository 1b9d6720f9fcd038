/*
 * Shows a list of friends to pick from, built from the local user store. onCreate reads the
 * caller's intent flags and fills a FriendNearAdapter with registered users. When all friends are
 * requested, it adds local users after them. A hint view is shown only for the hotel caller. Row
 * taps go to FriendChoiceItemClickListener, and the navigation back button goes to
 * ChoiceFinishClickListener.
 */
package com.melberia.vcaidan.ui.friend;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.melberia.adapter.FriendNearAdapter;
import com.melberia.dao.UserDao;
import com.melberia.model.ChatMessage;
import com.melberia.model.Contact;
import com.melberia.utils.LoadingNavHelper;
import com.melberia.vcaidan.R;

public class FriendChoiceFriendsActivity extends Activity {
	private boolean showAllFriend;
	boolean fromChat, fromShare, fromHotel, fromCoupon;
	private ListView listView;
	FriendNearAdapter adapter;
	ChatMessage selectionState;
	Context context;
	Contact friendData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_near);

		context = this;

		// Each flag defaults to false when the caller leaves it out, so a bare intent lists
		// registered users only, with the hint hidden.
		showAllFriend = getIntent().getBooleanExtra("isShowAllFriend", false);
		fromChat = getIntent().getBooleanExtra("isFromChat", false);
		fromShare = getIntent().getBooleanExtra("isFromShare", false);
		fromHotel = getIntent().getBooleanExtra("isFromHotel", false);
		fromCoupon = getIntent().getBooleanExtra("isFromCoupon", false);

		listView = (ListView) findViewById(R.id.friend_near_list);
		listView.setDividerHeight(1);
		adapter = new FriendNearAdapter(context);
		listView.setAdapter(adapter);
		if (fromHotel)
			findViewById(R.id.tip).setVisibility(View.VISIBLE);
		else
			findViewById(R.id.tip).setVisibility(View.GONE);

		if (showAllFriend) {
			adapter.items = UserDao.getRegisteredUsers(context);
			// Local users are appended to the same list, so registered users always come first.
			adapter.items.addAll(UserDao.getLocalUsers(context));
		} else {
			adapter.items = UserDao.getRegisteredUsers(context);
		}
		adapter.notifyDataSetChanged();

		listView.setOnItemClickListener(new FriendChoiceItemClickListener(this, (byte) 0));

		LoadingNavHelper.setBackButtonAction(context, "选择好友",
				new ChoiceFinishClickListener(this));
	}

}
