/*
 * JSON model for a promotion type with two text fields and only getters. Keys the class does not
 * declare stay in the GenericJson map, and the overrides of clone and set only narrow the return
 * type so calls can chain.
 */
package com.calnevik.endpoint.indooraendpoint.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

/**
 * The kind of a promotion; its category is Banner or Listing.
 */
public final class PromotionType extends GenericJson {

  @Key private String name;

  @Key private String promotionCategory;

  public String getName() {
    return name;
  }

  public String getPromotionCategory() {
    return promotionCategory;
  }

  @Override
  public PromotionType clone() {
    return (PromotionType) super.clone();
  }

  @Override
  public PromotionType set(String fieldName, Object value) {
    return (PromotionType) super.set(fieldName, value);
  }

}
