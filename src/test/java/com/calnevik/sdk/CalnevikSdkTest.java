/*
 * Checks how the SDK's entry points handle keys, registration, user fields and server result
 * codes, against the local backend that BackendRule runs around each test. The listener field is
 * an anonymous host activity whose only override collects reported error codes into errors, so
 * each test asserts on exactly what the SDK reported. newImpl initializes with empty keys, which
 * are refused at once, and then clears errors so that refusal never reaches an assertion.
 * licensed() parses the answer a successful registration would give, for PositioningTest to hand
 * to onConfigLoaded.
 */
package com.calnevik.sdk;

import static com.calnevik.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calnevik.TestSupport;
import com.calnevik.backend.BackendRule;
import com.calnevik.endpoint.indooraendpoint.model.AppUser;
import com.calnevik.endpoint.indooraendpoint.model.ScanConfig;
import com.calnevik.sdk.pojo.User;
import com.google.api.client.json.jackson2.JacksonFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CalnevikSdkTest {
    @Rule
    public final BackendRule backend = new BackendRule();
    /**
     * This is a fresh list for each test, because JUnit creates a new instance for every test
     * method.
     */
    private final List<String> errors = new ArrayList<>();

    public static class HostActivity extends CalnevikActivity {
    }

    /** Records the errors the SDK reports. */
    private final CalnevikListener listener = new HostActivity() {
        @Override
        public void onCalnevikError(String errorCode, String errorMessage) {
            errors.add(errorCode);
        }
    };

    @Test
    public void placeholderKeysAreRefusedAtOnce() {
        // The assertion follows the call with no wait, so this key must be refused during
        // initialize itself.
        CalnevikSDK.initialize(RuntimeEnvironment.getApplication(), listener, "Write_Your_Api_Key_Here", "secret");

        assertEquals(List.of(CalnevikErrorCodes.appAuthenticationError), errors);
    }

    @Test
    public void refusedRegistrationIsRetriedThenReported() throws Exception {
        // The await ends with whichever callback fires first, the error or the initialized one.
        String outcome = TestSupport.<String>await(done -> CalnevikSDK.initialize(RuntimeEnvironment.getApplication(), new HostActivity() {
            @Override
            public void onCalnevikError(String errorCode, String errorMessage) {
                done.accept(errorCode + ": " + errorMessage);
            }

            @Override
            public void onCalnevikInitialized() {
                done.accept("initialized");
            }
        }, "ankiros", "some-secret", "device-7"));

        // The refusal is reported as unknownException, with a message that starts with the status
        // 401.
        assertTrue(outcome, outcome.startsWith(CalnevikErrorCodes.unknownException + ": 401"));
        // The first call and its five retries each send the device id.
        assertEquals(6, backend.backend().registrations().size());
        // The device id passed as the last argument to initialize must appear in every recorded
        // query.
        for (Map<String, String> query : backend.backend().registrations()) {
            assertEquals("device-7", query.get("deviceId"));
        }
    }

    @Test
    public void aRegisteredUserReachesTheServerWithEachFieldInItsPlace() throws Exception {
        User user = new User("AN1001");
        user.setFirstName("Ada");
        user.setCompany("Deniz Yayinlari");
        user.setCity("Istanbul");
        user.setCountry("Turkey");
        user.setProfession("Editor");
        user.setPhoneNumber("+90 555 000 00 00");
        // The instance is built directly with empty keys, and its onUserRegistered override hands
        // the stored record to the await.
        AppUser stored = TestSupport.<AppUser>await(done -> new CalnevikImpl(RuntimeEnvironment.getApplication(), listener, "", "", null) {
            @Override
            public void onUserRegistered(AppUser item) {
                done.accept(item);
            }
        }.registerUser(user));

        // Field names differ on the server side: the profession is stored as department, and the
        // phone number fills both phone and contactPhone.
        assertEquals("Ada", stored.get("firstName"));
        assertEquals("Deniz Yayinlari", stored.get("company"));
        assertEquals("Turkey", stored.get("country"));
        assertEquals("Editor", stored.get("department"));
        assertEquals("+90 555 000 00 00", stored.get("phone"));
        assertEquals("+90 555 000 00 00", stored.get("contactPhone"));
    }

    @Test
    public void serverResultCodesMapToPublicCodes() {
        CalnevikImpl impl = (CalnevikImpl) newImpl();

        // Two server codes are translated to public codes, while an unknown code is passed on
        // unchanged.
        impl.onCalnevikError("ActivationRequired", "server text");
        impl.onCalnevikError("BlacklistedMobileDeviceModel", "server text");
        impl.onCalnevikError("SomethingElse", "server text");

        assertEquals(List.of(CalnevikErrorCodes.activationRequired, CalnevikErrorCodes.blacklistedDeviceModel, "SomethingElse"), errors);
    }

    @Test
    public void debugModeBeforePositioningIsKeptWithoutALocalizer() {
        CalnevikImpl impl = (CalnevikImpl) newImpl();

        // With no positioning started there is no localizer, and the change must still report no
        // error.
        impl.onDebugModeChanged(true);

        assertEquals(List.of(), errors);
    }

    private Calnevik newImpl() {
        CalnevikSDK.initialize(RuntimeEnvironment.getApplication(), listener, "", "");
        // The empty keys have just produced an error; clearing it leaves only what the test itself
        // causes.
        errors.clear();
        return CalnevikSDK.getInstance();
    }

    /** What a successful registration would deliver: a session and venue 10 with positioning. */
    public static ScanConfig licensed() throws Exception {
        // The single venue entry has location and sensor monitoring on, and data migration and GPS
        // tracking off.
        return JacksonFactory.getDefaultInstance().fromString("{\"rrc\":\"Success\",\"sk\":\"session-1\",\"ai\":\"5\",\"avs\":["
                + "{\"locationEnabled\":true,\"dataMigrationEnabled\":false,\"gpsTrackingEnabled\":false,"
                + "\"sensorMonitoringEnabled\":true,\"verification\":{\"id\":\"10\",\"name\":\"Fair Centre\"}}]}", ScanConfig.class);
    }
}
