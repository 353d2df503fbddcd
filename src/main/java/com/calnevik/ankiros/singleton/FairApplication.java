/*
 * Android creates this once per process before any screen, and onCreate sets up Realm and the
 * static instance that the rest of the app reaches through getInstance. getAppSettings derives the
 * registration URLs from one root on first use and then keeps them.
 */
package com.calnevik.ankiros.singleton;

import android.app.Application;

import com.calnevik.ankiros.R;
import com.calnevik.ankiros.model.AppSettings;
import com.calnevik.ankiros.util.DbMigration;
import com.calnevik.fairsdk.CalnevikFair;
import com.calnevik.fairsdk.CalnevikFairFactory;
import com.calnevik.sdk.Calnevik;
import com.calnevik.sdk.CalnevikSDK;

import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * The app: opens the local store and holds the app-wide objects. The fair's registration system
 * (sign-in, badges, e-badge) lives at the root URL of the system property
 * {@value #REGISTRATION_URL_PROPERTY}, or the one in the app's resources when it is not set.
 */
public class FairApplication extends Application {
    public static final String REGISTRATION_URL_PROPERTY = "ankiros.registration.rootUrl";

    private static FairApplication instance;
    private AppSettings appSettings;

    public static FairApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so anything that calls getInstance after start-up finds this object.
        instance = this;

        Realm.init(this);
        // Stores written at an older schema version are brought up to version 1 by DbMigration
        // before use.
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder()
                .schemaVersion(1)
                .migration(new DbMigration())
                .build());
    }

    /** The registration system's addresses, read from the setting when first asked for. */
    public AppSettings getAppSettings() {
        if (appSettings == null) {
            String root = System.getProperty(REGISTRATION_URL_PROPERTY, getString(R.string.registration_root_url));
            appSettings = new AppSettings();
            // Paths are appended as they are, so the root must end with "/": root R/ gives R/login
            // and R/ebadge. @BarcodeNumber stays in the stored URL exactly as written.
            appSettings.setLoginUrl(root + "login");
            appSettings.setLoginBarcodeUrl(root + "badge/@BarcodeNumber");
            appSettings.setEbadgeUrl(root + "ebadge");
        }
        return appSettings;
    }

    public CalnevikFair getCalnevikFair() {
        return CalnevikFairFactory.getCalnevikFair();
    }

    /** The indoor-map SDK, once the map screen has initialised it; null before. */
    public Calnevik getCalnevikData() {
        return CalnevikSDK.getInstance();
    }
}
