/*
 * Stores one contact entry (bilingual display text, a type and an optional link) as a Realm object
 * that can also travel through a Parcel. The type is persisted and serialized as its name string
 * in typeRaw, while the enum field is kept out of Realm and Gson. setType keeps both fields in
 * step, and getType parses the string back. Static helpers pick the next free primary key and
 * build sample lists.
 */
package com.calnevik.ankiros.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.util.Locale;

public class Contact extends RealmObject implements Parcelable {
    @PrimaryKey
    private int id;
    private String infoEn;
    private String infoTr;
    /**
     * Ignored by Realm and marked transient so Gson skips it; only typeRaw is stored, under the
     * JSON key "type".
     */
    @Ignore
    private transient ContactType type;
    @SerializedName("type")
    private String typeRaw;
    private String link;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Realm needs a public no-argument constructor to create instances.
     */
    public Contact() {}

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one order without the
     * other mixes up the values.
     */
    protected Contact(Parcel in) {
        id = in.readInt();
        infoEn = in.readString();
        infoTr = in.readString();
        type = (ContactType) in.readSerializable();
        typeRaw = in.readString();
        link = in.readString();
    }

    public static final Creator<Contact> CREATOR = new Creator<Contact>() {
        @Override
        public Contact createFromParcel(Parcel in) {
            return new Contact(in);
        }

        @Override
        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(infoEn);
        parcel.writeString(infoTr);
        parcel.writeSerializable(type);
        parcel.writeString(typeRaw);
        parcel.writeString(link);
    }

    public Contact(int _id, String _infoEn, String _infoTr, ContactType _type) {
        this(_id, _infoEn, _infoTr, _type, null);
    }

    /**
     * Goes through the setters so typeRaw is filled from the type; a null type throws in setType.
     */
    public Contact(int _id, String _infoEn, String _infoTr, ContactType _type, String _link) {
        setId(_id);
        setInfoEn(_infoEn);
        setInfoTr(_infoTr);
        setType(_type);
        setLink(_link);
    }

    // Turkish text for a Turkish locale, English otherwise
    public String getInfo() {
        switch(Locale.getDefault().getLanguage()) {
            case "tr":
                return infoTr;
        }
        return infoEn;
    }

    public void setInfoTr(String infoTr) {
        this.infoTr = infoTr;
    }

    public void setInfoEn(String infoEn) {
        this.infoEn = infoEn;
    }

    public ContactType getType() {
        // Upper-cases with Locale.US, so a lowercase name such as "email" becomes "EMAIL" even on
        // a Turkish device, where the default locale would give a dotted capital I. An unknown
        // name throws IllegalArgumentException, and a null typeRaw throws NullPointerException.
        return ContactType.valueOf(typeRaw.toUpperCase(Locale.US));
    }

    public void setType(ContactType type) {
        this.type = type;
        this.typeRaw = type.name();
    }

    /**
     * Returns 0 for an empty table and otherwise the highest id plus one, so ids 0 to 5 give 6.
     */
    public static int getNextPrimaryKey(Realm realm) {
        return realm.where(Contact.class).count() == 0 ? 0 :
                (realm.where(Contact.class).max("id").intValue() + 1);
    }


    public static RealmList<Contact> createExampleList() {
        RealmList<Contact> contacts = new RealmList<>();
        contacts.add(new Contact(0, "Sample Industrial Zone, Sample Street 1, Sample City",
                "Sample Industrial Zone, Sample Street 1, Sample City",
                ContactType.ADDRESS));
        contacts.add(new Contact(1, "+00 (000) 000 0001", "+00 (000) 000 0001", ContactType.PHONE));
        contacts.add(new Contact(2, "+00 (000) 000 0002", "+00 (000) 000 0002", ContactType.FAX));
        contacts.add(new Contact(3, "info@sample-company.example", "info@sample-company.example", ContactType.EMAIL));
        contacts.add(new Contact(4, "www.sample-company.example", "www.sample-company.example", ContactType.WEB,
                "www.sample-company.example"));
        contacts.add(new Contact(5, "This is the info", "This is the info", ContactType.INFO));

        return contacts;
    }

    public static RealmList<Contact> createExampleLinks() {
        // Ids 6 to 8 continue after createExampleList's 0 to 5, so both lists can be stored
        // together without primary-key clashes.
        RealmList<Contact> links = new RealmList<>();
        links.add(new Contact(6, "Exhibitor name", "Exhibitor name", ContactType.ADDRESS));
        links.add(new Contact(7, "Category", "Category", ContactType.WEB, "http://google.com"));
        links.add(new Contact(8, "Video", "Video", ContactType.WEB, "http://i-remember.fr/en"));
        return links;
    }
}
