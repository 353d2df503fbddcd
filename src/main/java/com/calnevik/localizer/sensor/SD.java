/*
 * Runs step detection as an Android bound service on its own looper thread. init stores the
 * context, listener and tuning, and must precede start. start creates a SensorThread that
 * registers linear-acceleration and game-rotation-vector listeners and builds the rotation matrix
 * and PeakTracker. Rotation events refresh the matrix; each acceleration event is rotated into the
 * world frame and fed to the tracker and detectors, and any resulting estimate is posted to the
 * listener on the main thread. stop unregisters the sensors, drops queued events and quits the
 * looper.
 */
package com.calnevik.localizer.sensor;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.Matrix;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.calnevik.endpoint.indooraendpoint.model.SensorTuning;
import com.calnevik.localizer.error.LocalizerException;

public class SD extends Service {
    private final IBinder binder = new LocalBinder();
    private boolean running = false;
    private Context context;
    private PositionListener listener;
    /**
     * Default tuning until init replaces it; the tracker is built from whichever is set when the
     * thread runs initMatrix.
     */
    private SensorTuning config = new SensorTuning();
    private SensorManager sensorManager;
    private SampleBuffer sampleBuffer = new SampleBuffer();
    private RotationBuffer rotationBuffer = new RotationBuffer();
    /**
     * Starts as identity in initMatrix, so acceleration passes unrotated until the first rotation
     * event.
     */
    private float[] rotationMatrix;
    private float[] transformed = new float[4];
    private PeakTracker tracker;
    public SensorThread thread;

    class SensorThread extends Thread {
        public Handler handler;
        private Context context;


        public SensorThread(Context context) {
            this.context = context;
        }

        /**
         * volatile because stop writes it on the caller's thread while sensor callbacks read it on
         * this thread.
         */
        private volatile boolean running = true;

        private class SensorEventHandler implements SensorEventListener {
            @Override
            public void onSensorChanged(SensorEvent event) {
                try {
                    // Drops events still queued after stop cleared the flag.
                    if (!running) return;
                    switch (event.sensor.getType()) {
                        case Sensor.TYPE_LINEAR_ACCELERATION:
                            float ax = event.values[0];
                            float ay = event.values[1];
                            float az = event.values[2];
                            // Times come from System.nanoTime at handling, so tracker time
                            // settings are compared in nanoseconds.
                            long atime = System.nanoTime();
                            onAccelSample(ax, ay, az, atime);
                            synchronized (this) {
                                // estimate reads the sample just pushed, so this must follow
                                // onAccelSample.
                                PositionEstimate e = estimate();
                                if (e != null) {
                                    final LocationUpdate update = new LocationUpdate(e);
                                    notifyUpdate(update);
                                }
                            }
                            break;
                        case Sensor.TYPE_GAME_ROTATION_VECTOR:
                            // rotationMatrix has 16 entries, so this fills a 4x4 matrix, row-major;
                            // it is transposed into the column-major layout that Matrix.multiplyMV
                            // reads, so acceleration turns from the device into the world frame.
                            SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
                            Matrix.transposeM(rotationMatrix, 0, rotationMatrix.clone(), 0);
                            float rx = event.values[0];
                            float ry = event.values[1];
                            float rz = event.values[2];
                            float rw = event.values[3];
                            long rtime = System.nanoTime();
                            onRotationSample(rx, ry, rz, rw, rtime);
                            break;
                    }
                } catch (final LocalizerException e) {
                    notifyError(e);
                } catch (Exception e) {
                    notifyError(new LocalizerException(e));
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }
        }

        private SensorEventHandler sensorListener = new SensorEventHandler();

        public void run() {
            try {
                Looper.prepare(); //should be in run method
                // The no-argument Handler binds to the looper just prepared, so sensor callbacks
                // given this handler run on this thread.
                handler = new Handler() {
                    public void handleMessage(Message msg) {
                    }
                };
                sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
                // 20000 is the sampling period in microseconds, about 50 events per second for
                // each sensor.
                sensorManager.registerListener(
                        sensorListener,
                        sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION),
                        20000,
                        handler);
                sensorManager.registerListener(
                        sensorListener,
                        sensorManager.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR),
                        20000,
                        handler);
                // Events reach the handler only once Looper.loop runs, so the matrix and tracker
                // exist before the first event.
                initMatrix();
                Looper.loop();
            } catch (final LocalizerException e) {
                notifyError(e);
            } catch (Exception e) {
                notifyError(new LocalizerException(e));
            }
        }

        private void onRotationSample(final float rx, final float ry, final float rz, final float rw, long time) throws LocalizerException {
            rotationBuffer.push(new RotationSample(rx, ry, rz, rw, time));
        }

        private void onAccelSample(float ax, float ay, float az, long time) {
            sampleBuffer.push(new SensorSample(ax, ay, az, time));
        }

        /**
         * Posts to the main looper so the listener is called on the main thread, not on the sensor
         * thread.
         */
        private void notifyError(final LocalizerException e) {
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(e);
                }
            });
        }

        /**
         * Same main-thread delivery as notifyError.
         */
        private void notifyUpdate(final LocationUpdate update) {
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onUpdate(update);
                }
            });
        }

        /**
         * Rotates the newest acceleration sample by the current matrix and adds it to the tracker
         * as the newest point; accel[3] stays 0, so only the rotation part of the matrix applies.
         * Also returns the rotated values as text.
         */
        private String computePosition() throws LocalizerException {
            String str = "";
            float[] accel = new float[4];

            SensorSample latest = sampleBuffer.latest();
            accel[0] = latest.x;
            accel[1] = latest.y;
            accel[2] = latest.z;

            Matrix.multiplyMV(transformed, 0, rotationMatrix, 0, accel, 0);
            str = str
                    + String.valueOf(transformed[0]) + " "
                    + String.valueOf(transformed[1]) + " "
                    + String.valueOf(transformed[2]) + "\n";

            PeakPoint pp = new PeakPoint(transformed[0], transformed[1], transformed[2], latest.time);
            tracker.addPoint(pp);
            return str;
        }

        /**
         * Setting indices 0, 5, 10 and 15 makes a 4x4 identity. Failures are reported to the
         * listener instead of thrown.
         */
        private void initMatrix() throws LocalizerException {
            try {
                rotationMatrix = new float[16];
                rotationMatrix[0]=1;rotationMatrix[5]=1;rotationMatrix[10]=1;rotationMatrix[15]=1;
                tracker = new PeakTracker(config);
            } catch (Exception e) {
                notifyError(new LocalizerException(e));
            }
        }

        private void stopRunning() {
            running = false;
        }

        private void unregisterSensors() {
            sensorManager.unregisterListener(sensorListener);
        }

        /**
         * Order matters: the point is added first and crossings are flagged on it. Trough and peak
         * are then tested on the point before it, and a step is sought only when that point has
         * just become a peak.
         */
        public PositionEstimate estimate() throws LocalizerException {
            computePosition();
            tracker.detectFallingZero();
            tracker.detectRisingZero();
            tracker.detectTrough();
            if (tracker.detectPeak()) {
                PositionEstimate e = tracker.estimatePosition();
                if (e != null)
                    return e;
            }
            return null;
        }
    }

    private void startThread() {
        thread = new SensorThread(context);
        thread.start();
    }

    /**
     * Unregistering first stops new events, and clearing running drops those already queued.
     */
    private void stopThread() {
        thread.unregisterSensors();
        thread.stopRunning();
        // Ends the thread's loop; the next start makes a new thread.
        thread.handler.getLooper().quit();
    }

    /**
     * The running check keeps a second start from creating another thread; onStarted is called on
     * the caller's thread.
     */
    public void start() {
        try {
            if (running) return;
            startThread();
            running = true;
            listener.onStarted();
        } catch (Exception e) {
            e.printStackTrace();
            listener.onError(new LocalizerException(e));
        }
    }

    public void init(Context context, PositionListener listener, SensorTuning config) {
        try {
            this.context = context;
            this.listener = listener;
            this.config = config;
            listener.onInitialized();
        } catch (Exception e) {
            listener.onError(new LocalizerException(e));
        }
    }

    /**
     * Does nothing unless started; running is reset so start can make a fresh thread.
     */
    public void stop() {
        try {
            if (!running) return;
            stopThread();
            running = false;
            listener.onStopped();
        } catch (Exception e) {
            e.printStackTrace();
            listener.onError(new LocalizerException(e));
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Stops the sensors and the thread when the system destroys the service.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stop();
    }

    /**
     * START_STICKY asks the system to recreate the service after killing it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    /**
     * Clients in the same process cast the binder to LocalBinder and call getService to reach this
     * instance.
     */
    public class LocalBinder extends Binder {
        public SD getService() {
            return SD.this;
        }
    }
}
