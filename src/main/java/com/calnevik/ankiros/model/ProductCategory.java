/*
 * Realm-stored product category with English and Turkish names, a favourite flag, an id and an
 * optional external id, passed between components as a Parcelable. Its name follows the device
 * language, and categories sort by that name through the shared Turkish collator, with null names
 * placed last.
 */
package com.calnevik.ankiros.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.calnevik.ankiros.singleton.Utils;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Locale;

public class ProductCategory extends RealmObject implements Comparable<ProductCategory>, Parcelable {

    public static final Creator<ProductCategory> CREATOR = new Creator<ProductCategory>() {
        @Override
        public ProductCategory createFromParcel(Parcel in) {
            return new ProductCategory(in);
        }

        @Override
        public ProductCategory[] newArray(int size) {
            return new ProductCategory[size];
        }
    };
    private String nameEn;
    private String nameTr;
    private boolean favourite;
    @PrimaryKey
    private long id;
    private Long foreignId;

    public ProductCategory() {
    }

    /**
     * The constructor turns null names into empty strings, but setNameEn and setNameTr store null
     * as given.
     */
    public ProductCategory(long id, Long foreignId, String nameEn, String nameTr, boolean favourite) {
        this.id = id;
        this.foreignId = foreignId;
        this.nameEn = nameEn == null ? "" : nameEn;
        this.nameTr = nameTr == null ? "" : nameTr;
        this.favourite = favourite;
    }

    /**
     * Order must match writeToParcel field for field; a mismatch would shift every later value.
     */
    protected ProductCategory(Parcel in) {
        nameEn = in.readString();
        nameTr = in.readString();
        favourite = in.readByte() != 0;
        id = in.readLong();
        foreignId = (Long) in.readValue(Long.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nameEn);
        dest.writeString(nameTr);
        dest.writeByte((byte) (favourite ? 1 : 0));
        dest.writeLong(id);
        // writeValue, unlike writeLong, records a type tag and so can carry a null foreignId.
        dest.writeValue(foreignId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getName() {
        switch (Locale.getDefault().getLanguage()) {
        case "tr":
            return nameTr;
        default:
            return nameEn;
        }
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public void setNameTr(String nameTr) {
        this.nameTr = nameTr;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Long getForeignId() {
        return foreignId;
    }

    /**
     * Takes a primitive, so this setter cannot clear foreignId back to null.
     */
    public void setForeignId(long foreignId) {
        this.foreignId = foreignId;
    }

    /**
     * Same null-last rule as Product: two null names compare equal, a single null sorts after the
     * other.
     */
    @Override
    public int compareTo(ProductCategory another) {
        if (this.getName() == null && another.getName() != null) {
            return 1;
        }
        if (this.getName() != null && another.getName() == null) {
            return -1;
        }
        if (this.getName() == null && another.getName() == null) {
            return 0;
        }

        return Utils.collatorTr.compare(this.getName(), another.getName());
    }
}
