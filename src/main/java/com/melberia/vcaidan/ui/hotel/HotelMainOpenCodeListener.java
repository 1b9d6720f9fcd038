/*
 * Opens HotelCodeActivity on click and sets the boolean extra "isComeFromHotel" to true.
 */
package com.melberia.vcaidan.ui.hotel;

import android.content.Intent;
import android.view.View;

final class HotelMainOpenCodeListener implements View.OnClickListener {
    final HotelMainActivity mainActivity;

    HotelMainOpenCodeListener(HotelMainActivity activity) {
        mainActivity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(mainActivity.context, HotelCodeActivity.class);
        intent.putExtra("isComeFromHotel", true);
        mainActivity.startActivity(intent);
    }
}
