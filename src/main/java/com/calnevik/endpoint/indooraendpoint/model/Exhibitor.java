/*
 * Holds one exhibitor parsed from JSON through GenericJson: scalar text fields, @JsonString ids,
 * and three lists of nested objects that the parser builds element by element from each list's
 * generic type. Many list-like values, such as brands or representatives, arrive as single strings
 * and are not split here.
 */
package com.calnevik.endpoint.indooraendpoint.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Data;
import com.google.api.client.util.Key;

import java.util.List;

/**
 * An exhibitor of a fair; tags holds the Turkish tags.
 */
public final class Exhibitor extends GenericJson {

  /**
   * The three ids travel as JSON strings, so "315" becomes 315L, and writing the object back
   * quotes it again.
   */
  @JsonString @Key private Long exhibitorId;

  @JsonString @Key private Long tuyapExhibitorId;

  @JsonString @Key private Long countryId;

  @Key private String name;

  @Key private String logoUrl;

  @Key private String infoEn;

  @Key private String infoTr;

  /**
   * tags and tagsEn are separate keys, and neither is derived from the other.
   */
  @Key private String tags;

  @Key private String tagsEn;

  @Key private String brands;

  @Key private String representatives;

  @Key private String subExhibitors;

  @Key private String distributors;

  @Key private String address;

  @Key private String email;

  @Key private String faxNumber;

  @Key private String website;

  @Key private String phoneNumber;

  @Key private String hallStr;

  @Key private String standStr;

  /**
   * Each list is null when its key is absent, not empty.
   */
  @Key private List<Product> products;

  @Key private List<Stand> stands;

  @Key private List<ExhibitorProductCategory> exhibitorProductCategories;

  static {
    // Data.nullOf returns the library's null placeholder for a class. Calling it here references
    // each element class in code, not only as a generic type argument the parser reads
    // reflectively.
    Data.nullOf(Product.class);
    Data.nullOf(Stand.class);
    Data.nullOf(ExhibitorProductCategory.class);
  }

  public Long getExhibitorId() {
    return exhibitorId;
  }

  public Long getTuyapExhibitorId() {
    return tuyapExhibitorId;
  }

  public Long getCountryId() {
    return countryId;
  }

  public String getName() {
    return name;
  }

  public String getLogoUrl() {
    return logoUrl;
  }

  public String getInfoEn() {
    return infoEn;
  }

  public String getInfoTr() {
    return infoTr;
  }

  public String getTags() {
    return tags;
  }

  public String getTagsEn() {
    return tagsEn;
  }

  public String getBrands() {
    return brands;
  }

  public String getRepresentatives() {
    return representatives;
  }

  public String getSubExhibitors() {
    return subExhibitors;
  }

  public String getDistributors() {
    return distributors;
  }

  public String getAddress() {
    return address;
  }

  public String getEmail() {
    return email;
  }

  public String getFaxNumber() {
    return faxNumber;
  }

  public String getWebsite() {
    return website;
  }

  public String getPhoneNumber() {
    return phoneNumber;
  }

  public String getHallStr() {
    return hallStr;
  }

  public String getStandStr() {
    return standStr;
  }

  public List<Product> getProducts() {
    return products;
  }

  public List<Stand> getStands() {
    return stands;
  }

  public List<ExhibitorProductCategory> getExhibitorProductCategories() {
    return exhibitorProductCategories;
  }

  @Override
  public Exhibitor clone() {
    // The override narrows GenericJson's return type so callers get an Exhibitor without casting.
    return (Exhibitor) super.clone();
  }

  @Override
  public Exhibitor set(String fieldName, Object value) {
    return (Exhibitor) super.set(fieldName, value);
  }

}
