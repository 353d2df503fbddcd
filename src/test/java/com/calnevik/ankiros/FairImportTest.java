/*
 * Imports the first fair of the backend JSON resource into Realm through FairUtil.setupFairDetail
 * and checks what is stored: nested filters, listing promotions, hall sorting and parcel round
 * trips of model objects. serverFair reads the resource with Gson, turns the first entry of its
 * fairs array back into JSON text and decodes that with Jackson into the endpoint's Fair model.
 * importFair blocks until the import's completion callback runs and then returns fair 1 from
 * Realm; the other test classes call it to get stored fair data.
 */
package com.calnevik.ankiros;

import static com.calnevik.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calnevik.TestSupport;
import com.calnevik.ankiros.model.Exhibitor;
import com.calnevik.ankiros.model.Fair;
import com.calnevik.ankiros.model.Filter;
import com.calnevik.ankiros.model.Hall;
import com.calnevik.ankiros.model.ProductCategory;
import com.calnevik.ankiros.model.Promotion;
import com.calnevik.ankiros.model.Stand;
import com.calnevik.ankiros.util.FairUtil;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class FairImportTest {

    /** The stand-in's fair 1, as the server sends it. */
    private static com.calnevik.endpoint.indooraendpoint.model.Fair serverFair() throws Exception {
        // The resource is read as UTF-8 from the test classpath root.
        JsonObject data = JsonParser.parseReader(new InputStreamReader(
                FairImportTest.class.getResourceAsStream("/backend/data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        // Turned back into JSON text because the endpoint model is decoded through Jackson's
        // JacksonFactory, not through Gson.
        String fair = data.getAsJsonArray("fairs").get(0).toString();
        return JacksonFactory.getDefaultInstance().fromString(fair, com.calnevik.endpoint.indooraendpoint.model.Fair.class);
    }

    static Fair importFair() throws Exception {
        Realm realm = Realm.getDefaultInstance();
        com.calnevik.endpoint.indooraendpoint.model.Fair server = serverFair();
        // await blocks until the callback hands over a value; the callback passes true once the
        // import has finished, so the query below sees the stored fair.
        TestSupport.<Boolean>await(done -> FairUtil.setupFairDetail(realm, RuntimeEnvironment.getApplication(), null, server, () -> done.accept(true)));
        // Fair id 1 is the id of the first entry in the resource.
        return realm.where(Fair.class).equalTo("id", 1L).findFirst();
    }

    /**
     * Walks the filter tree depth first, each parent's id before its children's, and stops
     * wherever getSubCategories is null.
     */
    private static void collect(List<Filter> filters, List<Long> ids) {
        for (Filter filter : filters) {
            ids.add(filter.getId());
            if (filter.getSubCategories() != null) {
                collect(filter.getSubCategories(), ids);
            }
        }
    }

    @Test
    public void importedFiltersKeepEveryCategoryUnderItsOwnId() throws Exception {
        Fair fair = importFair();

        List<Long> ids = new ArrayList<>();
        collect(fair.getFilters(), ids);
        // The set is smaller than the list only if some id repeats; the message prints the full
        // list to show which one.
        assertEquals("distinct filter ids " + ids, ids.size(), new HashSet<>(ids).size());
        Filter categories = fair.getFilters().get(0);
        assertEquals("Product categories", categories.getName());
        // The first child of the first filter holds the two sub-categories checked below.
        Filter books = categories.getSubCategories().get(0);
        Set<String> subNames = new HashSet<>();
        for (Filter sub : books.getSubCategories()) {
            subNames.add(sub.getName());
        }
        assertEquals(Set.of("Novels", "Children's books"), subNames);
        // Four top-level filters in all.
        assertEquals(4, fair.getFilters().size());
    }

    @Test
    public void importedListingPromotionsAreStoredApartAndMarkTheirExhibitors() throws Exception {
        Fair fair = importFair();

        Set<Long> ids = new HashSet<>();
        for (Promotion promotion : fair.getPromotions()) {
            ids.add(promotion.getId());
        }
        // The three promotions are stored by their own ids, separate from the exhibitors.
        assertEquals(Set.of(600L, 601L, 602L), ids);
        for (Exhibitor exhibitor : fair.getExhibitors()) {
            // Each exhibitor carries a promotion type beginning with this prefix; the exhibitor's
            // name is the failure message.
            assertTrue(exhibitor.getName(), exhibitor.getPromotionType().startsWith("ExhibitorListPromotion"));
        }
    }

    @Test
    public void hallsSortNumbersFirstAndModelsWithoutIdsPassThroughAParcel() {
        List<Hall> halls = new ArrayList<>(Arrays.asList(new Hall(1L, "2"), new Hall(2L, "1A"), new Hall(3L, "10")));
        // Numeric names sort by value and come before the rest: "2" (2) precedes "10" (10), and
        // "1A", which is not a number, comes last.
        Collections.sort(halls);
        assertEquals(Arrays.asList("2", "10", "1A"), Arrays.asList(halls.get(0).getName(), halls.get(1).getName(), halls.get(2).getName()));

        // Both objects are written into one parcel and read back in the same order after the
        // position is reset to 0.
        Parcel parcel = Parcel.obtain();
        // The null argument must come back from the parcel as null, with no default value put in
        // its place.
        new Stand(5L, "B4", "2", "B4", null).writeToParcel(parcel, 0);
        new ProductCategory(7, null, "Novels", "Romanlar", false).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertNull(Stand.CREATOR.createFromParcel(parcel).getRoomId());
        assertNull(ProductCategory.CREATOR.createFromParcel(parcel).getForeignId());
    }
}
