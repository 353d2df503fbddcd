package com.calnevik.fairsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calnevik.backend.Backend;
import com.calnevik.endpoint.indooraendpoint.model.BusinessCard;
import com.calnevik.endpoint.indooraendpoint.model.Fair;
import com.calnevik.endpoint.indooraendpoint.model.User;
import com.calnevik.endpoint.indooraendpoint.model.UserFair;
import com.calnevik.fairsdk.asynctask.GetFair;
import com.calnevik.fairsdk.asynctask.GetUserFair;
import com.calnevik.fairsdk.asynctask.InsertBusinessCard;
import com.calnevik.fairsdk.asynctask.InsertFavorite;
import com.calnevik.fairsdk.asynctask.InsertUser;
import com.calnevik.fairsdk.asynctask.ListBusinessCard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class FairTasksTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Runs a task as the app does and waits for its listener on the main looper. */
    public static <T> T await(Consumer<Consumer<T>> task) throws InterruptedException {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Boolean> done = new AtomicReference<>(false);
        task.accept(value -> {
            result.set(value);
            done.set(true);
        });
        for (int i = 0; i < 1000 && !done.get(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("listener called", done.get());
        return result.get();
    }

    @Test
    public void getFairReturnsTheFairWithItsExhibitors() throws Exception {
        Fair fair = await(done -> new GetFair(done::accept).execute(1L));

        assertEquals("Istanbul Book Fair", fair.getNameEn());
        assertEquals(2, fair.getExhibitors().size());
        assertEquals(Long.valueOf(100), fair.getExhibitors().get(0).getExhibitorId());
    }

    @Test
    public void insertedFavoriteIsListedInTheUsersFair() throws Exception {
        await(done -> new InsertFavorite(done::accept, 1L, 1L, 100L, "Exhibitor").execute());
        UserFair userFair = await(done -> new GetUserFair(done::accept).execute(1L, 1L));

        assertEquals(1, userFair.getFavoriteExhibitors().size());
        assertEquals(Long.valueOf(100), userFair.getFavoriteExhibitors().get(0).getExhibitorId());
        assertTrue(userFair.getFavoriteEvents().isEmpty());
    }

    @Test
    public void addedBusinessCardIsListedForItsOwner() throws Exception {
        BusinessCard added = await(done -> new InsertBusinessCard(done::accept, 1L, 1L, 2L).execute());
        List<BusinessCard> cards = await(done -> new ListBusinessCard(done::accept, 1L, 1L).execute());

        assertEquals("Weber", added.getBusinessCardUser().getLastName());
        assertEquals(1, cards.size());
        assertEquals(added.getBusinessCardId(), cards.get(0).getBusinessCardId());
    }

    @Test
    public void postedUserGetsANewIdAndAKnownBadgeKeepsItsId() throws Exception {
        User created = await(done -> new InsertUser(done::accept).execute(new User().setFirstName("Ali").setTuyapUserId("AN2001")));
        User known = await(done -> new InsertUser(done::accept).execute(new User().setFirstName("Ayşe").setTuyapUserId("AN1001")));

        assertEquals(Long.valueOf(3), created.getUserId());
        assertEquals(Long.valueOf(1), known.getUserId());
    }

    @Test
    public void listenerGetsNullWhenTheServerIsDown() throws Exception {
        backend.stop();

        Fair fair = await(done -> new GetFair(done::accept).execute(1L));

        assertNull(fair);
    }
}
