/*
 * Covers sign-in from the visitor's side with the backend rule running. signIn fills and submits
 * the login form and returns the activity, which callers in this package wait on. pick runs a menu
 * action that shows a chooser, clicks one item and returns the menu's recycler view. The long test
 * goes through sign-in, favourites and suggestions, a second launch that imports the fair again,
 * and sign-out. The other test reads the error text for a wrong password and for a stopped server.
 * The static user is cleared around every test.
 */
package com.calnevik.ankiros;

import static com.calnevik.TestSupport.await;
import static com.calnevik.TestSupport.laidOut;
import static com.calnevik.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.calnevik.ankiros.activity.FairMenuActivity;
import com.calnevik.ankiros.activity.LoginActivity;
import com.calnevik.ankiros.activity.MyProfileActivity;
import com.calnevik.ankiros.manager.LoginManager;
import com.calnevik.ankiros.model.Exhibitor;
import com.calnevik.ankiros.model.Fair;
import com.calnevik.backend.BackendRule;
import com.calnevik.fairsdk.asynctask.InsertFavorite;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() throws Exception {
        LoginManager.setUser(null);
    }

    @After
    public void tearDown() {
        LoginManager.setUser(null);
    }

    /**
     * Package-private so NotificationsTest can reuse it; it only clicks, so callers must wait for
     * isFinishing or for an error before checking results.
     */
    static LoginActivity signIn(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_user)).setText(email);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        return login;
    }

    /**
     * The item position is used as both position and id in performItemClick; idling lets the
     * chosen list's fragment transaction run before the recycler view is looked up.
     */
    private static RecyclerView pick(FairMenuActivity menu, Runnable open, int item) {
        open.run();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        chooser.getListView().performItemClick(null, item, item);
        ShadowLooper.idleMainLooper();
        return laidOut(menu.findViewById(R.id.recycler_view));
    }

    @Test
    public void signedInVisitorSeesNameFavouritesAndSuggestionsUntilSigningOut() throws Exception {
        // A favourite for exhibitor 101 in fair 1 is stored first, awaited so it is written before
        // the menu loads.
        await(done -> new InsertFavorite(done::accept, 1L, 1L, 101L, "Exhibitor").execute());
        Realm realm = Realm.getDefaultInstance();
        // A fair 1 left in Realm by an earlier test is deleted with its children, so the menu does
        // not start from stored data.
        Fair stored = realm.where(Fair.class).equalTo("id", 1L).findFirst();
        if (stored != null) {
            realm.beginTransaction();
            stored.deleteCascade();
            realm.commitTransaction();
        }
        ActivityController<FairMenuActivity> controller = Robolectric.buildActivity(FairMenuActivity.class).setup();
        FairMenuActivity menu = controller.get();
        // The fair name appears only once the menu has loaded the fair from the backend.
        waitFor(() -> "Istanbul Book Fair".equals(((TextView) menu.findViewById(R.id.fair_name)).getText().toString()));

        LoginActivity login = signIn("ayse@deniz.example", "kitap2026");
        waitFor(login::isFinishing);
        // Pausing and resuming makes the menu show the newly signed-in user, whose name is checked
        // next.
        controller.pause().resume();

        assertEquals("Ayşe Yılmaz", ((TextView) menu.findViewById(R.id.nav_name)).getText().toString());
        // Item 0 is picked in each chooser; the favourites list holds just the exhibitor stored at
        // the start.
        RecyclerView favourites = pick(menu, menu::favouritesClicked, 0);
        assertEquals(1, favourites.getAdapter().getItemCount());
        assertEquals("Kinderbuch Verlag", ((TextView) favourites.getChildAt(0).findViewById(R.id.exhibitor_name)).getText().toString());
        // Popping the back stack removes the list fragment so the next pick starts again from the
        // menu.
        menu.getSupportFragmentManager().popBackStackImmediate();
        RecyclerView suggestions = pick(menu, menu::suggestionsClicked, 0);
        assertEquals(2, suggestions.getAdapter().getItemCount());
        menu.getSupportFragmentManager().popBackStackImmediate();

        // A second launch (a push tapped in the tray) imports the fair again; the favourites stay.
        TextView again = Robolectric.buildActivity(FairMenuActivity.class).setup().get().findViewById(R.id.fair_name);
        // Blanking the name lets the wait detect when this second menu writes it again after its
        // import.
        again.setText("");
        waitFor(() -> again.length() > 0);
        Exhibitor favourite = realm.where(Exhibitor.class).equalTo("id", 101L).findFirst();
        // Polled rather than read once, since the second import may still be running when the name
        // appears.
        waitFor(favourite::isFavourite);

        MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        assertEquals("Ayşe Yılmaz", ((TextView) profile.findViewById(R.id.profile_name)).getText().toString());
        // Logging out from the profile screen; the menu shows "Visitor" only after the pause and
        // resume below.
        profile.findViewById(R.id.profile_logout).performClick();
        controller.pause().resume();
        assertNull(LoginManager.getUser());
        assertEquals("Visitor", ((TextView) menu.findViewById(R.id.nav_name)).getText().toString());
        // No list: the empty view shows.
        assertNull(pick(menu, menu::favouritesClicked, 0).getAdapter());
        menu.getSupportFragmentManager().popBackStackImmediate();
        assertNull(pick(menu, menu::suggestionsClicked, 0).getAdapter());
    }

    /** Signs in and gives the error the screen shows, once it shows one. */
    private static String errorOf(String email, String password) throws InterruptedException {
        // Each call builds a fresh LoginActivity, so the non-empty wait reads the error of this
        // attempt only.
        TextView error = signIn(email, password).findViewById(R.id.login_error);
        waitFor(() -> error.getText().length() > 0);
        return error.getText().toString();
    }

    @Test
    public void wrongPasswordOrNoServerShowsItsErrorAndStays() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(app.getString(R.string.login_wrong), errorOf("ayse@deniz.example", "wrong"));
        assertNull(LoginManager.getUser());

        // With the backend stopped the request cannot connect, and the screen shows the
        // no-internet text instead of the wrong-login one.
        backend.stop();
        assertEquals(app.getString(R.string.no_internet), errorOf("ayse@deniz.example", "kitap2026"));
        assertNull(LoginManager.getUser());
        // Restarting leaves the backend running for the rule's after step, as it was when the test
        // began.
        backend.start();
    }
}
