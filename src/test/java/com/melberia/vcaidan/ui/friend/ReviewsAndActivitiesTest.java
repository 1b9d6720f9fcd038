/*
 * Tests a customer posting a review on a shop and joining a shop's activity, against the server
 * store. Before each test, setUp builds a restaurant with one dish, adds an activity titled "周末八折"
 * and signs up a customer. The review test goes from the shop page into the review screen and
 * back. It passes the review screen's result to the page by hand, because Robolectric does not
 * route results between activities on its own. The activity test opens the list and then the
 * detail started from it, and checks the code shown against the one the server stored.
 */
package com.melberia.vcaidan.ui.friend;

import static com.melberia.vcaidan.SignedInCustomer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.melberia.vcaidan.R;
import com.melberia.vcaidan.ServerStandIn;
import com.melberia.vcaidan.SignedInCustomer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/** Reviews and activities of a shop, as a customer. */
@RunWith(RobolectricTestRunner.class)
public class ReviewsAndActivitiesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The restaurant built in setUp; its hotelId opens the shop page.
     */
    private Shops shop;

    @Rule
    public final ServerStandIn standIn = new ServerStandIn();

    @Before
    public void setUp() throws Exception {
        Shops.firstStart(app);
        shop = Shops.restaurant(app, "13800000001", 1);
        // Adds the activity that the activity test expects to find first in the list.
        Shops.activity(app, "周末八折");
        SignedInCustomer.signUp(app, "13700000001");
    }

    @Test
    public void reviewIsPostedWithRatingAndTextAndLeadsTheShopPage() throws Exception {
        Activity page = shopPage();
        page.findViewById(R.id.hotel_Comments).performClick();
        Intent forReviews = shadowOf(page).getNextStartedActivity();
        // The review screen is built from the intent the shop page started when the reviews link
        // was clicked.
        Activity reviews = Robolectric.buildActivity(FriendCommentActivity.class, forReviews).setup().get();
        assertEquals(View.VISIBLE, reviews.findViewById(R.id.Layout_comment).getVisibility());
        ((RatingBar) reviews.findViewById(R.id.item_ratingbar)).setRating(4);
        ((TextView) reviews.findViewById(R.id.et_comment)).setText("菜很好吃");
        reviews.findViewById(R.id.submitComment).performClick();
        ListView list = reviews.findViewById(R.id.list_comment);
        // One row in the list means the posted review has come back from the server.
        await(() -> list.getAdapter().getCount() == 1);

        JSONObject stored = StandInServer.store().comments.values().iterator().next();
        assertEquals("菜很好吃", stored.getString("Content"));
        // The rating of 4 set on the bar is stored as the Score.
        assertEquals(4.0, stored.getDouble("Score"), 0);
        reviews.onBackPressed();
        // Hands the review screen's result intent to the shop page as its activity result, which
        // makes the page show the new review first.
        shadowOf(page).receiveResult(forReviews, Activity.RESULT_OK, shadowOf(reviews).getResultIntent());
        await(() -> page.findViewById(R.id.first_comment).getVisibility() == View.VISIBLE);
        assertEquals("菜很好吃", ((TextView) page.findViewById(R.id.item_context_first)).getText().toString());
    }

    @Test
    public void activityIsListedAndJoinedForItsCode() throws Exception {
        Activity list = Robolectric.buildActivity(FriendLiveActListActivity.class, new Intent(app, FriendLiveActListActivity.class)).setup().get();
        ListView acts = list.findViewById(R.id.actList);
        await(() -> acts.getAdapter().getCount() > 1);
        // Clicking item 0 opens the detail of the first activity in the list.
        acts.performItemClick(null, 0, 0);
        Activity detail = Robolectric.buildActivity(FriendBrowseActDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("周末八折", ((TextView) detail.findViewById(R.id.actTitle)).getText().toString());
        Button join = detail.findViewById(R.id.joinPart);
        // The join button turns visible only after the detail has loaded.
        await(() -> join.getVisibility() == View.VISIBLE);

        join.performClick();
        await(() -> detail.findViewById(R.id.CodeWarp).getVisibility() == View.VISIBLE);
        // The store holds only this one activity code, so the test reads it from there.
        String code = StandInServer.store().actCodes.values().iterator().next().getString("Code");
        // Spaces are stripped before comparing, so the label's spacing does not matter.
        assertEquals("活动码：" + code, ((TextView) detail.findViewById(R.id.info)).getText().toString().replace(" ", ""));
        // A code image must be set once the code is shown.
        assertNotNull(((ImageView) detail.findViewById(R.id.imageViewCode)).getDrawable());
    }

    /**
     * Opens the shop page by hotelId and waits until its scroll view is visible, which is taken as
     * the page having loaded.
     */
    private Activity shopPage() {
        Activity page = Robolectric.buildActivity(FriendBrowseHotelViewActivity.class,
                new Intent(app, FriendBrowseHotelViewActivity.class).putExtra("hotelID", shop.hotelId)).setup().get();
        await(() -> page.findViewById(R.id.scrollView1).getVisibility() == View.VISIBLE);
        return page;
    }
}
