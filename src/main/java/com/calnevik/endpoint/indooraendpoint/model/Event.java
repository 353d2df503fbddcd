/*
 * Holds one programme event parsed from JSON through GenericJson. Each text has paired En and Tr
 * fields, and a nested Stand object is decoded by the same mapping. Only getters are offered, so
 * instances are filled by the parser or by the generic set method.
 */
package com.calnevik.endpoint.indooraendpoint.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.DateTime;
import com.google.api.client.util.Key;

/**
 * An event of the fair programme.
 */
public final class Event extends GenericJson {

  /**
   * Sent as a JSON string, so a value "1024" parses to the Long 1024 and is written back quoted.
   */
  @JsonString @Key private Long eventId;

  /**
   * DateTime parses RFC 3339 text. The startTime and endTime fields below stay as raw strings and
   * are never parsed here.
   */
  @Key private DateTime eventDate;

  @Key private String startTime;

  @Key private String endTime;

  /**
   * Parsed as a nested GenericJson object, and null when the key is absent.
   */
  @Key private Stand stand;

  @Key private String titleEn;

  @Key private String titleTr;

  @Key private String eventTypeEn;

  @Key private String eventTypeTr;

  @Key private String infoEn;

  @Key private String infoTr;

  @Key private String moderatorEn;

  @Key private String moderatorTr;

  @Key private String organizerEn;

  @Key private String organizerTr;

  @Key private String speakerEn;

  @Key private String speakerTr;

  @Key private String locationEn;

  @Key private String locationTr;

  public Long getEventId() {
    return eventId;
  }

  public DateTime getEventDate() {
    return eventDate;
  }

  public String getStartTime() {
    return startTime;
  }

  public String getEndTime() {
    return endTime;
  }

  public Stand getStand() {
    return stand;
  }

  public String getTitleEn() {
    return titleEn;
  }

  public String getTitleTr() {
    return titleTr;
  }

  public String getEventTypeEn() {
    return eventTypeEn;
  }

  public String getEventTypeTr() {
    return eventTypeTr;
  }

  public String getInfoEn() {
    return infoEn;
  }

  public String getInfoTr() {
    return infoTr;
  }

  public String getModeratorEn() {
    return moderatorEn;
  }

  public String getModeratorTr() {
    return moderatorTr;
  }

  public String getOrganizerEn() {
    return organizerEn;
  }

  public String getOrganizerTr() {
    return organizerTr;
  }

  public String getSpeakerEn() {
    return speakerEn;
  }

  public String getSpeakerTr() {
    return speakerTr;
  }

  public String getLocationEn() {
    return locationEn;
  }

  public String getLocationTr() {
    return locationTr;
  }

  @Override
  public Event clone() {
    return (Event) super.clone();
  }

  @Override
  public Event set(String fieldName, Object value) {
    return (Event) super.set(fieldName, value);
  }

}
