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
 * is initialised it shows the venue's map, then centres on or routes to the region.
 */
public class MapViewActivity extends BaseCalnevikActivity {
    private long venueId;
    private long regionId;
    private String action;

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
        if (regionId <= 0) {
            return;
        }
        Region region = new Region(regionId, null);
        if ("navigateToRegion".equals(action)) {
            CalnevikSDK.getInstance().navigateToRegion(region, false);
        } else {
            CalnevikSDK.getInstance().centerOnRegion(region);
        }
    }

    @Override
    public void onCalnevikError(String errorCode, String errorMessage) {
        if (isFinishing()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.map_error)
                .setMessage(errorMessage)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setCancelable(false)
                .show();
    }
}
