/*
 * Listens to the default proximity sensor from construction until unRegisterProximitySensor is
 * called. It maps each reading to NEAR or FAR, stores it as the current state and passes it to
 * every registered callback in the order they were added.
 */
package com.elrelix.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Interactor that wraps the proximity sensor and notifies listeners about near/far changes
 **/
public class ProximitySensorInteractor implements SensorEventListener {

    public enum State {
        NEAR,
        FAR
    }

    public interface OnProximityCallBack {
        void onProximityStateChange(State state);
    }


    private final SensorManager mSensorManager;

    private State sensorState;

    private List<OnProximityCallBack> listeners = new ArrayList<>();



    /**
     * Registration starts here, so events can arrive before any callback is added; those events
     * only update the stored state.
     */
    public ProximitySensorInteractor(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        /*
         * The default proximity sensor on the phone
         */
        mSensorManager.registerListener(this,
                mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY), SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void unRegisterProximitySensor() {
        mSensorManager.unregisterListener(this);
        removeAllListeners();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Only a reading of exactly 0 counts as NEAR; any other distance is FAR.
        if (event.values[0] == 0) {
            sensorState = State.NEAR;
        } else {
            sensorState = State.FAR;
        }
        for (OnProximityCallBack listener : listeners) {
            listener.onProximityStateChange(sensorState);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // do nothing
    }

    public State getCurrentState() {
        // Null until the first sensor event arrives.
        return sensorState;
    }

    /**
     * Adding the same callback twice makes it fire twice per event; remove drops one occurrence.
     */
    public void addOnProximityChangeListener(OnProximityCallBack onProximityCallBack) {
        listeners.add(onProximityCallBack);
    }

    public void removeOnProximityChangeListener(OnProximityCallBack onProximityCallBack) {
        listeners.remove(onProximityCallBack);
    }

    public void removeAllListeners() {
        listeners.clear();
    }
}
