package com.talvetra.hdata.sensor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.StringDecoder;

/**
 * 设备传感器收集
 */
public class SensorMonitor {

    private static boolean moved = false;
    private static boolean gyroReady = false;
    public static float baseX = 0;
    public static float baseY = 0;
    public static float baseZ = 0;

    public static float curX = 0;
    public static float curY = 0;
    public static float curZ = 0;

    public static float gyroX = 0;
    public static float gyroY = 0;
    public static float gyroZ = 0;

    public static int stableCount = 0;
    public Sensor accelerometer = null;
    public Sensor gyroscope = null;

    private int state = 0;

    private SensorManager sensorManager = null;

    SensorListener accelListener = new SensorListener();
    SensorListener gyroListener = new SensorListener();

    public SensorMonitor(Context context) {

        IntentFilter intfilter = new IntentFilter();
        intfilter.addAction(StringDecoder.decode(new byte[]{}));
        ActionReceiver actionReceiver = new ActionReceiver();
        context.registerReceiver(actionReceiver, intfilter);

        sensorManager = (SensorManager) context
                .getSystemService(StringDecoder.decode(new byte[]{}));
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);

        if (stableCount <= 3) {
            sensorManager.registerListener(accelListener, accelerometer,
                    SensorManager.SENSOR_DELAY_NORMAL);

            sensorManager.registerListener(gyroListener, gyroscope,
                    SensorManager.SENSOR_DELAY_NORMAL);
        }

        context.unregisterReceiver(actionReceiver);
    }

    private class SensorListener implements SensorEventListener {

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        @Override
        public void onSensorChanged(SensorEvent event) {

            switch (event.sensor.getType()) {
                case Sensor.TYPE_ACCELEROMETER:
                    // The first reading is the baseline; identical readings are counted,
                    // any differing reading marks the device as moved.
                    if (baseX == 0 && baseY == 0 && baseZ == 0) {

                        baseX = Math.abs(event.values[0]);
                        baseY = Math.abs(event.values[1]);
                        baseZ = Math.abs(event.values[2]);
                    } else {
                        curX = Math.abs(event.values[0]);
                        curY = Math.abs(event.values[1]);
                        curZ = Math.abs(event.values[2]);
                        if (baseX == curX && baseY == curY && baseZ == curZ) {
                            if (stableCount > 3) {
                                unregisterListeners();
                            }
                            stableCount++;
                        } else {
                            moved = true;
                            unregisterListeners();
                        }
                    }
                    break;
                case Sensor.TYPE_GYROSCOPE:
                    gyroReady = true;
                    gyroX = event.values[0];
                    gyroY = event.values[1];
                    gyroZ = event.values[2];

                    break;
            }
        }
    }

    private String detectRootFiles() {

        String[] filePaths = new String[]{
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{})
        };

        try {
            for (String p : filePaths) {
                if (new File(p).exists()) {
                    return StringDecoder.decode(new byte[]{});
                }
            }
        } catch (Throwable e) {
        }
        return StringDecoder.decode(new byte[]{});
    }

    private String detectRootBinary() {

        String path = StringDecoder.decode(new byte[]{});
        try {
            if (new File(path).exists()) {
                return StringDecoder.decode(new byte[]{});
            }
        } catch (Throwable e) {
        }

        return StringDecoder.decode(new byte[]{});

    }

    private String buildSensorFlags() {

        StringBuilder sb = new StringBuilder();

        try {
            sb.append(hasGravitySensor() ? StringDecoder.decode(new byte[]{}) : StringDecoder.decode(new byte[]{}));
        } catch (Throwable e) {
            sb.append(StringDecoder.decode(new byte[]{}));
        }

        try {
            sb.append(hasGyroscope() ? StringDecoder.decode(new byte[]{}) : StringDecoder.decode(new byte[]{}));
        } catch (Throwable e) {
            sb.append(StringDecoder.decode(new byte[]{}));
        }

        try {
            sb.append(hasLightSensor() ? StringDecoder.decode(new byte[]{}) : StringDecoder.decode(new byte[]{}));
        } catch (Throwable e) {
            sb.append(StringDecoder.decode(new byte[]{}));
        }

        try {
            sb.append(hasLinearAccelerationSensor() ? StringDecoder.decode(new byte[]{}) : StringDecoder.decode(new byte[]{}));
        } catch (Throwable e) {
            sb.append(StringDecoder.decode(new byte[]{}));
        }

        try {
            sb.append(hasMagneticSensor() ? StringDecoder.decode(new byte[]{}) : StringDecoder.decode(new byte[]{}));
        } catch (Throwable e) {
            sb.append(StringDecoder.decode(new byte[]{}));
        }

        try {
            sb.append(hasProximitySensor() ? StringDecoder.decode(new byte[]{}) : StringDecoder.decode(new byte[]{}));
        } catch (Throwable e) {
            sb.append(StringDecoder.decode(new byte[]{}));
        }

        try {
            sb.append(hasTemperatureSensor() ? StringDecoder.decode(new byte[]{}) : StringDecoder.decode(new byte[]{}));
        } catch (Throwable e) {
            sb.append(StringDecoder.decode(new byte[]{}));
        }

        try {
            sb.append(hasPressureSensor() ? StringDecoder.decode(new byte[]{}) : StringDecoder.decode(new byte[]{}));
        } catch (Throwable e) {
            sb.append(StringDecoder.decode(new byte[]{}));
        }

        return sb.toString();
    }

    private boolean hasGyroscope() {
        List<Sensor> gyroscopes = sensorManager
                .getSensorList(Sensor.TYPE_GYROSCOPE);
        if (gyroscopes != null && gyroscopes.size() > 0) {
            return true;
        }
        return false;
    }

    private boolean hasGravitySensor() {
        try {
            List<Sensor> gravities = sensorManager
                    .getSensorList(Sensor.TYPE_GRAVITY);
            if (gravities == null) {
                return false;
            }
            if (gravities.size() <= 0) {
                return false;
            }
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    private boolean hasLinearAccelerationSensor() {

        try {
            List<Sensor> linearAccelerations = sensorManager
                    .getSensorList(Sensor.TYPE_LINEAR_ACCELERATION);
            if (linearAccelerations == null) {
                return false;
            }
            if (linearAccelerations.size() <= 0) {
                return false;
            }
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    private boolean hasMagneticSensor() {
        List<Sensor> magnetics = sensorManager
                .getSensorList(Sensor.TYPE_MAGNETIC_FIELD);
        if (magnetics != null && magnetics.size() > 0) {
            return true;
        }
        return false;
    }

    private boolean hasLightSensor() {
        List<Sensor> lights = sensorManager
                .getSensorList(Sensor.TYPE_LIGHT);
        if (lights != null && lights.size() > 0) {
            return true;
        }
        return false;
    }

    private boolean hasPressureSensor() {
        List<Sensor> pressures = sensorManager
                .getSensorList(Sensor.TYPE_PRESSURE);
        if (pressures != null && pressures.size() > 0) {
            return true;
        }
        return false;
    }

    private boolean hasProximitySensor() {
        List<Sensor> proximities = sensorManager
                .getSensorList(Sensor.TYPE_PROXIMITY);
        if (proximities != null && proximities.size() > 0) {
            return true;
        }
        return false;
    }

    private boolean hasTemperatureSensor() {
        List<Sensor> temperatures = sensorManager
                .getSensorList(Sensor.TYPE_TEMPERATURE);
        if (temperatures != null && temperatures.size() > 0) {
            return true;
        }
        return false;
    }

    public String gyroToJson() throws JSONException {

        JSONObject jsonObject = new JSONObject();

        if (gyroReady) {
            jsonObject.put(StringDecoder.decode(new byte[]{}), gyroX);
            jsonObject.put(StringDecoder.decode(new byte[]{}), gyroY);
            jsonObject.put(StringDecoder.decode(new byte[]{}), gyroZ);
            return jsonObject.toString();
        }

        return StringDecoder.decode(new byte[]{});
    }

    public String buildReport() {

        StringBuilder sb = new StringBuilder();

        if (moved) {
            sb.append(buildSensorFlags());
            sb.append(detectRootFiles());
            sb.append(detectRootBinary());
            sb.append(StringDecoder.decode(new byte[]{1, 66}));
        } else {
            sb.append(buildSensorFlags());
            sb.append(detectRootFiles());
            sb.append(detectRootBinary());
            sb.append(StringDecoder.decode(new byte[]{0, 66}));
        }

        return sb.toString();
    }

    public int getState() {
        return state;
    }

    public void unregisterListeners() {
        try {
            if (sensorManager != null) {
                sensorManager.unregisterListener(accelListener);
                sensorManager.unregisterListener(gyroListener);
            }
        } catch (Throwable e) {
        }
    }

    private class ActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action
                    .equals(StringDecoder.decode(new byte[]{}))) {
                if (intent.getExtras().getBoolean(
                        StringDecoder.decode(new byte[]{})))
                    state = 0x1;
            }
        }
    }
}
