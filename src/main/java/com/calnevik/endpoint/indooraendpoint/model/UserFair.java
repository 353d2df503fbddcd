/*
 * JSON model of a user's favourite lists at one fair. Each list is null until a response carries
 * its key, so check for null before iterating. The overrides of clone and set only narrow the
 * return type.
 */
package com.calnevik.endpoint.indooraendpoint.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Data;
import com.google.api.client.util.Key;

import java.util.List;

/**
 * A user's favourites at one fair.
 */
public final class UserFair extends GenericJson {

  @Key private List<FavoriteEvent> favoriteEvents;

  @Key private List<FavoriteExhibitor> favoriteExhibitors;

  @Key private List<FavoriteProduct> favoriteProducts;

  @Key private List<FavoriteProductCategory> favoriteProductCategories;

  static {
    // Each Data.nullOf call names one element class that is otherwise reachable only through a
    // List's generic type, keeping it available for parsing.
    Data.nullOf(FavoriteEvent.class);
    Data.nullOf(FavoriteExhibitor.class);
    Data.nullOf(FavoriteProduct.class);
    Data.nullOf(FavoriteProductCategory.class);
  }

  public List<FavoriteEvent> getFavoriteEvents() {
    return favoriteEvents;
  }

  public List<FavoriteExhibitor> getFavoriteExhibitors() {
    return favoriteExhibitors;
  }

  public List<FavoriteProduct> getFavoriteProducts() {
    return favoriteProducts;
  }

  public List<FavoriteProductCategory> getFavoriteProductCategories() {
    return favoriteProductCategories;
  }

  @Override
  public UserFair clone() {
    return (UserFair) super.clone();
  }

  @Override
  public UserFair set(String fieldName, Object value) {
    return (UserFair) super.set(fieldName, value);
  }

}
