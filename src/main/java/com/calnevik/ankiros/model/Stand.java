/*
 * Holds one exhibition stand, stored in Realm under its id and passed between Android components
 * as a Parcel. Besides plain accessors, it offers compareTo, which orders stands by hall,
 * comparing numeric hall names by value. It also offers toString(Context), which builds a
 * localized label from the hall and either the stand number or the name.
 */
package com.calnevik.ankiros.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.calnevik.ankiros.R;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Stand extends RealmObject implements Parcelable {
    @PrimaryKey
    private Long id;
    private String hallName;
    private String name;
    private Long roomId;
    private String standNumber;

    public Stand() {
    }

    public Stand(Long id, String name, String hallName, String standNumber, Long roomId) {
        this.id = id;
        setName(name);
        setHallId(hallName);
        setStandNumber(standNumber);
        setRoomId(roomId);
    }

    /**
     * Reads mirror writeToParcel: id, name, hall name, stand number, room id. The ids are written
     * as values, so a null id or room id reads back as null.
     */
    protected Stand(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        setName(in.readString());
        setHallId(in.readString());
        setStandNumber(in.readString());
        setRoomId((Long) in.readValue(Long.class.getClassLoader()));
    }

    public static final Creator<Stand> CREATOR = new Creator<Stand>() {
        @Override
        public Stand createFromParcel(Parcel in) {
            return new Stand(in);
        }

        @Override
        public Stand[] newArray(int size) {
            return new Stand[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHallName() {
        return hallName;
    }

    /**
     * Despite its name, this setter stores the hall name; both constructors use it for that.
     */
    public void setHallId(String hallName) {
        this.hallName = hallName;
    }

    public Long getRoomId() {
        return roomId;
    }

    public void setRoomId(Long roomId) {
        this.roomId = roomId;
    }

    public String getStandNumber() {
        return standNumber;
    }

    public void setStandNumber(String standNumber) {
        this.standNumber = standNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match Stand(Parcel): id, name, hall name, stand number, room id.
        dest.writeValue(id);
        dest.writeString(getName());
        dest.writeString(getHallName());
        dest.writeString(getStandNumber());
        dest.writeValue(getRoomId());
    }

    // Orders by hall name
    public int compareTo(Stand stand) {
        // A hall counts as numeric only when Integer.parseInt succeeds. Any failure is swallowed
        // and leaves that side's flag false.
        String hallName = this.getHallName();
        String otherHallName = stand.getHallName();

        boolean isThisNumber = false, isOtherNumber = false;
        try {
            Integer.parseInt(hallName);
            isThisNumber = true;
        } catch (Exception ex) {
        }
        try {
            Integer.parseInt(otherHallName);
            isOtherNumber = true;
        } catch (Exception ex) {
        }

        // Example: halls "2" and "10" give -1 here, while a string compare would put "10" first.
        // Equal numbers such as "3" and "3" fall through to the stand-number compare.
        if (isThisNumber && isOtherNumber) {
            int thisNumber = Integer.valueOf(hallName);
            int otherNumber = Integer.valueOf(otherHallName);
            if (thisNumber < otherNumber) {
                return -1;
            } else if (thisNumber > otherNumber) {
                return 1;
            } else {
                // Stand numbers are compared as strings, so "12" sorts before "9".
                return this.getStandNumber().compareTo(stand.getStandNumber());
            }
        } else if (isThisNumber != isOtherNumber) {
            // Numbered halls come before named ones, as in Hall.
            return isThisNumber ? -1 : 1;
        } else {
            // When both halls are named, plain case-sensitive String order applies, so "B" comes
            // before "a".
            return hallName.compareTo(otherHallName);
        }
    }

    public String toString(Context context) {

        // Example: hall "3" with stand number "12" gives the hall text, " 3, ", the stand text and
        // " 12". With no stand number but name "Lobby", it gives the hall text, " 3, Lobby". With
        // neither, only the hall part is returned.
        String hall = context.getString(R.string.hall) + " " + getHallName();

        // A stand number takes priority over the name, and an empty string counts as missing.
        if (getStandNumber() != null && !getStandNumber().isEmpty()) {
            hall += ", " + context.getString(R.string.stand) + " " + getStandNumber();
        } else if (getName() != null && !getName().isEmpty()) {
            hall += ", " + getName();
        }

        return hall;
    }
}
