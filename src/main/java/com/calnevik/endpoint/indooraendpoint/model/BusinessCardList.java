package com.calnevik.endpoint.indooraendpoint.model;

import com.google.api.client.json.GenericJson;

import java.util.List;

/**
 * Model definition for BusinessCardList.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the Indooraendpoint.
 * </p>
 *
 */
public final class BusinessCardList extends GenericJson {

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private List<BusinessCard> items;

  /**
   * @return value or {@code null} for none
   */
  public List<BusinessCard> getItems() {
    // Returns the stored list, not a copy; null, not empty, when "items" was absent.
    return items;
  }

  @Override
  public BusinessCardList clone() {
    return (BusinessCardList) super.clone();
  }

  @Override
  public BusinessCardList set(String fieldName, Object value) {
    // Unknown names are kept as extra keys and are not rejected.
    return (BusinessCardList) super.set(fieldName, value);
  }

}
