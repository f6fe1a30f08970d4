package com.sydato.android.app.activity.tour.audio;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Tells whether the device lies face down (from the accelerometer) and whether something covers
 * its screen, as a pocket or an ear does (from the proximity sensor). The listener hears every
 * change of either, between registerListener and unregisterListener. A device without one of the
 * sensors reports that position as false.
 */
public class DevicePositionDetector implements SensorEventListener {

    public interface Listener {
        void onDevicePositionChanged(boolean facedDown, boolean pocketed);
    }

    /** The screen faces down when gravity along the screen's normal is below this (m/s²). */
    private static final float FACE_DOWN_Z = -7f;

    private final SensorManager sensorManager;
    private final Sensor accelerometer;
    private final Sensor proximity;
    private Listener listener;
    private boolean registered;
    private boolean facedDown;
    private boolean pocketed;

    public DevicePositionDetector(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager != null ? sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) : null;
        proximity = sensorManager != null ? sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY) : null;
    }

    public void setDevicePositionListener(Listener listener) {
        this.listener = listener;
    }

    /** Starts listening to the sensors; calling it again while registered does nothing. */
    public void registerListener() {
        if (registered || sensorManager == null) {
            return;
        }
        registered = true;
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        }
        if (proximity != null) {
            sensorManager.registerListener(this, proximity, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void unregisterListener() {
        if (!registered) {
            return;
        }
        registered = false;
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        boolean newFacedDown = facedDown;
        boolean newPocketed = pocketed;
        int type = event.sensor.getType();
        if (type == Sensor.TYPE_ACCELEROMETER) {
            newFacedDown = event.values[2] < FACE_DOWN_Z;
        } else if (type == Sensor.TYPE_PROXIMITY) {
            newPocketed = event.values[0] < event.sensor.getMaximumRange();
        } else {
            return;
        }
        if (newFacedDown != facedDown || newPocketed != pocketed) {
            facedDown = newFacedDown;
            pocketed = newPocketed;
            if (listener != null) {
                listener.onDevicePositionChanged(facedDown, pocketed);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Accuracy does not change the position.
    }
}
