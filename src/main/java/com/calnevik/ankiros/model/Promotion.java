/*
 * Holds one promotion (a banner, list promotion or subtitle) that is stored in Realm and passed
 * between Android components as a Parcel. Banner and goto URLs are kept in two language variants,
 * and the getters pick one by the device's default locale language each time they are called. The
 * string constructor checks the action against PromotionAction, while values read from a Parcel
 * are taken as written. Parcel reading and writing share one fixed field order, so any new field
 * must be added at the same position in both.
 */
package com.calnevik.ankiros.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Locale;

public class Promotion extends RealmObject implements Parcelable, RealmDeleteInterface {

    @PrimaryKey
    private long id;
    /**
     * Stored as a String, not the enum, and never checked against PromotionType, so any text is
     * kept.
     */
    private String promotionType;
    /**
     * Holds a PromotionAction name as text. The string constructor stores "None" for null or
     * unknown input: "GoToUrl" is kept, but "gotoUrl" becomes "None" because the match is
     * case-sensitive.
     */
    private String promotionAction;
    private String bannerUrlEn;
    private String bannerUrlTr;
    private String gotoUrlEn;
    private String gotoUrlTr;
    private String subtitle;
    /**
     * Read and written as a long, so it is 0 when never set.
     */
    private long targetId;
    /**
     * Display duration of the banner
     */
    private int duration = 5 * 1000;

    public enum PromotionType {
        MainMenuBanner,
        EventListBanner,
        ExhibitorListPromotion1,
        ExhibitorListPromotion2,
        ExhibitorListPromotion3,
        Subtitle
    }

    public enum PromotionAction {
        GoToExhibitor,
        GoToEvent,
        GoToRegion,
        NavigateToRegion,
        GoToUrl,
        None
    }

    /**
     * Realm needs this public no-argument constructor to create managed instances.
     */
    public Promotion() {
    }

    /**
     * @param promotionType   type name of the promotion
     * @param promotionAction name of a PromotionAction; any other value becomes None
     */
    public Promotion(String promotionType, String promotionAction) {
        this.promotionType = promotionType;
        // The default is set first, so the loop only has to overwrite it on an exact name match.
        this.promotionAction = PromotionAction.None.toString();

        if (promotionAction != null) {
            PromotionAction[] promotionActions = PromotionAction.values();
            for (PromotionAction action : promotionActions) {
                if (action.name().equals(promotionAction)) {
                    this.promotionAction = promotionAction;
                    break;
                }
            }
        }
    }



    // <editor-fold desc="parcelable">
    protected Promotion(Parcel in) {
        // Reads follow writeToParcel's order exactly. Type and action are assigned directly, so
        // the constructor's action check is skipped here.
        setId(in.readLong());
        this.promotionType = in.readString();
        this.promotionAction = in.readString();
        setBannerUrlEn(in.readString());
        setBannerUrlTr(in.readString());
        setGotoUrlEn(in.readString());
        setGotoUrlTr(in.readString());
        setSubtitle(in.readString());
        setTargetId(in.readLong());
        // Assigned directly, so setDuration's positive-value check does not apply to parcelled
        // values.
        this.duration = in.readInt();
    }

    public static final Creator<Promotion> CREATOR = new Creator<Promotion>() {
        @Override
        public Promotion createFromParcel(Parcel in) {
            return new Promotion(in);
        }

        @Override
        public Promotion[] newArray(int size) {
            return new Promotion[size];
        }
    };
    // </editor-fold>

    // <editor-fold desc="properties">

    public String getPromotionType() {
        return promotionType;
    }

    public String getPromotionAction() {
        return promotionAction;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getBannerUrl() {
        // For example, language "tr" returns bannerUrlTr, while "en", "de" or any other language
        // returns bannerUrlEn, even when that field is null.
        switch (Locale.getDefault().getLanguage()) {
            case "tr":
                return bannerUrlTr;
            default:
                return bannerUrlEn;
        }
    }

    public void setBannerUrlTr(String bannerUrlTr) {
        this.bannerUrlTr = bannerUrlTr;
    }

    public void setBannerUrlEn(String bannerUrlEn) {
        this.bannerUrlEn = bannerUrlEn;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        // Zero or negative values are ignored and the previous duration is kept, 5 * 1000 by
        // default.
        if (duration > 0) {
            this.duration = duration;
        }
    }

    public String getGotoUrl() {
        switch (Locale.getDefault().getLanguage()) {
            case "tr":
                return gotoUrlTr;
            default:
                return gotoUrlEn;
        }
    }

    public void setGotoUrlEn(String gotoUrlEn) {
        this.gotoUrlEn = gotoUrlEn;
    }

    public void setGotoUrlTr(String gotoUrlTr) {
        this.gotoUrlTr = gotoUrlTr;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public long getTargetId() {
        return targetId;
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(getId());
        dest.writeString(getPromotionType());
        dest.writeString(getPromotionAction());
        // Writes the raw En and Tr fields, not the locale-picked getters, so both variants survive
        // the Parcel round trip.
        dest.writeString(bannerUrlEn);
        dest.writeString(bannerUrlTr);
        dest.writeString(gotoUrlEn);
        dest.writeString(gotoUrlTr);
        dest.writeString(getSubtitle());
        dest.writeLong(getTargetId());
        dest.writeInt(getDuration());
    }

    // </editor-fold>

    @Override
    public void deleteCascade() {
        // No dependent objects are removed, so only this object is deleted from its Realm.
        this.deleteFromRealm();
    }
}
