/*
 * Binds to the Localizer service and, once connected, runs one of two flows chosen by the integer
 * "code" extra. With code 1 it checks Bluetooth and fine-location permission, asks the user where
 * needed, and reports a PermissionState to the service. With any other code it shows a compass
 * calibration dialog and watches the accelerometer until it sees enough movement, the 30-second
 * timeout passes, or the dialog is cancelled. Both flows end by unbinding and finishing the task.
 * The Bluetooth enable prompt and the permission request both use request code 1, and their
 * answers come back through onActivityResult and onRequestPermissionsResult.
 */
package com.calnevik.localizer;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.calnevik.sdk.R;

public class LocalizerActivity extends AppCompatActivity implements SensorEventListener {

    private SensorManager sensorManager;

    /**
     * Sum of the acceleration jumps above 4 seen since startSensing reset it.
     */
    private float accumulatedMotion = 0;
    private Handler handler;
    /**
     * Count of acceleration jumps above 4. Calibration ends with movement detected once this count
     * passes 40.
     */
    private int sampleCount = 0;
    /**
     * Length of the calibration window in milliseconds.
     */
    private long timeoutMillis = 30000L;
    /**
     * Set by the delayed runnable when the window ends. It is only checked on the next
     * accelerometer event, so calibration stops at the first event after the timeout, not at the
     * timeout itself.
     */
    private boolean timedOut = false;

    /**
     * Guards unbindService so the connection is unbound at most once. A disconnect also clears it.
     */
    private boolean serviceBound = false;
    /**
     * Lets both stopCalibration and onDestroy unregister the sensor without doing it twice.
     */
    private boolean sensorRegistered = false;

    /**
     * Previous acceleration magnitude, which starts at 0. The first reading at rest, about 9.8, is
     * therefore already counted as one jump above 4.
     */
    private float lastMag = 0;
    /**
     * Decides whether stopCalibration vibrates. The cancel path clears it first.
     */
    private boolean movementDetected = false;
    private Localizer localizer;
    private MaterialDialog dialog;
    /**
     * The "code" extra. A value of 1 selects the permission flow, and any other value selects
     * calibration.
     */
    private int launchMode;

    /**
     * On API 23 and above, asks for fine location unless it is already granted. Earlier versions
     * grant permissions at install time, so Accepted is reported directly. The answer to the
     * request arrives in onRequestPermissionsResult under request code 1.
     */
    private void requestLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                reportStateAndFinish(PermissionState.Accepted);
                return;
            }
            ActivityCompat.requestPermissions(this,
                    new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        } else
            reportStateAndFinish(PermissionState.Accepted);
    }

    /**
     * Sends the state to the service before unbinding and finishing. If the service never
     * connected, localizer is null and only the unbind and finish happen.
     */
    private void reportStateAndFinish(PermissionState state) {
        if (localizer != null)
            localizer.onServiceStatusChanged(state);
        unbindLocalizer();
        finishTask();
    }

    /**
     * The dialog cannot be cancelled, so the only way out is the OK button, which calls the given
     * listener.
     */
    private void showMessageDialog(String message, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton("OK", listener);
        builder.setCancelable(false);
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Has three outcomes. With no adapter it reports BleNotSupported and finishes. With a disabled
     * adapter it starts the system enable prompt, whose answer arrives in onActivityResult. With
     * an enabled adapter it continues to the location permission. The return value is whether the
     * adapter is enabled at the moment of return.
     */
    private boolean ensureBluetoothEnabled() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            // Device does not support Bluetooth
            reportStateAndFinish(PermissionState.BleNotSupported);
            return false;
        } else if (!mBluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, 1);
        } else {
            // Bluetooth is on
            requestLocationPermission();
        }
        return mBluetoothAdapter.isEnabled();
    }

    private void finishTask() {
        // Finishes the activity and removes its task, so nothing of it remains in the recent tasks
        // list.
        finishAndRemoveTask();
    }

    /**
     * Shared end of the calibration flow, reached on enough movement, on timeout, or on cancel. It
     * resumes the service, releases the sensor and the binding, and closes the activity.
     */
    private void stopCalibration() {
        dismissCalibrationDialog();

        if (movementDetected) {
            Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            // Vibrate for 500 milliseconds
            v.vibrate(500);
        }

        if (localizer != null)
            localizer.setPaused(false);

        // The flag is cleared here so that onDestroy, which runs after finishing, does not
        // unregister a second time.
        if (sensorManager != null && sensorRegistered) {
            sensorManager.unregisterListener(this);
            sensorRegistered = false;
        }
        unbindLocalizer();
        finishTask();
    }

    private void dismissCalibrationDialog() {
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * A missing adapter counts as missing too, so ensureBluetoothEnabled reports it as
     * BleNotSupported.
     */
    private boolean isPermissionOrBluetoothMissing() {
        // The permission is checked first. Below API 23 only the adapter decides the result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED)
            return true;

        else {
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled())
                return true;

        }
        return false;
    }

    private void showCalibrationDialog() {
        // Stops a second dialog from stacking on top of one that is already showing.
        if (dialog != null && dialog.isShowing())
            return;

        dialog = new MaterialDialog.Builder(this)
                .title(R.string.calibrate_compass_title)
                .customView(R.layout.compass_calibration, true)
                .show();

        // Cancelling clears movementDetected so there is no vibration, then ends calibration the
        // same way a timeout does.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                movementDetected = false;
                stopCalibration();
            }
        });

    }

    private void showPermissionExplanation() {
        showMessageDialog(getApplicationContext().getResources().getText(R.string.permission_explanation).toString(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // After the user dismisses the explanation, the chain of checks starts
                        // with Bluetooth and goes on to the location permission.
                        ensureBluetoothEnabled();
                    }
                });
    }

    private void startSensing() {
        // Created in the flow started by onServiceConnected, so the delayed runnable posts to the
        // thread that handles the binding callback. The counters and flags are reset so a repeated
        // run starts fresh.
        handler = new Handler();
        accumulatedMotion = 0;
        sampleCount = 0;
        timedOut = false;
        movementDetected = false;

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);

        showCalibrationDialog();
        sensorRegistered = true;
        // The runnable only raises the flag. The calibration is actually stopped by
        // onSensorChanged.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                timedOut = true;
            }
        }, timeoutMillis);
    }

    /**
     * Entry point of both flows, because localizer is only available once the service is bound.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                Localizer.LocalBinder binder = (Localizer.LocalBinder) service;
                localizer = binder.getService();
                serviceBound = true;
                // launch code 1 asks for permissions, any other code starts the calibration
                if (launchMode == 1) {
                    // Shows the explanation only when something is missing. Otherwise it reports
                    // Accepted at once without asking.
                    if (isPermissionOrBluetoothMissing()) {
                        showPermissionExplanation();
                    } else
                        reportStateAndFinish(PermissionState.Accepted);
                } else
                    startSensing();
            } catch (Exception e) {
                // Any failure here, such as a binder of another type, is only logged, and the
                // activity stays open.
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the flag is cleared, and localizer keeps its last reference.
            serviceBound = false;
        }
    };


    /**
     * Unbinds through the application context, which is the same context that bindService used in
     * onCreate.
     */
    private void unbindLocalizer() {
        try {
            if (serviceBound)
                getApplicationContext().unbindService(serviceConnection);
            serviceBound = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 here is the Bluetooth enable prompt started by ensureBluetoothEnabled.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK)
                requestLocationPermission();
            else
                reportStateAndFinish(PermissionState.BlePermisionRejected);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleans up when the activity is destroyed without passing through stopCalibration or
        // reportStateAndFinish. The flags make a repeated call harmless.
        if (sensorManager != null && sensorRegistered) {
            sensorManager.unregisterListener(this);
            sensorRegistered = false;
        }
        unbindLocalizer();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // A missing bundle throws at creation. A non-empty bundle without the "code" key yields 0,
        // which selects calibration.
        if (extras != null)
            launchMode = extras.getInt("code");
        else throw new IllegalArgumentException("Empty bundle");

        Intent localizerIntent = new Intent(this, Localizer.class);
        // BIND_AUTO_CREATE starts the service if it is not already running. The flow continues in
        // onServiceConnected.
        getApplicationContext().bindService(localizerIntent, serviceConnection, BIND_AUTO_CREATE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        System.out.println("onRequestPermissionsResult");
        switch (requestCode) {
            case 1: {
                try {
                    // If request is cancelled, the result arrays are empty.
                    boolean granted = grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    // An empty result array, from a cancelled request, counts as a rejection.
                    reportStateAndFinish(granted ? PermissionState.Accepted : PermissionState.LocationPermissionRejected);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // Ignores events that arrive before the calibration dialog exists.
        if (dialog == null)
            return;
        float diff;

        if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Works on a copy of the event's values array before reading its three axes.
            float[] values = sensorEvent.values.clone();
            float accelerationX = values[0];
            float accelerationY = values[1];
            float accelerationZ = values[2];
            // Length of the acceleration vector. For example, (0, 0, 9.8) gives 9.8, and (3, 4, 0)
            // gives 5.
            float currentAccelerationMagnitude = (float) Math.sqrt(accelerationX * accelerationX +
                    accelerationY * accelerationY + accelerationZ * accelerationZ);
            diff = Math.abs(currentAccelerationMagnitude - lastMag);

            lastMag = currentAccelerationMagnitude;

            // lastMag is updated before this check, and the flag is reset so that a late event
            // cannot stop calibration a second time.
            if (timedOut) {
                stopCalibration();
                timedOut = false;
                return;
            }

            // count strong changes in acceleration; enough of them means the device was moved
            if (diff > 4) {
                accumulatedMotion += diff;
                sampleCount++;
                // The jumps do not need to be consecutive. For example, 41 events that each differ
                // by more than 4 from the previous reading end calibration with a vibration.
                if (sampleCount > 40) {
                    movementDetected = true;
                    stopCalibration();
                }
            }
        }
    }
}
