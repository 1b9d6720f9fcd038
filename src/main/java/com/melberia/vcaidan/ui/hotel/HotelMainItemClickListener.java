/*
 * Routes taps on the main menu to the merchant screens, choosing the screen by the tapped Choice's
 * hint. The tap is ignored unless checkLogin accepts the cached user, and the order screen is
 * further gated on the cached shop's verification state. Every branch except Order passes the hint
 * on as "methodTag", and Tasks also passes the shop id.
 */
package com.melberia.vcaidan.ui.hotel;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.melberia.model.Choice;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;

final class HotelMainItemClickListener implements AdapterView.OnItemClickListener {
    final HotelMainActivity mainActivity;

    HotelMainItemClickListener(HotelMainActivity activity) {
        mainActivity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // Nothing opens unless checkLogin accepts cachedUser2 with type 1.
        if (CommonUtils.checkLogin(mainActivity.context, AppUtil.cachedUser2, 1)) {
            // The position indexes mainAdapter.items directly, so the adapter's list must match
            // what the menu shows.
            Choice choice = (Choice) mainActivity.mainAdapter.items.get(position);
            // Hints are matched exactly and case-sensitively. A hint that matches none of the six
            // values falls through, and the tap does nothing.
            if (choice.hint.equals("Order")) {
                // Only verified merchants may manage their orders
                if (AppUtil.cachedShop.verifyState == 1 || AppUtil.cachedShop.verifyState == 2) {
                    // cachedShop is read without a null check, so it must be set whenever the
                    // Order item is tapped.
                    Intent intent = new Intent(mainActivity.context, HotelOrderHomeActivity.class);
                    mainActivity.startActivity(intent);
                }else {
                    // Any verifyState other than 1 or 2 only shows a toast saying the merchant
                    // must be verified before managing orders.
                    DialogHelper.showToast(mainActivity.context, "您所注册的商家未经过验证，验证后才能管理自己的订单哦~");
                }
            } else if (choice.hint.equals("NPC")) {
                Intent intent = new Intent(mainActivity.context, HotelChatsActivity.class);
                // Here the hint "NPC" itself is passed on as the methodTag extra.
                intent.putExtra("methodTag", choice.hint);
                mainActivity.startActivity(intent);
            } else if (choice.hint.equals("Goods")) {
                Intent intent = new Intent(mainActivity.context, HotelAddGoodsActivity.class);
                intent.putExtra("methodTag", choice.hint);
                mainActivity.startActivity(intent);
            } else if (choice.hint.equals("Rooms")) {
                Intent intent = new Intent(mainActivity.context, HotelAddRoomsActivity.class);
                intent.putExtra("methodTag", choice.hint);
                mainActivity.startActivity(intent);
            } else if (choice.hint.equals("Tasks")) {
                Intent intent = new Intent(mainActivity.context, HotelTaskActivity.class);
                // Tasks additionally passes the cached hotel id as "hotelID". This branch
                // therefore also needs cachedShop to be non-null.
                intent.putExtra("hotelID", AppUtil.cachedShop.id);
                intent.putExtra("methodTag", choice.hint);
                mainActivity.startActivity(intent);
            } else if (choice.hint.equals("Table")) {
                Intent intent = new Intent(mainActivity.context, HotelReportActivity.class);
                intent.putExtra("methodTag", choice.hint);
                mainActivity.startActivity(intent);
            }
        }
    }
}
