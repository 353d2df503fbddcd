/*
 * Holds a venue parsed through GenericJson with its levels, buildings and blueprint, and is the
 * only model here besides Level and Location that also exposes setters. The setters for venueId,
 * levels, currentBuilding and currentLevel return this, so a caller can chain them. The default
 * building and level stay as parsed, while the current pair can be replaced after parsing.
 */
package com.calnevik.endpoint.indooraendpoint.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Data;
import com.google.api.client.util.Key;

import java.util.List;

/**
 * A venue: its buildings and levels, and the map they are drawn on.
 */
public final class Identifier2 extends GenericJson {

  /**
   * id and venueId are separate quoted ids, so "5" parses to 5L.
   */
  @JsonString @Key private Long id;

  @JsonString @Key private Long venueId;

  @Key private String name;

  @Key private String city;

  @Key private String county;

  @Key private List<Level> levels;

  @Key private List<Building> buildings;

  @Key private Building defaultBuilding;

  @Key private Level defaultLevel;

  /**
   * No getters read currentBuilding or currentLevel, so they leave the object only through
   * serialization, clone or the generic get.
   */
  @Key private Building currentBuilding;

  @Key private Level currentLevel;

  @Key private Blueprint blueprint;

  static {
    Data.nullOf(Level.class);
    Data.nullOf(Building.class);
  }

  public Long getId() {
    return id;
  }

  public Long getVenueId() {
    return venueId;
  }

  public Identifier2 setVenueId(Long venueId) {
    this.venueId = venueId;
    return this;
  }

  public String getName() {
    return name;
  }

  public String getCity() {
    return city;
  }

  public String getCounty() {
    return county;
  }

  public List<Level> getLevels() {
    return levels;
  }

  public Identifier2 setLevels(List<Level> levels) {
    this.levels = levels;
    return this;
  }

  public List<Building> getBuildings() {
    return buildings;
  }

  public Building getDefaultBuilding() {
    return defaultBuilding;
  }

  public Level getDefaultLevel() {
    return defaultLevel;
  }

  public Identifier2 setCurrentBuilding(Building currentBuilding) {
    this.currentBuilding = currentBuilding;
    return this;
  }

  public Identifier2 setCurrentLevel(Level currentLevel) {
    this.currentLevel = currentLevel;
    return this;
  }

  /**
   * The venue's blueprint, under the name MapView reads it by.
   */
  public Blueprint getMapInfo() {
    return blueprint;
  }

  /**
   * Returns the same field as getMapInfo, so a change seen through one is seen through the other.
   */
  public Blueprint getBlueprint() {
    return blueprint;
  }

  @Override
  public Identifier2 clone() {
    return (Identifier2) super.clone();
  }

  @Override
  public Identifier2 set(String fieldName, Object value) {
    return (Identifier2) super.set(fieldName, value);
  }

}
