/*
 * Read-only JSON model of a stand, with three ids and two text fields. The narrowed clone and set
 * let callers chain set calls.
 */
package com.calnevik.endpoint.indooraendpoint.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

/**
 * An exhibitor's stand in a hall; roomId is its room on the map.
 */
public final class Stand extends GenericJson {

  @JsonString @Key private Long standId;

  @JsonString @Key private Long hallId;

  @JsonString @Key private Long roomId;

  @Key private String name;

  @Key private String standNumber;

  public Long getStandId() {
    return standId;
  }

  public Long getHallId() {
    return hallId;
  }

  public Long getRoomId() {
    return roomId;
  }

  public String getName() {
    return name;
  }

  public String getStandNumber() {
    return standNumber;
  }

  @Override
  public Stand clone() {
    return (Stand) super.clone();
  }

  @Override
  public Stand set(String fieldName, Object value) {
    return (Stand) super.set(fieldName, value);
  }

}
