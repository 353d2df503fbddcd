/*
 * Stores one scheduled event as a Realm record with paired Turkish and English text fields, a
 * linked stand and a favourite flag. The record can also pass between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor move the fields in one fixed order, and
 * CREATOR rebuilds instances through that constructor. getName picks the title by the device
 * language, compareTo sorts events by date and then by their time strings, and deleteCascade
 * removes the event together with its stand.
 */
package com.calnevik.ankiros.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;
import java.util.Locale;

public class Event extends RealmObject implements Comparable<Event>, Parcelable, RealmDeleteInterface {

    /**
     * Primary key, so each id value identifies at most one stored Event.
     */
    @PrimaryKey
    private long id;
    private String titleTr;
    private String titleEn;
    /**
     * The only linked stand; it may be null, which deleteCascade checks before deleting it.
     */
    private Stand stand;
    /**
     * First sort key in compareTo; it must be non-null before parcelling or sorting, because both
     * call methods on it.
     */
    private Date eventDate;
    /**
     * Start and end times are kept as text and compared character by character in compareTo, so
     * they sort by time only in one zero-padded format: "09:30" comes before "10:00", but "9:30"
     * would come after it because '9' is greater than '1'.
     */
    private String startTime;
    private String endTime;
    private String eventTypeTr;
    private String eventTypeEn;

    private String infoTr;
    private String infoEn;

    private String moderatorTr;
    private String moderatorEn;
    private String organizerTr;
    private String organizerEn;
    private String speakerTr;
    private String speakerEn;
    private String locationTr;
    private String locationEn;
    private boolean favourite;

    /**
     * No-argument constructor that Realm needs to build instances when reading records; every
     * field starts at null, 0 or false.
     */
    public Event() {
    }

    /**
     * Sets every field as given with no null checks; the parameter order differs from the field
     * order, with stand and favourite last.
     */
    public Event(long id, String titleTr, String titleEn, Date eventDate, String startTime, String endTime,
                 String eventTypeTr, String eventTypeEn, String infoTr, String infoEn,
                 String moderatorTr, String moderatorEn, String organizerTr, String organizerEn, String speakerTr,
                 String speakerEn, String locationTr, String locationEn, Stand stand, boolean favourite) {
        this.id = id;
        this.titleTr = titleTr;
        this.titleEn = titleEn;
        this.eventDate = eventDate;
        this.startTime = startTime;
        this.endTime = endTime;
        this.eventTypeTr = eventTypeTr;
        this.eventTypeEn = eventTypeEn;
        this.infoTr = infoTr;
        this.infoEn = infoEn;
        this.moderatorTr = moderatorTr;
        this.moderatorEn = moderatorEn;
        this.organizerTr = organizerTr;
        this.organizerEn = organizerEn;
        this.speakerTr = speakerTr;
        this.speakerEn = speakerEn;
        this.locationTr = locationTr;
        this.locationEn = locationEn;
        this.stand = stand;
        this.favourite = favourite;
    }

    /**
     * Rebuilds an event from a parcel written by writeToParcel; reads must keep exactly the same
     * order and types as the writes, or every later field receives the wrong value.
     */
    protected Event(Parcel in) {
        this.id = in.readLong();
        this.titleTr = in.readString();
        this.titleEn = in.readString();
        this.startTime = in.readString();
        this.endTime = in.readString();
        this.eventTypeTr = in.readString();
        this.eventTypeEn = in.readString();
        this.infoTr = in.readString();
        this.infoEn = in.readString();
        this.moderatorTr = in.readString();
        this.moderatorEn = in.readString();
        this.organizerTr = in.readString();
        this.organizerEn = in.readString();
        this.speakerTr = in.readString();
        this.speakerEn = in.readString();
        this.locationTr = in.readString();
        this.locationEn = in.readString();
        // Reads the nested stand with Stand's class loader so that its Parcelable can be
        // instantiated.
        this.stand = in.readParcelable(Stand.class.getClassLoader());
        // Any nonzero byte means true, matching the 1 or 0 written by writeToParcel.
        this.favourite = in.readByte() != 0;
        this.eventDate = new Date(in.readLong());
    }

    @Override
    public void deleteCascade() {
        if (this.stand != null) {
            this.stand.deleteFromRealm();
        }
        this.deleteFromRealm();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.titleTr);
        dest.writeString(this.titleEn);
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        dest.writeString(this.eventTypeTr);
        dest.writeString(this.eventTypeEn);
        dest.writeString(this.infoTr);
        dest.writeString(this.infoEn);
        dest.writeString(this.moderatorTr);
        dest.writeString(this.moderatorEn);
        dest.writeString(this.organizerTr);
        dest.writeString(this.organizerEn);
        dest.writeString(this.speakerTr);
        dest.writeString(this.speakerEn);
        dest.writeString(this.locationTr);
        dest.writeString(this.locationEn);
        dest.writeParcelable(this.stand, flags);
        dest.writeByte(this.favourite ? (byte) 1 : (byte) 0);
        dest.writeLong(this.eventDate.getTime());
    }

    /**
     * Lets Android recreate events from parcels, for example from Intent extras, by delegating to
     * the Parcel constructor.
     */
    public static final Parcelable.Creator<Event> CREATOR = new Parcelable.Creator<Event>() {
        public Event createFromParcel(Parcel source) {
            return new Event(source);
        }

        public Event[] newArray(int size) {
            return new Event[size];
        }
    };

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Date getEventDate() {
        return this.eventDate;
    }

    public void setEventDate(Date eventDate) {
        this.eventDate = eventDate;
    }

    public String getStartTime() {
        return this.startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return this.endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * Returns the Turkish title when the default locale's language code is "tr", and the English
     * title for any other language, even when that title is null.
     */
    public String getName() {
        switch (Locale.getDefault().getLanguage()) {
            case "tr":
                return this.getTitleTr();
            default:
                return this.getTitleEn();
        }
    }

    public String getTitleTr() {
        return titleTr;
    }

    public void setTitleTr(String titleTr) {
        this.titleTr = titleTr;
    }

    public String getTitleEn() {
        return titleEn;
    }

    public void setTitleEn(String titleEn) {
        this.titleEn = titleEn;
    }

    public Stand getStand() {
        return stand;
    }

    public void setStand(Stand stand) {
        this.stand = stand;
    }

    public boolean isFavourite() {
        return this.favourite;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }

    public String getEventTypeTr() {
        return eventTypeTr;
    }

    public void setEventTypeTr(String eventTypeTr) {
        this.eventTypeTr = eventTypeTr;
    }

    public String getEventTypeEn() {
        return eventTypeEn;
    }

    public void setEventTypeEn(String eventTypeEn) {
        this.eventTypeEn = eventTypeEn;
    }

    public String getInfoTr() {
        return infoTr;
    }

    public void setInfoTr(String infoTr) {
        this.infoTr = infoTr;
    }

    public String getInfoEn() {
        return infoEn;
    }

    public void setInfoEn(String infoEn) {
        this.infoEn = infoEn;
    }

    public String getModeratorTr() {
        return moderatorTr;
    }

    public void setModeratorTr(String moderatorTr) {
        this.moderatorTr = moderatorTr;
    }

    public String getModeratorEn() {
        return moderatorEn;
    }

    public void setModeratorEn(String moderatorEn) {
        this.moderatorEn = moderatorEn;
    }

    public String getOrganizerTr() {
        return organizerTr;
    }

    public void setOrganizerTr(String organizerTr) {
        this.organizerTr = organizerTr;
    }

    public String getOrganizerEn() {
        return organizerEn;
    }

    public void setOrganizerEn(String organizerEn) {
        this.organizerEn = organizerEn;
    }

    public String getSpeakerTr() {
        return speakerTr;
    }

    public void setSpeakerTr(String speakerTr) {
        this.speakerTr = speakerTr;
    }

    public String getSpeakerEn() {
        return speakerEn;
    }

    public void setSpeakerEn(String speakerEn) {
        this.speakerEn = speakerEn;
    }

    public String getLocationTr() {
        return locationTr;
    }

    public void setLocationTr(String locationTr) {
        this.locationTr = locationTr;
    }

    public String getLocationEn() {
        return locationEn;
    }

    public void setLocationEn(String locationEn) {
        this.locationEn = locationEn;
    }

    @Override
    public int compareTo(Event another) {
        int dateResult = this.getEventDate().compareTo(another.getEventDate());
        if (dateResult != 0) {
            return dateResult;
        } else {
            int startTimeResult = this.getStartTime().compareTo(another.getStartTime());
            if (startTimeResult != 0) {
                return startTimeResult;
            } else {
                return this.getEndTime().compareTo(another.getEndTime());
            }
        }
    }
}
