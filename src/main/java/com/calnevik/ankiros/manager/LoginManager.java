/*
 * Keeps sign-in state in static fields shared by the whole app; setUser signs in or, given null,
 * signs out, and the getters read that state. syncFavourites asks the fair SDK for the user's
 * favourites and writes them into the fair stored in Realm.
 */
package com.calnevik.ankiros.manager;

import com.calnevik.ankiros.model.Fair;
import com.calnevik.ankiros.model.Hall;
import com.calnevik.ankiros.singleton.Constant;
import com.calnevik.ankiros.singleton.FairApplication;
import com.calnevik.ankiros.singleton.Utils;
import com.calnevik.endpoint.indooraendpoint.model.User;
import com.calnevik.endpoint.indooraendpoint.model.UserFair;
import com.calnevik.fairsdk.asynctask.GetUserFair;

import java.util.List;

import io.realm.Realm;

/**
 * Who is signed in, and the exhibitors, products and categories suggested to them ("~"-separated
 * ids). Signed out, the user is null.
 */
public class LoginManager {
    private static User user;
    /**
     * These start as empty strings, not null, so they can be read before anything sets them.
     */
    public static String suggestedExhibitors = "";
    public static String suggestedProductCategories = "";
    public static String suggestedProducts = "";

    public static boolean isLoggedIn() {
        return user != null;
    }

    public static User getUser() {
        return user;
    }

    public static Long getUserId() {
        // A boxed Long, so that being signed out gives null rather than an invented id.
        return user == null ? null : user.getUserId();
    }

    public static void setUser(User value) {
        user = value;
    }

    /**
     * Takes the signed-in user's favourites at the fair from the server into the store, then runs
     * done, if given.
     */
    public static void syncFavourites(final Runnable done) {
        FairApplication.getInstance().getCalnevikFair().getUserFair(new GetUserFair.GetUserFairListener() {
            @Override
            public void onTaskFinished(UserFair userFair) {
                // Opened here and closed before done runs, so the Realm instance never outlives
                // this callback.
                Realm realm = Realm.getDefaultInstance();
                Utils.setUserFavorites(realm.where(Fair.class).equalTo("id", Constant.FAIR_ID).findFirst(), userFair);
                realm.close();
                // done runs only after the favourites are stored, so it can read them.
                if (done != null) {
                    done.run();
                }
            }
        }, Constant.FAIR_ID, getUserId());
    }

    /** The halls of the fair, or null while it is not stored. */
    public static List<Hall> getFairHallList() {
        Fair fair = Realm.getDefaultInstance().where(Fair.class).equalTo("id", Constant.FAIR_ID).findFirst();
        return fair == null ? null : fair.getHalls();
    }
}
