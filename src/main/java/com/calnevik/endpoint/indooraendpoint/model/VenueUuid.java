package com.calnevik.endpoint.indooraendpoint.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.DateTime;

/**
 * Model definition for VenueUuid.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the Indooraendpoint.
 * </p>
 *
 */
public final class VenueUuid extends GenericJson {

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private DateTime createdDate;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key @com.google.api.client.json.JsonString
  private Long venueUUIDId;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String uuid;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Identifier2 venue;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getUuid() {
    // The UUID is a plain String; no format check or case normalization happens here, so compare
    // values with that in mind.
    return uuid;
  }

  @Override
  public VenueUuid clone() {
    return (VenueUuid) super.clone();
  }

  /**
   * set() takes JSON keys; only "venueUUIDId", with that exact casing, reaches the id field.
   */
  @Override
  public VenueUuid set(String fieldName, Object value) {
    return (VenueUuid) super.set(fieldName, value);
  }

}
