/*
 * Routes taps on the home category grid to friend screens after a login check, using the grid's
 * item count to tell whether an extra leading entry is present. When the home adapter holds six
 * items, the first is taken as that extra entry, and every later position is shifted down by one
 * before the switch picks a screen.
 */
package com.melberia.vcaidan.ui.common;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.vcaidan.ui.friend.FriendCollectionActivity;
import com.melberia.vcaidan.ui.friend.FriendHomeHotelActivity;
import com.melberia.vcaidan.ui.friend.FriendHomeTakeawayActivity;

final class CategoryItemClickListener implements AdapterView.OnItemClickListener {
    final MainActivity activity;

    CategoryItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        //检查登陆状态
        if(CommonUtils.checkLogin(activity.context, AppUtil.cachedUser, 0)){
            // Example: with six items, position 2 becomes 1 and opens the takeaway screen; with
            // five items, position 2 stays 2 and opens the hotel screen tagged BarAndKTV.
            int realPosition = position;
            if(activity.homeAdapter.items.size()==6) {
                if (position == 0) {
                    Intent intent = new Intent(activity.context, FriendCollectionActivity.class);
                    activity.startActivity(intent);
                }
                // After a tap on position 0 this makes realPosition -1, which no case matches, so
                // only the collection screen opens.
                realPosition--;
            }
            switch (realPosition){
                case 0:
                    Intent intent = new Intent(activity.context, FriendHomeHotelActivity.class);
                    // The hotel screen serves four categories, and methodTag is the only thing
                    // that tells them apart.
                    intent.putExtra("methodTag","WineHotel");
                    activity.startActivity(intent);
                    break;
                case 1:
                    Intent intent1 = new Intent(activity.context, FriendHomeTakeawayActivity.class);
                    activity.startActivity(intent1);
                    break;
                case 2:
                    Intent intent2 = new Intent(activity.context, FriendHomeHotelActivity.class);
                    intent2.putExtra("methodTag","BarAndKTV");
                    activity.startActivity(intent2);
                    break;
                case 3:
                    Intent intent3 = new Intent(activity.context, FriendHomeHotelActivity.class);
                    intent3.putExtra("methodTag","CoffeeAndTea");
                    activity.startActivity(intent3);
                    break;
                case 4:
                    Intent intent4 = new Intent(activity.context, FriendHomeHotelActivity.class);
                    intent4.putExtra("methodTag","BreadAndWestern");
                    activity.startActivity(intent4);
                    break;
            }
        }
    }
}
