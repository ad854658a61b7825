package com.norvivik.solvelia.call.listener;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇监听：注册加速度传感器，晃动速度超过阈值时回调 onShake；手机有明显移动但未到摇一摇时回调
 * onAutoFocus，供相机重新对焦。创建即开始监听，stop() 注销。
 */
public class ShakeListener implements SensorEventListener {

    /** 速度阈值（加速度变化量 / 时间间隔 * 10000），超过即视为摇一摇 */
    private static final int SPEED_SHAKE_THRESHOLD = 3000;
    /** 超过此速度视为移动，需要重新对焦 */
    private static final int SPEED_FOCUS_THRESHOLD = 600;
    /** 两次检测的最小时间间隔（毫秒） */
    private static final int UPTATE_INTERVAL_TIME = 70;
    /** 两次对焦回调的最小间隔（毫秒） */
    private static final int FOCUS_INTERVAL_TIME = 2000;

    public interface OnShakeListener {
        void onShake();
    }

    public interface OnAutoFocusListener {
        void onAutoFocus();
    }

    private SensorManager sensorManager;
    private OnShakeListener onShakeListener;
    private OnAutoFocusListener onAutoFocusListener;
    private float lastX, lastY, lastZ;
    private long lastUpdateTime;
    private long lastFocusTime;
    private boolean hasLast;

    public ShakeListener(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (sensor != null) {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
            }
        }
    }

    public void setOnShakeListener(OnShakeListener listener) {
        onShakeListener = listener;
    }

    public void setOnAutoFocusListener(OnAutoFocusListener listener) {
        onAutoFocusListener = listener;
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long now = System.currentTimeMillis();
        long interval = now - lastUpdateTime;
        if (hasLast && interval < UPTATE_INTERVAL_TIME) {
            return;
        }
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        if (hasLast) {
            float dx = x - lastX;
            float dy = y - lastY;
            float dz = z - lastZ;
            double speed = Math.sqrt(dx * dx + dy * dy + dz * dz) / interval * 10000;
            if (speed >= SPEED_SHAKE_THRESHOLD) {
                if (onShakeListener != null) {
                    onShakeListener.onShake();
                }
            } else if (speed >= SPEED_FOCUS_THRESHOLD && now - lastFocusTime >= FOCUS_INTERVAL_TIME) {
                lastFocusTime = now;
                if (onAutoFocusListener != null) {
                    onAutoFocusListener.onAutoFocus();
                }
            }
        }
        lastUpdateTime = now;
        lastX = x;
        lastY = y;
        lastZ = z;
        hasLast = true;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
