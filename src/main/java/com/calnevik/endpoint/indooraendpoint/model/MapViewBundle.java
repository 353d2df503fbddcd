package com.calnevik.endpoint.indooraendpoint.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Data;

import java.util.List;

/**
 * Model definition for MapViewBundle.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the Indooraendpoint.
 * </p>
 *
 */
public final class MapViewBundle extends GenericJson {

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private List<MapViewBookmark> mapViewBookmarks;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private MapViewParameters mapViewParameters;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Identifier2 venue;

  static {
    // keeps the list element class referenced
    Data.nullOf(MapViewBookmark.class);
  }

  /**
   * @return value or {@code null} for none
   */
  public java.util.List<MapViewBookmark> getBookmarks() {
    // Null, not empty, when "mapViewBookmarks" is absent; the stored list is returned, so edits to
    // it show up in this bundle.
    return mapViewBookmarks;
  }

  /**
   * @return value or {@code null} for none
   */
  public MapViewParameters getParameters() {
    // Null when the bundle carries no "mapViewParameters" object, so check it before reading its
    // fields.
    return mapViewParameters;
  }

  /**
   * @return value or {@code null} for none
   */
  public Identifier2 getVenue() {
    return venue;
  }

  @Override
  public MapViewBundle clone() {
    return (MapViewBundle) super.clone();
  }

  @Override
  public MapViewBundle set(String fieldName, Object value) {
    // Unknown names are stored as extra keys and are not rejected.
    return (MapViewBundle) super.set(fieldName, value);
  }

}
