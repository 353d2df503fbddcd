/*
 * Holds one navigation graph vertex as JSON: coordinates, a vertex type, level data, and inbound
 * and outbound edge lists that tie it to other vertices, plus links back to its graph and region.
 * Only x and y have getters.
 */
package com.calnevik.endpoint.indooraendpoint.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

import java.util.List;

public final class NavigationVertex2 extends GenericJson {

  @JsonString @Key private Long levelId;

  @Key private Integer levelIndex;

  @JsonString @Key private Long ngVertexId;

  @Key private NavigationGraph parentNavigationGraph;

  @Key private Region2 parentRegion;

  @Key private Float x;

  @Key private Float y;

  @Key private String vertexType;

  @Key private List<NavigationEdge> edgesInBound;

  @Key private List<NavigationEdge> edgesOutBound;

  /**
   * A boxed Float, null when the JSON carried no x.
   */
  public Float getX() {
    return x;
  }

  public Float getY() {
    return y;
  }

  @Override
  public NavigationVertex2 clone() {
    return (NavigationVertex2) super.clone();
  }

  @Override
  public NavigationVertex2 set(String fieldName, Object value) {
    return (NavigationVertex2) super.set(fieldName, value);
  }

}
