/*
 * Stores one fair as a Realm-persisted record: identifiers, image paths, dates, map coordinates,
 * text fields kept in English and Turkish pairs, and lists of child records. Each localized getter
 * reads the JVM default locale on every call and returns the Turkish field for language "tr" and
 * the English one otherwise. deleteCascade removes the child lists and then the fair itself.
 * Equality and hashing depend only on the primary key, and a static helper builds seven unmanaged
 * sample fairs with random dates and coordinates.
 */
package com.calnevik.ankiros.model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class Fair extends RealmObject implements RealmDeleteInterface {

    /**
     * The primary key; equals and hashCode compare and hash only this value, so two fairs with the
     * same id count as equal whatever their other fields hold.
     */
    @PrimaryKey
    private long id;
    private long tuyapId;
    private String bannerImagePath;
    private String backgroundImagePath;
    private String staticMapPath;
    private int order;
    private String iconImagePath;
    @Required
    private String nameEn;
    @Required
    private String nameTr;
    @Required
    private String shortNameEn;
    @Required
    private String shortNameTr;
    @Required
    private Date startDate;
    @Required
    private Date endDate;
    private int themeId;
    private long venueId;
    private boolean isMapReady;
    private Date modifiedDate;

    /**
     * Both constructors start this as true, so a newly built fair reads as needing an update until
     * setNeedUpdate(false) is called.
     */
    private boolean needUpdate;
    private String fairInfo;
    private double latitude;
    private double longitude;
    private String howToGetEn;
    private String howToGetTr;
    private String visitingHoursEn;
    private String visitingHoursTr;
    private String visitorProfileTr;
    private String visitorProfileEn;
    private String exhibitorProfileEn;
    private String exhibitorProfileTr;

    /**
     * deleteCascade walks all seven lists before deleting the fair, so any new child list should
     * also be added there.
     */
    private RealmList<ProductCategory> productCategories;
    private RealmList<Event> events;
    private RealmList<Hall> halls;
    private RealmList<Filter> filters;
    private RealmList<Exhibitor> exhibitors;
    private RealmList<Contact> contacts;
    private RealmList<Promotion> promotions;

    /**
     * Realm needs a public no-argument constructor to create managed instances; the defaults here
     * match those set by the full constructor.
     */
    public Fair() {
        this.themeId = 0;
        this.needUpdate = true;
    }

    /**
     * Create new fair
     */
    public Fair(long id, long tuyapId, String bannerImagePath, String backgroundImagePath, String staticMapPath, String iconImagePath, String nameEn, String nameTr, String shortNameEn, String shortNameTr, Date startDate, Date endDate, int themeId, boolean mapReady, long venueId) {
        this.themeId = 0;
        this.needUpdate = true;

        this.id = id;
        this.tuyapId = tuyapId;
        this.bannerImagePath = bannerImagePath;
        this.backgroundImagePath = backgroundImagePath;
        this.staticMapPath = staticMapPath;
        this.iconImagePath = iconImagePath;
        this.nameEn = nameEn;
        this.nameTr = nameTr;
        this.shortNameEn = shortNameEn;
        this.shortNameTr = shortNameTr;
        this.startDate = startDate;
        this.endDate = endDate;
        this.themeId = themeId;
        this.venueId = venueId;
        // The mapReady argument lands in isMapReady, which isMapReady() and setMapReady read and
        // write.
        this.isMapReady = mapReady;
    }

    /**
     * Runs against a managed object inside a write transaction. Children go first because once
     * deleteFromRealm runs, this object is invalid and its lists can no longer be read.
     */
    @Override
    public void deleteCascade() {
        deleteChildList(getEvents());
        deleteChildList(getFilters());
        deleteChildList(getExhibitors());
        deleteChildList(getContacts());
        deleteChildList(getHalls());
        deleteChildList(getPromotions());
        deleteChildList(getProductCategories());

        deleteFromRealm();
    }

    private void deleteChild(RealmDeleteInterface obj) {

        if (obj != null)
            obj.deleteCascade();
    }

    /**
     * Checks only the first element to choose a strategy for the whole list, so a list is assumed
     * to hold one kind of object. A null or empty list is skipped.
     */
    private void deleteChildList(RealmList obj) {

        if (obj != null && obj.size() > 0) {
            if (obj.get(0) instanceof RealmDeleteInterface) {
                // Walks from the end because deleting a managed object also removes it from this
                // list. With size 3, indexes 2, 1 and 0 are deleted in turn, and each remaining
                // index stays valid.
                for (int i = obj.size() - 1; i >= 0; i--) {
                    ((RealmDeleteInterface) obj.get(i)).deleteCascade();
                }
            } else {
                // Elements without their own cascade are removed in bulk; this deletes the objects
                // from the Realm, not just their links from the list.
                obj.deleteAllFromRealm();
            }
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    public long getVenueId() {
        return this.venueId;
    }

    public void setVenueId(long venueId) {
        this.venueId = venueId;
    }

    public void setHowToGetEn(String info) {
        this.howToGetEn = info;
    }

    public void setHowToGetTr(String info) {
        this.howToGetTr = info;
    }

    /**
     * Only the exact language code "tr" picks Turkish; "de" or "en" both return the English text.
     * If only one language was set, the other locale gets null.
     */
    public String getHowToGet() {
        switch (Locale.getDefault().getLanguage()) {
            case "tr":
                return this.howToGetTr;

            default:
                return this.howToGetEn;
        }
    }

    /**
     * Same locale rule as getHowToGet; the sample fairs set only the English value, so under "tr"
     * this returns null for them.
     */
    public String getVisitingHours() {
        switch (Locale.getDefault().getLanguage()) {
            case "tr":
                return this.visitingHoursTr;
            default:
                return this.visitingHoursEn;
        }
    }

    public void setVisitingHoursEn(String visitingHours) {
        this.visitingHoursEn = visitingHours;
    }

    public void setVisitingHoursTr(String visitingHours) {
        this.visitingHoursTr = visitingHours;
    }

    public String getFairInfo() {
        return fairInfo;
    }

    public void setFairInfo(String fairInfo) {
        this.fairInfo = fairInfo;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getTuyapId() {
        return tuyapId;
    }

    public void setTuyapId(long tuyapId) {
        this.tuyapId = tuyapId;
    }

    public int getThemeId() {
        return themeId;
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }

    public String getBackgroundImagePath() {
        return backgroundImagePath;
    }

    public void setBackgroundImagePath(String backgroundImagePath) {
        this.backgroundImagePath = backgroundImagePath;
    }

    public String getStaticMapPath() {
        return staticMapPath;
    }

    public void setStaticMapPath(String staticMapPath) {
        this.staticMapPath = staticMapPath;
    }

    public String getBannerImagePath() {
        return bannerImagePath;
    }

    public void setBannerImagePath(String bannerImagePath) {
        this.bannerImagePath = bannerImagePath;
    }

    /**
     * Chooses between the two required short names, so for a stored fair the result is non-null in
     * either locale.
     */
    public String getShortName() {
        switch (Locale.getDefault().getLanguage()) {
            case "tr":
                return shortNameTr;
            default:
                return shortNameEn;
        }
    }

    public void setShortNameEn(String shortNameEn) {
        this.shortNameEn = shortNameEn;
    }

    public void setShortNameTr(String shortNameTr) {
        this.shortNameTr = shortNameTr;
    }

    public String getIconImagePath() {
        return iconImagePath;
    }

    public void setIconImagePath(String iconImagePath) {
        this.iconImagePath = iconImagePath;
    }

    public Date getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public void setNameEn(String name) {
        this.nameEn = name;
    }

    /**
     * Same locale switch as getShortName, over the required full names.
     */
    public String getName() {
        switch (Locale.getDefault().getLanguage()) {
            case "tr":
                return nameTr;
            default:
                return nameEn;
        }
    }

    public void setNameTr(String name) {
        this.nameTr = name;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public RealmList<ProductCategory> getProductCategories() {
        return productCategories;
    }

    public void setProductCategories(RealmList<ProductCategory> productCategories) {
        this.productCategories = productCategories;
    }

    public RealmList<Event> getEvents() {
        return events;
    }

    public void setEvents(RealmList<Event> events) {
        this.events = events;
    }

    public RealmList<Hall> getHalls() {
        return halls;
    }

    public void setHalls(RealmList<Hall> halls) {
        this.halls = halls;
    }

    public RealmList<Filter> getFilters() {
        return filters;
    }

    public void setFilters(RealmList<Filter> filters) {
        this.filters = filters;
    }

    public RealmList<Exhibitor> getExhibitors() {
        return exhibitors;
    }

    public void setExhibitors(RealmList<Exhibitor> exhibitors) {
        this.exhibitors = exhibitors;
    }

    public RealmList<Promotion> getPromotions() {
        return promotions;
    }

    public void setPromotions(RealmList<Promotion> promotions) {
        this.promotions = promotions;
    }

    public RealmList<Contact> getContacts() {
        return contacts;
    }

    public void setContacts(RealmList<Contact> contacts) {
        this.contacts = contacts;
    }

    /**
     * Follows the "tr"-or-English rule; neither profile field is required, so either branch may
     * return null.
     */
    public String getVisitorProfile() {
        switch (Locale.getDefault().getLanguage()) {
            case "tr":
                return visitorProfileTr;
            default:
                return visitorProfileEn;
        }
    }

    public void setVisitorProfileTr(String info) {
        this.visitorProfileTr = info;
    }

    public void setVisitorProfileEn(String info) {
        this.visitorProfileEn = info;
    }

    /**
     * Same rule as getVisitorProfile, applied to the exhibitor profile pair.
     */
    public String getExhibitorProfile() {
        switch (Locale.getDefault().getLanguage()) {
            case "tr":
                return exhibitorProfileTr;
            default:
                return exhibitorProfileEn;
        }
    }

    public void setExhibitorProfileEn(String info) {
        this.exhibitorProfileEn = info;
    }

    public void setExhibitorProfileTr(String info) {
        this.exhibitorProfileTr = info;
    }

    /**
     * Unlike the other text pairs, slogans have no locale-switching getter; callers choose the
     * language themselves.
     */
    public String getSloganEn() {
        return this.sloganEn;
    }

    public String getSloganTr() {
        return this.sloganTr;
    }

    public void setSloganEn(String slogan) {
        this.sloganEn = slogan;
    }

    public void setSloganTr(String slogan) {
        this.sloganTr = slogan;
    }

    public boolean isMapReady() {
        return isMapReady;
    }

    public void setMapReady(boolean mapReady) {
        isMapReady = mapReady;
    }

    /**
     * Placed below the accessors but still ordinary persisted fields of the model.
     */
    private String sloganEn;
    private String sloganTr;

    /**
     * The list is created with new RealmList, so it and the fairs in it are unmanaged until copied
     * into a Realm.
     */
    public static RealmList<Fair> createExampleList() {
        RealmList<Fair> exhibitors = new RealmList<>();
        Random random = new Random();
        String[] names = new String[]{
                "14. Uluslararasi Ekoloju Sistemleri Fuari",
                "21. Uluslararasi Yapi ve Uapi Teknilojileri Fuari",
                "21. Izmir Kitap Fuari",
                "Bilim ve Teknoloji Fuari",
                "14. Uluslararasi Ekoloju Sistemleri Fuari",
                "Bilim ve Teknoloji Fuari",
                "21. Uluslararasi Yapi ve Uapi Teknilojileri Fuari",
        };

        String[] images = new String[]{
                "http://kingofwallpapers.com/fair/fair-007.jpg",
                "http://kingofwallpapers.com/fair/fair-011.jpg",
                "http://kingofwallpapers.com/fair/fair-012.jpg",
                "http://kingofwallpapers.com/fair/fair-001.jpg",
                "http://kingofwallpapers.com/fair/fair-002.jpg",
                "http://kingofwallpapers.com/fair/fair-003.jpg",
                "http://kingofwallpapers.com/fair/fair-004.jpg",
        };

        String[] icons = new String[]{
                "http://kingofwallpapers.com/fair/fair-020.jpg",
                "http://kingofwallpapers.com/fair/fair-021.jpg",
                "http://kingofwallpapers.com/fair/fair-022.jpg",
                "http://kingofwallpapers.com/fair/fair-023.jpg",
                "http://kingofwallpapers.com/fair/fair-024.jpg",
                "http://kingofwallpapers.com/fair/fair-025.jpg",
                "http://kingofwallpapers.com/fair/fair-026.jpg",
        };

        // The bound of 7 matches the length of each of the three arrays, so index i is valid in
        // all of them.
        for (int i = 0; i < 7; i++) {
            long currentTime = System.currentTimeMillis();
            // start falls between the epoch and now, and end falls between start and now, so start
            // <= end <= now. With now = 1000, draws 0.5 then 0.4 give start = 500 and end = 500 +
            // 0.4 * 500 = 700.
            long start = (long) (random.nextDouble() * currentTime);

            long end = (long) (start + random.nextDouble() * (currentTime - start));

            Date startDate = new Date(start);
            Date endDate = new Date(end);

            // The loop index serves as id, tuyapId and themeId, so ids run 0 to 6 and are unique.
            // One string fills all four name fields, the static map path is empty, the map is not
            // ready, and every fair gets venue 2.
            Fair fair = new Fair(i, i, images[i], images[i], "", icons[i], names[i], names[i], names[i], names[i], startDate, endDate, i, false, 2L);
            fair.setFairInfo("PubMatic is the leading marketing automation software company for publishers. Through real-time analytics, yield management, and workflow automation, PubMatic enables publishers to make smarter inventory decisions and improve revenue performance. Focused on serving the needs of premium publishers, PubMatic inspires buyer confidence by providing flexibility in audience discovery and planning media campaigns through its Media Buyer Console and APIs. The company\\'s marketing automation software platform provides a global roster of comScore publishers with a single view into their advertiser relationships across every screen, every channel and every format. PubMatic was ranked by Deloitte as one of the fastest growing companies in the US for the fourth consecutive year in 2015. The company has offices worldwide, and is headquartered in Redwood City, California");
            // Latitude falls in [0, 85) and longitude in [0, 100), so every sample lies in the
            // non-negative quadrant.
            fair.setLatitude(random.nextDouble() * 85);
            fair.setLongitude(random.nextDouble() * 100);
            // Only the English variants are set, so the Turkish getters return null for these
            // samples.
            fair.setHowToGetEn("how to get");
            fair.setVisitingHoursEn("visiting hours");
            exhibitors.add(fair);
        }
        return exhibitors;
    }

    /**
     * Two fairs are equal when their ids match, even if every other field differs. Any object that
     * is not a Fair is never equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (this == obj)
            return true;
        if (obj instanceof Fair) {
            Fair fair = (Fair) obj;

            return this.id == fair.getId();

        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int the same way Long.hashCode does, then mixes it with 17.
        // For id 5 the result is 31 * 17 + 5 = 532. Because only id is used, equal fairs always
        // hash alike.
        int result = 17;
        result = 31 * result + (int) (id ^ (id >>> 32));
        return result;
    }
}
