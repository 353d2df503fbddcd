/*
 * Wraps one category id parsed through GenericJson. The id travels as a JSON string, so "12"
 * becomes 12L, and any other keys land among the unknown keys that set and get reach.
 */
package com.calnevik.endpoint.indooraendpoint.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

/**
 * A product category an exhibitor is listed under.
 */
public final class ExhibitorProductCategory extends GenericJson {

  @JsonString @Key private Long productCategoryId;

  public Long getProductCategoryId() {
    return productCategoryId;
  }

  @Override
  public ExhibitorProductCategory clone() {
    return (ExhibitorProductCategory) super.clone();
  }

  @Override
  public ExhibitorProductCategory set(String fieldName, Object value) {
    return (ExhibitorProductCategory) super.set(fieldName, value);
  }

}
