/*
 * Drives the header of a navigation drawer and handles taps on drawer menu items. The constructor
 * binds the header views through ButterKnife, wires the close and sign-in buttons, then calls
 * updateProfileData. That call shows either the logged-in user's avatar, name, profession and
 * company, or a visitor placeholder with a sign-in button. Login state is read from the static
 * LoginManager on each refresh, so the header only changes when updateProfileData runs again. Menu
 * selections open the profile screen directly or are forwarded to the FairMenuActivity instance
 * held in a static field.
 */
package com.calnevik.ankiros.manager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.navigation.NavigationView;
import com.calnevik.ankiros.R;
import com.calnevik.ankiros.activity.FairMenuActivity;
import com.calnevik.ankiros.activity.LoginActivity;
import com.calnevik.ankiros.activity.MyProfileActivity;
import com.calnevik.ankiros.picasso.BitmapBorderTransformation;
import com.calnevik.ankiros.singleton.Constant;
import com.calnevik.ankiros.singleton.ThemeManager;
import com.squareup.picasso.Picasso;

public class NavBarManager implements NavigationView.OnNavigationItemSelectedListener {
    private static final String TAG = "NavBarManager";

    private Context context;

    /**
     * Bound fields stay package-private because NavBarManager_ViewBinding assigns them directly;
     * they are null until ButterKnife.bind runs.
     */
    @BindView(R.id.nav_close)
    ImageView closeBtn;
    @BindView(R.id.nav_avatar)
    ImageView avatar;
    @BindView(R.id.nav_name)
    TextView name;
    @BindView(R.id.nav_logged_out_root)
    LinearLayout userInfoRoot;
    @BindView(R.id.nav_login)
    Button signInButton;
    @BindView(R.id.nav_headline)
    TextView headline;
    @BindView(R.id.nav_company)
    TextView company;
    @BindView(R.id.nav_progress_bar)
    ProgressBar progressBar;

    private DrawerLayout drawer;
    private NavigationView footer;

    public NavBarManager(Context context, NavigationView header,
                         NavigationView footer, DrawerLayout drawer) {
        this.context = context;
        this.footer = footer;
        this.drawer = drawer;

        // Binds against the first header view of the header NavigationView; this must come before
        // every use of the bound fields below, which would otherwise still be null.
        ButterKnife.bind(this, header.getHeaderView(0));

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawers();
            }
        });

        // The sign-in label takes the theme's primary color, looked up through the context.
        signInButton.setTextColor(ThemeManager.getPrimaryColor(context));

        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A FairMenuActivity host handles login through its own openLoginIntent; any other
                // context starts LoginActivity directly.
                if(context instanceof FairMenuActivity) {
                    ((FairMenuActivity) context).openLoginIntent();
                } else {
                    Intent i = new Intent(context, LoginActivity.class);
                    context.startActivity(i);
                }
            }
        });

        // Fills the header at once, so the drawer reflects the current login state before any
        // caller refreshes it.
        updateProfileData();
    }

    /**
     * Rebuilds the header from LoginManager's current state each time it is called; both branches
     * hide the progress bar and show the user-info block, so a call also ends any loading display.
     */
    public void updateProfileData() {
        progressBar.setVisibility(View.GONE);
        userInfoRoot.setVisibility(View.VISIBLE);

        // A logged-in flag without a user object falls through to the visitor branch, so the user
        // is only read below after this non-null check.
        if (LoginManager.isLoggedIn() && LoginManager.getUser() != null) {

            // prefer the profile picture url of the logged in user
            if (LoginManager.getUser().getProfilePicUrl() != null &&
                    !LoginManager.getUser().getProfilePicUrl().isEmpty()) {

                // The second border argument is half the avatar size in pixels; for example, 96
                // gives 48.
                Picasso.with(context)
                        .load(LoginManager.getUser().getProfilePicUrl())
                        .fit()
                        .centerInside()
                        .transform(new BitmapBorderTransformation(3,
                                (int) (context.getResources().getDimension(R.dimen.nav_avatar_size) / 2.0F), Color.WHITE))
                        .into(avatar);
            } else {


                // Fallback when the user has no picture URL: a picture URL kept in shared
                // preferences, bordered in the theme's primary color, and otherwise the bundled
                // visitor image with a white border; the empty-string default makes a missing key
                // fall through to the visitor image.
                SharedPreferences prefs = context.getSharedPreferences(Constant.SHARED_PREFERENCES_STRING, Context.MODE_PRIVATE);

                if (!prefs.getString(Constant.SHARED_PREFERENCES_PROFILE_PICTURE, "").equals("")) {
                    Picasso.with(context)
                            .load(prefs.getString(Constant.SHARED_PREFERENCES_PROFILE_PICTURE, ""))
                            .fit()
                            .centerInside()
                            .transform(new BitmapBorderTransformation(3,
                                    (int) (context.getResources().getDimension(R.dimen.nav_avatar_size) / 2.0F), ThemeManager.getPrimaryColor(context)))
                            .into(avatar);
                } else {

                    Picasso.with(context)
                            .load(R.drawable.visitor_profile_pic)
                            .fit()
                            .centerInside()
                            .transform(new BitmapBorderTransformation(3,
                                    (int) (context.getResources().getDimension(R.dimen.nav_avatar_size) / 2.0F), Color.WHITE))
                            .into(avatar);
                }

            }

            // Profession and company are each made visible and filled only when non-null and
            // non-empty; otherwise this branch leaves that view's visibility and text as they
            // were.
            if (LoginManager.getUser().getProfession() != null &&
                    !LoginManager.getUser().getProfession().isEmpty()) {
                headline.setVisibility(View.VISIBLE);
                headline.setText(LoginManager.getUser().getProfession());
            }

            if (LoginManager.getUser().getCompany() != null &&
                    !LoginManager.getUser().getCompany().isEmpty()) {
                company.setVisibility(View.VISIBLE);
                company.setText(LoginManager.getUser().getCompany());
            }

            signInButton.setVisibility(View.GONE);
            // Joins first and last name with one space, for example "First" and "Last" give "First
            // Last".
            name.setText(LoginManager.getUser().getFirstName() + " " + LoginManager.getUser().getLastName());
        } else {
            // Visitor state: placeholder avatar with a white border, profession and company
            // hidden, visitor label and sign-in button shown.
            Picasso.with(context)
                    .load(R.drawable.visitor_profile_pic)
                    .fit()
                    .centerInside()
                    .transform(new BitmapBorderTransformation(3,
                            (int) (context.getResources().getDimension(R.dimen.nav_avatar_size) / 2.0F), Color.WHITE))
                    .into(avatar);

            headline.setVisibility(View.GONE);
            company.setVisibility(View.GONE);

            name.setText(R.string.visitor);
            signInButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true for every listed id, even when no FairMenuActivity instance exists and nothing
     * happens, so the item still counts as handled; other ids return false.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.nav_my_profile:
                // Only the profile item works from this context alone; the remaining items need
                // the current FairMenuActivity.
                Intent i = new Intent(context, MyProfileActivity.class);
                context.startActivity(i);
                return true;
            case R.id.nav_notifications:
                if(FairMenuActivity.mFairMenuCurrentInstance != null) {
                    FairMenuActivity.mFairMenuCurrentInstance.notificationsClicked();
                }
                return true;
            case R.id.nav_e_badge:
                if(FairMenuActivity.mFairMenuCurrentInstance != null) {
                    FairMenuActivity.mFairMenuCurrentInstance.entranceCardFairData();
                }
                return true;
            case R.id.nav_favorites:
                if(FairMenuActivity.mFairMenuCurrentInstance != null) {
                    FairMenuActivity.mFairMenuCurrentInstance.favouritesClicked();
                }
                return true;
            case R.id.nav_suggestions:
                if(FairMenuActivity.mFairMenuCurrentInstance != null) {
                    FairMenuActivity.mFairMenuCurrentInstance.suggestionsClicked();
                }
                return true;
        }
        return false;
    }

}
