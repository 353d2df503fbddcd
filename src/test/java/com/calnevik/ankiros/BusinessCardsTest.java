/*
 * Drives the business-card screens end to end against a test backend: the consent prompt, adding a
 * card from a camera QR code or a badge barcode, editing notes, and exporting to CSV. Each test
 * logs in as user 1 with consent given, and helpers wait for the screen's card list to reach a
 * count, because loading finishes on background threads.
 */
package com.calnevik.ankiros;

import static com.calnevik.TestSupport.await;
import static com.calnevik.TestSupport.laidOut;
import static com.calnevik.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.calnevik.ankiros.activity.BusinessCardActivity;
import com.calnevik.ankiros.activity.BusinessCardDetailActivity;
import com.calnevik.ankiros.activity.LoginScannerActivity;
import com.calnevik.ankiros.manager.LoginManager;
import com.calnevik.ankiros.singleton.Constant;
import com.calnevik.backend.BackendRule;
import com.calnevik.endpoint.indooraendpoint.model.User;
import com.calnevik.fairsdk.asynctask.InsertBusinessCard;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BusinessCardsTest {
    /**
     * A JUnit rule that runs around every test; each test uses the backend it provides.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() throws Exception {
        // userId has no setter on the model, so it is set by name. Id 1 is the owner that
        // giveCardOfUser2 adds a card for.
        LoginManager.setUser(new User().setFirstName("Ayşe").setLastName("Yılmaz").set("userId", 1L));
        // A stored "YES" lets the screens open without the consent dialog; one test overrides it
        // with "NO".
        consent("YES");
    }

    @After
    public void tearDown() {
        // The logged-in user is static state, so it is cleared to keep one test from leaking into
        // the next.
        LoginManager.setUser(null);
    }

    private static void consent(String answer) {
        // commit writes synchronously, so the answer is stored before any activity built
        // afterwards reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences(Constant.SHARED_PREFERENCES_STRING, Context.MODE_PRIVATE)
                .edit().putString(Constant.BUSINESS_CARD_KVKK_RESPONSE, answer).commit();
    }

    private static void giveCardOfUser2() throws Exception {
        // Adds user 2's card to user 1 at the fair, and blocks until the task's callback fires.
        await(done -> new InsertBusinessCard(done::accept, Constant.FAIR_ID, 1L, 2L).execute());
    }

    /** The screen opened with a scanned code, once its list holds the given number of cards. */
    private static BusinessCardActivity open(Intent intent, int cards) throws InterruptedException {
        BusinessCardActivity screen = Robolectric.buildActivity(BusinessCardActivity.class, intent).setup().get();
        // Waits on the list size because the cards load in the background after setup returns.
        waitFor(() -> screen.businessCardList.size() == cards);
        return screen;
    }

    private static Intent scanned(String code, BarcodeFormat format) {
        // Carries the scanned text and the format's name as extras, as a scanner would pass them.
        return new Intent(RuntimeEnvironment.getApplication(), BusinessCardActivity.class)
                .putExtra(Constant.BUSINESS_CARD_NEW_USER_ID, code).putExtra(Constant.BARCODE_TYPE, format.toString());
    }

    private static String latestDialogMessage() {
        // android.R.id.message is the TextView that an alert dialog shows its message in.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void consentGatesTheScreenWhichShowsOwnQrCardsAndStatistics() throws Exception {
        giveCardOfUser2();
        // "NO" makes the screen ask for consent; declining must close it.
        consent("NO");
        BusinessCardActivity declined = Robolectric.buildActivity(BusinessCardActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs the click's queued main-thread work before checking the result.
        ShadowLooper.idleMainLooper();
        assertTrue(declined.isFinishing());

        BusinessCardActivity screen = Robolectric.buildActivity(BusinessCardActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Accepting lets loading go ahead, and the one card from giveCardOfUser2 appears.
        waitFor(() -> screen.businessCardList.size() == 1);

        assertEquals("Ayşe Yılmaz", ((TextView) screen.findViewById(R.id.full_name)).getText().toString());
        assertNotNull(((ImageView) screen.findViewById(R.id.qr_code)).getDrawable());
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        // The single card counts as a visitor, so the visitor total is 1 and the exhibitor total
        // is 0.
        assertEquals("1", ((TextView) screen.findViewById(R.id.number_of_visitors)).getText().toString());
        assertEquals("0", ((TextView) screen.findViewById(R.id.number_of_exhibitors)).getText().toString());
    }

    @Test
    public void aQrCodeReadFromTheCameraAddsThatUsersCard() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), LoginScannerActivity.class)
                .putExtra(Constant.INSERT_BUSINESS_CARD_FLAG, true);
        LoginScannerActivity scanner = Robolectric.buildActivity(LoginScannerActivity.class, start).setup().get();
        // The camera comes from Robolectric, whose shadow reports a preview size.
        Camera camera = Camera.open();
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 size: a full luminance plane plus half as much again for chroma. 640 by 480 gives
        // 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // An all-white frame holds no code, so the scanner must stay open.
        Arrays.fill(frame, (byte) 255);
        scanner.onPreviewFrame(frame, camera);
        assertFalse(scanner.isFinishing());

        int side = Math.min(size.width, size.height);
        // Encodes "2", the id of the user whose card should be added.
        BitMatrix code = new MultiFormatWriter().encode("2", BarcodeFormat.QR_CODE, side, side);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                // Writes the code into the top-left square of the luminance plane in row-major
                // order, dark modules as 0 and light ones as 255; chroma is left white.
                frame[y * size.width + x] = code.get(x, y) ? 0 : (byte) 255;
            }
        }
        scanner.onPreviewFrame(frame, camera);

        // A readable code closes the scanner, which starts the card screen with the scanned id.
        assertTrue(scanner.isFinishing());
        BusinessCardActivity screen = open(shadowOf(scanner).getNextStartedActivity(), 1);
        assertEquals("Jonas", screen.businessCardList.get(0).getFirstName());
    }

    @Test
    public void aBadgeNumberAddsItsWearerAndAnUnknownOneIsRefused() throws Exception {
        // Both badge numbers pass the EAN-8 check digit. For 1234567, 1·3+2+3·3+4+5·3+6+7·3 = 60,
        // so the check digit is 0. The second number is refused as unknown, not as malformed.
        BusinessCardActivity screen = open(scanned("12345670", BarcodeFormat.EAN_8), 1);
        assertEquals("Weber", screen.businessCardList.get(0).getLastName());

        BusinessCardActivity unknown = Robolectric.buildActivity(BusinessCardActivity.class, scanned("87654325", BarcodeFormat.EAN_8)).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing()
                && unknown.getString(R.string.business_card_invalid_barcode).equals(latestDialogMessage()));
        // The card added by the first scan stays in the backend, so the refused scan leaves the
        // list at one.
        assertEquals(1, unknown.businessCardList.size());
    }

    @Test
    public void notesSavedOnACardReachTheList() throws Exception {
        giveCardOfUser2();
        ActivityController<BusinessCardActivity> closed = Robolectric.buildActivity(BusinessCardActivity.class).setup();
        waitFor(() -> closed.get().businessCardList.size() == 1);
        // The first screen is torn down but its object kept, to show later that edits do not reach
        // a destroyed screen.
        closed.pause().stop().destroy();
        BusinessCardActivity screen = open(new Intent(), 1);
        // Laying out the list creates the row that the click needs.
        RecyclerView list = laidOut(screen.findViewById(R.id.recycler_view));
        list.getChildAt(0).performClick();

        // Builds the detail screen from the intent that the row click started.
        BusinessCardDetailActivity detail = Robolectric.buildActivity(BusinessCardDetailActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        ((EditText) detail.findViewById(R.id.card_notes)).setText("Call about the autumn catalogue");
        detail.findViewById(R.id.card_save).performClick();
        waitFor(detail::isFinishing);
        // The saved notes reach the live screen's list once the save completes in the background.
        waitFor(() -> "Call about the autumn catalogue".equals(screen.businessCardList.get(0).getNotes()));
        // The destroyed screen's list is not updated.
        assertNotEquals("Call about the autumn catalogue", closed.get().businessCardList.get(0).getNotes());

        // A fresh screen reloads the notes, so they were stored and not just kept in memory.
        assertEquals("Call about the autumn catalogue", open(new Intent(), 1).businessCardList.get(0).getNotes());
    }

    @Test
    public void sharingWritesEveryCardToCsvWithQuotedFields() throws Exception {
        giveCardOfUser2();
        BusinessCardActivity screen = open(new Intent(), 1);
        // Changed only in memory, so the export must use the screen's current list. The address
        // holds a comma to test quoting.
        screen.businessCardList.get(0).setAddress("Berlin, Mitte");

        shadowOf(screen).clickMenuItem(R.id.action_share);

        // The share action writes its file to the external cache under a fixed name prefix.
        File[] files = screen.getExternalCacheDir().listFiles((dir, name) -> name.startsWith(Constant.BUSINESS_CARD_TEMP_FILE_NAME));
        List<String> lines = Files.readAllLines(files[0].toPath(), StandardCharsets.UTF_8);
        // A header line and one row for the single card.
        assertEquals(2, lines.size());
        assertTrue(lines.get(1), lines.get(1).startsWith("\"Jonas\",\"Weber\",\"Kinderbuch Verlag\",\"Sales\""));
        // The comma inside the quotes keeps the address one field.
        assertTrue(lines.get(1), lines.get(1).contains(",\"Berlin, Mitte\","));
    }
}
