/*
 * Wraps a JSON object whose items array holds fairs, each parsed as a Fair. items is null if the
 * key is missing.
 */
package com.calnevik.endpoint.indooraendpoint.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Data;
import com.google.api.client.util.Key;

import java.util.List;

/**
 * A list of fairs.
 */
public final class FairCollection extends GenericJson {

  @Key private List<Fair> items;

  static {
    // References Fair in code, beyond the List<Fair> type argument the parser reads.
    Data.nullOf(Fair.class);
  }

  public List<Fair> getItems() {
    return items;
  }

  @Override
  public FairCollection clone() {
    return (FairCollection) super.clone();
  }

  @Override
  public FairCollection set(String fieldName, Object value) {
    return (FairCollection) super.set(fieldName, value);
  }

}
