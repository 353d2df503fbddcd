/*
 * Fetches a single string resource in a chosen locale without changing the app's active locale. It
 * works on a private copy of the context's configuration.
 */
package com.calnevik.ankiros.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.Locale;

public class ResourceLanguageUtil {

    /**
     * The configuration is copied in the constructor and mutated on each call, so its locale stays
     * at whatever the last call set.
     */
    private Context context;
    private Configuration configuration;
    private AssetManager assetManager;
    private DisplayMetrics displayMetrics;

    /**
     * Resources subclass used only on API levels below 17, where building a Resources over the
     * shared AssetManager is how a locale is applied.
     */
    private final class ResourceManager extends Resources {
        public ResourceManager(AssetManager assets, DisplayMetrics metrics, Configuration config) {
            super(assets, metrics, config);
        }

        @Override
        public String getString(int id) throws NotFoundException {
            return super.getString(id);
        }
    }

    public ResourceLanguageUtil(Context context) {
        this.context = context;
        Resources resources = context.getResources();

        configuration = new Configuration(resources.getConfiguration());
        assetManager = resources.getAssets();
        displayMetrics = resources.getDisplayMetrics();
    }

    /**
     * The primary locale is only used on the pre-17 path. On API 17 and above, a configuration
     * context is created, which leaves the original context's resources untouched.
     */
    public String getString(Locale primary, Locale locale, int id) {

        if (Build.VERSION.SDK_INT >= 17) {
            configuration.setLocale(locale);
            Context context = this.context.createConfigurationContext(configuration);
            Resources resources = context.getResources();
            return resources.getString(id);
        }

        String result;

        configuration.locale = locale;
        ResourceManager resources = new ResourceManager(assetManager, displayMetrics, configuration);

        result = resources.getString(id);

        // Rebuild resources with the primary locale so the shared asset manager is restored
        configuration.locale = primary;
        new ResourceManager(assetManager, displayMetrics, configuration);

        return result;
    }
}
