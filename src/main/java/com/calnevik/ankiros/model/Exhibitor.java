/*
 * Stores one exhibitor as a Realm record. It holds a name, Turkish and English descriptions,
 * countries and tags, text fields such as brands and distributors, and Realm lists of stands,
 * contacts, products and product categories. The getters without a language suffix pick the
 * Turkish or English value from the device language. compareTo ranks exhibitors by promotion type
 * and then by name, and deleteCascade removes the linked child records before the exhibitor
 * itself.
 */
package com.calnevik.ankiros.model;

import com.calnevik.ankiros.singleton.Utils;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.List;
import java.util.Locale;

public class Exhibitor extends RealmObject implements Comparable<Exhibitor>, RealmDeleteInterface {

    /**
     * Boxed Long primary key; each value identifies at most one stored Exhibitor.
     */
    @PrimaryKey
    private Long id;
    private Long foreignId;
    private String iconPath;
    private String name;
    private String descriptionTr;
    private String descriptionEn;
    private String subtitle;
    private RealmList<Stand> stands;
    private RealmList<Contact> contacts;
    private RealmList<Product> products;
    private RealmList<ProductCategory> productCategories;
    private boolean favorite;
    /**
     * Matched in compareTo against the toString of Promotion.PromotionType constants; the empty
     * string that the constructor stores for null puts the exhibitor in the last rank.
     */
    private String promotionType;
    private String countryTr;
    private String countryEn;
    private String tagsTr;
    private String tagsEn;

    private String representatives;
    private String brands;
    private String distributors;
    private String subexhibitors;

    public Exhibitor() {
    }

    /**
     * Parameter order differs from field order: English comes before Turkish for description,
     * country and tags, and brands, representatives, subexhibitors and distributors come in that
     * order, so callers must match it exactly. Only name and promotionType are turned from null
     * into an empty string, which keeps compareTo from calling methods on null.
     */
    public Exhibitor(final Long id, final Long foreignId, final String iconPath, final String name,
                     final String descriptionEn, final String descriptionTr,
                     final RealmList<Stand> stands,
                     final boolean favorite, final RealmList<Contact> contacts,
                     final String promotionType, final String subtitle,
                     final RealmList<Product> products, final RealmList<ProductCategory> productCategories,
                     final String countryEn, final String countryTr, final String tagsEn, final String tagsTr,
                     final String brands, final String representatives, final String subexhibitors,
                     final String distributors) {
        this.id = id;
        this.foreignId = foreignId;
        this.iconPath = iconPath;
        this.name = (null == name) ? "" : name;
        this.descriptionEn = descriptionEn;
        this.descriptionTr = descriptionTr;
        this.stands = stands;
        this.favorite = favorite;
        this.contacts = contacts;
        this.promotionType = (null != promotionType) ? promotionType : "";
        this.subtitle = subtitle;
        this.products = products;
        this.productCategories = productCategories;
        this.countryEn = countryEn;
        this.countryTr = countryTr;
        this.tagsEn = tagsEn;
        this.tagsTr = tagsTr;
        this.brands = brands;
        this.distributors = distributors;
        this.representatives = representatives;
        this.subexhibitors = subexhibitors;
    }

    /**
     * Returns countryTr when the default locale's language is "tr" and countryEn otherwise;
     * getTags and getDescription choose the same way.
     */
    public String getCountry() {
        switch (Locale.getDefault().getLanguage()) {
            case "tr":
                return this.countryTr;

            default:
                return this.countryEn;
        }
    }

    public void setCountryEn(String countryEn) {
        this.countryEn = countryEn;
    }

    public void setCountryTr(String countryTr) {
        this.countryTr = countryTr;
    }

    public String getPromotionType() {
        return promotionType;
    }

    /**
     * Stores the value as given with no null check, unlike the constructor, so passing null here
     * makes compareTo throw for this exhibitor.
     */
    public void setPromotionType(String promotionType) {
        this.promotionType = promotionType;
    }

    public String getTags() {
        switch (Locale.getDefault().getLanguage()) {
            case "tr":
                return this.tagsTr;

            default:
                return this.tagsEn;
        }
    }

    public void setTagsEn(String tagsEn) {
        this.tagsEn = tagsEn;
    }

    public void setTagsTr(String tagsTr) {
        this.tagsTr = tagsTr;
    }

    public Long getForeignId() {
        return foreignId;
    }

    public void setForeignId(Long foreignId) {
        this.foreignId = foreignId;
    }

    public String getRepresentatives() {
        return this.representatives;
    }

    public void setRepresentatives(final String representatives) {
        this.representatives = representatives;
    }

    public String getBrands() {
        return this.brands;
    }

    public void setBrands(final String brands) {
        this.brands = brands;
    }

    public String getDistributors() {
        return this.distributors;
    }

    public void setDistributors(final String distributors) {
        this.distributors = distributors;
    }

    public String getSubexhibitors() {
        return this.subexhibitors;
    }

    public void setSubexhibitors(final String subexhibitors) {
        this.subexhibitors = subexhibitors;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public List<Product> getProducts() {
        return this.products;
    }

    public void setProducts(final RealmList<Product> products) {
        this.products = products;
    }

    public List<ProductCategory> getProductCategories() {
        return this.productCategories;
    }

    public void setProductCategories(final RealmList<ProductCategory> productCategories) {
        this.productCategories = productCategories;
    }

    public String getIconPath() {
        return this.iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Stores the name as given, so null is possible here, unlike in the constructor, and compareTo
     * passes it to Utils.collatorTr as it is.
     */
    public void setName(String name) {
        this.name = name;
    }

    public List<Stand> getStands() {
        return this.stands;
    }

    public void setStands(final RealmList<Stand> stands) {
        this.stands = stands;
    }

    public boolean isFavourite() {
        return this.favorite;
    }

    public void setFavourite(boolean favorite) {
        this.favorite = favorite;
    }

    public String getDescription() {
        switch (Locale.getDefault().getLanguage()) {
            case "tr":
                return this.descriptionTr;

            default:
                return this.descriptionEn;
        }
    }

    public void setDescriptionEn(String descriptionEn) {
        this.descriptionEn = descriptionEn;
    }

    public void setDescriptionTr(String descriptionTr) {
        this.descriptionTr = descriptionTr;
    }

    public List<Contact> getContacts() {
        return this.contacts;
    }

    public void setContacts(final RealmList<Contact> contacts) {
        this.contacts = contacts;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    @Override
    public int compareTo(Exhibitor another) {
        if (this.promotionType.equals(Promotion.PromotionType.ExhibitorListPromotion1.toString())) {
            if (another.getPromotionType().equals(Promotion.PromotionType.ExhibitorListPromotion1.toString())) {
                return Utils.collatorTr.compare(this.getName(), another.getName());
            } else {
                return -1;
            }
        } else if (this.promotionType.equals(Promotion.PromotionType.ExhibitorListPromotion2.toString())) {
            if (another.getPromotionType().equals(Promotion.PromotionType.ExhibitorListPromotion1.toString())) {
                return 1;
            } else if (another.getPromotionType().equals(Promotion.PromotionType.ExhibitorListPromotion2.toString())) {
                return Utils.collatorTr.compare(this.getName(), another.getName());
            } else {
                return -1;
            }
        } else {
            if (another.getPromotionType().equals(Promotion.PromotionType.ExhibitorListPromotion1.toString()) ||
                    another.getPromotionType().equals(Promotion.PromotionType.ExhibitorListPromotion2.toString())) {
                return 1;
            } else {
                return Utils.collatorTr.compare(this.getName(), another.getName());
            }
        }
    }

    @Override
    public void deleteCascade() {
        deleteChildList(stands);
        deleteChildList(contacts);
        deleteChildList(products);
        deleteChildList(productCategories);
        deleteFromRealm();
    }

    // Children that cascade themselves are deleted one by one from the end, others in bulk
    private void deleteChildList(RealmList childList) {
        // Skips null and empty lists. Only the first element is tested, because a RealmList holds
        // one model class, so its type decides for every element.
        if (null != childList && childList.size() > 0) {
            if (childList.get(0) instanceof RealmDeleteInterface) {
                // Counting down keeps indices valid: when a child's deleteCascade deletes that
                // child, Realm drops it from every list linking to it, so this list shrinks, and
                // counting up from 0 would skip elements and run past the new end.
                for (int i = childList.size() - 1; i >= 0; i--) {
                    ((RealmDeleteInterface) childList.get(i)).deleteCascade();
                }
            } else {
                // Deletes every object in the list from the Realm in one call, without following
                // their own links.
                childList.deleteAllFromRealm();
            }
        }
    }
}
