/*
 * Shows whatever fair the store already holds at once, then fetches the fair from the server.
 * After the import's transaction commits, it fills the screen again from the store and re-syncs a
 * signed-in visitor's favourites. Menu buttons and banners are rebuilt on each fill. Pages open as
 * fragments in fair_menu_content on the back stack, while other entries start activities. The
 * static mFairMenuCurrentInstance, set in onCreate and onResume and cleared in onDestroy, lets
 * drawers reach the public drawer actions, and each of those actions closes the drawer first.
 */
package com.calnevik.ankiros.activity;

import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.drawerlayout.widget.DrawerLayout;

import com.calnevik.ankiros.R;
import com.calnevik.ankiros.fcm.PushController;
import com.calnevik.ankiros.manager.LoginManager;
import com.calnevik.ankiros.manager.NavBarManager;
import com.calnevik.ankiros.fragment.EventListFragment;
import com.calnevik.ankiros.fragment.ExhibitorProfileFragment;
import com.calnevik.ankiros.fragment.FairInfoFragment;
import com.calnevik.ankiros.fragment.FavoritesFragment;
import com.calnevik.ankiros.fragment.SuggestionsFragment;
import com.calnevik.ankiros.fragment.HowToGetFragment;
import com.calnevik.ankiros.fragment.RatingDialog;
import com.calnevik.ankiros.fragment.VisitingHoursFragment;
import com.calnevik.ankiros.fragment.VisitorProfileFragment;
import com.calnevik.ankiros.fragment.WebviewFragment;
import com.calnevik.ankiros.model.Contact;
import com.calnevik.ankiros.model.ContactType;
import com.calnevik.ankiros.model.Fair;
import com.calnevik.ankiros.model.Promotion;
import com.calnevik.ankiros.singleton.Constant;
import com.calnevik.ankiros.singleton.FairApplication;
import com.calnevik.ankiros.singleton.ThemeManager;
import com.calnevik.ankiros.util.FairUtil;
import com.calnevik.endpoint.indooraendpoint.model.NotificationMesse;
import com.calnevik.endpoint.indooraendpoint.model.Rating;
import com.calnevik.fairsdk.asynctask.GetFair;
import com.calnevik.fairsdk.asynctask.InsertRating;
import com.calnevik.fairsdk.asynctask.ListNotification;
import com.google.android.material.navigation.NavigationView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import io.realm.Realm;

/**
 * The launcher and the app's hub: it loads the fair (extra "fairId", the app's fair by default)
 * from the server into the store, shows its name, banner and menu, and holds the drawer.
 */
public class FairMenuActivity extends BaseActivity {
    /** The menu while it exists; the drawer of any screen reaches it through this. */
    public static FairMenuActivity mFairMenuCurrentInstance;
    /** The signed-in menu visit on which the rating dialog is shown. */
    private static final int RATING_SESSION = 3;

    /**
     * Read once in onCreate, with Constant.FAIR_ID as the default. It scopes the store query, the
     * fetch, ratings, the notification filter and favourites.
     */
    private long fairId;
    /**
     * Opened in onCreate and closed in onDestroy; the import's success callback checks whether it
     * is closed, because it can arrive later.
     */
    private Realm realm;
    private DrawerLayout drawer;
    private NavBarManager navBarManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(ThemeManager.getNoActionBarTheme());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fair_menu);
        mFairMenuCurrentInstance = this;
        fairId = getIntent().getLongExtra("fairId", Constant.FAIR_ID);
        realm = Realm.getDefaultInstance();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.nav_open, R.string.close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigation = findViewById(R.id.nav_view);
        navBarManager = new NavBarManager(this, navigation, navigation, drawer);
        navigation.setNavigationItemSelectedListener(navBarManager);

        // A stored fair is shown at once; the fetch still runs to refresh it.
        Fair stored = storedFair();
        if (stored != null) {
            showFair(stored);
        }
        // The stored fair is passed along so a failed fetch knows whether anything is already on
        // screen.
        loadFair(stored);
        // An ordinary launch has no "action" extra, and openPushTarget returns without doing
        // anything.
        openPushTarget(getIntent().getExtras());
    }

    /** A push tapped in the tray starts the launcher with the push's data: open what it names. */
    private void openPushTarget(Bundle push) {
        // Started with no extras at all, push is null.
        if (push == null || !push.containsKey("action")) {
            return;
        }
        // The controller turns the push data into a PendingIntent and may return null, which opens
        // nothing.
        PendingIntent target = PushController.processNotificationMessageFromBackground(this, push);
        try {
            if (target != null) {
                // send throws CanceledException if the PendingIntent was cancelled, and that is
                // only printed.
                target.send();
            }
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    private Fair storedFair() {
        return realm.where(Fair.class).equalTo("id", fairId).findFirst();
    }

    /** Fetches the fair and stores it; the screen is filled again once the store has it. */
    private void loadFair(final Fair stored) {
        FairApplication.getInstance().getCalnevikFair().getFair(new GetFair.GetFairListener() {
            @Override
            public void onTaskFinished(com.calnevik.endpoint.indooraendpoint.model.Fair fair) {
                // A failed fetch leaves a cached screen as it is; only with nothing stored does
                // the name field show the not-loaded text.
                if (fair == null) {
                    if (stored == null) {
                        ((TextView) findViewById(R.id.fair_name)).setText(R.string.fair_not_loaded);
                    }
                    return;
                }
                FairUtil.setupFairDetail(realm, FairMenuActivity.this, stored, fair, new Realm.Transaction.OnSuccess() {
                    @Override
                    public void onSuccess() {
                        // A closed Realm cannot be queried, and this callback can arrive after
                        // onDestroy. The fair is read from the store afresh so the screen shows
                        // the imported data.
                        if (!realm.isClosed() && storedFair() != null) {
                            showFair(storedFair());
                            // The import clears the favourite flags: a signed-in visitor's come back.
                            if (LoginManager.isLoggedIn()) {
                                LoginManager.syncFavourites(null);
                            }
                        }
                    }
                });
            }
        }, fairId);
    }

    private void showFair(final Fair fair) {
        ((TextView) findViewById(R.id.bar_title)).setText(fair.getShortName());
        ((TextView) findViewById(R.id.fair_name)).setText(fair.getName());
        // The banner image loads only for a non-empty path.
        if (fair.getBannerImagePath() != null && !fair.getBannerImagePath().isEmpty()) {
            Picasso.with(this).load(fair.getBannerImagePath()).placeholder(R.drawable.downloading)
                    .error(R.drawable.downloading).fit().centerCrop().into((ImageView) findViewById(R.id.fair_banner));
        }

        showBanners(fair);
        LinearLayout menu = findViewById(R.id.fair_menu);
        // showFair runs once for the cached fair and again after the import, so the old buttons
        // are removed first rather than duplicated.
        menu.removeAllViews();
        // The button order; the map entry comes last and is added only when the fair's map is
        // ready.
        int[] titles = {R.string.menu_exhibitors, R.string.menu_events, R.string.menu_fair_info, R.string.menu_visiting_hours,
                R.string.menu_how_to_get, R.string.menu_visitor_profile, R.string.menu_exhibitor_profile, R.string.menu_about,
                R.string.menu_business_cards, R.string.menu_map};
        for (int title : titles) {
            if (title != R.string.menu_map || fair.isMapReady()) {
                addMenuItem(menu, title, fair);
            }
        }
    }

    /** Opens what the menu entry with the given title names: a screen, or a page of the fair over the menu. */
    private void openMenuItem(int title, Fair fair) {
        // Switches on the button's title resource, and each entry in titles has its own case.
        switch (title) {
            case R.string.menu_exhibitors:
                startActivity(new Intent(this, ExhibitorListActivity.class).putExtra("fairId", fair.getId()));
                break;
            case R.string.menu_events:
                // The store's lists are copied into plain ArrayLists before going to the fragment.
                showPage(EventListFragment.newInstance(fair.getId(), fair.getVenueId(), new ArrayList<>(fair.getEvents())));
                break;
            case R.string.menu_fair_info:
                showPage(FairInfoFragment.newInstance(new ArrayList<>(fair.getContacts())));
                break;
            case R.string.menu_visiting_hours:
                showPage(VisitingHoursFragment.newInstance(fair.getVisitingHours()));
                break;
            case R.string.menu_how_to_get:
                showPage(HowToGetFragment.newInstance(fair.getHowToGet()));
                break;
            case R.string.menu_visitor_profile:
                showPage(VisitorProfileFragment.newInstance(fair.getVisitorProfile()));
                break;
            case R.string.menu_exhibitor_profile:
                showPage(ExhibitorProfileFragment.newInstance(fair.getExhibitorProfile()));
                break;
            case R.string.menu_about:
                showPage(WebviewFragment.newInstance(fairInfo(fair)));
                break;
            case R.string.menu_business_cards:
                // Signed out, the tap opens the login screen instead, and after signing in the
                // visitor taps again.
                if (LoginManager.isLoggedIn()) {
                    startActivity(new Intent(this, BusinessCardActivity.class));
                } else {
                    openLoginIntent();
                }
                break;
            case R.string.menu_map:
                startActivity(new Intent(this, MapViewActivity.class).putExtra("venueId", fair.getVenueId()));
                break;
        }
    }

    /** The fair's text about itself, which the import keeps as its info contact. */
    private static String fairInfo(Fair fair) {
        // The first INFO contact wins; with none, null goes to the web page.
        for (Contact contact : fair.getContacts()) {
            if (contact.getType() == ContactType.INFO) {
                return contact.getInfo();
            }
        }
        return null;
    }

    /** The fair's main-menu banners; a tap opens what the banner names. */
    private void showBanners(final Fair fair) {
        LinearLayout banners = findViewById(R.id.fair_banners);
        // Cleared for the same reason as the menu, since this runs on every fill.
        banners.removeAllViews();
        for (final Promotion promotion : fair.getPromotions()) {
            // Types are compared by the enum's name, and promotions of other types are skipped.
            if (!Promotion.PromotionType.MainMenuBanner.toString().equals(promotion.getPromotionType())) {
                continue;
            }
            ImageView banner = new ImageView(this);
            banner.setScaleType(ImageView.ScaleType.CENTER_CROP);
            banner.setContentDescription(getString(R.string.banner));
            Picasso.with(this).load(promotion.getBannerUrl()).placeholder(R.drawable.downloading).error(R.drawable.downloading).into(banner);
            banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent target = FairUtil.createBannerClickIntent(FairMenuActivity.this, promotion, fair);
                    // When FairUtil builds no intent for the banner, the tap does nothing.
                    if (target != null) {
                        startActivity(target);
                    }
                }
            });
            // 90 dp tall, truncated to whole pixels; at density 3.0 that is 270 px.
            banners.addView(banner, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    (int) (getResources().getDisplayMetrics().density * 90)));
        }
    }

    private void addMenuItem(LinearLayout menu, final int title, final Fair fair) {
        Button item = new Button(this);
        item.setText(title);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMenuItem(title, fair);
            }
        });
        menu.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /** Shows one of the fair's pages over the menu; back returns to the menu. */
    private void showPage(Fragment page) {
        // Every page is added to the back stack, so back steps through opened pages in reverse
        // order before returning to the menu.
        getSupportFragmentManager().beginTransaction().replace(R.id.fair_menu_content, page).addToBackStack(null).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The menu in front is the one the drawers act through.
        mFairMenuCurrentInstance = this;
        // Refreshed on every resume, so a sign-in made elsewhere shows in the drawer header.
        navBarManager.updateProfileData();
        // Each signed-in visit to the menu counts as a session; the third asks for a rating.
        if (LoginManager.isLoggedIn()) {
            // Built on every signed-in resume with session 3.
            new RatingDialog.Builder(this).session(RATING_SESSION).onRatingSubmitted(new RatingDialog.Builder.RatingSubmitListener() {
                @Override
                public void onFormSubmitted(int rating, String comment) {
                    sendRating(rating, comment);
                }
            }).build().show(getSupportFragmentManager(), RatingDialog.TAG);
        }
    }

    private void sendRating(int rating, String comment) {
        FairApplication.getInstance().getCalnevikFair().insertRating(new InsertRating.InsertRatingListener() {
            @Override
            public void onTaskFinished(Rating stored) {
                // A null answer shows nothing, so a failed submission is silent.
                if (stored != null) {
                    Toast.makeText(FairMenuActivity.this, R.string.rating_dialog_thanks, Toast.LENGTH_SHORT).show();
                }
            }
        }, Constant.APP_ID, fairId, LoginManager.getUserId(), rating, comment);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        realm.close();
        // A newer menu may already have set the field, and an older instance destroyed later must
        // not clear it.
        if (mFairMenuCurrentInstance == this) {
            mFairMenuCurrentInstance = null;
        }
    }

    /** Signed in from a star's prompt on a page: the page's rows show the synced favourites. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The page currently in the content frame, which is null while only the menu shows.
        Fragment page = getSupportFragmentManager().findFragmentById(R.id.fair_menu_content);
        if (requestCode == 1 && resultCode == RESULT_OK && page != null) {
            // Detaching and attaching recreates the page's view, so its rows are read from the
            // store again.
            getSupportFragmentManager().beginTransaction().detach(page).attach(page).commit();
        }
    }

    public void openLoginIntent() {
        // Closed first, so the drawer is shut on return.
        drawer.closeDrawers();
        // Request code 1 is handled by onActivityResult, which rebuilds the open page.
        startActivityForResult(new Intent(this, LoginActivity.class), 1);
    }

    /**
     * The signed-in visitor's entrance card: the e-badge page of the fair's registration system for
     * the visitor's registration id. Signed out, it asks to sign in first.
     */
    public void entranceCardFairData() {
        if (!LoginManager.isLoggedIn()) {
            openLoginIntent();
            return;
        }
        drawer.closeDrawers();
        // The user id is escaped with Uri.encode, so an id such as "a b" becomes "a%20b" and
        // cannot break the query string.
        startActivity(new Intent(this, WebviewActivity.class)
                .putExtra("url", FairApplication.getInstance().getAppSettings().getEbadgeUrl() + "?user="
                        + Uri.encode(LoginManager.getUser().getTuyapUserId()))
                .putExtra(Constant.ACTIVITY_TITLE, getString(R.string.nav_e_badge)));
    }

    /** The fair's notification messages, as the server lists them. */
    public void notificationsClicked() {
        drawer.closeDrawers();
        // The messages after id 0: all of them.
        FairApplication.getInstance().getCalnevikFair().listNotification(new ListNotification.ListNotificationListener() {
            @Override
            public void onTaskFinished(List<NotificationMesse> messages) {
                // Only the language "tr" selects the Turkish fields, and any other language gets
                // the English ones.
                boolean turkish = Locale.getDefault().getLanguage().equals("tr");
                List<String> texts = new ArrayList<>();
                // A null answer is treated as no messages, which shows nothing_here.
                for (NotificationMesse message : messages == null ? new ArrayList<NotificationMesse>() : messages) {
                    // Both ids are compared as text, so fairId 42 matches a message whose fairId
                    // prints as "42", whether it is held as a number or as a string.
                    if (String.valueOf(fairId).equals(String.valueOf(message.get("fairId")))) {
                        texts.add(message.get(turkish ? "subjectTr" : "subjectEn") + "\n" + message.get(turkish ? "bodyTr" : "bodyEn"));
                    }
                }
                AlertDialog.Builder list = new AlertDialog.Builder(FairMenuActivity.this).setTitle(R.string.nav_notifications);
                if (texts.isEmpty()) {
                    list.setMessage(R.string.nothing_here);
                } else {
                    // One row per message, showing the subject and body on separate lines.
                    list.setAdapter(new ArrayAdapter<>(FairMenuActivity.this, R.layout.item_simple_string, R.id.txtView, texts), null);
                }
                list.setPositiveButton(R.string.ok, null).show();
            }
        }, 0L);
    }

    /** Asks which favourites, exhibitors, product categories, products or events, then lists them. */
    public void favouritesClicked() {
        drawer.closeDrawers();
        // A count of 4 offers all kinds, events included.
        final String[] types = listKinds(4);
        new AlertDialog.Builder(this).setTitle(R.string.nav_favorites)
                .setItems(types, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The shown label itself is passed as the type, so the fragment receives
                        // the localized text.
                        showPage(FavoritesFragment.newInstance(fairId, types[which]));
                    }
                })
                .show();
    }

    /** Asks which suggestions, exhibitors, product categories or products, then lists them. */
    public void suggestionsClicked() {
        drawer.closeDrawers();
        // A count of 3 drops events.
        final String[] types = listKinds(3);
        new AlertDialog.Builder(this).setTitle(R.string.nav_suggestions)
                .setItems(types, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showPage(SuggestionsFragment.newInstance(types[which]));
                    }
                })
                .show();
    }

    /** The first count of the kinds a list can show: exhibitors, product categories, products, events. */
    private String[] listKinds(int count) {
        String[] kinds = {getString(R.string.favorites_exhibitors), getString(R.string.favorites_product_categories),
                getString(R.string.favorites_products), getString(R.string.favorites_events)};
        // copyOf truncates to count, so the order of kinds above decides what is kept. A count
        // above 4 pads with nulls, and a negative count throws.
        return Arrays.copyOf(kinds, count);
    }
}
