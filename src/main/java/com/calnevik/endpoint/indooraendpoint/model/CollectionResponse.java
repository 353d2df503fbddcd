package com.calnevik.endpoint.indooraendpoint.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Data;

import java.util.List;

/**
 * Model definition for CollectionResponse.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the Indooraendpoint.
 * </p>
 *
 */
public final class CollectionResponse extends GenericJson {

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private List<AppVersion> items;

  static {
    // keeps the list element class referenced
    Data.nullOf(AppVersion.class);
  }

  /**
   * @return value or {@code null} for none
   */
  public java.util.List<AppVersion> getItems() {
    // Returns the stored list itself, so changes to it alter this object; null, not an empty list,
    // when "items" was absent.
    return items;
  }

  @Override
  public CollectionResponse clone() {
    // The cast cannot fail because super.clone() keeps the runtime class.
    return (CollectionResponse) super.clone();
  }

  @Override
  public CollectionResponse set(String fieldName, Object value) {
    return (CollectionResponse) super.set(fieldName, value);
  }

}
