/*
 * Static helpers for the app: package version lookup, screen size and dp/px conversion, drawable
 * tinting, and Realm-backed favourite flags on a fair's exhibitors, products, categories and
 * events. setUserFavorites first calls resetUserFavorites to clear every flag in its own committed
 * transaction. It then opens a second transaction and sets flags for each id it finds through the
 * find*ById lookups. Each of those lookups is a linear scan that returns null when nothing
 * matches.
 */
package com.calnevik.ankiros.singleton;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.calnevik.ankiros.model.Event;
import com.calnevik.ankiros.model.Exhibitor;
import com.calnevik.ankiros.model.Product;
import com.calnevik.ankiros.model.ProductCategory;
import com.calnevik.endpoint.indooraendpoint.model.Fair;
import com.calnevik.endpoint.indooraendpoint.model.FavoriteEvent;
import com.calnevik.endpoint.indooraendpoint.model.FavoriteExhibitor;
import com.calnevik.endpoint.indooraendpoint.model.FavoriteProduct;
import com.calnevik.endpoint.indooraendpoint.model.FavoriteProductCategory;
import com.calnevik.endpoint.indooraendpoint.model.UserFair;

import io.realm.Realm;

import java.text.Collator;
import java.util.Locale;

public class Utils {

    /**
     * A Turkish-locale collator and locale, built once in the static initializer when the class
     * loads and shared by every caller.
     */
    public static Collator collatorTr = null;
    public static Locale localeTr = null;

    static {
        localeTr = new Locale("tr", "TR");
        collatorTr = Collator.getInstance(localeTr);
    }

    /**
     * Returns -1 when the package manager cannot find the app's own package name, so callers can
     * tell "unknown" apart from a real version code.
     */
    public static int getCurrentAppVersionCode(Context context) {
        int versionCode = -1;

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    /**
     * Falls back to an empty string on lookup failure instead of null.
     */
    public static String getCurrentAppVersionName(Context context) {
        String versionName = "";

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    /**
     * Reads the default display's metrics in pixels, so the value follows the current orientation.
     */
    public static int getScreenWidth(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * Resolves a colour resource first, then tints the bitmap with it through the Drawable
     * overload.
     */
    public static Drawable getTintedDrawableOfColorResId(Context context, Bitmap bitmap, int colorRes) {
        return getTintedDrawable(context, bitmap, ContextCompat.getColor(context, colorRes));
    }

    public static Drawable getTintedDrawable(Context context, Bitmap bitmap, int color) {
        return getTintedDrawable(context, new BitmapDrawable(context.getResources(), bitmap), color);
    }

    /**
     * SRC_IN keeps the drawable's alpha shape and replaces every visible pixel with the tint
     * colour. A black icon tinted red therefore becomes a red icon with the same transparency.
     */
    public static Drawable getTintedDrawable(Context context, Drawable drawable, int color) {
        Drawable tintedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(tintedDrawable, color);
        DrawableCompat.setTintMode(tintedDrawable, PorterDuff.Mode.SRC_IN);

        return tintedDrawable;
    }

    /**
     * The scale is densityDpi divided by 160. For example, at 480 dpi the factor is 3, so 10 dp
     * becomes 30 px.
     */
    public static float dpToPx(float dp, Context context) {
        return dp * (context.getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Inverse of dpToPx. For example, 30 px at 480 dpi gives 10 dp.
     */
    public static float pxToDp(float px, Context context) {
        return px / (context.getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * True when either the English or the Turkish name is absent. The argument itself must not be
     * null.
     */
    public static boolean fairInfoMissing(Fair remoteFairInfo) {
        return remoteFairInfo.getNameEn() == null || remoteFairInfo.getNameTr() == null;
    }

    /**
     * Returns the first event with a matching id, or null when the fair, its event list or a match
     * is missing.
     */
    public static Event findEventById(com.calnevik.ankiros.model.Fair fair, Long id) {
        if (fair != null && fair.getEvents() != null) {
            for (Event event : fair.getEvents()) {
                if (event.getId() == id) {
                    return event;
                }
            }
        }

        return null;
    }

    /**
     * Searches every exhibitor's products in order and skips null exhibitors and null product
     * lists. The first match across exhibitors wins.
     */
    public static Product findProductById(com.calnevik.ankiros.model.Fair fair, Long id) {
        if (fair != null && fair.getExhibitors() != null) {
            for (Exhibitor exhibitor : fair.getExhibitors()) {
                if (exhibitor != null && exhibitor.getProducts() != null) {
                    for (Product product : exhibitor.getProducts()) {
                        if (product.getId() == id) {
                            return product;
                        }
                    }
                }
            }
        }

        return null;
    }

    public static ProductCategory findProductCategoryById(com.calnevik.ankiros.model.Fair fair, Long id) {
        if (fair != null && fair.getProductCategories() != null) {
            for (ProductCategory productCategory : fair.getProductCategories()) {
                if (productCategory.getId() == id) {
                    return productCategory;
                }
            }
        }

        return null;
    }

    /**
     * Exhibitor ids are compared with equals. The exhibitor list is iterated without a null check
     * on each element.
     */
    public static Exhibitor findExhibitorById(com.calnevik.ankiros.model.Fair fair, Long id) {
        if (fair != null && fair.getExhibitors() != null) {
            for (Exhibitor exhibitor : fair.getExhibitors()) {
                if (exhibitor.getId().equals(id)) {
                    return exhibitor;
                }
            }
        }

        return null;
    }

    /**
     * Precondition: the fair's exhibitor, product, category and event lists must be non-null,
     * because they are iterated without checks. All setters run inside one Realm write transaction
     * on the default instance, which is committed and closed before returning.
     */
    public static void resetUserFavorites(com.calnevik.ankiros.model.Fair fair) {

        if(fair == null){
            return;
        }

        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();

        for (Exhibitor exhibitor : fair.getExhibitors()) {
            exhibitor.setFavourite(false);

            for (Product product : exhibitor.getProducts()) {
                product.setFavourite(false);
            }
        }

        for (ProductCategory productCategory : fair.getProductCategories()) {
            productCategory.setFavourite(false);
        }

        for (Event event : fair.getEvents()) {
            event.setFavourite(false);
        }


        realm.commitTransaction();
        realm.close();
    }

    /**
     * Does nothing if either argument is null. Favourite ids with no matching object in the fair
     * are silently ignored.
     */
    public static void setUserFavorites(com.calnevik.ankiros.model.Fair fair, UserFair userFair) {
        if (fair != null && userFair != null) {
            // First, reset all favorites
            resetUserFavorites(fair);

            // A fresh transaction is opened only after resetUserFavorites has committed and closed
            // its own, so the two transactions never overlap on this thread.
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();

            // Favorite exhibitors
            if (userFair.getFavoriteExhibitors() != null) {
                for (FavoriteExhibitor fe : userFair.getFavoriteExhibitors()) {
                    Exhibitor ex = findExhibitorById(fair, fe.getExhibitorId());

                    if (ex != null) {
                        ex.setFavourite(true);
                    }
                }
            }

            // Favorite product categories
            if (userFair.getFavoriteProductCategories() != null) {
                for (FavoriteProductCategory fpc : userFair.getFavoriteProductCategories()) {
                    ProductCategory pc = Utils.findProductCategoryById(fair, fpc.getProductCategoryId());

                    if (pc != null) {
                        pc.setFavourite(true);
                    }
                }
            }

            // Favorite products
            if (userFair.getFavoriteProducts() != null) {
                for (FavoriteProduct fp : userFair.getFavoriteProducts()) {
                    Product p = Utils.findProductById(fair, fp.getProductId());

                    if (p != null) {
                        p.setFavourite(true);
                    }
                }
            }

            // Favorite events
            if (userFair.getFavoriteEvents() != null) {
                for (FavoriteEvent fe : userFair.getFavoriteEvents()) {
                    Event e = Utils.findEventById(fair, fe.getEventId());

                    if (e != null) {
                        e.setFavourite(true);
                    }
                }
            }

            realm.commitTransaction();
            realm.close();
        }
    }

    /**
     * Presence check only: true if the package manager knows the package name, false on
     * NameNotFoundException.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
