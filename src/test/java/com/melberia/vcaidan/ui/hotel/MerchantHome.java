package com.melberia.vcaidan.ui.hotel;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.melberia.model.Choice;
import com.melberia.model.NamedItem;
import com.melberia.vcaidan.R;

import org.robolectric.Robolectric;

/** Test fixture: the merchant home of the signed-in merchant, and the screens its menus open. */
final class MerchantHome {
    private MerchantHome() {
    }

    static HotelMainActivity open() {
        return Robolectric.buildActivity(HotelMainActivity.class).setup().get();
    }

    /** Taps the drawer entry with that value ("setting", "wallet" ...); the screen it starts. */
    static Intent drawer(HotelMainActivity home, String value) {
        ListView menu = (ListView) home.findViewById(R.id.hotelMenu_listView);
        for (int i = 0; i < home.menuAdapter.items.size(); i++)
            if (((NamedItem) home.menuAdapter.items.get(i)).value.equals(value))
                menu.performItemClick(null, i + 1, i + 1);
        return started(home);
    }

    /** Taps the home grid entry with that key ("NPC", "Table" ...); the screen it starts. */
    static Intent grid(HotelMainActivity home, String hint) {
        ListView grid = (ListView) home.findViewById(R.id.hotelmain_listView);
        for (int i = 0; i < home.mainAdapter.items.size(); i++)
            if (((Choice) home.mainAdapter.items.get(i)).hint.equals(hint))
                grid.performItemClick(null, i, i);
        return started(home);
    }

    private static Intent started(HotelMainActivity home) {
        Intent next = shadowOf(home).getNextStartedActivity();
        assertNotNull("nothing opened", next);
        return next;
    }
}
