/*
 * Realm-stored filter entry with an English and a Turkish name, an optional nested list of
 * sub-filters and UI selection flags. The category flag is derived from whether the sub-filter
 * list is non-empty. Instances travel through a Parcel, with sub-filters written and read
 * recursively through CREATOR. They sort by their locale-dependent name, numerically when both
 * names parse as ints.
 */
package com.calnevik.ankiros.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.calnevik.ankiros.singleton.Utils;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.List;
import java.util.Locale;

public class Filter extends RealmObject implements Comparable<Filter>, RealmDeleteInterface, Parcelable {

    public static final Creator<Filter> CREATOR = new Creator<Filter>() {
        @Override
        public Filter createFromParcel(Parcel in) {
            return new Filter(in);
        }

        @Override
        public Filter[] newArray(int size) {
            return new Filter[size];
        }
    };
    @PrimaryKey
    private long id;
    private String nameEn;
    private String nameTr;
    private RealmList<Filter> subCategories;
    private boolean selected;
    private boolean checked;
    private boolean category;
    private boolean isAllSubCategoriesSelected;

    public Filter(long id, String nameEn, String nameTr) {
        this(id, nameEn, nameTr, null);
    }

    /**
     * New filters start selected, unchecked and with all sub-categories selected; category is true
     * only for a non-null, non-empty list, so passing null or an empty list yields a plain leaf
     * entry.
     */
    public Filter(long id, String nameEn, String nameTr, RealmList<Filter> subCategories) {
        this.id = id;
        this.nameEn = nameEn;
        this.nameTr = nameTr;
        this.subCategories = subCategories;
        category = subCategories != null && subCategories.size() > 0;
        selected = true;
        checked = false;
        isAllSubCategoriesSelected = true;
    }

    /**
     * Reads fields in the exact order writeToParcel writes them; category comes from the parcel
     * rather than being recomputed from the list.
     */
    protected Filter(Parcel in) {
        id = in.readLong();
        nameEn = in.readString();
        nameTr = in.readString();
        subCategories = new RealmList<>();
        in.readTypedList(subCategories, CREATOR);
        selected = in.readByte() != 0;
        category = in.readByte() != 0;
        checked = in.readByte() != 0;
        isAllSubCategoriesSelected = in.readByte() != 0;
    }

    /**
     * No-arg constructor required by Realm; leaves every flag false and every reference null.
     */
    public Filter() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(nameEn);
        dest.writeString(nameTr);
        dest.writeTypedList(subCategories);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeByte((byte) (category ? 1 : 0));
        dest.writeByte((byte) (checked ? 1 : 0));
        dest.writeByte((byte) (isAllSubCategoriesSelected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<Filter> getSubCategories() {
        return subCategories;
    }

    public void setSubCategories(RealmList<Filter> subCategories) {
        category = subCategories != null && subCategories.size() > 0;
        this.subCategories = subCategories;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Picks the Turkish name when the default locale's language is "tr" and the English one for
     * any other language; the locale is read on each call, so the result follows locale changes.
     */
    public String getName() {
        switch (Locale.getDefault().getLanguage()) {
        case "tr":
            return nameTr;
        default:
            return nameEn;
        }
    }

    public boolean isCategory() {
        return category;
    }


    public boolean isAllSubCategoriesSelected() {
        return isAllSubCategoriesSelected;
    }

    public void setAllSubCategoriesSelected(boolean allSubCategoriesSelected) {
        isAllSubCategoriesSelected = allSubCategoriesSelected;
    }


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Example: "2" vs "10" compare as 2 < 10 rather than as text; "2" vs "Food", or a value like
     * "99999999999" that overflows int, falls through to the Turkish collator.
     */
    @Override
    public int compareTo(Filter another) {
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
            return Integer.valueOf(lhs).compareTo(Integer.valueOf(rhs));
        } else {
            return Utils.collatorTr.compare(lhs, rhs);
        }
    }

    /**
     * Sub-filters are removed before this object, since a deleted Realm object's fields can no
     * longer be read.
     */
    @Override
    public void deleteCascade() {
        if (subCategories != null) {
            subCategories.deleteAllFromRealm();
        }
        deleteFromRealm();
    }

    /**
     * Returns 0 for an empty table, otherwise max id plus one; e.g. ids 0, 3 and 7 give 8.
     */
    public static long getNextPrimaryKey(Realm realm) {
        if (realm.where(Filter.class).count() == 0) {
            return 0;
        }
        return realm.where(Filter.class).max("id").longValue() + 1;
    }
}
