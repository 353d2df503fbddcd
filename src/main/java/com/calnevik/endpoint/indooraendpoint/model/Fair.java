/*
 * Holds one fair as the guide reads it, parsed from JSON through GenericJson. It has ids sent as
 * strings, RFC 3339 dates, bilingual En and Tr text pairs, and a nested Theme. Six lists of nested
 * objects hold the programme, exhibitors, countries, halls, categories and promotions. Every field
 * is read-only here: the parser fills them, and clone and set are narrowed to Fair for chaining.
 */
package com.calnevik.endpoint.indooraendpoint.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Data;
import com.google.api.client.util.DateTime;
import com.google.api.client.util.Key;

import java.util.List;

/**
 * A fair with everything its guide shows.
 */
public final class Fair extends GenericJson {

  /**
   * fairId, tuyapFairId and venueId are separate ids, each sent as a JSON string, so "88" parses
   * to 88L.
   */
  @JsonString @Key private Long fairId;

  @JsonString @Key private Long tuyapFairId;

  @JsonString @Key private Long venueId;

  /**
   * The three dates are parsed from RFC 3339 text, and a date-only value such as "2019-03-12" is
   * kept as a date without a time.
   */
  @Key private DateTime startDate;

  @Key private DateTime endDate;

  @Key private DateTime modifiedDate;

  /**
   * A Boolean wrapper, so a fair without the key reads null rather than false, and callers must
   * check before unboxing.
   */
  @Key private Boolean mapReady;

  @Key private Theme theme;

  @Key private String bannerUrl;

  @Key private String bgImageUrl;

  @Key private String staticMapUrl;

  @Key private String logoUrl;

  @Key private String website;

  @Key private String nameEn;

  @Key private String nameTr;

  @Key private String shortNameEn;

  @Key private String shortNameTr;

  @Key private String addressEn;

  @Key private String addressTr;

  @Key private String infoEn;

  @Key private String infoTr;

  @Key private String sloganEn;

  @Key private String sloganTr;

  @Key private String howToGetEn;

  @Key private String howToGetTr;

  @Key private String visitingHoursEn;

  @Key private String visitingHoursTr;

  @Key private String visitorProfileEn;

  @Key private String visitorProfileTr;

  @Key private String exhibitorProfileEn;

  @Key private String exhibitorProfileTr;

  /**
   * Each list is null when its key is missing, while an empty JSON array gives an empty list
   * instead.
   */
  @Key private List<Event> events;

  @Key private List<Exhibitor> exhibitors;

  @Key private List<FairCountry> fairCountries;

  @Key private List<Hall> halls;

  @Key private List<ProductCategory> productCategories;

  @Key private List<Promotion> promotions;

  static {
    // Data.nullOf is called for every list element class so that each is referenced in code, not
    // only through the generic type arguments the parser resolves reflectively.
    Data.nullOf(Event.class);
    Data.nullOf(Exhibitor.class);
    Data.nullOf(FairCountry.class);
    Data.nullOf(Hall.class);
    Data.nullOf(ProductCategory.class);
    Data.nullOf(Promotion.class);
  }

  public Long getFairId() {
    return fairId;
  }

  public Long getTuyapFairId() {
    return tuyapFairId;
  }

  public Long getVenueId() {
    return venueId;
  }

  public DateTime getStartDate() {
    return startDate;
  }

  public DateTime getEndDate() {
    return endDate;
  }

  public DateTime getModifiedDate() {
    return modifiedDate;
  }

  public Boolean getMapReady() {
    return mapReady;
  }

  public Theme getTheme() {
    return theme;
  }

  public String getBannerUrl() {
    return bannerUrl;
  }

  public String getBgImageUrl() {
    return bgImageUrl;
  }

  public String getStaticMapUrl() {
    return staticMapUrl;
  }

  public String getLogoUrl() {
    return logoUrl;
  }

  public String getWebsite() {
    return website;
  }

  public String getNameEn() {
    return nameEn;
  }

  public String getNameTr() {
    return nameTr;
  }

  public String getShortNameEn() {
    return shortNameEn;
  }

  public String getShortNameTr() {
    return shortNameTr;
  }

  public String getAddressEn() {
    return addressEn;
  }

  public String getAddressTr() {
    return addressTr;
  }

  public String getInfoEn() {
    return infoEn;
  }

  public String getInfoTr() {
    return infoTr;
  }

  public String getSloganEn() {
    return sloganEn;
  }

  public String getSloganTr() {
    return sloganTr;
  }

  public String getHowToGetEn() {
    return howToGetEn;
  }

  public String getHowToGetTr() {
    return howToGetTr;
  }

  public String getVisitingHoursEn() {
    return visitingHoursEn;
  }

  public String getVisitingHoursTr() {
    return visitingHoursTr;
  }

  public String getVisitorProfileEn() {
    return visitorProfileEn;
  }

  public String getVisitorProfileTr() {
    return visitorProfileTr;
  }

  public String getExhibitorProfileEn() {
    return exhibitorProfileEn;
  }

  public String getExhibitorProfileTr() {
    return exhibitorProfileTr;
  }

  public List<Event> getEvents() {
    return events;
  }

  public List<Exhibitor> getExhibitors() {
    return exhibitors;
  }

  public List<FairCountry> getFairCountries() {
    return fairCountries;
  }

  public List<Hall> getHalls() {
    return halls;
  }

  public List<ProductCategory> getProductCategories() {
    return productCategories;
  }

  public List<Promotion> getPromotions() {
    return promotions;
  }

  @Override
  public Fair clone() {
    // The cast always holds because the superclass creates the clone from this object's own class.
    return (Fair) super.clone();
  }

  @Override
  public Fair set(String fieldName, Object value) {
    // set fills a matching @Key field and returns this Fair; for example, set("mapReady", true)
    // fills mapReady. A name with no matching field goes to the unknown keys.
    return (Fair) super.set(fieldName, value);
  }

}
