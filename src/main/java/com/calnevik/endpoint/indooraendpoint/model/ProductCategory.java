/*
 * Holds a product category parsed through GenericJson as a tree. subProductCategories holds more
 * ProductCategory objects, parsed recursively to whatever depth the JSON has, and it is null at a
 * leaf without the key.
 */
package com.calnevik.endpoint.indooraendpoint.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Data;
import com.google.api.client.util.Key;

import java.util.List;

/**
 * A product category, with its sub-categories.
 */
public final class ProductCategory extends GenericJson {

  /**
   * Both ids are quoted in JSON, so "7" becomes 7L.
   */
  @JsonString @Key private Long productCategoryId;

  @JsonString @Key private Long tuyapProductCategoryId;

  @Key private String nameEn;

  @Key private String nameTr;

  @Key private List<ProductCategory> subProductCategories;

  static {
    // Calls Data.nullOf on its own class, referencing the element type of the recursive list in
    // code.
    Data.nullOf(ProductCategory.class);
  }

  public Long getProductCategoryId() {
    return productCategoryId;
  }

  public Long getTuyapProductCategoryId() {
    return tuyapProductCategoryId;
  }

  public String getNameEn() {
    return nameEn;
  }

  public String getNameTr() {
    return nameTr;
  }

  public List<ProductCategory> getSubProductCategories() {
    return subProductCategories;
  }

  @Override
  public ProductCategory clone() {
    return (ProductCategory) super.clone();
  }

  @Override
  public ProductCategory set(String fieldName, Object value) {
    return (ProductCategory) super.set(fieldName, value);
  }

}
