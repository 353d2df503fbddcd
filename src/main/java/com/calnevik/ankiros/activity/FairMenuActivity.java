package com.calnevik.ankiros.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.calnevik.ankiros.R;
import com.calnevik.ankiros.manager.NavBarManager;
import com.calnevik.ankiros.model.Fair;
import com.calnevik.ankiros.singleton.Constant;
import com.calnevik.ankiros.singleton.FairApplication;
import com.calnevik.ankiros.singleton.ThemeManager;
import com.calnevik.ankiros.util.FairUtil;
import com.calnevik.fairsdk.asynctask.GetFair;
import com.google.android.material.navigation.NavigationView;
import com.squareup.picasso.Picasso;

import io.realm.Realm;

/**
 * The launcher and the app's hub: it loads the fair (extra "fairId", the app's fair by default)
 * from the server into the store, shows its name, banner and menu, and holds the drawer.
 */
public class FairMenuActivity extends BaseActivity {
    /** The menu while it exists; the drawer of any screen reaches it through this. */
    public static FairMenuActivity mFairMenuCurrentInstance;

    private long fairId;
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

        Fair stored = storedFair();
        if (stored != null) {
            showFair(stored);
        }
        loadFair(stored);
    }

    private Fair storedFair() {
        return realm.where(Fair.class).equalTo("id", fairId).findFirst();
    }

    /** Fetches the fair and stores it; the screen is filled again once the store has it. */
    private void loadFair(final Fair stored) {
        FairApplication.getInstance().getCalnevikFair().getFair(new GetFair.GetFairListener() {
            @Override
            public void onTaskFinished(com.calnevik.endpoint.indooraendpoint.model.Fair fair) {
                if (fair == null) {
                    if (stored == null) {
                        ((TextView) findViewById(R.id.fair_name)).setText(R.string.fair_not_loaded);
                    }
                    return;
                }
                FairUtil.setupFairDetail(realm, FairMenuActivity.this, stored, fair, new Realm.Transaction.OnSuccess() {
                    @Override
                    public void onSuccess() {
                        if (!realm.isClosed() && storedFair() != null) {
                            showFair(storedFair());
                        }
                    }
                });
            }
        }, fairId);
    }

    private void showFair(final Fair fair) {
        ((TextView) findViewById(R.id.bar_title)).setText(fair.getShortName());
        ((TextView) findViewById(R.id.fair_name)).setText(fair.getName());
        if (fair.getBannerImagePath() != null && !fair.getBannerImagePath().isEmpty()) {
            Picasso.with(this).load(fair.getBannerImagePath()).placeholder(R.drawable.downloading)
                    .error(R.drawable.downloading).fit().centerCrop().into((ImageView) findViewById(R.id.fair_banner));
        }

        LinearLayout menu = findViewById(R.id.fair_menu);
        menu.removeAllViews();
        addMenuItem(menu, R.string.menu_exhibitors, new Intent(this, ExhibitorListActivity.class).putExtra("fairId", fair.getId()));
        if (fair.isMapReady()) {
            addMenuItem(menu, R.string.menu_map, new Intent(this, MapViewActivity.class)
                    .putExtra("venueId", fair.getVenueId()));
        }
    }

    private void addMenuItem(LinearLayout menu, int title, final Intent intent) {
        Button item = new Button(this);
        item.setText(title);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(intent);
            }
        });
        menu.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onResume() {
        super.onResume();
        navBarManager.updateProfileData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        realm.close();
        if (mFairMenuCurrentInstance == this) {
            mFairMenuCurrentInstance = null;
        }
    }

    public void openLoginIntent() {
        drawer.closeDrawers();
        startActivityForResult(new Intent(this, LoginActivity.class), 1);
    }

    /** The visitor's entrance card: the e-badge page of the fair's registration system. */
    public void entranceCardFairData() {
        drawer.closeDrawers();
        startActivity(new Intent(this, WebviewActivity.class)
                .putExtra("url", FairApplication.getInstance().getAppSettings().getEbadgeUrl())
                .putExtra(Constant.ACTIVITY_TITLE, getString(R.string.nav_e_badge)));
    }

    public void notificationsClicked() {
        drawer.closeDrawers();
    }

    public void favouritesClicked() {
        drawer.closeDrawers();
    }

    public void suggestionsClicked() {
        drawer.closeDrawers();
    }
}
