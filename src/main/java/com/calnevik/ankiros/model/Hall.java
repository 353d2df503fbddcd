/*
 * Realm-stored hall with an id and a display name, passed between components as a Parcelable.
 * Halls sort with numeric names first in numeric order, then the remaining names in plain String
 * order.
 */
package com.calnevik.ankiros.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.calnevik.ankiros.R;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Hall extends RealmObject implements Comparable<Hall>, Parcelable, RealmDeleteInterface {

    public static final Creator<Hall> CREATOR = new Creator<Hall>() {
        @Override
        public Hall createFromParcel(Parcel in) {
            return new Hall(in);
        }

        @Override
        public Hall[] newArray(int size) {
            return new Hall[size];
        }
    };
    @PrimaryKey
    private Long id;

    private String name;

    public Hall() {
    }

    public Hall(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Reads id then name, mirroring the order writeToParcel writes them.
     */
    protected Hall(Parcel in) {
        id = in.readLong();
        name = in.readString();
    }

    /**
     * A hall owns no related objects, so only the hall itself is removed.
     */
    @Override
    public void deleteCascade() {
        deleteFromRealm();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Example: "9" vs "10" gives -1 by value, where text order would put "10" first; "3" vs "Main"
     * gives -1; names that overflow int count as non-numeric.
     */
    @Override
    public int compareTo(Hall another) {
        String lhs = this.getName();
        String rhs = another.getName();
        boolean isLhsNumber = true;
        boolean isRhsNumber = true;

        try {
            Integer.parseInt(lhs);
        } catch (Exception e) {
            isLhsNumber = false;
        }

        try {
            Integer.parseInt(rhs);
        } catch (Exception e) {
            isRhsNumber = false;
        }

        if (isLhsNumber && isRhsNumber) {
            int lhsNumber = Integer.valueOf(lhs);
            int rhsNumber = Integer.valueOf(rhs);
            if (lhsNumber < rhsNumber) {
                return -1;
            } else if (lhsNumber > rhsNumber) {
                return 1;
            } else {
                return 0;
            }
        } else if (isLhsNumber != isRhsNumber) {
            // Numbered halls come before named ones, which keeps the order consistent.
            return isLhsNumber ? -1 : 1;
        } else {
            // Both names are non-numeric here, so ordering is by UTF-16 code units and
            // case-sensitive, unlike the collator used by the other models.
            return lhs.compareTo(rhs);
        }
    }

    /**
     * Prefixes the name with the localized hall label from resources, joined by one space.
     */
    public String toString(Context context) {
        return context.getString(R.string.hall) + " " + name;
    }

}
