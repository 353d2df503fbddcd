/*
 * Holds one searchable item, built from a room, building or floor, with its id, name, optional
 * description and category text, and a SuggestionType, and flattens it into a Parcel. The Parcel
 * constructor reads the five fields in the order writeToParcel writes them (id, name, description,
 * extraText, type), and changing one order without the other shifts every later field.
 */
package com.calnevik.mapview.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.calnevik.endpoint.indooraendpoint.model.Building;
import com.calnevik.endpoint.indooraendpoint.model.Floor;
import com.calnevik.endpoint.indooraendpoint.model.Room;

public class SearchEntry implements Parcelable {

  private Long id;

  private String description;

  private String extraText;

  private final String name;

  private final SuggestionType type;

  public static final Creator<SearchEntry> CREATOR = new Creator<SearchEntry>() {
    @Override
    public SearchEntry createFromParcel(Parcel in) {
      return new SearchEntry(in);
    }

    @Override
    public SearchEntry[] newArray(int size) {
      return new SearchEntry[size];
    }
  };

  protected SearchEntry(Parcel in) {
    id = in.readLong();
    name = in.readString();
    description = in.readString();
    extraText = in.readString();
    type = (SuggestionType) in.readSerializable();
  }

  public SearchEntry(Room region, String insideBuilding) {

    this.id = region.getId();
    this.name = region.getName();
    this.description = region.getDescription();
    // A non-empty insideBuilding replaces the room's own description, while null or an empty
    // string keeps region.getDescription().
    if (insideBuilding != null && !insideBuilding.isEmpty()) {
      this.description = insideBuilding;
    }

    // Only the region type "FACILITY" gives FACILITY, and any other string becomes ROI.
    switch (region.getRegionType()) {
      case "FACILITY":
        type = SuggestionType.FACILITY;
        break;
      default:
        type = SuggestionType.ROI;
    }
  }

  /**
   * Building and floor entries leave description and extraText null, and only the Parcel
   * constructor assigns extraText, so getCategory returns null for entries built from model
   * objects.
   */
  public SearchEntry(Building building) {
    this.name = building.getName();
    this.type = SuggestionType.BUILDING;
    this.id = building.getId();
  }

  public SearchEntry(Floor floor) {
    this.name = floor.getName();
    this.type = SuggestionType.FLOOR;
    this.id = floor.getId();
  }

  public String getName() {
    return name;
  }

  public Long getId() {
    return id;
  }

  public SuggestionType getType() {
    return type;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public String getCategory() {
    return extraText;
  }

  /**
   * Gets description of the region, if available
   */
  public String getDescription() {
    return description;
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {
    parcel.writeLong(id);
    parcel.writeString(name);
    parcel.writeString(description);
    parcel.writeString(extraText);
    parcel.writeSerializable(type);
  }
}
