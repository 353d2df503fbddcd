/*
 * Shows the user held by LoginManager: the full name, then profession, company, e-mail and phone
 * on separate lines with empty ones left out. With no user it shows the visitor label, hides
 * sign-out and stops there. Sign-out clears the LoginManager user and suggestions, resets the
 * favourite flags of the fair with Constant.FAIR_ID in Realm, removes stored user data from shared
 * preferences, and closes the screen.
 */
package com.calnevik.ankiros.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;


import com.calnevik.ankiros.R;
import com.calnevik.ankiros.manager.LoginManager;
import com.calnevik.ankiros.model.Fair;
import com.calnevik.ankiros.singleton.Constant;
import com.calnevik.ankiros.singleton.ThemeManager;
import com.calnevik.ankiros.singleton.Utils;
import com.calnevik.ankiros.utility.SharedPreferenceUtility;
import com.calnevik.endpoint.indooraendpoint.model.User;

import io.realm.Realm;

/**
 * The signed-in user's profile, with sign-out; signed out, it says so.
 */
public class MyProfileActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the views created afterwards use it.
        setTheme(ThemeManager.getNoActionBarTheme());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) findViewById(R.id.bar_title)).setText(R.string.nav_my_profile);

        User user = LoginManager.getUser();
        TextView name = findViewById(R.id.profile_name);
        View logout = findViewById(R.id.profile_logout);
        if (user == null) {
            name.setText(R.string.visitor);
            logout.setVisibility(View.GONE);
            return;
        }
        name.setText(user.getFirstName() + " " + user.getLastName());
        ((TextView) findViewById(R.id.profile_details)).setText(join(user.getProfession(), user.getCompany(), user.getEmail(), user.getPhoneNumber()));
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManager.setUser(null);
                // What sign-in set goes with the user: the favourite flags and the suggestions.
                Realm realm = Realm.getDefaultInstance();
                // Gets the current fair by Constant.FAIR_ID; the Realm instance is closed right
                // after the reset.
                Utils.resetUserFavorites(realm.where(Fair.class).equalTo("id", Constant.FAIR_ID).findFirst());
                realm.close();
                LoginManager.suggestedExhibitors = "";
                SharedPreferenceUtility.removeUserDataFromSharedPreferences(MyProfileActivity.this);
                finish();
            }
        });
    }

    private static String join(String... parts) {
        StringBuilder text = new StringBuilder();
        for (String part : parts) {
            if (part != null && !part.isEmpty()) {
                text.append(part).append('\n');
            }
        }
        return text.toString().trim();
    }
}
