package com.calnevik.endpoint.indooraendpoint.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Data;
import com.google.api.client.util.DateTime;

import java.util.List;

/**
 * Model definition for Blueprint.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the Indooraendpoint.
 * </p>
 *
 */
public final class Blueprint extends GenericJson {

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Float heading;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Integer height;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Float meterInPixels;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Integer occVersion;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key @com.google.api.client.json.JsonString
  private Long blueprintId;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private DateTime createdDate;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String folderUrl;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Integer width;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String name;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Integer version;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private List<Object> blueprintScales;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String fileUrl;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Identifier2 parentVenue;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private List<Region2> regions;

  static {
    // keeps the list element class referenced
    Data.nullOf(Region2.class);
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Float getHeading() {
    return heading;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Integer getHeight() {
    // width and height are Integers and heading is a Float; each may be null on its own.
    return height;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Float getMeterInPixels() {
    // Null when absent; no default scale is applied here.
    return meterInPixels;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Integer getOccVersion() {
    // occVersion and version are separate Integer keys; neither is derived from the other.
    return occVersion;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getBlueprintId() {
    // Read back to a Long from its JSON string form, so "123" gives 123L.
    return blueprintId;
  }

  /**
   * @return value or {@code null} for none
   */
  public com.google.api.client.util.DateTime getLastModified() {
    // Parsed from an RFC 3339 date string into a DateTime; null when absent.
    return createdDate;
  }

  public java.lang.String getName() {
    return name;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getFolderUrl() {
    // folderUrl and fileUrl are separate keys and are returned as received.
    return folderUrl;
  }

  /**
   * The cast holds because super.clone() keeps the runtime class.
   */
  @Override
  public Blueprint clone() {
    return (Blueprint) super.clone();
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Integer getWidth() {
    return width;
  }

  /**
   * @return value or {@code null} for none
   */
  public Integer getVersion() {
    return version;
  }

  /**
   * fieldName is the JSON key, which here equals each Java field name.
   */
  @Override
  public Blueprint set(String fieldName, Object value) {
    return (Blueprint) super.set(fieldName, value);
  }

}
