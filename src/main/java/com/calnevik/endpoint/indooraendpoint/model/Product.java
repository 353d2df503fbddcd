/*
 * Holds one product parsed through GenericJson: two quoted ids, bilingual name and description
 * pairs, and three URL strings kept as text without validation or parsing.
 */
package com.calnevik.endpoint.indooraendpoint.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

/**
 * A product an exhibitor shows.
 */
public final class Product extends GenericJson {

  /**
   * productId and tuyapProductId are separate ids, each sent quoted, so "2048" becomes 2048L.
   */
  @JsonString @Key private Long productId;

  @JsonString @Key private Long tuyapProductId;

  @Key private String nameEn;

  @Key private String nameTr;

  @Key private String descriptionEn;

  @Key private String descriptionTr;

  /**
   * The URLs stay plain strings, so a relative or malformed value is returned unchanged.
   */
  @Key private String imageUrl;

  @Key private String catalogueUrl;

  @Key private String videoUrl;

  public Long getProductId() {
    return productId;
  }

  public Long getTuyapProductId() {
    return tuyapProductId;
  }

  public String getNameEn() {
    return nameEn;
  }

  public String getNameTr() {
    return nameTr;
  }

  public String getDescriptionEn() {
    return descriptionEn;
  }

  public String getDescriptionTr() {
    return descriptionTr;
  }

  public String getImageUrl() {
    return imageUrl;
  }

  public String getCatalogueUrl() {
    return catalogueUrl;
  }

  public String getVideoUrl() {
    return videoUrl;
  }

  @Override
  public Product clone() {
    // The cast always holds because the superclass clones this Product's own class.
    return (Product) super.clone();
  }

  @Override
  public Product set(String fieldName, Object value) {
    return (Product) super.set(fieldName, value);
  }

}
