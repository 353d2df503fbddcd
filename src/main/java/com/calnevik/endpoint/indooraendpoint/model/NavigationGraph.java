package com.calnevik.endpoint.indooraendpoint.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.DateTime;

import java.util.List;

/**
 * Model definition for NavigationGraph.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the Indooraendpoint.
 * </p>
 *
 */
public final class NavigationGraph extends GenericJson {

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private DateTime createdDate;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private DateTime endDate;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String occupancy;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Integer occupancyGridSizeInMeters;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private DateTime occupancyModifiedDate;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Boolean valid;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key @com.google.api.client.json.JsonString
  private Long regionId;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key @com.google.api.client.json.JsonString
  private Long navigationGraphId;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Region2 parentRegionAsLocal;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Region2 parentRegionAsInclusive;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private List<NavigationVertex> ngVertices;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private List<NavigationEdge> ngEdges;

  /**
   * @return value or {@code null} for none
   */
  public java.util.List<NavigationEdge> getNgEdges() {
    // Edges here and those nested in each vertex's edge lists are separate parsed instances, so
    // changing one leaves the others unchanged.
    return ngEdges;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.util.List<NavigationVertex> getNgVertices() {
    // Null when "ngVertices" is absent; the stored list is returned, so edits change this graph.
    return ngVertices;
  }

  @Override
  public NavigationGraph clone() {
    // The cast holds because super.clone() keeps the runtime class.
    return (NavigationGraph) super.clone();
  }

  @Override
  public NavigationGraph set(String fieldName, Object value) {
    // All keys equal the field names, so set("ngEdges", list) replaces the edge list.
    return (NavigationGraph) super.set(fieldName, value);
  }

}
