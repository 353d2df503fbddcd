/*
 * Wraps one nested country object parsed through GenericJson. getCountry returns null when the
 * JSON has no country key, so callers must check before reading its names.
 */
package com.calnevik.endpoint.indooraendpoint.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

/**
 * A country whose exhibitors take part in a fair.
 */
public final class FairCountry extends GenericJson {

  @Key private Country country;

  public Country getCountry() {
    return country;
  }

  @Override
  public FairCountry clone() {
    return (FairCountry) super.clone();
  }

  @Override
  public FairCountry set(String fieldName, Object value) {
    return (FairCountry) super.set(fieldName, value);
  }

}
