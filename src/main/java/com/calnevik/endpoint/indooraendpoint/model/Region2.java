/*
 * Describes a general region in JSON, with the same outline, label, logo, navigation and
 * notification fields as Facility. It has no parent floor and none of Facility's keys for disabled
 * access, facility type or gender. Other models point to it as a parent or target region, among
 * them classifiers, vertices, region points and notification regions. No getters are declared, so
 * its values are read by key through GenericJson.
 */
package com.calnevik.endpoint.indooraendpoint.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.DateTime;
import com.google.api.client.util.Key;

import java.util.List;

public final class Region2 extends GenericJson {

  @Key private Boolean active;

  @Key private SensorMap activeSensorMap;

  @Key private Blueprint blueprint;

  @Key private String code;

  @Key private DateTime createdDate;

  @Key private String description;

  @Key private List<NavigationVertex2> entryPointVertices;

  @JsonString @Key private Long iconId;

  @JsonString @Key private Long id;

  @Key private NavigationGraph inclusiveGraph;

  @Key private Float labelPositionX;

  @Key private Float labelPositionY;

  @Key private NavigationGraph localGraph;

  @Key private String logoPath;

  @Key private Float logoPositionX;

  @Key private Float logoPositionY;

  @Key private String logoUrl;

  @Key private String name;

  @Key private String nameEn;

  @Key private List<NotificationRegion> notificationRegions;

  @Key private List<RegionPoint> points;

  @Key private String regionType;

  @Key private String shortName;

  @Key private String shortNameEn;


  @Override
  public Region2 clone() {
    return (Region2) super.clone();
  }

  @Override
  public Region2 set(String fieldName, Object value) {
    return (Region2) super.set(fieldName, value);
  }

}
