/*
 * Holds one country parsed from JSON through GenericJson, which fills each @Key field from the key
 * of the same name. The getters only read those fields.
 */
package com.calnevik.endpoint.indooraendpoint.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

/**
 * A country, named in both languages.
 */
public final class Country extends GenericJson {

  @JsonString @Key private Long countryId;

  @Key private String nameEn;

  @Key private String nameTr;

  public Long getCountryId() {
    return countryId;
  }

  public String getNameEn() {
    return nameEn;
  }

  public String getNameTr() {
    return nameTr;
  }

  @Override
  public Country clone() {
    return (Country) super.clone();
  }

  @Override
  public Country set(String fieldName, Object value) {
    return (Country) super.set(fieldName, value);
  }

}
