package com.calnevik.ankiros;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.calnevik.ankiros.activity.FairMenuActivity;
import com.calnevik.ankiros.model.Fair;
import com.calnevik.ankiros.singleton.Constant;
import com.calnevik.backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class FairMenuTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Lets the app's background work finish: idles the main looper until the condition holds. */
    static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("waited too long", condition.getAsBoolean());
    }

    @Test
    public void launcherStoresTheFairAndShowsItsNameMenuAndVisitorDrawer() throws Exception {
        FairMenuActivity menu = Robolectric.buildActivity(FairMenuActivity.class).setup().get();
        TextView name = menu.findViewById(R.id.fair_name);

        waitFor(() -> "Istanbul Book Fair".equals(name.getText().toString()));

        Fair fair = Realm.getDefaultInstance().where(Fair.class).equalTo("id", Constant.FAIR_ID).findFirst();
        assertEquals(2, fair.getExhibitors().size());
        assertEquals(1, fair.getEvents().size());
        assertTrue(((android.view.ViewGroup) menu.findViewById(R.id.fair_menu)).getChildCount() > 0);
        assertEquals("Visitor", ((TextView) menu.findViewById(R.id.nav_name)).getText().toString());
    }
}
