/*
 * A suggestion row shows the text from getBody, and suggestions are Parcelable.
 */
package com.arlib.floatingsearchview.suggestions.model;

import android.os.Parcelable;

/**
 * One row of the search view's suggestion list; its body is the text shown.
 */
public interface SearchSuggestion extends Parcelable {
    String getBody();
}
