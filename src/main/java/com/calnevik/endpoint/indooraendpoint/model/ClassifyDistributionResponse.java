/*
 * JSON model of the server's answer to a positioning request, parsed from the reply, though some
 * setters let code fill it directly. Several accessors use names other than their fields:
 * getPositionEstimates and getDistribution share one list, and getCorrection reads the pose field.
 */
package com.calnevik.endpoint.indooraendpoint.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Data;
import com.google.api.client.util.Key;

import java.util.List;

/**
 * The answer to a positioning request.
 */
public final class ClassifyDistributionResponse extends GenericJson {

  /**
   * Any field the reply omits stays null, lists included.
   */
  @Key private String status;

  @Key private String errorMessage;

  @Key private Notification2 message;

  @Key private Location location;

  @Key private Level level;

  @Key private Float accuracyRadius;

  /**
   * Written by both setDistribution and setPositionEstimates, so whichever runs last wins.
   */
  @Key private List<PositionEstimate> distribution;

  @Key private List<PositionEstimate> particleList;

  @Key private List<Location> poses;

  /**
   * summary and navigation are both NavigationGraph values, held in separate fields.
   */
  @Key private NavigationGraph summary;

  /**
   * Read through getCorrection rather than through a getter named after the field.
   */
  @Key private Point2 pose;

  @Key private NavigationGraph navigation;

  @Key private List<PositionEstimate> debugPoints;

  @Key private List<PositionEstimate> debugRegions;

  @Key private List<Location> nearbyUsers;

  static {
    // The results are discarded; these calls only reference the list element types
    // PositionEstimate and Location from this class's static initialisation.
    Data.nullOf(PositionEstimate.class);
    Data.nullOf(Location.class);
  }

  public String getStatus() {
    return status;
  }

  public ClassifyDistributionResponse setStatus(String status) {
    this.status = status;
    return this;
  }

  public String getErrorMessage() {
    return errorMessage;
  }

  public Notification2 getMessage() {
    return message;
  }

  public Location getLocation() {
    return location;
  }

  public ClassifyDistributionResponse setLocation(Location location) {
    this.location = location;
    return this;
  }

  public Level getLevel() {
    return level;
  }

  public ClassifyDistributionResponse setLevel(Level level) {
    this.level = level;
    return this;
  }

  public Float getAccuracyRadius() {
    return accuracyRadius;
  }

  public ClassifyDistributionResponse setAccuracyRadius(Float accuracyRadius) {
    this.accuracyRadius = accuracyRadius;
    return this;
  }

  public List<PositionEstimate> getDistribution() {
    return distribution;
  }

  public ClassifyDistributionResponse setDistribution(List<PositionEstimate> distribution) {
    this.distribution = distribution;
    return this;
  }

  public ClassifyDistributionResponse setParticleList(List<PositionEstimate> particleList) {
    this.particleList = particleList;
    return this;
  }

  /**
   * The distribution, under the name the offline localizer fills it by.
   */
  public List<PositionEstimate> getPositionEstimates() {
    // Returns the same list as getDistribution, not a copy, so changes made through one show
    // through the other.
    return distribution;
  }

  public ClassifyDistributionResponse setPositionEstimates(List<PositionEstimate> positionEstimates) {
    // Replaces distribution, and a later setDistribution call overwrites it.
    this.distribution = positionEstimates;
    return this;
  }

  public List<Location> getPoses() {
    return poses;
  }

  public ClassifyDistributionResponse setPoses(List<Location> poses) {
    this.poses = poses;
    return this;
  }

  public NavigationGraph getSummary() {
    return summary;
  }

  public ClassifyDistributionResponse setSummary(NavigationGraph summary) {
    this.summary = summary;
    return this;
  }

  /**
   * The position the device is moved to, if any.
   */
  public Point2 getCorrection() {
    return pose;
  }

  public ClassifyDistributionResponse setPose(Point2 pose) {
    this.pose = pose;
    return this;
  }

  public NavigationGraph getNavigation() {
    return navigation;
  }

  public List<PositionEstimate> getDebugPoints() {
    return debugPoints;
  }

  public List<PositionEstimate> getDebugRegions() {
    return debugRegions;
  }

  public List<Location> getNearbyUsers() {
    return nearbyUsers;
  }

  @Override
  public ClassifyDistributionResponse clone() {
    return (ClassifyDistributionResponse) super.clone();
  }

  /**
   * set with a declared field name writes that field, so fields without setters, such as
   * errorMessage or nearbyUsers, can be changed by name.
   */
  @Override
  public ClassifyDistributionResponse set(String fieldName, Object value) {
    return (ClassifyDistributionResponse) super.set(fieldName, value);
  }

}
