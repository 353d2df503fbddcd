/*
 * Write-only JSON model that the app fills from a Wi-Fi scan result and sends; the setters chain.
 */
package com.calnevik.endpoint.indooraendpoint.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

/**
 * One access point of a Wi-Fi scan.
 */
public final class WifiAccessPoint extends GenericJson {

  @Key private String bssid;

  @Key private String ssid;

  /**
   * Boxed so an unset value stays null, and a null field is left out of the JSON rather than sent
   * as 0.
   */
  @Key private Float frequency;

  @Key private Integer level;

  public WifiAccessPoint setBssid(String bssid) {
    this.bssid = bssid;
    return this;
  }

  public WifiAccessPoint setSsid(String ssid) {
    this.ssid = ssid;
    return this;
  }

  public WifiAccessPoint setFrequency(Float frequency) {
    this.frequency = frequency;
    return this;
  }

  public WifiAccessPoint setLevel(Integer level) {
    this.level = level;
    return this;
  }

  @Override
  public WifiAccessPoint clone() {
    return (WifiAccessPoint) super.clone();
  }

  @Override
  public WifiAccessPoint set(String fieldName, Object value) {
    return (WifiAccessPoint) super.set(fieldName, value);
  }

}
