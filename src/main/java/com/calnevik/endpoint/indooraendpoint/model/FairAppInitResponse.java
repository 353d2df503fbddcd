/*
 * Declares no @Key fields, so every key of the parsed JSON lands among GenericJson's unknown keys
 * and is read with get(name).
 */
package com.calnevik.endpoint.indooraendpoint.model;

import com.google.api.client.json.GenericJson;

/**
 * What the fair app needs at its start.
 */
public final class FairAppInitResponse extends GenericJson {

  @Override
  public FairAppInitResponse clone() {
    return (FairAppInitResponse) super.clone();
  }

  @Override
  public FairAppInitResponse set(String fieldName, Object value) {
    return (FairAppInitResponse) super.set(fieldName, value);
  }

}
