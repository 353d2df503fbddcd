/*
 * Declares no @Key fields, so everything the reply contains is held as untyped keys and read with
 * get by name.
 */
package com.calnevik.endpoint.indooraendpoint.model;

import com.google.api.client.json.GenericJson;

/**
 * Whether a favourite change was applied.
 */
public final class BooleanResponse extends GenericJson {

  @Override
  public BooleanResponse clone() {
    return (BooleanResponse) super.clone();
  }

  @Override
  public BooleanResponse set(String fieldName, Object value) {
    return (BooleanResponse) super.set(fieldName, value);
  }

}
