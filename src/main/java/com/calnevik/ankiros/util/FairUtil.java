/*
 * Converts a fair fetched from the endpoint model into the app's Realm model and stores it, and
 * also builds share intents for business cards and navigation intents for banner promotions.
 * setupFairShortInfo makes a light Fair; setupFairDetail stores that Fair if needed, then runs one
 * asynchronous Realm transaction that converts product categories, halls, events, exhibitors,
 * filters, promotions and contacts and attaches them to the stored Fair found by id. The order
 * inside that transaction matters: the flat category map is filled first because exhibitors look
 * their categories up in it, and exhibitors are filled before promotions because listing
 * promotions mark exhibitors in that list. Filter ids come from one running counter seeded from
 * Filter.getNextPrimaryKey.
 */
package com.calnevik.ankiros.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.google.api.client.util.ArrayMap;
import com.calnevik.ankiros.R;
import com.calnevik.ankiros.activity.EventDetailActivity;
import com.calnevik.ankiros.activity.ExhibitorDetailActivity;
import com.calnevik.ankiros.activity.MapViewActivity;
import com.calnevik.ankiros.activity.WebviewActivity;
import com.calnevik.ankiros.model.BusinessCard;
import com.calnevik.ankiros.model.Contact;
import com.calnevik.ankiros.model.ContactType;
import com.calnevik.ankiros.model.Event;
import com.calnevik.ankiros.model.Exhibitor;
import com.calnevik.ankiros.model.Fair;
import com.calnevik.ankiros.model.Filter;
import com.calnevik.ankiros.model.Hall;
import com.calnevik.ankiros.model.ProductCategory;
import com.calnevik.ankiros.model.Promotion;
import com.calnevik.ankiros.singleton.Constant;
import com.calnevik.ankiros.singleton.CalnevikManager;
import com.calnevik.ankiros.singleton.ThemeManager;
import com.calnevik.ankiros.singleton.Utils;
import com.calnevik.endpoint.indooraendpoint.model.ExhibitorProductCategory;
import com.calnevik.endpoint.indooraendpoint.model.FairCountry;
import com.calnevik.endpoint.indooraendpoint.model.Product;
import com.calnevik.endpoint.indooraendpoint.model.PromotionType;
import com.calnevik.endpoint.indooraendpoint.model.Stand;
import com.calnevik.endpoint.indooraendpoint.model.Theme;
import com.opencsv.CSVWriter;

import io.realm.Realm;
import io.realm.RealmList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stateless helpers; every method is static and works only on its arguments and the Realm it is
 * given.
 */
public class FairUtil {
    /**
     * Returns null for a null fair or when Utils.fairInfoMissing rejects it; otherwise an
     * unmanaged Fair that the caller must copy into Realm itself.
     */
    public static Fair setupFairShortInfo(com.calnevik.endpoint.indooraendpoint.model.Fair fair) {
        if (fair == null || Utils.fairInfoMissing(fair)) {
            return null;
        }

        // A fair with no theme or theme id gets ThemeManager.GREEN here.
        int themeId = getThemeId(fair);

        Date fairEndDate = null;
        if (fair.getEndDate() != null) {
            // The endpoint date's getValue is milliseconds since the epoch, so each Date keeps the
            // same instant; a missing date stays null rather than becoming a default.
            fairEndDate = new Date(fair.getEndDate().getValue());
        }

        Date fairStartDate = null;
        if (fair.getStartDate() != null) {
            fairStartDate = new Date(fair.getStartDate().getValue());
        }

        Date fairModifiedDate = null;
        if (fair.getModifiedDate() != null) {
            fairModifiedDate = new Date(fair.getModifiedDate().getValue());
        }

        // The constructor takes no modified date, so that one is set on the new object afterwards.
        Fair newFair = new Fair(fair.getFairId(),
                fair.getTuyapFairId(),
                fair.getBannerUrl(),
                fair.getBgImageUrl(),
                fair.getStaticMapUrl(),
                fair.getLogoUrl(),
                fair.getNameEn(),
                fair.getNameTr(),
                fair.getShortNameEn(),
                fair.getShortNameTr(),
                fairStartDate,
                fairEndDate,
                themeId,
                false, fair.getVenueId());

        newFair.setModifiedDate(fairModifiedDate);
        return newFair;
    }

    /**
     * Falls back to the green theme when the fair has no theme or the theme has no id. The fair itself
     * must not be null.
     */
    public static int getThemeId(com.calnevik.endpoint.indooraendpoint.model.Fair fair) {
        Theme theme = fair.getTheme();

        int themeId = ThemeManager.GREEN;
        if (theme != null && theme.getThemeId() != null) {
            // The theme id is a Long on the endpoint side and is narrowed to int for the local
            // model.
            themeId = theme.getThemeId().intValue();
        }
        return themeId;
    }

    /**
     * Fills a Fair's detail from sdkFair in the background and calls onSuccess once that
     * transaction commits. The early returns and any exception caught below skip onSuccess
     * entirely, so a caller waiting on it gets no signal in those cases. A null sdkFair fails on
     * the first call inside the try and is only printed.
     */
    public static void setupFairDetail(Realm realm, final Context context, final Fair f, final com.calnevik.endpoint.indooraendpoint.model.Fair sdkFair, Realm.Transaction.OnSuccess onSuccess) {
        try {
            // Nothing is written through a missing or closed Realm; the method just returns.
            if (realm == null || realm.isClosed()) {
                return;
            }

            CalnevikManager.preloadData(sdkFair.getVenueId());

            final Fair fair;

            // With no stored Fair, one is built from sdkFair and committed in its own synchronous
            // transaction, so that the asynchronous query by id further down can find it. A fair
            // rejected by setupFairShortInfo ends the method here.
            if (f == null) {
                fair = setupFairShortInfo(sdkFair);

                if (fair == null) {
                    return;
                }

                realm.beginTransaction();
                realm.copyToRealm(fair);
                realm.commitTransaction();
            } else {
                fair = f;
            }
            // For a Fair passed in from Realm this stops when the object was deleted or its Realm
            // closed, since reading it further would throw.
            if (!fair.isValid())
                return;

                // Only the primitive id crosses into the transaction: managed Realm objects are
                // bound to the thread that loaded them and cannot be used on the background thread
                // the transaction runs on.
                final long fairId = fair.getId();

                // The Realm parameter of execute is a separate background instance that hides the
                // outer one; everything below writes through it, and all writes commit or roll
                // back together.
                realm.executeTransactionAsync(new Realm.Transaction() {
                                                  @Override
                                                  public void execute(Realm realm) {
                                                      Fair realFair = realm.where(Fair.class).equalTo("id", fairId).findFirst();

                                                      // Each helper below appends managed copies to one of
                                                      // these lists, and the lists are then set on the
                                                      // stored Fair, replacing what it held before.
                                                      RealmList<Event> events = new RealmList<Event>();
                                                      RealmList<Exhibitor> exhibitors = new RealmList<Exhibitor>();
                                                      RealmList<Hall> halls = new RealmList<Hall>();
                                                      RealmList<Filter> filters = new RealmList<Filter>();
                                                      RealmList<Promotion> promotions = new RealmList<Promotion>();
                                                      RealmList<ProductCategory> productCategories = new RealmList<ProductCategory>();

                                                      // Holds every category at every depth, keyed by
                                                      // category id, so an exhibitor can resolve any
                                                      // category id in one lookup.
                                                      Map<Long, ProductCategory> productCategoryMap = new ArrayMap<>();
                                                      setupProductCategoriesMap(sdkFair.getProductCategories(), productCategoryMap);

                                                      // Categories, halls and events do not depend on each
                                                      // other, but exhibitors need the filled map and
                                                      // promotions need the filled exhibitor list, so
                                                      // those two calls must keep this order.
                                                      setupProductCategories(realm, productCategories, productCategoryMap);
                                                      setupHalls(realm, context, sdkFair, halls);
                                                      setupEvents(realm, sdkFair, events);
                                                      setupExhibitors(realm, context, sdkFair, exhibitors, productCategoryMap);
                                                      setupFilters(realm, context, sdkFair, filters);
                                                      setupPromotions(realm, sdkFair, exhibitors, promotions);
                                                      // Marks the stored Fair as up to date once its lists
                                                      // have been rebuilt in this same transaction.
                                                      realFair.setNeedUpdate(false);
                                                      realFair.setPromotions(promotions);
                                                      realFair.setHalls(halls);
                                                      realFair.setEvents(events);
                                                      realFair.setExhibitors(exhibitors);
                                                      realFair.setFilters(filters);
                                                      realFair.setProductCategories(productCategories);
                                                      // Theme and map readiness are refreshed from sdkFair
                                                      // as well, since a Fair passed in may have been
                                                      // stored from older data.
                                                      realFair.setThemeId(getThemeId(sdkFair));
                                                      realFair.setMapReady(sdkFair.getMapReady());

                                                      String website = sdkFair.getWebsite();

                                                      realFair.setHowToGetEn(sdkFair.getHowToGetEn());
                                                      realFair.setHowToGetTr(sdkFair.getHowToGetTr());

                                                      realFair.setVisitingHoursEn(sdkFair.getVisitingHoursEn());
                                                      realFair.setVisitingHoursTr(sdkFair.getVisitingHoursTr());

                                                      realFair.setExhibitorProfileEn(sdkFair.getExhibitorProfileEn());
                                                      realFair.setExhibitorProfileTr(sdkFair.getExhibitorProfileTr());

                                                      realFair.setVisitorProfileEn(sdkFair.getVisitorProfileEn());
                                                      realFair.setVisitorProfileTr(sdkFair.getVisitorProfileTr());

                                                      realFair.setShortNameEn(sdkFair.getShortNameEn());
                                                      realFair.setShortNameTr(sdkFair.getShortNameTr());

                                                      // The fair's contacts are rebuilt each run. The
                                                      // address and info entries are only added when both
                                                      // the English and Turkish text exist; the website
                                                      // uses the same text for both languages and also as
                                                      // the link.
                                                      RealmList<Contact> contacts = new RealmList<>();

                                                      if (sdkFair.getAddressEn() != null && sdkFair.getAddressTr() != null) {
                                                          // A fresh key is taken right before each insert,
                                                          // after the previous contact has already been copied
                                                          // in.
                                                          int pk = Contact.getNextPrimaryKey(realm);
                                                          contacts.add(realm.copyToRealmOrUpdate(new Contact(pk, sdkFair.getAddressEn(), sdkFair.getAddressTr(), ContactType.ADDRESS)));
                                                      }

                                                      if (website != null) {
                                                          int pk = Contact.getNextPrimaryKey(realm);
                                                          contacts.add(realm.copyToRealmOrUpdate(new Contact(pk, website, website, ContactType.WEB, website)));
                                                      }

                                                      if (sdkFair.getInfoEn() != null && sdkFair.getInfoTr() != null) {
                                                          int pk = Contact.getNextPrimaryKey(realm);
                                                          contacts.add(realm.copyToRealmOrUpdate(new Contact(pk, sdkFair.getInfoEn(), sdkFair.getInfoTr(), ContactType.INFO)));
                                                      }

                                                      realFair.setContacts(contacts);
                                                      realFair.setSloganEn(sdkFair.getSloganEn());
                                                      realFair.setSloganTr(sdkFair.getSloganTr());

                                                  }
                                              },

                        onSuccess

                );

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies every mapped category, subcategories included, so the result is one flat sorted list
     * rather than a tree; sorting uses ProductCategory's own ordering.
     */
    private static void setupProductCategories(Realm realm, List<ProductCategory> productCategories, Map<Long, ProductCategory> productCategoryMap) {
        for (Map.Entry<Long, ProductCategory> categoryEntry : productCategoryMap.entrySet()) {
            ProductCategory cat = categoryEntry.getValue();
            productCategories.add(realm.copyToRealmOrUpdate(cat));
        }

        Collections.sort(productCategories);
    }

    /**
     * Keeps only two kinds of promotion: Banner promotions named MainMenuBanner or EventListBanner
     * that have both banner URLs, and Listing promotions named ExhibitorListPromotion1 to 3 or
     * Subtitle. Any other category or name is skipped. A null or empty promotion list returns
     * before the exhibitors are re-sorted.
     */
    private static void setupPromotions(Realm realm, com.calnevik.endpoint.indooraendpoint.model.Fair fair, List<Exhibitor> exhibitors, List<Promotion> promotions) {
        try {
            if (fair.getPromotions() == null || fair.getPromotions().isEmpty())
                return;

                for (com.calnevik.endpoint.indooraendpoint.model.Promotion promotion : fair.getPromotions()) {
                    Promotion p;
                    Promotion realP;
                    PromotionType pt = promotion.getPromotionType();

                    // A promotion with no type or category throws here; the catch below then ends
                    // the whole loop, keeping the promotions already added.
                    if (pt.getPromotionCategory().equals("Banner")) {
                        if (promotion.getBannerUrlTr() != null && promotion.getBannerUrlEn() != null &&
                        (pt.getName().equals(Promotion.PromotionType.MainMenuBanner.toString()) ||
                                pt.getName().equals(Promotion.PromotionType.EventListBanner.toString()))) {
                            // A banner keeps both languages' image and target URLs and a duration;
                            // the action and target id decide what a click opens.
                            p = new Promotion(pt.getName(), promotion.getAction());
                            p.setId(promotion.getPromotionId());
                            p.setTargetId(promotion.getTargetId());

                            p.setBannerUrlEn(promotion.getBannerUrlEn());
                            p.setBannerUrlTr(promotion.getBannerUrlTr());

                            p.setGotoUrlEn(promotion.getGotoUrlEn());
                            p.setGotoUrlTr(promotion.getGotoUrlTr());

                            p.setDuration(promotion.getDuration());

                            realP = realm.copyToRealmOrUpdate(p);
                            promotions.add(realP);
                        }
                    } else if (pt.getPromotionCategory().equals("Listing")) {
                        if (pt.getName().equals(Promotion.PromotionType.ExhibitorListPromotion1.toString())
                                || pt.getName().equals(Promotion.PromotionType.ExhibitorListPromotion2.toString())
                                || pt.getName().equals(Promotion.PromotionType.ExhibitorListPromotion3.toString())
                                || pt.getName().equals(Promotion.PromotionType.Subtitle.toString())) {
                            // A listing promotion carries its text as the subtitle and points at
                            // one exhibitor through its target id.
                            p = new Promotion(pt.getName(), promotion.getAction());
                            p.setId(promotion.getPromotionId());
                            p.setSubtitle(promotion.getText());
                            p.setTargetId(promotion.getTargetId());

                            realP = realm.copyToRealmOrUpdate(p);
                            promotions.add(realP);

                            // The exhibitors are managed objects in this transaction, so setting
                            // the promotion type on the first one whose id matches the target is
                            // stored with the rest; an unmatched target leaves every exhibitor
                            // unchanged.
                            for (Exhibitor exhibitor : exhibitors) {
                                if (exhibitor.getId().longValue() == realP.getTargetId()) {
                                    exhibitor.setPromotionType(realP.getPromotionType());
                                    break;
                                }
                            }
                        }
                    }
                }

            // Sorted again because promotion types may have been set since setupExhibitors sorted
            // the list.
            Collections.sort(exhibitors);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds up to four filter groups, product categories, countries, halls and tags, added in
     * that order, each a parent Filter holding its child filters. Every filter, child or parent,
     * gets an id from one counter, and children always get their ids before their parent.
     */
    private static void setupFilters(Realm realm, Context context, com.calnevik.endpoint.indooraendpoint.model.Fair fair, List<Filter> filters) {
        try {
            // The counter starts one below the next free key because every use increments it
            // first. With a next key of 40 it starts at 39, three countries get 40, 41 and 42, and
            // product categories start numbering after 42.
            long filterId = Filter.getNextPrimaryKey(realm);
            filterId--;

            RealmList<Filter> countryFilters = new RealmList<>();
            if (fair.getFairCountries() != null) {
                for (FairCountry countryObj : fair.getFairCountries()) {
                    filterId++;

                    // One filter per fair country, named in both languages from the country
                    // itself.
                    Filter f = new Filter(filterId, countryObj.getCountry().getNameEn(), countryObj.getCountry().getNameTr());
                    countryFilters.add(realm.copyToRealmOrUpdate(f));
                }
            }
            Collections.sort(countryFilters);

            RealmList<Filter> productCategoriesFilters = null;
            // The counter is passed by value, so the ids the conversion used are not visible here;
            // highestFilterId reads the largest one back from the tree it returned. The returned
            // list is never null, and an empty one leaves the counter unchanged.
            productCategoriesFilters = convertProductCategoriesToFilters(realm, fair.getProductCategories(), filterId);
            if (productCategoriesFilters.size() > 0) {
                filterId = highestFilterId(productCategoriesFilters, filterId);
                Collections.sort(productCategoriesFilters);
            }

            // Tags are compared as whole strings, not split into parts: each distinct getTags
            // value becomes one filter, with getTags as the Turkish name and the tagsEn of the
            // first exhibitor that carried it as the English name. Exhibitors with no tags are
            // skipped.
            List<String> tags = new ArrayList<>();
            RealmList<Filter> tagFilters = new RealmList<Filter>();

            if (fair.getExhibitors() != null) {
                for (com.calnevik.endpoint.indooraendpoint.model.Exhibitor exhibitor : fair.getExhibitors()) {
                    if (exhibitor.getTags() != null) {
                        String exhibitorTags = exhibitor.getTags();
                        String exhibitorTagsEn = exhibitor.getTagsEn();

                        if (!tags.contains(exhibitorTags)) {
                            tags.add(exhibitorTags);
                        } else {
                            continue;
                        }

                        filterId++;
                        Filter f = new Filter(filterId, exhibitorTagsEn, exhibitorTags);
                        tagFilters.add(realm.copyToRealmOrUpdate(f));
                    }
                }
            }

            Collections.sort(tagFilters);

            RealmList<Filter> hallFilters = new RealmList<>();
            // Collects distinct non-empty hall strings in first-seen order; each becomes one
            // filter with the same text in both languages.
            List<String> tmp = new ArrayList<>();

            if (fair.getExhibitors() != null) {
                for (com.calnevik.endpoint.indooraendpoint.model.Exhibitor exhibitor : fair.getExhibitors()) {
                    if (exhibitor.getHallStr() != null && !exhibitor.getHallStr().isEmpty() && !tmp.contains(exhibitor.getHallStr()))
                        tmp.add(exhibitor.getHallStr());
                }

                for (String s : tmp) {
                    filterId++;
                    Filter f = new Filter(filterId, s, s);
                    hallFilters.add(realm.copyToRealmOrUpdate(f));
                }
            }

            Collections.sort(hallFilters);
            // The group labels are read from string resources in both English and Turkish,
            // whatever the device locale.
            ResourceLanguageUtil rm = new ResourceLanguageUtil(context);

            // Each group parent gets the next id after all child ids, and a group is only added
            // when it has children.
            if (productCategoriesFilters.size() > 0) {
                filterId++;
                String productCategoriesEn = rm.getString(Locale.getDefault(), Locale.ENGLISH, R.string.product_categories);
                String productCategoriesTr = rm.getString(Locale.getDefault(), Utils.localeTr, R.string.product_categories);
                Filter f = new Filter(filterId, productCategoriesEn, productCategoriesTr, productCategoriesFilters);
                Filter refF = realm.copyToRealmOrUpdate(f);
                filters.add(refF);
            }

            if (countryFilters.size() > 0) {
                filterId++;
                String countriesEn = rm.getString(Locale.getDefault(), Locale.ENGLISH, R.string.countries);
                String countriesTr = rm.getString(Locale.getDefault(), Utils.localeTr, R.string.countries);
                Filter f = new Filter(filterId, countriesEn, countriesTr, countryFilters);
                Filter refF = realm.copyToRealmOrUpdate(f);
                filters.add(refF);
            }

            if (hallFilters.size() > 0) {
                filterId++;
                String hallsEn = rm.getString(Locale.getDefault(), Locale.ENGLISH, R.string.halls);
                String hallsTr = rm.getString(Locale.getDefault(), Utils.localeTr, R.string.halls);
                Filter f = new Filter(filterId, hallsEn, hallsTr, hallFilters);
                Filter refF = realm.copyToRealmOrUpdate(f);
                filters.add(refF);
            }

            // The tags group needs at least two tag filters, unlike the other groups which need
            // one. With only one distinct tag string, that child filter is still stored but no
            // Tags group is added.
            if (tagFilters.size() > 1) {
                filterId++;
                String tagsEn = rm.getString(Locale.getDefault(), Locale.ENGLISH, R.string.tags);
                String tagsTr = rm.getString(Locale.getDefault(), Utils.localeTr, R.string.tags);
                Filter f = new Filter(filterId, tagsEn, tagsTr, tagFilters);
                filters.add(realm.copyToRealmOrUpdate(f));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Halls without a name are skipped; the rest are stored with their id and name and sorted. A
     * fair with no hall list leaves halls empty.
     */
    private static void setupHalls(Realm realm, Context context, com.calnevik.endpoint.indooraendpoint.model.Fair fair, List<Hall> halls) {
        if (fair.getHalls() != null) {

            for (com.calnevik.endpoint.indooraendpoint.model.Hall hall : fair.getHalls()) {
                if (hall.getName() == null)
                    continue;

                halls.add(realm.copyToRealmOrUpdate(new Hall(hall.getHallId(), hall.getName())));
            }
            Collections.sort(halls);
        }

    }

    /**
     * The highest id among the filters and all their subcategories, or the given one if higher.
     */
    private static long highestFilterId(List<Filter> filters, long highest) {
        // Walks the tree depth-first, so a child's subcategories are counted too. With filters 13
        // (children 14, 15) and 16, and 12 passed in, the result is 16.
        for (Filter filter : filters) {
            highest = Math.max(highest, filter.getId());
            if (filter.getSubCategories() != null) {
                highest = highestFilterId(filter.getSubCategories(), highest);
            }
        }
        return highest;
    }

    /**
     * Turns the endpoint category tree into a matching tree of stored filters. filterId is the id
     * used last, and each category takes the next one. A null list gives an empty list. Children
     * are converted and stored before their parent, so the parent is stored with managed children.
     */
    private static RealmList<Filter> convertProductCategoriesToFilters(Realm realm, List<com.calnevik.endpoint.indooraendpoint.model.ProductCategory> productCategories, long filterId) {
        RealmList<Filter> productCategoriesFilter = new RealmList<>();

        if (productCategories == null)
            return productCategoriesFilter;

            for (com.calnevik.endpoint.indooraendpoint.model.ProductCategory cat : productCategories) {
                String catNameEn;
                String catNameTr;
                catNameEn = cat.getNameEn();
                catNameTr = cat.getNameTr();
                List<com.calnevik.endpoint.indooraendpoint.model.ProductCategory> subCats = cat.getSubProductCategories();

                filterId++;
                Filter f;
                if (subCats != null) {
                    // Child filters number on from the parent's own id, and the next category
                    // numbers on after the last child. With filterId 12 passed in, the first
                    // category gets 13, its two subcategories 14 and 15, the next category 16.
                    f = new Filter(filterId, catNameEn, catNameTr, convertProductCategoriesToFilters(realm, subCats, filterId));
                    filterId = highestFilterId(f.getSubCategories(), filterId);
                } else {
                    f = new Filter(filterId, catNameEn, catNameTr);
                }

                // A category with no subcategory list becomes a leaf filter; one with a list
                // becomes a parent even when that list is empty.
                productCategoriesFilter.add(realm.copyToRealmOrUpdate(f));
            }

        return productCategoriesFilter;
    }

    /**
     * For each endpoint exhibitor, builds and stores its contacts, country names, products,
     * categories and stands, then stores the Exhibitor and appends the managed copy to the list.
     * An exception stops the remaining exhibitors but keeps those already added.
     */
    private static void setupExhibitors(Realm realm, Context context, com.calnevik.endpoint.indooraendpoint.model.Fair fair, List<Exhibitor> exhibitors, Map<Long, ProductCategory> categoryMap) {
        try {
            if (fair.getExhibitors() != null) {

                for (com.calnevik.endpoint.indooraendpoint.model.Exhibitor exhibitorObj : fair.getExhibitors()) {
                    RealmList<Contact> contacts = new RealmList<Contact>();
                    String address = exhibitorObj.getAddress();
                    String email = exhibitorObj.getEmail();
                    String fax = exhibitorObj.getFaxNumber();
                    String website = exhibitorObj.getWebsite();
                    String phone = exhibitorObj.getPhoneNumber();

                    // Contacts are added in a fixed order, address, phone, fax, email, website,
                    // and only for values that are not null; each uses the same text for both
                    // languages.
                    if (address != null) {
                        int pk = Contact.getNextPrimaryKey(realm);
                        Contact addr = realm.copyToRealmOrUpdate(new Contact(pk, address, address, ContactType.ADDRESS));
                        contacts.add(addr);
                    }
                    if (phone != null) {
                        int pk = Contact.getNextPrimaryKey(realm);
                        contacts.add(realm.copyToRealmOrUpdate(new Contact(pk, phone, phone, ContactType.PHONE)));
                    }

                    if (fax != null) {
                        int pk = Contact.getNextPrimaryKey(realm);
                        contacts.add(realm.copyToRealmOrUpdate(new Contact(pk, fax, fax, ContactType.FAX)));
                    }
                    if (email != null) {
                        int pk = Contact.getNextPrimaryKey(realm);
                        contacts.add(realm.copyToRealmOrUpdate(new Contact(pk, email, email, ContactType.EMAIL)));
                    }
                    if (website != null) {
                        int pk = Contact.getNextPrimaryKey(realm);
                        contacts.add(realm.copyToRealmOrUpdate(new Contact(pk, website, website, ContactType.WEB, website)));
                    }

                    // Empty strings remain when the fair has no country list or no country matches
                    // the exhibitor's country id; the first match wins.
                    String countryNameEn = "";
                    String countryNameTr = "";

                    if (fair.getFairCountries() != null) {
                        long countryId = exhibitorObj.getCountryId();
                        for (FairCountry fairCountry : fair.getFairCountries()) {
                            if (fairCountry.getCountry().getCountryId().longValue() == countryId) {
                                countryNameEn = fairCountry.getCountry().getNameEn();
                                countryNameTr = fairCountry.getCountry().getNameTr();
                                break;
                            }
                        }
                    }

                    RealmList<com.calnevik.ankiros.model.Product> exhibitorProducts = new RealmList<>();
                    if (exhibitorObj.getProducts() != null) {

                        for (Product productObj : exhibitorObj.getProducts()) {
                            String productNameEn = productObj.getNameEn();
                            String productNameTr = productObj.getNameTr();
                            String productDescriptionEn = productObj.getDescriptionEn();
                            String productDescriptionTr = productObj.getDescriptionTr();

                            RealmList<Contact> productContacts = new RealmList<>();

                            String productCatalogUrl = productObj.getCatalogueUrl();
                            String productVideoUrl = productObj.getVideoUrl();

                            // Every product's contact list starts with the exhibitor's name as an
                            // ADDRESS-typed contact.
                            int pk = Contact.getNextPrimaryKey(realm);
                            productContacts.add(realm.copyToRealmOrUpdate(new Contact(pk, exhibitorObj.getName(), exhibitorObj.getName(), ContactType.ADDRESS)));

                            // Catalogue and video links are stored as contacts whose visible text
                            // is a localized label and whose link is the URL; each is added only
                            // when its URL exists.
                            ResourceLanguageUtil rm = new ResourceLanguageUtil(context);
                            if (productCatalogUrl != null) {
                                int pkCatalog = Contact.getNextPrimaryKey(realm);
                                String browseCatalogueEn = rm.getString(Locale.getDefault(), Locale.ENGLISH, R.string.browse_catalogue);
                                String browseCatalogueTr = rm.getString(Locale.getDefault(), Utils.localeTr, R.string.browse_catalogue);
                                productContacts.add(realm.copyToRealmOrUpdate(new Contact(pkCatalog, browseCatalogueEn, browseCatalogueTr, ContactType.CATALOGUE, productCatalogUrl)));
                            }

                            if (productVideoUrl != null) {
                                int pkVideo = Contact.getNextPrimaryKey(realm);
                                String watchVideoEn = rm.getString(Locale.getDefault(), Locale.ENGLISH, R.string.watch_video);
                                String watchVideoTr = rm.getString(Locale.getDefault(), Utils.localeTr, R.string.watch_video);
                                productContacts.add(realm.copyToRealmOrUpdate(new Contact(pkVideo, watchVideoEn, watchVideoTr, ContactType.VIDEO, productVideoUrl)));
                            }

                            // The product keeps its exhibitor's id, linking it back to the
                            // exhibitor.
                            com.calnevik.ankiros.model.Product p = realm.copyToRealmOrUpdate(new com.calnevik.ankiros.model.Product(productObj.getImageUrl(),
                                    productNameEn,
                                    productNameTr,
                                    false,
                                    productContacts, productDescriptionEn, productDescriptionTr, productObj.getProductId(), productObj.getTuyapProductId(), exhibitorObj.getExhibitorId()));

                            exhibitorProducts.add(p);
                        }

                        Collections.sort(exhibitorProducts);
                    }

                    RealmList<ProductCategory> exhibitorCategories = new RealmList<ProductCategory>();
                    if (exhibitorObj.getExhibitorProductCategories() != null) {
                        for (ExhibitorProductCategory catIdWrapper : exhibitorObj.getExhibitorProductCategories()) {
                            // Category ids are resolved through the flat map built from the fair;
                            // an id not in it is printed and left out rather than failing the
                            // exhibitor.
                            long catId = catIdWrapper.getProductCategoryId();
                            if (categoryMap.containsKey(catId)) {
                                exhibitorCategories.add(realm.copyToRealmOrUpdate(categoryMap.get(catId)));
                            } else {
                                System.out.println("ERROR ID: " + exhibitorObj.getExhibitorId() + " " + catId);
                            }
                        }

                        Collections.sort(exhibitorCategories);
                    }

                    RealmList<com.calnevik.ankiros.model.Stand> standList = new RealmList<>();
                    if (exhibitorObj.getStands() != null) {
                        for (Stand stand : exhibitorObj.getStands()) {
                            // Stands that convertStand cannot resolve come back null and are
                            // dropped.
                            com.calnevik.ankiros.model.Stand convertedStand = convertStand(stand, fair);
                            if (convertedStand != null) {
                                standList.add(realm.copyToRealmOrUpdate(convertedStand));
                            }
                        }
                    }

                    // When no structured stand survived, a stand is built from the hall and stand
                    // strings, using the exhibitor's id as its id and 0 as its room. Both the hall
                    // and stand strings must be non-empty and not the literal text "null". For
                    // example, hall string "5" and stand string "A12" give a stand named and
                    // numbered "A12" in hall "5".
                    if (standList.isEmpty()) {
                        Long exhibitorId = exhibitorObj.getExhibitorId();
                        String standNameS = exhibitorObj.getStandStr();
                        String hallNameS = exhibitorObj.getHallStr();
                        String standNumberS = exhibitorObj.getStandStr();
                        Long roomIdS = 0L;

                        if (hallNameS != null && !hallNameS.isEmpty() && !hallNameS.equals("null") &&
                                (standNameS != null && !standNameS.isEmpty() && !standNameS.equals("null") ||
                                        standNumberS != null && !standNumberS.isEmpty() && !standNumberS.equals("null"))) {
                            com.calnevik.ankiros.model.Stand standStr = new com.calnevik.ankiros.model.Stand(exhibitorId, standNameS, hallNameS, standNumberS, roomIdS);
                            standList.add(realm.copyToRealmOrUpdate(standStr));
                        }
                    }

                    // The tags go in English first, then getTags, matching the order used for the
                    // tag filters.
                    Exhibitor exhibitor = new Exhibitor(exhibitorObj.getExhibitorId(),
                            exhibitorObj.getTuyapExhibitorId(),
                            exhibitorObj.getLogoUrl(),
                            exhibitorObj.getName(),
                            exhibitorObj.getInfoEn(),
                            exhibitorObj.getInfoTr(),
                            standList,
                            false,
                            contacts, null, null,
                            exhibitorProducts,
                            exhibitorCategories,
                            countryNameEn,
                            countryNameTr,
                            exhibitorObj.getTagsEn(),
                            exhibitorObj.getTags(),
                            exhibitorObj.getBrands(),
                            exhibitorObj.getRepresentatives(),
                            exhibitorObj.getSubExhibitors(),
                            exhibitorObj.getDistributors());
                    Exhibitor e = realm.copyToRealmOrUpdate(exhibitor);
                    exhibitors.add(e);
                }

                // Only sorted when the fair has an exhibitor list; the list is sorted again after
                // promotions are applied.
                Collections.sort(exhibitors);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stores every event that has a date, a start time and an end time, skipping the rest, and
     * sorts the result. A null event list leaves events empty.
     */
    private static void setupEvents(Realm realm, com.calnevik.endpoint.indooraendpoint.model.Fair fair, List<Event> events) {
        if (fair.getEvents() != null) {
            for (com.calnevik.endpoint.indooraendpoint.model.Event event : fair.getEvents()) {
                if (event.getEventDate() == null || event.getStartTime() == null || event.getEndTime() == null) {
                    continue;
                }
                // The date is kept as a java.sql.Date of the same instant in milliseconds.
                java.sql.Date eventDate = new java.sql.Date(event.getEventDate().getValue());

                // The stand may be null when it is missing or cannot be resolved against the
                // fair's halls; the event is still stored.
                com.calnevik.ankiros.model.Stand standObj = convertStand(event.getStand(), fair);

                // Turkish values come before English ones in this constructor, the reverse of most
                // other model constructors here.
                Event e = realm.copyToRealmOrUpdate(new Event(event.getEventId(), event.getTitleTr(), event.getTitleEn(), eventDate, event.getStartTime(), event.getEndTime(),
                        event.getEventTypeTr(), event.getEventTypeEn(), event.getInfoTr(), event.getInfoEn(), event.getModeratorTr(), event.getModeratorEn(),
                        event.getOrganizerTr(), event.getOrganizerEn(), event.getSpeakerTr(), event.getSpeakerEn(), event.getLocationTr(),
                        event.getLocationEn(), standObj, false));

                events.add(e);

            }

            Collections.sort(events);
        }
    }

    /**
     * Gives 0 for a null stand or a stand without a room id, the same default convertStand uses.
     */
    private static long getRoomIdFromStand(com.calnevik.ankiros.model.Stand stand) {
        if (stand == null || stand.getRoomId() == null)
            return 0;

        return stand.getRoomId().longValue();

    }

    /**
     * Builds an unmanaged local Stand whose hall is given by name. It returns null when the stand
     * is null, lacks a stand id or hall id, or its hall is not in the fair's hall list or has no
     * name, and also when anything throws. A missing name or number becomes an empty string and a
     * missing room id becomes 0.
     */
    private static com.calnevik.ankiros.model.Stand convertStand(Stand stand, com.calnevik.endpoint.indooraendpoint.model.Fair fair) {
        if (stand == null) {
            return null;
        }

        try {
            Long standId = stand.getStandId();
            Long hallId = stand.getHallId();
            
            if (standId == null || hallId == null) {
                return null;
            }
            
            String standName = stand.getName();
            String standNumber = stand.getStandNumber();
            
            if (standName == null) {
                standName = "";
            }
            
            if (standNumber == null) {
                standNumber = "";
            }
            
            Long roomId = stand.getRoomId();
            Long roomIdStand = roomId == null ? Long.valueOf(0) : roomId;
            
            com.calnevik.endpoint.indooraendpoint.model.Hall hall = findHallById(fair.getHalls(), hallId);

            if (hall == null || hall.getName() == null) {
                return null;
            }
            
            String hallName = hall.getName();

            return new com.calnevik.ankiros.model.Stand(standId, standName, hallName, standNumber, roomIdStand);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return null;
    }

    /**
     * Linear scan of the fair's halls; the first hall with that id is returned, and a null or
     * empty list gives null.
     */
    private static com.calnevik.endpoint.indooraendpoint.model.Hall findHallById(List<com.calnevik.endpoint.indooraendpoint.model.Hall> halls, long hallId) {
        if (halls == null || halls.isEmpty()) {
            return null;
        }
        
        for (com.calnevik.endpoint.indooraendpoint.model.Hall hall : halls) {
            if (hall.getHallId() == hallId) {
                return hall;
            }
        }
        
        return null;
    }

    /**
     * Flattens the category tree depth-first, a parent before its subcategories, into the map. A
     * category with subcategories is stored itself as well. A repeated id replaces the earlier
     * entry with the later one.
     */
    private static void setupProductCategoriesMap(List<com.calnevik.endpoint.indooraendpoint.model.ProductCategory> productCategories, Map<Long, ProductCategory> productCategoryMap) {
        if (productCategories != null) {
            for (com.calnevik.endpoint.indooraendpoint.model.ProductCategory cat : productCategories) {
                com.calnevik.ankiros.model.ProductCategory pc = new com.calnevik.ankiros.model.ProductCategory(cat.getProductCategoryId(), cat.getTuyapProductCategoryId(),
                        cat.getNameEn(), cat.getNameTr(), false);

                productCategoryMap.put(cat.getProductCategoryId(), pc);

                if (cat.getSubProductCategories() != null) {
                    setupProductCategoriesMap(cat.getSubProductCategories(), productCategoryMap);
                }
            }
        }
    }

    /**
     * Writes the cards to a temporary CSV file in the external cache and opens a share chooser for
     * it. The file holds one header row and one row per card in the same column order. Any failure
     * is printed and no chooser appears.
     */
    public static void writeToCSV(Context context, List<BusinessCard> cards) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType(Constant.INTENT_TYPE_CSV);

            File appTmpPath = context.getExternalCacheDir();
            File file = null;

            // A null external cache directory makes createTempFile fall back to the system's
            // default temporary directory.
            file = File.createTempFile(Constant.BUSINESS_CARD_TEMP_FILE_NAME, Constant.BUSINESS_CARD_TEMP_FILE_EXT, appTmpPath);

            FileOutputStream out = new FileOutputStream(file);

            OutputStreamWriter outw = new OutputStreamWriter(out, Charset.forName(Constant.UTF_8_CHARSET));
            // The byte order mark goes first so readers that look for one open the file as UTF-8.
            outw.write("\ufeff");

            CSVWriter writer = new CSVWriter(outw, ',', CSVWriter.DEFAULT_QUOTE_CHARACTER, CSVWriter.DEFAULT_ESCAPE_CHARACTER, CSVWriter.DEFAULT_LINE_END);

            String[] headers = {Constant.FIRST_NAME, Constant.LAST_NAME, Constant.COMPANY, Constant.PROFESSION, Constant.EMAIL, Constant.PHONENUMBER, Constant.ADDRESS, Constant.NOTES};
            writer.writeNext(headers);

            for (int i = 0; i < cards.size(); i++) {
                BusinessCard card = cards.get(i);
                String[] data = {card.getFirstName(), card.getLastName(), card.getCompanyName(), card.getTitle(), card.getEmail(), card.getPhoneNumber(), card.getAddress(), card.getNotes()};
                writer.writeNext(data);
            }

            // Flushed and closed before sharing, so the receiving app reads the complete file.
            outw.flush();
            outw.close();

            Uri fileUri = null;
            // From Android N on, file URIs handed to another app throw, so the file is shared
            // through the app's FileProvider authority, package name plus PROVIDER_EXT.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                fileUri = FileProvider.getUriForFile(
                        context,
                        context.getPackageName() + Constant.PROVIDER_EXT,
                        file);
                intent.putExtra(Intent.EXTRA_STREAM, fileUri);
            } else {
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            }


            context.startActivity(Intent.createChooser(intent, context.getString(R.string.business_card_list_export)));
            // deleteOnExit only removes the file when the VM exits, so it stays in the cache while
            // the receiving app reads it.
            file.deleteOnExit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes one card as a vCard into a temporary file and opens a share chooser with a subject
     * line. The card's missing first or last name is set to an empty string on the card object
     * itself, so the caller sees that change. Any failure is printed and nothing is shared.
     */
    public static void createVCFFile(Context context, BusinessCard card, String username) {
        String subjectEmail = context.getString(R.string.app_name) + " " + context.getString(R.string.business_card_email_subject);
        // Every "@USER" in the subject text is replaced with username.
        subjectEmail = subjectEmail.replace("@USER", username);

        try {
            File appTmpPath = context.getExternalCacheDir();
            File file = File.createTempFile(Constant.CONTACT_TEMP_FILE_NAME, Constant.CONTACT_TEMP_FILE_EXT, appTmpPath);

            FileOutputStream out = new FileOutputStream(file);
            OutputStreamWriter outw = new OutputStreamWriter(out, Charset.forName(Constant.UTF_8_CHARSET));
            outw.write(Constant.BEGIN_VCARD + Constant.VCARD_SEPARATOR);
            outw.write(Constant.VCARD_VERSION + Constant.VCARD_SEPARATOR);

            if (card.getLastName() == null)
                card.setLastName("");

            if (card.getFirstName() == null)
                card.setFirstName("");

            // The name line holds last name, a semicolon, then first name; the line after it
            // carries username rather than the card's names.
            outw.write(Constant.VCARD_LAST_NAME + card.getLastName() + ";" + card.getFirstName() + Constant.VCARD_SEPARATOR);
            outw.write(Constant.VCARD_FIRST_NAME + username + Constant.VCARD_SEPARATOR);

            // Each optional field is written only when it is non-null and non-empty, so empty
            // fields leave no line in the file.
            if (card.getCompanyName() != null && !card.getCompanyName().isEmpty())
                outw.write(Constant.VCARD_COMPANY + card.getCompanyName() + Constant.VCARD_SEPARATOR);

            if (card.getTitle() != null && !card.getTitle().isEmpty())
                outw.write(Constant.VCARD_PROFESSION + card.getTitle() + Constant.VCARD_SEPARATOR);

            if (card.getEmail() != null && !card.getEmail().isEmpty())
                outw.write(Constant.VCARD_EMAIL + card.getEmail() + Constant.VCARD_SEPARATOR);

            if (card.getPhoneNumber() != null && !card.getPhoneNumber().isEmpty())
                outw.write(Constant.VCARD_PHONENUMBER + card.getPhoneNumber() + Constant.VCARD_SEPARATOR);

            if (card.getAddress() != null && !card.getAddress().isEmpty())
                outw.write(Constant.VCARD_ADDRESS + card.getAddress() + Constant.VCARD_SEPARATOR);

            if (card.getNotes() != null && !card.getNotes().isEmpty())
                outw.write(Constant.VCARD_NOTES + card.getNotes() + Constant.VCARD_SEPARATOR);

            outw.write(Constant.END_VCARD + Constant.VCARD_SEPARATOR);
            outw.close();

            String filePath = file.getPath();
            Uri fileUri = null;
            // Same URI choice as the CSV export: a FileProvider content URI from Android N on, a
            // file URI before.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                fileUri = FileProvider.getUriForFile(
                        context,
                        context.getPackageName() + Constant.PROVIDER_EXT,
                        file);
            } else {
                fileUri = Uri.fromFile(file);
            }

            Intent intentToShareVCF = new Intent(android.content.Intent.ACTION_SEND);
            intentToShareVCF.setType(Constant.INTENT_TYPE_VCF);
            intentToShareVCF.putExtra(Intent.EXTRA_SUBJECT, subjectEmail);
            intentToShareVCF.putExtra(Intent.EXTRA_STREAM, fileUri);

            context.startActivity(Intent.createChooser(intentToShareVCF, context.getString(R.string.business_card_share)));
            file.deleteOnExit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Maps a promotion's action to an intent for the screen it opens. It returns null when the
     * action matches none of the five, when its requirement is not met (an empty URL, a target id
     * of 0 or less, or a map that is not ready), or when anything throws, such as a null action.
     */
    public static Intent createBannerClickIntent(Context context, Promotion promotion, Fair fair) {
        try {
            if (promotion.getPromotionAction().equals(Promotion.PromotionAction.GoToUrl.toString())) {
                if (!TextUtils.isEmpty(promotion.getGotoUrl())) {
                    
                    // The webview gets the URL and an empty title.
                    Intent intent = new Intent(context, WebviewActivity.class);
                    intent.putExtra("url", promotion.getGotoUrl());
                    intent.putExtra(Constant.ACTIVITY_TITLE, "");
                    return intent;
                }
            } else if (promotion.getPromotionAction().equals(Promotion.PromotionAction.GoToExhibitor.toString())) {
                if (promotion.getTargetId() > 0) {
                    // An exhibitor screen also receives the fair and venue ids, while an event
                    // screen receives only the event id.
                    Intent intent = new Intent(context, ExhibitorDetailActivity.class);
                    intent.putExtra("exhibitorId", promotion.getTargetId());
                    intent.putExtra("fairId", fair.getId());
                    intent.putExtra("venueId", fair.getVenueId());
                    return intent;
                }
            } else if (promotion.getPromotionAction().equals(Promotion.PromotionAction.GoToEvent.toString())) {
                if (promotion.getTargetId() > 0) {
                    Intent intent = new Intent(context, EventDetailActivity.class);
                    intent.putExtra("eventId", promotion.getTargetId());
                    return intent;
                }
            } else if (promotion.getPromotionAction().equals(Promotion.PromotionAction.GoToRegion.toString())) {
                if (promotion.getTargetId() > 0) {
                    // Both region actions need the fair's map to be ready and differ only in the
                    // action extra, centerOnRegion or navigateToRegion.
                    if (fair.isMapReady()) {
                        Intent intent = new Intent(context, MapViewActivity.class);
                        intent.putExtra("venueId", fair.getVenueId());
                        intent.putExtra("regionId", promotion.getTargetId());
                        intent.putExtra("action", "centerOnRegion");
                        return intent;
                    }
                }
            } else if (promotion.getPromotionAction().equals(Promotion.PromotionAction.NavigateToRegion.toString())) {
                if (promotion.getTargetId() > 0) {
                    if (fair.isMapReady()) {
                        Intent intent = new Intent(context, MapViewActivity.class);
                        intent.putExtra("venueId", fair.getVenueId());
                        intent.putExtra("regionId", promotion.getTargetId());
                        intent.putExtra("action", "navigateToRegion");
                        return intent;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
