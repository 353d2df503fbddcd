package com.calnevik.endpoint.indooraendpoint.model;

import com.google.api.client.json.GenericJson;

/**
 * Model definition for MapViewBookmark.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the Indooraendpoint.
 * </p>
 *
 */
public final class MapViewBookmark extends GenericJson {

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String bookmarkType;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String nameEn;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String nameTr;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String regionColor;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String regionBorderColor;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Integer order;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key @com.google.api.client.json.JsonString
  private Long mapViewBookmarkId;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key @com.google.api.client.json.JsonString
  private Long venueId;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getFacilityType() {
    // Null when the response had no "bookmarkType" key; no default is put in its place on read.
    return bookmarkType;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getName() {
    // nameEn and nameTr are separate keys; either may be null while the other is set.
    return nameEn;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getNameTr() {
    return nameTr;
  }

  /**
   * The cast holds because super.clone() keeps the runtime class, so the copy is again a
   * MapViewBookmark.
   */
  @Override
  public MapViewBookmark clone() {
    return (MapViewBookmark) super.clone();
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getColor() {
    return regionColor;
  }

  @Override
  public MapViewBookmark set(String fieldName, Object value) {
    return (MapViewBookmark) super.set(fieldName, value);
  }

}
