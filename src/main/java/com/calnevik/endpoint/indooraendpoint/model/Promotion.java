/*
 * Holds one promotion parsed through GenericJson: a quoted id and target id, a nested
 * PromotionType, an action string, bilingual banner and link URLs, a duration and text. Nothing
 * here interprets action or duration; they are returned as parsed.
 */
package com.calnevik.endpoint.indooraendpoint.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

/**
 * A banner or a listing promotion of a fair.
 */
public final class Promotion extends GenericJson {

  @JsonString @Key private Long promotionId;

  /**
   * targetId is a separate quoted id, so "77" becomes 77L, and it is not resolved against any list
   * here.
   */
  @JsonString @Key private Long targetId;

  @Key private PromotionType promotionType;

  @Key private String action;

  @Key private String bannerUrlEn;

  @Key private String bannerUrlTr;

  @Key private String gotoUrlEn;

  @Key private String gotoUrlTr;

  /**
   * A plain JSON number that is null when absent, so callers must check before unboxing.
   */
  @Key private Integer duration;

  @Key private String text;

  public Long getPromotionId() {
    return promotionId;
  }

  public Long getTargetId() {
    return targetId;
  }

  public PromotionType getPromotionType() {
    return promotionType;
  }

  public String getAction() {
    return action;
  }

  public String getBannerUrlEn() {
    return bannerUrlEn;
  }

  public String getBannerUrlTr() {
    return bannerUrlTr;
  }

  public String getGotoUrlEn() {
    return gotoUrlEn;
  }

  public String getGotoUrlTr() {
    return gotoUrlTr;
  }

  public Integer getDuration() {
    return duration;
  }

  public String getText() {
    return text;
  }

  @Override
  public Promotion clone() {
    return (Promotion) super.clone();
  }

  @Override
  public Promotion set(String fieldName, Object value) {
    return (Promotion) super.set(fieldName, value);
  }

}
