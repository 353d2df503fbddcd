/*
 * Holds a configuration response as JSON under short keys (ai, mdi, rrc, rrm, sk, avs). The
 * getters expose them under longer names, so the Java method names differ from the wire keys.
 */
package com.calnevik.endpoint.indooraendpoint.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Data;
import com.google.api.client.util.Key;

import java.util.List;

public final class ScanConfig extends GenericJson {

  /**
   * Sent as a JSON string and parsed into a Long, e.g. "12" becomes 12L.
   */
  @JsonString @Key private Long ai;

  @JsonString @Key private Long mdi;

  @Key private String rrc;

  @Key private String rrm;

  @Key private String sk;

  @Key private List<AppVersion> avs;

  static {
    // register the null placeholder for AppVersion
    Data.nullOf(AppVersion.class);
  }

  public Long getAppId() {
    return ai;
  }

  /**
   * Returns the avs list, the venues the app may use, without copying it.
   */
  public List<AppVersion> getAppVenues() {
    return avs;
  }

  public String getRequestResultMessage() {
    return rrm;
  }

  /**
   * Returns the rrc string as parsed, or null when the response had no rrc key.
   */
  public String getRequestResultCode() {
    return rrc;
  }

  @Override
  public ScanConfig clone() {
    return (ScanConfig) super.clone();
  }

  /**
   * Reads the sk key; it is null if the response did not include one.
   */
  public String getSessionKey() {
    return sk;
  }

  @Override
  public ScanConfig set(String fieldName, Object value) {
    return (ScanConfig) super.set(fieldName, value);
  }
}
