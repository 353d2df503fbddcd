/*
 * Gives the search box a placeholder suggestion whose body is always "No results". It holds no
 * state, so writeToParcel writes nothing and the Parcel constructor reads nothing, which keeps
 * both sides of the parcel in step.
 */
package com.calnevik.mapview.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;

public class NoResultSuggestion implements SearchSuggestion {

  public static final Parcelable.Creator<NoResultSuggestion> CREATOR = new Parcelable.Creator<NoResultSuggestion>() {
    public NoResultSuggestion createFromParcel(Parcel in) {
      return new NoResultSuggestion(in);
    }

    public NoResultSuggestion[] newArray(int size) {
      return new NoResultSuggestion[size];
    }
  };

  public NoResultSuggestion() {

  }

  private NoResultSuggestion(Parcel in) {

  }

  @Override
  public String getBody() {
    return "No results";
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {

  }
}
