/*
 * Realm-stored product with English and Turkish names and descriptions, an icon path, a favourite
 * flag, its contacts, and links to an exhibitor and an external id. Name and description are
 * picked by the device language, and products sort by that name through the shared Turkish
 * collator with missing names last. Deleting a product also deletes its contacts.
 */
package com.calnevik.ankiros.model;

import com.calnevik.ankiros.singleton.Utils;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Locale;

public class Product extends RealmObject implements Comparable<Product>, RealmDeleteInterface {

    private String iconPath;
    private String nameEn;
    private String nameTr;
    private boolean favourite;
    private RealmList<Contact> contacts;
    private String descriptionEn;
    private String descriptionTr;
    @PrimaryKey
    private long id;
    private Long foreignId;
    private long exhibitorId;

    public Product() {
    }

    /**
     * Names pass through their setters so a null becomes an empty string; descriptions are stored
     * as given and may stay null.
     */
    public Product(String iconPath, String nameEn, String nameTr, boolean favourite, RealmList<Contact> contacts, String description, String descriptionTr, long id, Long foreignId, long exhibitorId) {
        this.iconPath = iconPath;
        this.favourite = favourite;
        this.contacts = contacts;
        this.descriptionEn = description;
        this.descriptionTr = descriptionTr;
        this.id = id;
        this.foreignId = foreignId;
        this.exhibitorId = exhibitorId;
        setNameEn(nameEn);
        setNameTr(nameTr);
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

    public void setForeignId(Long foreignId) {
        this.foreignId = foreignId;
    }

    public long getExhibitorId() {
        return exhibitorId;
    }

    public void setExhibitorId(long exhibitorId) {
        this.exhibitorId = exhibitorId;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getName() {
        switch (Locale.getDefault().getLanguage()) {
        case "tr":
            return nameTr;
        default:
            return nameEn;
        }
    }

    /**
     * Storing "" instead of null keeps getName non-null for names set through these setters or the
     * constructor.
     */
    public void setNameEn(String nameEn) {
        this.nameEn = nameEn == null ? "" : nameEn;
    }

    public void setNameTr(String nameTr) {
        this.nameTr = nameTr == null ? "" : nameTr;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }

    public RealmList<Contact> getContacts() {
        return contacts;
    }

    public void setContacts(RealmList<Contact> contacts) {
        this.contacts = contacts;
    }

    /**
     * Same language rule as getName: "tr" selects the Turkish text, anything else the English.
     */
    public String getDescription() {
        switch (Locale.getDefault().getLanguage()) {
        case "tr":
            return descriptionTr;
        default:
            return descriptionEn;
        }
    }

    public void setDescriptionEn(String description) {
        this.descriptionEn = description;
    }

    public void setDescriptionTr(String descriptionTr) {
        this.descriptionTr = descriptionTr;
    }

    /**
     * Null names sort after non-null ones, e.g. null vs "Apple" gives 1; such nulls can still
     * occur on objects built by the no-arg constructor and never given a name.
     */
    @Override
    public int compareTo(Product another) {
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

    /**
     * Contacts are deleted first, since a Realm object's links cannot be read after it is itself
     * deleted.
     */
    @Override
    public void deleteCascade() {
        if (getContacts() != null) {
            getContacts().deleteAllFromRealm();
        }
        deleteFromRealm();
    }
}
