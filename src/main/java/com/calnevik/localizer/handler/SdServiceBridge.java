/*
 * Connects the Localizer to the SD sensor service and an OrientationTracker, moving their
 * callbacks onto the main thread. start starts the tracker once and binds SD; on connection the
 * bridge gets the service through its LocalBinder and calls init, and the later onInitialized
 * callback starts it. Heading, gyro, accuracy, update and error callbacks are each posted as a
 * Runnable to a main-looper Handler, so Localizer methods run on the UI thread whatever thread
 * reports. stop stops the sensor and tracker, and unbinding happens in onStopped.
 */
package com.calnevik.localizer.handler;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import com.calnevik.endpoint.indooraendpoint.model.SensorTuning;
import com.calnevik.localizer.Localizer;
import com.calnevik.localizer.error.LocalizerErrorCode;
import com.calnevik.localizer.error.LocalizerException;
import com.calnevik.localizer.sensor.LocationUpdate;
import com.calnevik.localizer.sensor.PositionListener;
import com.calnevik.localizer.sensor.SD;

public class SdServiceBridge implements PositionListener, OrientationTracker.OrientationCallback {

    private Context context;
    private SD sensor;
    private Localizer localizer;
    /**
     * Becomes true only after the service was obtained and init was called without error; a
     * disconnect clears it.
     */
    private boolean bound = false;
    private OrientationTracker tracker;
    private SensorTuning tuning;
    /**
     * Prevents the tracker from being started or stopped twice.
     */
    private boolean trackerStarted = false;
    /**
     * Bound to the main looper, so every posted callback runs on the UI thread.
     */
    Handler handler;

    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // Bound to SD: cast the IBinder and get the service instance
            try {
                // The cast holds only because SD is bound in-process and returns its own
                // LocalBinder.
                SD.LocalBinder binder = (SD.LocalBinder)service;
                sensor = binder.getService();
                initSensor();

                bound = true;
            } catch (Exception ex) {

                handleException(ex);

            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            bound = false;
        }

    };

    /**
     * The context must implement Localizer; the handler is created before the tracker so errors
     * raised later can be posted.
     */
    public SdServiceBridge(Context context, SensorTuning tuning) throws LocalizerException {
        try
        {
           this.context = context;
           localizer = (Localizer)context;
           this.tuning = tuning;
           handler = new Handler(context.getMainLooper());


           tracker  = new OrientationTracker(context, this);
        }
        catch(Exception ex)
        {
            handleException(ex);
        }
    }

    /**
     * A null exception yields the message "NULL"; every failure is reported as
     * SENSOR_SERVICE_ERROR.
     */
    private void handleException(Exception ex)
    {
        String message = "NULL";

        if (ex != null)
        {
            message = ex.getMessage();
        }

        postError(new LocalizerException(LocalizerErrorCode.SENSOR_SERVICE_ERROR, message));
    }

    private void postError(final LocalizerException exception)
    {
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                localizer.logException(exception);
            }
        };

        handler.post(myRunnable);
    }

    private void initSensor()
    {
        if (sensor != null)
            sensor.init(context, this, this.tuning);
    }

    @Override
    public void onInitialized() {
        // The sensor is started only after its init completes, not directly on binding.
        if (sensor != null)
            sensor.start();
    }

    @Override
    public void onOrientation(final float heading) {
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                localizer.onHeadingChanged(heading);

            }
        };

        handler.post(myRunnable);
    }

    @Override
    public void onError(LocalizerException exception) {
        postError(exception);
    }

    @Override
    public void onUpdate(final LocationUpdate error) {
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                localizer.onSensorData(error);
            }
        };

        handler.post(myRunnable);
    }

    public void setOrientationSensors(boolean useMagnetic, boolean useGyro)
    {
        tracker.setMagneticEnabled(useMagnetic);
        tracker.setGyroEnabled(useGyro);
    }

    /**
     * A drop in accuracy pauses the Localizer on the main thread.
     */
    @Override
    public void onAccuracyDropped() {
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                localizer.setPaused(true);
            }
        };

        handler.post(myRunnable);
    }

    @Override
    public void onStarted() {

    }

    /**
     * The gyro heading value is forwarded to onDistanceChanged.
     */
    @Override
    public void onGyroHeading(final float heading) {
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                localizer.onDistanceChanged(heading);
            }
        };

        handler.post(myRunnable);
    }

    public void onError2(LocalizerException exception) {
        postError(exception);
    }

    @Override
    public void onStopped() {
        try
        {
            // Unbinds only when a connection was established, so a repeated stop signal is
            // harmless.
            if (bound)
            {
                context.unbindService(connection);
                bound = false;
            }
        }
        catch(Exception ex)
        {
            handleException(ex);
        }
    }

    /**
     * Safe to call repeatedly: the tracker starts once and binding is skipped while already bound.
     */
    public void start() {

        try
        {
            if (!trackerStarted) {
                tracker.start();
                trackerStarted = true;
            }

            if (!bound)
            {
                context.bindService(new Intent(context, SD.class), connection, Context.BIND_AUTO_CREATE);
            }
        }
        catch(Exception ex)
        {
            handleException(ex);
        }
    }

    /**
     * Stops the sensor and tracker but leaves the binding in place; onStopped releases it.
     */
    public void stop() {
        try
        {
            if (sensor != null)
                sensor.stop();

            if (trackerStarted) {
                tracker.stop();
                trackerStarted = false;
            }
        }
        catch(Exception ex)
        {
            handleException(ex);
        }

    }
}
