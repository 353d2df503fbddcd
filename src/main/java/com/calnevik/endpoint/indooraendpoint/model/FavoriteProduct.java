/*
 * Carries one product id parsed through GenericJson and sent as a JSON string, so "9001" becomes
 * 9001L. A missing key leaves the id null, and any extra keys go to the unknown keys.
 */
package com.calnevik.endpoint.indooraendpoint.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

/**
 * A product a user starred.
 */
public final class FavoriteProduct extends GenericJson {

  @JsonString @Key private Long productId;

  public Long getProductId() {
    return productId;
  }

  @Override
  public FavoriteProduct clone() {
    return (FavoriteProduct) super.clone();
  }

  @Override
  public FavoriteProduct set(String fieldName, Object value) {
    return (FavoriteProduct) super.set(fieldName, value);
  }

}
