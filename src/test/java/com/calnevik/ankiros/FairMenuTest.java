/*
 * Robolectric tests of FairMenuActivity, the launcher, which fetches the fair from the backend
 * into Realm and then shows its name, menu entries, banners and the visitor drawer. launch and
 * open are package-visible helpers that other tests also use: launch returns once the fair's name
 * is showing, and open taps a menu entry by its title and idles the main looper so the page it
 * opens is in place. The tests check what the menu stores, the intents its taps start, the text
 * pages and how the menu behaves after being recreated with the rating dialog up.
 */
package com.calnevik.ankiros;

import static com.calnevik.TestSupport.laidOut;
import static com.calnevik.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnevik.ankiros.activity.EventDetailActivity;
import com.calnevik.ankiros.activity.ExhibitorDetailActivity;
import com.calnevik.ankiros.activity.MapViewActivity;
import com.calnevik.ankiros.fragment.HowToGetFragment;
import com.calnevik.ankiros.fragment.RatingDialog;
import com.calnevik.ankiros.manager.LoginManager;
import com.calnevik.endpoint.indooraendpoint.model.User;
import androidx.fragment.app.Fragment;

import com.calnevik.ankiros.activity.FairMenuActivity;
import com.calnevik.ankiros.model.Fair;
import com.calnevik.ankiros.singleton.Constant;
import com.calnevik.backend.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class FairMenuTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    /** The launcher, once it shows the stand-in's fair. */
    static FairMenuActivity launch() throws InterruptedException {
        // The fair is fetched in the background after setup, so the name view starts without the
        // fair's name.
        FairMenuActivity menu = Robolectric.buildActivity(FairMenuActivity.class).setup().get();
        TextView name = menu.findViewById(R.id.fair_name);
        // Polls the name view until it shows the fair's name, the sign that the fair is stored and
        // bound.
        waitFor(() -> "Istanbul Book Fair".equals(name.getText().toString()));
        return menu;
    }

    /** Taps the menu entry with the given title. */
    static void open(FairMenuActivity menu, int title) {
        ViewGroup items = menu.findViewById(R.id.fair_menu);
        for (int i = 0; i < items.getChildCount(); i++) {
            // Matches on the resolved string resource and clicks every entry with that title,
            // since the loop does not stop at the first.
            if (((TextView) items.getChildAt(i)).getText().toString().equals(menu.getString(title))) {
                items.getChildAt(i).performClick();
            }
        }
        // The page change is posted to the main looper, so it is run before the helper returns.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void launcherStoresTheFairAndShowsItsNameMenuAndVisitorDrawer() throws Exception {
        FairMenuActivity menu = launch();

        // Constant.FAIR_ID is the fair the launcher loads; its stored exhibitor and event counts
        // come from the backend data.
        Fair fair = Realm.getDefaultInstance().where(Fair.class).equalTo("id", Constant.FAIR_ID).findFirst();
        assertEquals(2, fair.getExhibitors().size());
        assertEquals(1, fair.getEvents().size());
        ViewGroup items = menu.findViewById(R.id.fair_menu);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < items.getChildCount(); i++) {
            titles.add(((TextView) items.getChildAt(i)).getText().toString());
        }
        // Checks both which entries there are and their order.
        assertEquals(List.of("Exhibitors", "Events", "Fair information", "Visiting hours", "How to get there", "Visitor profile",
                "Exhibitor profile", "About the fair", "Business cards", "Fair map"), titles);
        // With no user signed in, the drawer shows the visitor label.
        assertEquals("Visitor", ((TextView) menu.findViewById(R.id.nav_name)).getText().toString());
    }

    @Test
    public void eventListOpensTheEventsDetailRowsAndItsRoomOnTheMap() throws Exception {
        FairMenuActivity menu = launch();
        open(menu, R.string.menu_events);
        RecyclerView events = laidOut(menu.findViewById(R.id.events_recycler_view));

        // The map icon on the first event row starts MapViewActivity centred on the event's room,
        // region 1001.
        events.getChildAt(0).findViewById(R.id.event_map).performClick();
        Intent map = shadowOf(menu).getNextStartedActivity();
        assertEquals(MapViewActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(1001L, map.getLongExtra("regionId", 0));
        assertEquals("centerOnRegion", map.getStringExtra("action"));

        // A tap on the row itself starts the event detail, and its intent is used to build that
        // screen.
        events.getChildAt(0).performClick();
        Intent detail = shadowOf(menu).getNextStartedActivity();
        EventDetailActivity screen = Robolectric.buildActivity(EventDetailActivity.class, detail).setup().get();
        assertEquals("Meet the author", ((TextView) screen.findViewById(R.id.event_title)).getText().toString());
        // Only a lower bound: at least five detail rows.
        assertTrue(((RecyclerView) screen.findViewById(R.id.event_details_recycler_view)).getAdapter().getItemCount() >= 5);
    }

    @Test
    public void informationPagesShowTheFairsTextOrSayThereIsNone() throws Exception {
        FairMenuActivity menu = launch();
        open(menu, R.string.menu_visiting_hours);
        // Visiting hours has text, so the text view shows and the empty label is hidden.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.text).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.txtEmpty).getVisibility());

        // A page made with null text; commitNow applies the replacement at once, so the empty
        // label can be checked right away.
        menu.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fair_menu_content, HowToGetFragment.newInstance(null)).commitNow();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.txtEmpty).getVisibility());
    }

    @Test
    public void bannerTapOpensTheExhibitorItNames() throws Exception {
        FairMenuActivity menu = launch();
        ViewGroup banners = menu.findViewById(R.id.fair_banners);

        // The first banner names exhibitor 100, whose detail screen it must open.
        banners.getChildAt(0).performClick();

        Intent target = shadowOf(menu).getNextStartedActivity();
        assertEquals(ExhibitorDetailActivity.class.getName(), target.getComponent().getClassName());
        assertEquals(100L, target.getLongExtra("exhibitorId", 0));
    }

    @Test
    public void aRecreatedMenuKeepsOneMapOnTheInformationPageAndClosesTheRatingDialog() throws Exception {
        // A signed-in user and a session count of 3 in the rating dialog's preferences make this
        // launch show the rating dialog, as asserted below.
        LoginManager.setUser(new User().set("userId", 1L));
        // commit writes synchronously, so the count is stored before the activity reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences(RatingDialog.TAG, 0).edit().putInt("session_count", 3).commit();
        ActivityController<FairMenuActivity> controller = Robolectric.buildActivity(FairMenuActivity.class).setup();
        FairMenuActivity menu = controller.get();
        TextView name = menu.findViewById(R.id.fair_name);
        waitFor(() -> "Istanbul Book Fair".equals(name.getText().toString()));
        assertNotNull(menu.getSupportFragmentManager().findFragmentByTag(RatingDialog.TAG));
        open(menu, R.string.menu_fair_info);

        // recreate destroys the activity and builds a new one that restores the saved fragments;
        // the new instance replaces the old reference.
        menu = controller.recreate().get();
        ShadowLooper.idleMainLooper();
        // This class has no teardown, so the user is cleared here.
        LoginManager.setUser(null);
        // The rating dialog must not come back after recreation.
        assertNull(menu.getSupportFragmentManager().findFragmentByTag(RatingDialog.TAG));
        Fragment page = menu.getSupportFragmentManager().findFragmentById(R.id.fair_menu_content);
        // The restored information page holds one child fragment, the map, with no second copy
        // added on recreation.
        assertEquals(1, page.getChildFragmentManager().getFragments().size());
    }
}
