/*
 * Holds scan statistics as JSON under short keys, and getters and setNearestPeak expose some of
 * them under longer names. Only np has a setter, so the other fields are filled by parsing or by
 * set(name, value) with the short key. mdi, pfpi and vid are Longs carried as JSON strings.
 */
package com.calnevik.endpoint.indooraendpoint.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

public final class ScanStatistics extends GenericJson {

  @Key private Float ccftpr;

  @Key private Boolean cde;

  @Key private Float ewim;

  @Key private Float fttdl;

  @Key private String im;

  @Key private Float ir;

  @Key private Float irim;

  @Key private String m;

  @JsonString @Key private Long mdi;

  @Key private Integer mevl;

  @Key private String mmt;

  @Key private String mo;

  @Key private Integer nopatvc;

  @Key private String np;

  @Key private String o;

  @JsonString @Key private Long pfpi;

  @Key private Integer pfs;

  @Key private Integer pilflw;

  @Key private Float pwr;

  @Key private Boolean re;

  @Key private Boolean rewm;

  @Key private Integer rf;

  @Key private Float rowpr;

  @Key private Float rpr;

  @Key private Float sim;

  @Key private Float std;

  @Key private Boolean stge;

  @Key private String v;

  @JsonString @Key private Long vid;


  /**
   * Writes the np key and returns this for chaining.
   */
  public ScanStatistics setNearestPeak(String nearestPeak) {
    this.np = nearestPeak;
    return this;
  }

  /**
   * Returns the ccftpr field as parsed, boxed and possibly null.
   */
  public Float getConfidenceCoefficient() {
    return ccftpr;
  }

  public String getImageMatch() {
    return im;
  }

  public Float getInlierRatioImage() {
    return irim;
  }

  @Override
  public ScanStatistics clone() {
    return (ScanStatistics) super.clone();
  }

  public Integer getMaxEvalLevel() {
    return mevl;
  }

  public Integer getNoPatternVoteCount() {
    return nopatvc;
  }

  /**
   * Reads np, the same field that setNearestPeak writes, so a set followed by a get returns the
   * same string.
   */
  public String getNearestPeak() {
    return np;
  }

  public Integer getPhaseFrameSize() {
    return pfs;
  }

  public Integer getPilotFlowCount() {
    return pilflw;
  }

  public Float getPower() {
    return pwr;
  }

  /**
   * A boxed Boolean that is null if re was absent, so unboxing it in a condition can throw
   * NullPointerException.
   */
  public Boolean getResolved() {
    return re;
  }

  public Boolean getReweighted() {
    return rewm;
  }

  public Integer getRetryFactor() {
    return rf;
  }

  public Float getRowProbability() {
    return rowpr;
  }

  public Float getResidualProbability() {
    return rpr;
  }

  public Float getSimilarity() {
    return sim;
  }

  public Float getStandardDeviation() {
    return std;
  }

  @Override
  public ScanStatistics set(String fieldName, Object value) {
    // Takes the short JSON key: set("np", "x") fills np, while set("nearestPeak", "x") goes into
    // the unknown-key map.
    return (ScanStatistics) super.set(fieldName, value);
  }
}
