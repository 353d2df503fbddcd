/*
 * Checks push handling end to end under Robolectric. push builds a message Bundle with fixed
 * notification text and fair and venue ids. receive hands that Bundle to the FCM listener service,
 * checks the in-app dialog's title and text, presses OK and returns the next started activity
 * intent. The tests check which screen and extras each "action" value opens, that a tray tap
 * delivered to FairMenuActivity forwards to its screen, that the notifications list fills from the
 * backend, and that a signed-in visitor's e-badge page opens and a rating goes through. The
 * signed-in user is cleared around every test so logins never carry over.
 */
package com.calnevik.ankiros;

import static com.calnevik.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.calnevik.ankiros.activity.EventDetailActivity;
import com.calnevik.ankiros.activity.ExhibitorDetailActivity;
import com.calnevik.ankiros.activity.FairMenuActivity;
import com.calnevik.ankiros.activity.LoginActivity;
import com.calnevik.ankiros.activity.MapViewActivity;
import com.calnevik.ankiros.activity.ProductDetailActivity;
import com.calnevik.ankiros.activity.WebviewActivity;
import com.calnevik.ankiros.fcm.MyFcmListenerService;
import com.calnevik.ankiros.fragment.RatingDialog;
import com.calnevik.ankiros.manager.LoginManager;
import com.calnevik.ankiros.singleton.FairApplication;
import com.calnevik.backend.BackendRule;
import com.google.firebase.messaging.RemoteMessage;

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
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    /**
     * The rule starts the backend before each test and stops it after, so every test here reads
     * the same server data.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() throws Exception {
        // LoginManager's user is set through a static call and so survives from one test to the
        // next; clearing it makes every test start signed out.
        LoginManager.setUser(null);
    }

    @After
    public void tearDown() {
        // Clearing again after the test keeps a sign-in made here, as in the e-badge test, from
        // reaching tests in other classes.
        LoginManager.setUser(null);
    }

    /** A push's data, as Firebase hands it over: "action", ids, and the notification's title and body. */
    private static Bundle push(String... keysAndValues) {
        // Every push shares these defaults: the title and body that receive asserts on, fairId 1
        // and venueId 10; the last case in the first test shows that only the matching fair's
        // pushes open a screen.
        Bundle push = new Bundle();
        push.putString("gcm.n.e", "1");
        push.putString("gcm.n.title", "Visit us");
        push.putString("gcm.n.body", "New titles at the stand");
        push.putString("fairId", "1");
        push.putString("venueId", "10");
        // Varargs are read as key, value pairs, so an odd count throws
        // ArrayIndexOutOfBoundsException on the last key; a later pair overwrites a default, as
        // "fairId", "2" does.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            push.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        return push;
    }

    /** Receives the push in the foreground, presses OK on its dialog, and gives the top screen opened. */
    private static Intent receive(Bundle push) {
        // The message is fed straight to onMessageReceived on a service built by Robolectric, so
        // no Firebase connection is involved.
        Robolectric.setupService(MyFcmListenerService.class).onMessageReceived(new RemoteMessage(push));
        // Idling runs whatever the service posted to the main thread, so the dialog exists before
        // getLatestDialog is read.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Visit us", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals("New titles at the stand", ((TextView) dialog.findViewById(R.id.dialog_text)).getText().toString());
        // Only the positive button starts the target screen; the second idle lets that start run
        // before the recorded intent is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // getNextStartedActivity removes and returns the oldest recorded start, or null when none
        // was made, which is what the other fair's push relies on.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void eachPushOpensTheScreenItNamesWithItsIds() throws Exception {
        // The menu is opened first so that a screen is in the foreground to show each push's
        // dialog.
        FairMenuTest.launch();

        Intent exhibitor = receive(push("action", "ExhibitorDetail", "exhibitorId", "8100"));
        assertEquals(ExhibitorDetailActivity.class.getName(), exhibitor.getComponent().getClassName());
        assertEquals(8100L, exhibitor.getLongExtra("exhibitorId", 0));
        // Clearing the recorded starts between pushes makes each receive return its own push's
        // intent rather than one left from an earlier start.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // A second push to the same kind of screen opens its own ids, not the first one's.
        assertEquals(8101L, receive(push("action", "ExhibitorDetail", "exhibitorId", "8101")).getLongExtra("exhibitorId", 0));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // A product push carries both exhibitorId and productId; only productId is checked on the
        // opened screen.
        Intent product = receive(push("action", "ProductDetail", "exhibitorId", "8100", "productId", "9100"));
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals(9100L, product.getLongExtra("productId", 0));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Intent event = receive(push("action", "EventDetail", "eventId", "7100"));
        assertEquals(EventDetailActivity.class.getName(), event.getComponent().getClassName());
        assertEquals(7100L, event.getLongExtra("eventId", 0));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // NavigateToRegion opens the map with the regionId and an "action" extra of
        // "navigateToRegion", which the map screen receives in place of the push's own spelling.
        Intent map = receive(push("action", "NavigateToRegion", "regionId", "1002"));
        assertEquals(MapViewActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(1002L, map.getLongExtra("regionId", 0));
        assertEquals("navigateToRegion", map.getStringExtra("action"));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Intent page = receive(push("action", "WebPage", "url", "https://fair.example/news"));
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://fair.example/news", page.getStringExtra("url"));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Action None opens the fair menu itself instead of a detail screen.
        assertEquals(FairMenuActivity.class.getName(), receive(push("action", "None")).getComponent().getClassName());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Another fair's push still shows its text, and its OK opens nothing.
        assertEquals(null, receive(push("action", "ExhibitorDetail", "exhibitorId", "8100", "fairId", "2")));
    }

    @Test
    public void aPushTappedInTheTrayOpensItsScreenFromTheLauncher() throws Exception {
        // A tray tap arrives as the launcher activity's own intent with the push data as extras,
        // so it goes through neither the service nor a dialog.
        Intent tapped = new Intent(RuntimeEnvironment.getApplication(), FairMenuActivity.class)
                .putExtras(push("action", "EventDetail", "eventId", "7100"));
        // setup drives create, start and resume; the menu reads the extras during these and starts
        // the event screen straight away.
        Robolectric.buildActivity(FairMenuActivity.class, tapped).setup();

        Intent event = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EventDetailActivity.class.getName(), event.getComponent().getClassName());
        assertEquals(7100L, event.getLongExtra("eventId", 0));
    }

    @Test
    public void theNotificationsListShowsTheFairsMessages() throws Exception {
        FairMenuActivity menu = FairMenuTest.launch();
        // notificationsClicked is called directly; the list dialog appears only after the messages
        // arrive, hence the wait.
        menu.notificationsClicked();
        // This dialog is the androidx AlertDialog, unlike the platform one receive handles, so the
        // instanceof check also tells it apart from any earlier dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);

        ListView list = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The backend holds two messages; each item joins its title and text with a newline.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Welcome\nThe fair is open.", list.getAdapter().getItem(0));
    }

    @Test
    public void theEBadgeOpensTheSignedInVisitorsPageAndARatingReachesTheServer() throws Exception {
        // The menu is kept in a controller so the test can pause and resume it later to count
        // visits.
        ActivityController<FairMenuActivity> controller = Robolectric.buildActivity(FairMenuActivity.class).setup();
        FairMenuActivity menu = controller.get();
        // Sign-in happens in its own LoginActivity; waiting until it finishes means the user is
        // stored before the menu uses it.
        LoginActivity login = SignInTest.signIn("jonas@kinder.example", "fuchs2026");
        waitFor(login::isFinishing);
        // Starts recorded by the menu and the login are cleared so the next one read is the
        // e-badge page.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        menu.entranceCardFairData();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        // The expected URL is the registration base from a system property followed by
        // "ebadge?user=AN1002" for this account, so the property must be set for the test run.
        assertEquals(System.getProperty(FairApplication.REGISTRATION_URL_PROPERTY) + "ebadge?user=AN1002", page.getStringExtra("url"));

        // The third signed-in visit to the menu asks for a rating.
        controller.pause().resume().pause().resume().pause().resume();
        // With fewer resumes the tag lookup returns null and the next line fails with a
        // NullPointerException.
        RatingDialog rating = (RatingDialog) menu.getSupportFragmentManager().findFragmentByTag(RatingDialog.TAG);
        ((RatingBar) rating.getView().findViewById(R.id.ratingBar)).setRating(4f);
        ((EditText) rating.getView().findViewById(R.id.commentEditText)).setText("Easy to find my way");
        // Submitting sends four stars and the comment; the thank-you toast only shows once the
        // submit completes, so it is polled rather than read at once.
        rating.getView().findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> "Thank you for your rating.".equals(ShadowToast.getTextOfLatestToast()));
    }
}
