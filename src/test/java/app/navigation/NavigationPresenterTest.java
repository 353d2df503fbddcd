package app.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import app.navigation.error.NavigationException;

import com.calnevik.backend.Backend;
import com.calnevik.endpoint.indooraendpoint.model.Location;
import com.calnevik.endpoint.indooraendpoint.model.NavigationGraph;
import com.calnevik.endpoint.indooraendpoint.model.NavigationVertex;
import com.calnevik.fairsdk.FairTasksTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NavigationPresenterTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static Location userAt(float x, float y) {
        return new Location().setLevelId(101L).setVenueId(10L).setPositionX(x).setPositionY(y);
    }

    /** The listener's answer: the route, or the error. */
    private Object fetch(Location from, long regionId) throws InterruptedException {
        return FairTasksTest.await(done -> new NavigationPresenter(new NavigationListener() {
            @Override
            public void onNavigationResponse(NavigationGraph navigationGraph) {
                done.accept(navigationGraph);
            }

            @Override
            public void onNavigationError(NavigationException e) {
                done.accept(e);
            }
        }, "session-key").fetchNavigation(from, regionId, false));
    }

    @Test
    public void routeIsTheShortestPathFromTheUserToTheRoomsEntry() throws Exception {
        NavigationGraph route = (NavigationGraph) fetch(userAt(1160f, 440f), 1002L);

        List<Long> ids = new ArrayList<>();
        for (NavigationVertex v : route.getNgVertices()) {
            ids.add(v.getNgVertexId());
        }
        // It starts where the user meets the nearest corridor (vertex 0, at (1160, 400)).
        assertEquals(List.of(0L, 2L, 3L, 6L), ids);
        assertEquals(1160f, route.getNgVertices().get(0).getX(), 0.5f);
        assertEquals(3, route.getNgEdges().size());
    }

    @Test
    public void unknownRoomAndServerDownEndInNavigationErrors() throws Exception {
        assertNotNull((NavigationException) fetch(userAt(1160f, 440f), 9999L));

        backend.stop();
        assertNotNull((NavigationException) fetch(userAt(1160f, 440f), 1002L));
    }
}
