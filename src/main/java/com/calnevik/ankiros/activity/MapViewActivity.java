/*
 * Drives the indoor map through the SDK's callbacks in a fixed order: initialize, then start the
 * map, then start positioning, then route. Each step is started from the callback of the one
 * before, so none runs before the SDK is ready.
 */
package com.calnevik.ankiros.activity;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.calnevik.ankiros.R;
import com.calnevik.sdk.CalnevikSDK;
import com.calnevik.sdk.pojo.Region;

/**
 * The fair's indoor map: extras "venueId", and optionally "regionId" with "action",
 * "centerOnRegion" or "navigateToRegion". It initialises the SDK with the app's keys; once the SDK
 * is initialised it shows the venue's map and starts positioning, then centres on the region, or
 * routes to it once the first position is in.
 */
public class MapViewActivity extends BaseCalnevikActivity {
    /**
     * Read once in onCreate; 0 when the extra is missing.
     */
    private long venueId;
    /**
     * 0 when missing, which turns off both centring and routing.
     */
    private long regionId;
    /**
     * Null when missing; any value other than "navigateToRegion" leads to centring.
     */
    private String action;
    /**
     * Kept so a later onMapStarted can dismiss it and so a second error does not open another
     * dialog.
     */
    private AlertDialog errorDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        venueId = getIntent().getLongExtra("venueId", 0);
        regionId = getIntent().getLongExtra("regionId", 0);
        action = getIntent().getStringExtra("action");
        CalnevikSDK.initialize(getApplicationContext(), this, getString(R.string.calnevik_app_name), getString(R.string.calnevik_secret_key));
    }

    @Override
    public void onCalnevikInitialized() {
        CalnevikSDK.getInstance().startMap(this, venueId);
    }

    @Override
    public void onMapStarted() {
        // The map is in after all (a retry of its load): an earlier error no longer holds.
        if (errorDialog != null) {
            errorDialog.dismiss();
        }
        CalnevikSDK.getInstance().startPositioning(venueId);
        // For example, region 7 with no action is centred now, while region 7 with
        // "navigateToRegion" waits for onPositioningStarted.
        if (regionId > 0 && !"navigateToRegion".equals(action)) {
            // The region is given by id only; its second argument is null.
            CalnevikSDK.getInstance().centerOnRegion(new Region(regionId, null));
        }
    }

    @Override
    protected void onDestroy() {
        // Positioning started in onMapStarted is stopped before the activity is torn down.
        CalnevikSDK.getInstance().stopPositioning();
        super.onDestroy();
    }

    /** A route starts from the user's position, so it is asked for once the first one is in. */
    @Override
    public void onPositioningStarted() {
        if (regionId > 0 && "navigateToRegion".equals(action)) {
            CalnevikSDK.getInstance().navigateToRegion(new Region(regionId, null), false);
        }
    }

    /** Errors can come from the SDK's background work (a route's): the dialog shows on the main thread. */
    @Override
    public void onCalnevikError(String errorCode, final String errorMessage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // At most one error dialog is open at a time, and none is shown on a closing
                // screen.
                if (isFinishing() || (errorDialog != null && errorDialog.isShowing())) {
                    return;
                }
                errorDialog = new AlertDialog.Builder(MapViewActivity.this)
                        .setTitle(R.string.map_error)
                        .setMessage(errorMessage)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog cannot be cancelled, so OK is the only way out, and
                                // it closes the map.
                                finish();
                            }
                        })
                        .setCancelable(false)
                        .show();
            }
        });
    }
}
