/*
 * Carries one product category id parsed through GenericJson. The id is quoted in JSON, so "17"
 * becomes 17L, and clone and set return this type so calls chain without casts.
 */
package com.calnevik.endpoint.indooraendpoint.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

/**
 * A product category a user starred.
 */
public final class FavoriteProductCategory extends GenericJson {

  @JsonString @Key private Long productCategoryId;

  public Long getProductCategoryId() {
    return productCategoryId;
  }

  @Override
  public FavoriteProductCategory clone() {
    return (FavoriteProductCategory) super.clone();
  }

  @Override
  public FavoriteProductCategory set(String fieldName, Object value) {
    return (FavoriteProductCategory) super.set(fieldName, value);
  }

}
