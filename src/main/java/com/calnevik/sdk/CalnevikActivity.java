/*
 * Abstract base activity that implements the listener callbacks shown here as empty, so a subclass
 * overrides only the events it needs and can pass itself as the CalnevikListener to
 * CalnevikSDK.initialize. onCreate inflates the calnevik_activity layout. Each resume checks that
 * Google Play Services is available on the device.
 */
package com.calnevik.sdk;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.calnevik.sdk.pojo.Notification;
import com.calnevik.sdk.pojo.Position;
import com.calnevik.sdk.pojo.Venue;

import java.util.List;

/* Calnevik Application Activity */
public abstract class CalnevikActivity extends FragmentActivity implements CalnevikListener {

    /* Default no-op listener callbacks */
    @Override
    public void onCalnevikInitialized()
    {

    }

    @Override
    public void onListVenue(List<Venue> venueList)
    {

    }

    @Override
    public void onPositioningStarted()
    {

    }

    @Override
    public void onPositioningStopped()
    {

    }

    @Override
    public void onMapStarted()
    {

    }

    @Override
    public void onPositionUpdate(Position position)
    {

    }

    @Override
    public void onNotificationReceived(Notification notification)
    {

    }

    @Override
    public void onCalnevikError(String errorCode, String errorMessage)
    {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calnevik_activity);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every resume, so the check repeats when the user comes back from updating Play
        // Services.
        checkPlayServices();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Check the device to make sure it has the Google Play Services APK.  If
     * it has not been updated, prompt the user to download the latest version.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        // Returns true only when availability is SUCCESS; every other result returns false.
        if (resultCode != ConnectionResult.SUCCESS) {
            // A dialog is shown only for errors the user can fix, such as an outdated install.
            if (apiAvailability.isUserResolvableError(resultCode)) {
                // The dialog starts its resolution with this request code, so the matching
                // activity result carries the same number.
                int PLAY_SERVICES_RESOLUTION_REQUEST = 9001;
                apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST)
                        .show();
            } else {
                // Unresolvable errors show no dialog.
                return false;
            }
            return false;
        } else
        {
            return true;
        }
    }
}
