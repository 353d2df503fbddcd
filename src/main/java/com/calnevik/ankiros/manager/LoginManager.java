package com.calnevik.ankiros.manager;

import com.calnevik.endpoint.indooraendpoint.model.User;

/**
 * Who is signed in, and the exhibitors, products and categories suggested to them ("~"-separated
 * ids). Signed out, the user is null.
 */
public class LoginManager {
    private static User user;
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
        return user == null ? null : user.getUserId();
    }

    public static void setUser(User value) {
        user = value;
    }
}
