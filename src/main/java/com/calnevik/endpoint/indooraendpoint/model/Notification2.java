/*
 * Holds a notification as JSON, with subject and body in two variants (En and Tr), a date range,
 * display and action settings, impression limits, and links to regions and impressions. Fluent
 * setters return this so calls chain. setTitle and setBody write both variants at once, while
 * setSubjectTr, setBodyEn and setBodyTr change one variant each. Call order matters: a later
 * setTitle or setBody overwrites a single-variant value set earlier.
 */
package com.calnevik.endpoint.indooraendpoint.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Data;
import com.google.api.client.util.DateTime;
import com.google.api.client.util.Key;

import java.util.List;

public final class Notification2 extends GenericJson {

  @Key private DateTime createdDate;

  @Key private DateTime endDate;

  @Key private String name;

  @JsonString @Key private Long notificationId;

  @Key private List<NotificationImpression> notificationImpressions;

  @Key private List<NotificationRegion> notificationRegions;

  @Key private DateTime startDate;

  @Key private String bodyEn;

  @Key private String bodyTr;

  @Key private String notificationTrigger;

  @Key private String subjectEn;

  @Key private String subjectTr;

  @Key private String pushAction;

  @Key private String notificationType;

  @Key private String imageUrl;

  @Key private Identifier2 parentVenue;

  @Key private Integer stayTime;

  @Key private String notificationDialogType;

  @Key private String notificationActionType;

  @Key private String notificationActionArgs;

    @Key private Integer impressionLimit;

    /**
     * A Long carried as a JSON string, e.g. 3600L is written as "3600".
     */
    @JsonString @Key private Long repeatTime;
    @Key private Integer impressionCount;

    @Key private String positiveText;

    @Key private String negativeText;


    static {
    // register the null placeholder for NotificationImpression
    Data.nullOf(NotificationImpression.class);
  }
    static {
        // register the null placeholder for NotificationRegion
        Data.nullOf(NotificationRegion.class);
    }

    /**
     * Changes only bodyEn; bodyTr keeps its value.
     */
    public Notification2 setBodyEn(String bodyEn) {
        this.bodyEn = bodyEn;
        return this;
    }

    /**
     * The subject in both languages.
     */
    public Notification2 setTitle(String title) {
        // Both subject fields get the same reference. There is no setSubjectEn, so this is the
        // only typed setter that writes subjectEn.
        this.subjectEn = title;
        this.subjectTr = title;
        return this;
    }

    /**
     * The body in both languages.
     */
    public Notification2 setBody(String body) {
        // After setBody("Hi"), getBodyEn() and getBodyTr() both return "Hi" until either one is
        // set again.
        this.bodyEn = body;
        this.bodyTr = body;
        return this;
    }

    public Notification2 setPositiveText(String positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    public Notification2 setNegativeText(String negativeText) {
        this.negativeText = negativeText;
        return this;
    }

    public String getBodyEn() {
        return bodyEn;
    }

    public Notification2 setBodyTr(String bodyTr) {
        this.bodyTr = bodyTr;
        return this;
    }

    public String getBodyTr() {
        return bodyTr;
    }

    public Notification2 setNotificationActionType(String notificationActionType) {
        this.notificationActionType = notificationActionType;
        return this;
    }

    /**
     * imageUrl has no setter; it comes from parsed JSON or from set("imageUrl", value).
     */
    public String getImageUrl() {
        return imageUrl;
    }

    @Override
  public Notification2 clone() {
    return (Notification2) super.clone();
  }


    public Notification2 setNotificationDialogType(String notificationDialogType) {
        this.notificationDialogType = notificationDialogType;
        return this;
    }

    public String getNotificationActionArgs() {
        return notificationActionArgs;
    }

    /**
     * Overrides only the Tr subject: after setTitle("A") and then setSubjectTr("B"), getSubjectEn
     * returns "A" and getSubjectTr returns "B".
     */
    public Notification2 setSubjectTr(String subjectTr) {
        this.subjectTr = subjectTr;
        return this;
    }

    public String getNotificationActionType() {
        return notificationActionType;
    }

    public String getNotificationDialogType() {
        return notificationDialogType;
    }

    public String getSubjectEn() {
        return subjectEn;
    }

    public String getSubjectTr() {
        return subjectTr;
    }

    @Override
    public Notification2 set(String fieldName, Object value) {
        // Names that match no field go into the generic key map instead of failing.
        return (Notification2) super.set(fieldName, value);
    }
}
