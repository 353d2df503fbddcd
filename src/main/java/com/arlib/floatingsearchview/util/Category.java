/*
 * Holds an icon, a display name and an id that are set once in the constructor and never changed;
 * null is accepted for each of them.
 */
package com.arlib.floatingsearchview.util;

import android.graphics.drawable.Drawable;

/**
 * A chip of the search view's category row: its icon, its name (shown) and its id.
 */
public class Category {
    private final Drawable icon;
    private final String name;
    private final String id;

    public Category(Drawable icon, String name, String id) {
        this.icon = icon;
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }
}
