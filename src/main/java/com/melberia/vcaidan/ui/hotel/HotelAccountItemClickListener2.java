/*
 * Toggles a dish row between selected and unselected and keeps the activity's selectedCuisineNames
 * in step with it. The row's "State" entry in accountItems is a string flag, and the dish name
 * comes from the activity's cuisineList at the same position, so the two lists must stay aligned
 * by index. Selecting turns the row text and divider green, and deselecting restores black text
 * and the default line color.
 */
package com.melberia.vcaidan.ui.hotel;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.melberia.model.Dish;
import com.melberia.vcaidan.R;

import java.util.List;
import java.util.Map;

final class HotelAccountItemClickListener2 implements AdapterView.OnItemClickListener {
    final HotelAccountActivity accountActivity;
    private final List accountItems;

    HotelAccountItemClickListener2(HotelAccountActivity activity, List list) {
        accountActivity = activity;
        accountItems = list;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        View lineView = view.findViewById(R.id.time_people_line);
        TextView peopleText = (TextView) view.findViewById(R.id.time_people);
        // Only the text "false", in any letter case, counts as unselected. Every other value,
        // "true" included, takes the deselect branch.
        String state = (String) ((Map) accountItems.get(position)).get("State");
        if (state.equalsIgnoreCase("false")) {
            // At most three names may be selected. With three already chosen, tapping an
            // unselected row changes neither its colors nor its State.
            if (accountActivity.selectedCuisineNames.size() < 3) {
                peopleText.setTextColor(accountActivity.context.getResources().getColor(
                        R.color.defaultGreen));
                lineView.setBackgroundColor(accountActivity.context.getResources().getColor(
                        R.color.defaultGreen));
                ((Map) accountItems.get(position)).put("State", "true");
                accountActivity.selectedCuisineNames.add(
                        ((Dish) accountActivity.cuisineList.get(position)).itemName);
            }
        } else {
            peopleText.setTextColor(accountActivity.context.getResources().getColor(R.color.black));
            lineView.setBackgroundColor(accountActivity.context.getResources()
                    .getColor(R.color.defaultItemLine));
            ((Map) accountItems.get(position)).put("State", "false");
            // List.remove(Object) drops only the first name equal to this dish's itemName.
            accountActivity.selectedCuisineNames.remove(
                    ((Dish) accountActivity.cuisineList.get(position)).itemName);
        }

    }
}
