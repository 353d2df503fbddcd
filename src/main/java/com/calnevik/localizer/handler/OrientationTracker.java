/*
 * Turns raw Android sensor readings into a compass heading, as the azimuth in radians from
 * SensorManager.getOrientation, by two routes. One route fuses accelerometer and magnetometer
 * readings; the other integrates gyroscope rates into a running rotation matrix. start() spawns a
 * SensorThread that prepares its own Looper and registers this listener with a Handler on it, so
 * onSensorChanged and onAccuracyChanged run on that thread; stop() unregisters the sensors and
 * quits that looper. Each route's heading is smoothed by a circular mean over a time window and
 * passed to the callback no more than once per interval. The enable flags are read only during
 * registration, so they must be set before start().
 */
package com.calnevik.localizer.handler;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calnevik.localizer.error.LocalizerErrorCode;
import com.calnevik.localizer.error.LocalizerException;
import com.calnevik.localizer.angle.AngleSample;

import java.util.LinkedList;
import java.util.Queue;

public class OrientationTracker implements
        SensorEventListener
{
    // device sensors
    private boolean magneticEnabled = false;
    /**
     * Both flags are read only inside registerSensors, so a change made while running takes effect
     * only at the next start.
     */
    private boolean gyroEnabled = false;
    
    // sensor thread
    private SensorThread sensorThread;
    /**
     * Becomes true only after every listener registers on the sensor thread, and false in
     * unregisterSensors; start and stop return early based on it.
     */
    private boolean started = false;
    
    // angle samples
    private Queue<AngleSample> orientationSamples = new LinkedList<AngleSample>();
    /**
     * Each queue stays ordered oldest-first because smoothHeading only appends at the tail and
     * drops from the head; registerSensors clears it when its sensor is registered.
     */
    private Queue<AngleSample> gyroSamples = new LinkedList<AngleSample>();
    
    // timers
    private int orientationWindowMs = 1000;
    /**
     * A window sets how many milliseconds of samples are averaged, and an interval sets the
     * minimum gap between callbacks; a last-notify time of 0 lets the first heading through at
     * once.
     */
    private int gyroWindowMs = 1000;
    private int orientationIntervalMs = 100;
    private int gyroIntervalMs = 100;
    private long lastOrientationTime = 0;
    private long lastGyroTime = 0;
    
    // callback
    private OrientationCallback callback;
    
    // low level sensor
    private SensorManager sensorManager;
    /**
     * Starts at 0, so the first magnetic accuracy report counts as a drop only if it is below 0.
     */
    private int lastAccuracy;
    /**
     * Event time in nanoseconds of the previous gyro sample; 0 means none yet, so the first gyro
     * event only records its time.
     */
    private long lastGyroTimestamp;
    private volatile boolean running;
    /**
     * Latest raw readings, each null until its sensor first reports; the fused heading waits until
     * both are set.
     */
    private float[] magneticValues;
    private float[] accelValues;
    /**
     * Running 4x4 gyro rotation, set to identity in the constructor and never reset by stop or
     * start, so integration carries over between runs.
     */
    private float[] rotationMatrix = new float[16];
    /**
     * Delta rotation of the latest gyro step, with x, y, z scaled by sin(theta/2) and w equal to
     * cos(theta/2); it is reused unchanged when no new delta is computed.
     */
    private final float[] gyroQuaternion = new float[4];
    
    /**
     * The callback is stored first so the catch block can report through it. A missing
     * accelerometer is reported as LE18 through onError, not thrown, so the object is still built.
     */
    public OrientationTracker(
            Context context,
            OrientationCallback callback)
    {
        try
        {
            this.callback = callback;
            sensorManager =
                    (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
            
            // gyro matrix
            rotationMatrix[0] = 1f;
            // Indices 0, 5, 10 and 15 are the diagonal of a 4x4 matrix, so the rotation starts as
            // identity.
            rotationMatrix[5] = 1f;
            rotationMatrix[10] = 1f;
            rotationMatrix[15] = 1f;
            
            // check that an accelerometer is available
            if (sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null)
            {
                this.callback.onError(
                        new LocalizerException(LocalizerErrorCode.LE18));
            }
        }
        catch (Exception e)
        {
            this.callback.onError(new LocalizerException(e));
        }
    }
    
    /**
     * Drops samples older than windowMs before now, appends the new heading, then returns atan2 of
     * the mean getSin and mean getCos over what remains. The circular mean handles wrap-around:
     * two samples with sines 0.04 and -0.04 and cosines -1 and -1 give atan2(0, -1) = π, not a
     * value near 0.
     */
    private float smoothHeading(
            float heading,
            Queue<AngleSample> dataSet,
            int windowMs)
    {
        long cutoff = System.currentTimeMillis();
        
        // purge old values
        boolean purged = false;
        // Stops at the first sample still inside the window, since every later sample is newer.
        while (!purged && dataSet.size() > 0)
        {
            AngleSample peek = dataSet.peek();
            
            // A sample exactly at the edge is kept: with now at 5000 and a 1000 ms window, 3999 is
            // dropped and 4000 stays.
            if (peek.getTime() < cutoff - windowMs)
            {
                dataSet.poll();
            }
            else
            {
                purged = true;
            }
        }
        
        // get latest data
        dataSet.add(new AngleSample(cutoff, heading));
        
        // smooth data
        double sinSum = 0.0;
        double cosSum = 0.0;
        for (AngleSample angleSample : dataSet)
        {
            sinSum += angleSample.getSin();
            cosSum += angleSample.getCos();
        }
        
        // The set holds at least the sample just added, so the size is never zero; the result lies
        // in (-π, π].
        return (float)(Math.atan2(sinSum / dataSet.size(),
                cosSum / dataSet.size()));
    }
    
    /**
     * Failures are reported through the callback, not thrown. started only changes once the new
     * thread has registered its sensors.
     */
    public void start() throws LocalizerException
    {
        try
        {
            if (started)
            {
                return;
            }
            sensorThread = new SensorThread();
            sensorThread.start();
        }
        catch (Exception e)
        {
            this.callback.onError(new LocalizerException(e));
        }
    }
    
    /**
     * On a fresh tracker with this off, magneticValues stays null and onOrientation never fires.
     */
    public void setMagneticEnabled(boolean enabled)
    {
        magneticEnabled = enabled;
    }
    
    public void stop() throws LocalizerException
    {
        try
        {
            if (!started)
            {
                return;
            }
            // Unregisters every sensor bound to this listener and ends the sensor thread.
            sensorThread.unregisterSensors();
            // Unregistering first stops events from being delivered to this handler; quitting its
            // looper then ends Looper.loop so run() returns and the thread finishes.
            sensorThread.handler.getLooper().quit();
        }
        catch (Exception e)
        {
            this.callback.onError(new LocalizerException(e));
        }
    }
    
    public void setGyroEnabled(boolean enabled)
    {
        gyroEnabled = enabled;
    }
    
    /**
     * Only magnetometer accuracy is tracked; for example, a fall from SENSOR_STATUS_ACCURACY_HIGH
     * (3) to MEDIUM (2) calls onAccuracyDropped.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {
        if (sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
        {
            if (accuracy < lastAccuracy)
            {
                callback.onAccuracyDropped();
            }
            
            lastAccuracy = accuracy;
        }
    }
    
    /**
     * Runs on the sensor thread. Accelerometer and magnetometer events only store values and then
     * feed the fused branch at the end; gyro events update the integrated rotation and notify on
     * their own.
     */
    @Override
    public void onSensorChanged(SensorEvent event)
    {
        try
        {
            // grab the raw sensor data
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
            {
                // The values are cloned because the framework may reuse the event's array for
                // later events.
                accelValues = event.values.clone();
            }
            else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
            {
                magneticValues = event.values.clone();
            }
            else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE)
            {
                // dT converts nanoseconds to seconds; for example, 20,000,000 ns between samples
                // gives 0.02 s.
                if (lastGyroTimestamp != 0)
                {
                    // This timestep's delta rotation to be multiplied by the
                    // current rotation
                    // after computing it from the gyro sample data.
                    final float dT =
                            (event.timestamp - lastGyroTimestamp)
                                    * (1.0f / 1000000000.0f);
                    // Axis of the rotation sample, not normalized yet.
                    float axisX = event.values[0];
                    float axisY = event.values[1];
                    float axisZ = event.values[2];
                    
                    // Calculate the angular speed of the sample
                    final float omegaMagnitude =
                            (float)Math.sqrt(
                                    axisX * axisX + axisY * axisY + axisZ * axisZ);
                    
                    // Normalize the rotation vector if it's big enough to get
                    // the axis
                    if (omegaMagnitude > 0.00000001)
                    {
                        // Below the threshold the axis is left raw, since dividing by a near-zero
                        // magnitude would blow up; the angle is then about zero anyway.
                        axisX /= omegaMagnitude;
                        axisY /= omegaMagnitude;
                        axisZ /= omegaMagnitude;
                    }
                    
                    // Integrate around this axis with the angular speed by the
                    // timestep
                    // in order to get a delta rotation from this sample over
                    // the timestep
                    // We will convert this axis-angle representation of the
                    // delta rotation
                    // into a quaternion before turning it into the rotation
                    // matrix.
                    final double thetaOverTwo =
                            omegaMagnitude * dT / 2.0f;
                    // For example, with 1 rad/s and dT 0.02 s, theta/2 is 0.01, so x, y, z become
                    // 0.01 times the unit axis and w is about 0.99995.
                    final float sinThetaOverTwo =
                            (float)Math.sin(thetaOverTwo);
                    final float cosThetaOverTwo =
                            (float)Math.cos(thetaOverTwo);
                    gyroQuaternion[0] = sinThetaOverTwo * axisX;
                    gyroQuaternion[1] = sinThetaOverTwo * axisY;
                    gyroQuaternion[2] = sinThetaOverTwo * axisZ;
                    gyroQuaternion[3] = cosThetaOverTwo;
                }
                
                // Updated on every gyro event, so each dT covers only the gap since the previous
                // sample.
                lastGyroTimestamp = event.timestamp;
                
                // convert to rotation matrix
                final float[] deltaRotationMatrix = new float[16];
                // A 16-element target makes a 4x4 matrix, and with a 4-element vector the last
                // entry is taken as w. The delta is then left-multiplied onto the running matrix,
                // with a clone as the right operand because multiplyMM's result must not overlap
                // its inputs.
                SensorManager.getRotationMatrixFromVector(
                        deltaRotationMatrix,
                        gyroQuaternion);
                
                // apply to rotation matrix
                Matrix.multiplyMM(
                        rotationMatrix,
                        0,
                        deltaRotationMatrix,
                        0,
                        rotationMatrix.clone(),
                        0);
                
                // extract the heading
                float[] orientation = new float[3];
                // getOrientation accepts the 4x4 form, and index 0 is the azimuth.
                SensorManager.getOrientation(
                        rotationMatrix,
                        orientation);
                
                float gyroHeading = orientation[0];
                // Gyro headings are smoothed in their own queue and window, kept apart from the
                // fused headings.
                gyroHeading =
                        smoothHeading(
                                gyroHeading,
                                gyroSamples,
                                gyroWindowMs);
                
                // notify
                if ((lastGyroTime == 0
                        || System.currentTimeMillis() - lastGyroTime > gyroIntervalMs))
                {
                    // Smoothing runs on every event, but the callback fires only when more than
                    // gyroIntervalMs have passed; with the last call at 1000, a time of 1100 is
                    // skipped and 1101 fires.
                    callback.onGyroHeading(gyroHeading);
                    lastGyroTime = System.currentTimeMillis();
                }
            }
            
            // Gyro events never reach this branch, and it does nothing until both raw arrays have
            // been filled at least once.
            if ((event.sensor.getType() == Sensor.TYPE_ACCELEROMETER || event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
                    && accelValues != null
                    && magneticValues != null)
            {
                // calc the rotation matrix
                float rotationMatrix[] = new float[9];
                // The local 9-element array hides the field, so the gyro matrix is untouched here.
                // getRotationMatrix returns false for readings it cannot use, such as free fall,
                // and that sample is then skipped; the inclination matrix is discarded.
                if (SensorManager.getRotationMatrix(
                        rotationMatrix,
                        new float[9],
                        accelValues,
                        magneticValues))
                {
                    float[] orientation = new float[3];
                    SensorManager.getOrientation(
                            rotationMatrix,
                            orientation);
                    // The azimuth in radians is the only part of the orientation used.
                    float heading = orientation[0];
                    
                    heading =
                            smoothHeading(
                                    heading,
                                    orientationSamples,
                                    orientationWindowMs);
                    
                    // notify
                    if ((lastOrientationTime == 0
                            || System.currentTimeMillis() - lastOrientationTime > orientationIntervalMs))
                    {
                        // Uses the same strict greater-than throttle as the gyro path, with its
                        // own timer.
                        callback.onOrientation(heading);
                        lastOrientationTime = System.currentTimeMillis();
                    }
                }
            }
        }
        catch (Exception e)
        {
            // An exception on one event is reported, but the listeners stay registered, so later
            // events are still handled.
            this.callback.onError(new LocalizerException(e));
        }
    }
    
    /**
     * onOrientation and onGyroHeading receive smoothed headings in radians from the two routes.
     * Calls made from sensor events arrive on the sensor thread, while errors from the
     * constructor, start and stop arrive on the caller's thread.
     */
    public interface OrientationCallback
    {
        
        public void onOrientation(float orientation);
        
        public void onGyroHeading(float orientation);
        
        public void onError(LocalizerException e);
        
        public void onAccuracyDropped();
    }
    
    /**
     * The handler is null until run() starts. stop uses it only once started is true, which is set
     * after the handler exists.
     */
    public class SensorThread extends Thread
    {
        public Handler handler;
        
        @Override
        public void run()
        {
            try
            {
                // prepare must come before the no-argument Handler, which binds to the current
                // thread's Looper.
                Looper.prepare();
                handler = new Handler()
                {
                    
                    @Override
                    public void handleMessage(Message msg)
                    {
                        // do nothing here
                    }
                    
                };
                
                // register sensors
                registerSensors();
                
                // Blocks and delivers sensor events on this thread until stop quits the looper.
                Looper.loop();
            }
            catch (Exception e)
            {
                callback.onError(
                        new LocalizerException(e));
            }
        }
        
        /**
         * Passing the handler makes the framework deliver events on this thread. started and
         * running are set only after every registration succeeds, so a failure leaves started
         * false.
         */
        private void registerSensors()
        {
            try
            {
                // accel
                Sensor sensor =
                        sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                sensorManager.registerListener(
                        OrientationTracker.this,
                        sensor,
                        SensorManager.SENSOR_DELAY_UI,
                        handler);
                
                // magnetic
                if (magneticEnabled)
                {
                    orientationSamples.clear();
                    sensor = sensorManager
                            .getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
                    sensorManager.registerListener(
                            OrientationTracker.this,
                            sensor,
                            SensorManager.SENSOR_DELAY_UI,
                            handler);
                }
                // gyro
                if (gyroEnabled)
                {
                    gyroSamples.clear();
                    sensor =
                            sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
                    sensorManager.registerListener(
                            OrientationTracker.this,
                            sensor,
                            SensorManager.SENSOR_DELAY_UI,
                            handler);
                }
                
                started = true;
                running = true;
            }
            catch (Exception e)
            {
                callback.onError(
                        new LocalizerException(e));
            }
        }
        
        /**
         * Called from stop on the caller's thread; unregisterListener with only the listener
         * removes every sensor it was registered for.
         */
        private void unregisterSensors()
        {
            sensorManager.unregisterListener(OrientationTracker.this);
            started = false;
            running = false;
        }
    }
}
