/*
 * JSON model with no declared fields: every key of a scan session entry is kept in the GenericJson
 * map and read by name.
 */
package com.calnevik.endpoint.indooraendpoint.model;

import com.google.api.client.json.GenericJson;

/**
 * One entry of a scan session.
 */
public final class ScanSessionEntry extends GenericJson {

  @Override
  public ScanSessionEntry clone() {
    return (ScanSessionEntry) super.clone();
  }

  @Override
  public ScanSessionEntry set(String fieldName, Object value) {
    return (ScanSessionEntry) super.set(fieldName, value);
  }

}
