package com.talvetra.hdata.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.StringDecoder;

public class SensorCollector {
    private final SensorEventListener listener = new SensorEventHandler(this);
    private Sensor accelerometer = null;
    double accelCurrent = 0.0D;
    boolean accelRising = true;
    double accelTrough = 0.0D;
    double accelTurnValue = 0.0D;
    double gyroCurrent = 0.0D;
    private Sensor gyroscope = null;
    boolean gyroRising = true;
    double gyroTrough = 0.0D;
    double gyroTurnValue = 0.0D;
    JSONObject data = null;
    private Sensor orientationSensor = null;
    double orientCurrent = 0.0D;
    boolean orientRising = true;
    double orientTrough = 0.0D;
    double orientTurnValue = 0.0D;
    private Sensor stepDetector = null;

    private SensorManager sensorManager = null;

    public double magnitude(float x, float y, float z) {
        return Math.sqrt(x * x + y * y + z * z);
    }

    public SensorCollector() {
        this.data = new JSONObject();
        try {
            this.data.put(StringDecoder.decode(new byte[0]), 0);
            this.data.put(StringDecoder.decode(new byte[0]), 0);
            this.data.put(StringDecoder.decode(new byte[0]), 0);
            this.data.put(StringDecoder.decode(new byte[0]), 0);
        } catch (JSONException e) {
        }
    }

    public String getData() {
        return "" + this.data.toString();
    }

    public void start(Context context) {
        this.sensorManager = ((SensorManager) context.getSystemService(StringDecoder.decode(new byte[0])));
        this.stepDetector = this.sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
        if (this.stepDetector != null) {
            this.sensorManager.registerListener(this.listener, this.stepDetector, 18);
        } else {
            try {
                this.data.put(StringDecoder.decode(new byte[0]), -1);
            } catch (JSONException e) {
            }
        }

        this.gyroscope = this.sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        if (this.gyroscope != null) {
            this.sensorManager.registerListener(this.listener, this.gyroscope, 4);
        } else {
            try {
                this.data.put(StringDecoder.decode(new byte[0]), -1);
            } catch (JSONException e) {
            }
        }

        this.accelerometer = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (this.accelerometer != null) {
            this.sensorManager.registerListener(this.listener, this.accelerometer, 1);
        } else {
            try {
                this.data.put(StringDecoder.decode(new byte[0]), -1);
            } catch (JSONException e) {
            }
        }

        this.orientationSensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        if (this.orientationSensor != null) {
            this.sensorManager.registerListener(this.listener, this.orientationSensor, 3);
        } else {
            try {
                this.data.put(StringDecoder.decode(new byte[0]), -1);
            } catch (JSONException e) {
            }
        }
    }

    public void stop() {
        this.sensorManager.unregisterListener(this.listener);
    }
}
