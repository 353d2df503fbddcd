/*
 * Robolectric tests of the exhibitor list, exhibitor detail and product detail screens, run
 * against fair data that setUp imports into Realm through FairImportTest.importFair while the
 * backend rule answers network calls. Each test builds a screen from an intent carrying fairId
 * plus an exhibitorId or productId and a venueId, then checks views, Realm rows and, for
 * favourites, the server's record read back through GetUserFair. LoginManager's user is static
 * state shared across tests, so setUp and tearDown both clear it. Asynchronous results are polled
 * with waitFor, and callback-style tasks are turned into blocking calls with await.
 */
package com.calnevik.ankiros;

import static com.calnevik.TestSupport.await;
import static com.calnevik.TestSupport.laidOut;
import static com.calnevik.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnevik.ankiros.activity.ExhibitorDetailActivity;
import com.calnevik.ankiros.activity.ExhibitorListActivity;
import com.calnevik.ankiros.activity.LoginActivity;
import com.calnevik.ankiros.activity.ProductDetailActivity;
import com.calnevik.ankiros.manager.LoginManager;
import com.calnevik.ankiros.model.Exhibitor;
import com.calnevik.ankiros.model.Fair;
import com.calnevik.ankiros.model.Product;
import com.calnevik.backend.BackendRule;
import com.calnevik.endpoint.indooraendpoint.model.User;
import com.calnevik.endpoint.indooraendpoint.model.UserFair;
import com.calnevik.fairsdk.asynctask.GetUserFair;
import com.calnevik.fairsdk.asynctask.InsertFavorite;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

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
public class ExhibitorScreensTest {
    /**
     * Serves the server side for every test; the screens reach it for favourites and for fairs not
     * yet stored in Realm.
     */
    @Rule
    public final BackendRule backend = new BackendRule();
    /**
     * Fair 1 as imported in setUp; its id goes into every intent that opens a screen for the
     * stored fair.
     */
    private Fair fair;

    @Before
    public void setUp() throws Exception {
        fair = FairImportTest.importFair();
        // With no user signed in, a star tap shows the sign-in prompt instead of storing the
        // favourite, which is what the prompt test relies on.
        LoginManager.setUser(null);
    }

    @After
    public void tearDown() {
        // Cleared again so a user set by a test never leaks into the next test through
        // LoginManager's static state.
        LoginManager.setUser(null);
    }

    private ExhibitorListActivity openList() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExhibitorListActivity.class).putExtra("fairId", fair.getId());
        // setup() runs create, start and resume, so the list and its views exist when the activity
        // is returned.
        return Robolectric.buildActivity(ExhibitorListActivity.class, intent).setup().get();
    }

    @Test
    public void searchAndFilterNarrowTheExhibitorList() {
        ExhibitorListActivity screen = openList();
        RecyclerView list = screen.findViewById(R.id.exhibitor_list);
        // The imported fair has two exhibitors; the search text filters as soon as it is set, so
        // the count can be read with no looper idling.
        assertEquals(2, list.getAdapter().getItemCount());

        ((EditText) screen.findViewById(R.id.exhibitor_search)).setText("kinder");
        assertEquals(1, list.getAdapter().getItemCount());

        ((EditText) screen.findViewById(R.id.exhibitor_search)).setText("");
        Spinner filter = screen.findViewById(R.id.exhibitor_filter);
        int turkey = -1;
        for (int i = 0; i < filter.getCount(); i++) {
            if (filter.getItemAtPosition(i).toString().equals("Countries: Turkey")) {
                turkey = i;
            }
        }
        filter.setSelection(turkey);
        // The spinner reports a selection through a message posted to the main looper, so the
        // looper is idled before the count is read.
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.getAdapter().getItemCount());
        // Lays the list out so that getChildAt(0) returns a bound row instead of null.
        laidOut(list);
        assertEquals("Deniz Yayınları", ((TextView) list.getChildAt(0).findViewById(R.id.exhibitor_name)).getText().toString());
    }

    @Test
    public void exhibitorDetailShowsItsProductsAndContacts() {
        // Exhibitor 100 and venue 10 are ids in the imported data.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExhibitorDetailActivity.class)
                .putExtra("exhibitorId", 100L).putExtra("fairId", fair.getId()).putExtra("venueId", 10L);
        ExhibitorDetailActivity screen = Robolectric.buildActivity(ExhibitorDetailActivity.class, intent).setup().get();

        assertEquals("Deniz Yayınları", ((TextView) screen.findViewById(R.id.exhibitor_detail_name)).getText().toString());
        // laidOut returns the RecyclerView it lays out, so the lookup and the layout happen in one
        // step.
        RecyclerView products = laidOut(screen.findViewById(R.id.exhibitor_detail_products));
        assertEquals(1, products.getAdapter().getItemCount());
        assertEquals("Sea Stories", ((TextView) products.getChildAt(0).findViewById(R.id.product_name)).getText().toString());
        // Only a lower bound is checked: the contact rows number three or more.
        assertTrue(((RecyclerView) screen.findViewById(R.id.exhibitor_detail_contacts)).getAdapter().getItemCount() >= 3);
    }

    @Test
    public void productDetailShowsTheProductAndDownloadsAFairItHasNotStored() throws Exception {
        Intent product = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class)
                .putExtra("productId", 200L).putExtra("fairId", fair.getId()).putExtra("venueId", 10L);
        ProductDetailActivity screen = Robolectric.buildActivity(ProductDetailActivity.class, product).setup().get();
        // The product detail puts the product's name into the location text view.
        assertEquals("Sea Stories", ((TextView) screen.findViewById(R.id.product_detail_location_text)).getText().toString());

        // Fair 2 is never imported in setUp, so the screen has to fetch it from the server before
        // it can show product 999.
        Intent uncached = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class)
                .putExtra("productId", 999L).putExtra("fairId", 2L);
        Robolectric.buildActivity(ProductDetailActivity.class, uncached).setup();
        // The fair is written in the background; each poll opens a default Realm instance and
        // succeeds once the row with id 2 is there.
        waitFor(() -> Realm.getDefaultInstance().where(Fair.class).equalTo("id", 2L).findFirst() != null);
    }

    @Test
    public void starWhileSignedInIsStoredAndReachesTheServer() throws Exception {
        // With user 1 signed in, a star tap stores the favourite at once and then sends it to the
        // server.
        LoginManager.setUser(new User().set("userId", 1L));
        RecyclerView list = laidOut(openList().findViewById(R.id.exhibitor_list));

        String name = ((TextView) list.getChildAt(0).findViewById(R.id.exhibitor_name)).getText().toString();
        list.getChildAt(0).findViewById(R.id.exhibitor_star).performClick();

        // Read right after the click, so the favourite flag is written to Realm within the click
        // itself, before any server round trip.
        Exhibitor starred = Realm.getDefaultInstance().where(Exhibitor.class).equalTo("name", name).findFirst();
        assertTrue(starred.isFavourite());
        waitFor(() -> {
            try {
                // The upload is asynchronous, so the server's list is fetched on every poll until
                // it holds exactly one exhibitor whose id matches the starred one.
                UserFair favourites = await(done -> new GetUserFair(done::accept).execute(1L, 1L));
                return favourites.getFavoriteExhibitors().size() == 1
                        && favourites.getFavoriteExhibitors().get(0).getExhibitorId().equals(starred.getId());
            } catch (InterruptedException e) {
                // waitFor's condition cannot throw checked exceptions, so an interrupt is rethrown
                // unchecked.
                throw new IllegalStateException(e);
            }
        });
    }

    @Test
    public void signingInFromAStarsPromptShowsTheSyncedStar() throws Exception {
        ExhibitorListActivity screen = openList();
        RecyclerView list = laidOut(screen.findViewById(R.id.exhibitor_list));
        String name = ((TextView) list.getChildAt(0).findViewById(R.id.exhibitor_name)).getText().toString();
        // The id of the exhibitor in the first row, found by its name, so the server-side
        // favourite matches that row.
        long id = Realm.getDefaultInstance().where(Exhibitor.class).equalTo("name", name).findFirst().getId();
        // The visitor's favourite on the server, from another device.
        await(done -> new InsertFavorite(done::accept, 1L, 1L, id, "Exhibitor").execute());
        ImageView star = list.getChildAt(0).findViewById(R.id.exhibitor_star);
        // The server already holds the favourite, but with no local user the star is still drawn
        // grey.
        assertEquals(R.drawable.ic_star_grey, shadowOf(star.getDrawable()).getCreatedFromResId());

        // Signed out, the tap opens a prompt instead of starring.
        star.performClick();
        MaterialDialog prompt = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.favorites_not_logged_in), prompt.getContentView().getText().toString());
        // The positive button starts sign-in for a result; the intent is captured next so the
        // result can be delivered back to the list.
        prompt.getActionButton(DialogAction.POSITIVE).performClick();
        Intent signIn = shadowOf(screen).getNextStartedActivityForResult().intent;
        LoginActivity login = SignInTest.signIn("ayse@deniz.example", "kitap2026");
        // Sign-in ends by finishing the login activity, and its result code is only final once it
        // is finishing.
        waitFor(login::isFinishing);
        // Hands the login's result code back to the list, which then loads the signed-in user's
        // favourites, including the one inserted above.
        shadowOf(screen).receiveResult(signIn, shadowOf(login).getResultCode(), null);

        // Lays the list out again so that rows bound before sign-in are rebound.
        laidOut(list);
        // Fetched again because rebinding can leave a different view in the first row.
        star = list.getChildAt(0).findViewById(R.id.exhibitor_star);
        assertEquals(R.drawable.ic_star_gold, shadowOf(star.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void tapsOnRowsWhileTheListChangesDoNothing() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExhibitorDetailActivity.class)
                .putExtra("exhibitorId", 100L).putExtra("fairId", fair.getId()).putExtra("venueId", 10L);
        ExhibitorDetailActivity screen = Robolectric.buildActivity(ExhibitorDetailActivity.class, intent).setup().get();
        RecyclerView contacts = laidOut(screen.findViewById(R.id.exhibitor_detail_contacts));
        RecyclerView products = laidOut(screen.findViewById(R.id.exhibitor_detail_products));

        // Once the data set is marked changed, the adapters' positions are unknown until the next
        // layout, and these clicks fall into that window.
        contacts.getAdapter().notifyDataSetChanged();
        products.getAdapter().notifyDataSetChanged();
        contacts.getChildAt(0).performClick();
        products.getChildAt(0).findViewById(R.id.product_star).performClick();

        // Neither tap may start an activity or open a dialog while the positions are unknown.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aShortDescriptionAfterALongOneShowsWholeAndAFailedDownloadClosesTheDialog() throws Exception {
        // Product 200 gets a long English description; product 201, shown next in the same
        // activity, has a short one.
        String longText = "A novel of the Bosphorus, of its ferries and fishermen, and of one family who lived by the water for a century.";
        Realm realm = Realm.getDefaultInstance();
        // Realm objects may only be changed inside a transaction, so the write is wrapped and
        // committed before the screen reads it.
        realm.beginTransaction();
        realm.where(Product.class).equalTo("id", 200L).findFirst().setDescriptionEn(longText);
        realm.commitTransaction();
        Intent first = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class)
                .putExtra("productId", 200L).putExtra("fairId", fair.getId()).putExtra("venueId", 10L);
        // The controller is kept so that a new intent can be delivered to the same activity.
        ActivityController<ProductDetailActivity> controller = Robolectric.buildActivity(ProductDetailActivity.class, first).setup();
        TextView description = controller.get().findViewById(R.id.product_detail_description);

        // newIntent swaps the product in the running activity, so the same description view now
        // shows product 201 after having shown the long text.
        controller.newIntent(new Intent(first).putExtra("productId", 201L));
        description.performClick();
        // After a click the short description still reads whole, with nothing carried over from
        // the long one.
        assertEquals("A picture book.", description.getText().toString());

        // Fair 3 cannot be downloaded, and the dialog the screen shows while fetching must close
        // when the download fails.
        Intent unknownFair = new Intent(first).putExtra("productId", 999L).putExtra("fairId", 3L);
        Robolectric.buildActivity(ProductDetailActivity.class, unknownFair).setup();
        // The polling assumes a dialog has already been shown; it ends once that latest dialog is
        // no longer showing.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
