/*
 * Calls the fair SDK, obtained from CalnevikFairFactory, against the backend rule's server and
 * waits on each callback with await. It checks the fair list, a light fair, the app init response
 * and users looked up by id. A GetFair task is then run with the backend stopped. In both the
 * unknown-user case and the stopped-server case the listener gets null instead of an exception.
 */
package com.calnevik.fairsdk;

import static com.calnevik.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.calnevik.backend.BackendRule;
import com.calnevik.endpoint.indooraendpoint.model.Fair;
import com.calnevik.endpoint.indooraendpoint.model.FairAppInitResponse;
import com.calnevik.endpoint.indooraendpoint.model.User;
import com.calnevik.fairsdk.asynctask.GetFair;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FairTasksTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    /** The fair SDK's calls that the app's screens do not make themselves. */
    @Test
    public void fairListsLightFairsInitResponseAndUsersComeFromTheServer() throws Exception {
        CalnevikFair sdk = CalnevikFairFactory.getCalnevikFair();

        List<Fair> fairs = await(done -> sdk.listFair(done::accept));
        assertEquals(2, fairs.size());
        Fair light = await(done -> sdk.getFairLight(done::accept, 2L));
        assertEquals("Furniture Fair", light.getNameEn());
        FairAppInitResponse init = await(done -> sdk.getFairAppInitResponse(done::accept));
        // The init response is read as a generic map; its "fairs" entry lists two fairs.
        assertEquals(2, ((List<?>) init.get("fairs")).size());
        User known = await(done -> sdk.getUser(done::accept, 1L));
        assertEquals("ayse@deniz.example", known.getEmail());
        // Id 99 is not on the server, and the callback delivers null for it.
        User unknown = await(done -> sdk.getUser(done::accept, 99L));
        assertNull(unknown);
    }

    @Test
    public void listenerGetsNullWhenTheServerIsDown() throws Exception {
        backend.stop();

        // GetFair is run directly with id 1; the listener receives null when the server cannot be
        // reached.
        Fair fair = await(done -> new GetFair(done::accept).execute(1L));

        assertNull(fair);
    }
}
