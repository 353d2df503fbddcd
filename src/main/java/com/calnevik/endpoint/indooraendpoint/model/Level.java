/*
 * Holds one level of a venue parsed through GenericJson, with a nested blueprint, a list of floors
 * and a navigation graph. id and number have chaining setters, and the other fields have only
 * getters.
 */
package com.calnevik.endpoint.indooraendpoint.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Data;
import com.google.api.client.util.Key;

import java.util.List;

/**
 * A level of a venue, with its blueprint, floors and navigation graph.
 */
public final class Level extends GenericJson {

  /**
   * Sent as a quoted JSON string, so setId(42L) is written back as "42".
   */
  @JsonString @Key private Long id;

  /**
   * number, altitude and levelIndex are independent plain JSON numbers, and none is computed from
   * another here.
   */
  @Key private Integer number;

  @Key private Integer altitude;

  @Key private Integer levelIndex;

  @Key private String name;

  @Key private String shortName;

  @Key private Blueprint blueprint;

  @Key private List<Floor> floors;

  /**
   * getLocalGraph and getGraphData both return this one field.
   */
  @Key private NavigationGraph localGraph;

  static {
    // Keeps Floor referenced in code, beyond the List<Floor> type argument.
    Data.nullOf(Floor.class);
  }

  public Long getId() {
    return id;
  }

  public Level setId(Long id) {
    this.id = id;
    return this;
  }

  public Integer getNumber() {
    return number;
  }

  public Level setNumber(Integer number) {
    this.number = number;
    return this;
  }

  public Integer getAltitude() {
    return altitude;
  }

  public Integer getLevelIndex() {
    return levelIndex;
  }

  public String getName() {
    return name;
  }

  public String getShortName() {
    return shortName;
  }

  public Blueprint getBlueprint() {
    return blueprint;
  }

  public List<Floor> getFloors() {
    return floors;
  }

  public NavigationGraph getLocalGraph() {
    return localGraph;
  }

  /**
   * The level's navigation graph, under the name the localizer reads it by.
   */
  public NavigationGraph getGraphData() {
    return localGraph;
  }

  @Override
  public Level clone() {
    return (Level) super.clone();
  }

  @Override
  public Level set(String fieldName, Object value) {
    return (Level) super.set(fieldName, value);
  }

}
