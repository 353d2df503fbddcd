/*
 * Wraps a SearchEntry so the floating search view can show it and save it across process state.
 * The parcel holds only the entry, so writing and reading must stay mirror images.
 */
package com.calnevik.mapview.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;

/**
 * A search result: its body is the entry's name and its subtitle the entry's description.
 */
public class LocationSuggestion implements SearchSuggestion {

  /**
   * Reads with SearchEntry.CREATOR because writeToParcel writes nothing but the entry. Adding a
   * field on one side without the other would misalign the parcel.
   */
  public static final Parcelable.Creator<LocationSuggestion> CREATOR = new Parcelable.Creator<LocationSuggestion>() {
    public LocationSuggestion createFromParcel(Parcel in) {
      return new LocationSuggestion(SearchEntry.CREATOR.createFromParcel(in));
    }

    public LocationSuggestion[] newArray(int size) {
      return new LocationSuggestion[size];
    }
  };

  private final SearchEntry entry;

  public LocationSuggestion(SearchEntry entry) {
    this.entry = entry;
  }

  public SearchEntry getEntry() {
    return entry;
  }

  @Override
  public String getBody() {
    return entry.getName();
  }

  public String getSubtitle() {
    return entry.getDescription();
  }

  @Override
  public int describeContents() {
    // 0 because the parcel holds no file descriptors.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    entry.writeToParcel(parcel, flags);
  }
}
