/*
 * Detects shake gestures from the accelerometer and reacts to them. init stores the context and
 * creates the shared instance, and start registers that instance with the sensor service, so init
 * must run before start has any effect. Each event that arrives at least 50 ms after the last
 * handled one is compared with the previous reading. When the scaled change is large enough, the
 * handler notifies the listener and may bring back the floating ball. The listener, the last
 * reading and its time are static, so they are shared by every instance.
 */
package com.sydedex.sdk.helper;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.sydedex.sdk.config.SdkConfig;
import com.sydedex.sdk.listener.OnShakeListener;
import com.sydedex.sdk.manager.MyWindowManager;
import com.sydedex.sdk.repository.SydeDexSdkRepository;

public class SensorManagerHelper implements SensorEventListener {

    /**
     * Minimum gap in milliseconds between two handled events; events inside the gap are ignored.
     */
    private static final int UPTATE_INTERVAL_TIME = 50; // 传感器更新的时间间隔 ms。
    /**
     * Compared against the scaled speed worked out in onSensorChanged, not against raw sensor
     * units.
     */
    private static final int SPEED_SHRESHOLD = 5000;    // 摇一摇的阈值

    private static Context context;
    private static SensorManagerHelper instance;
    private static boolean isInit;
    private static OnShakeListener onShakeListener;
    private static SensorManager sensorManager;
    private static Sensor sensor;
    /**
     * Starts at 0, so the first event sees a huge interval and a speed near 0, and it only seeds
     * the last values.
     */
    private static long lastUpdateTime;
    private static float lastX;
    private static float lastY;
    private static float lastZ;

    public static void init(Context context) {
        SensorManagerHelper.context = context;
        SensorManagerHelper.isInit = true;
        instance = new SensorManagerHelper();
    }

    /**
     * Before init this returns a new instance on every call, and start and stop on it return at
     * once because isInit is false.
     */
    public static SensorManagerHelper getInstance() {
        if (!isInit) {
            return new SensorManagerHelper();
        }
        return instance;
    }

    public void start() {

        if (!isInit) {
            return;
        }

        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {//获得传感器管理器
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);//获得重力传感器
        }
        // On a device with no accelerometer nothing is registered, so no shake is ever reported.
        if (sensor != null)
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);

    }

    public void stop() {
        if (!isInit) {
            return;
        }

        if (sensorManager != null) {
            // Unregisters this instance from every sensor it listens to, not only the
            // accelerometer.
            sensorManager.unregisterListener(this);
        }
    }

    /**
     * 设置重力感应监听
     */
    public void setOnShakeListener(OnShakeListener listener) {
        // Stored in a static field, so the last listener set on any instance is the one that gets
        // called.
        onShakeListener = listener;
    }

    /**
     * 重力感应器感应获得变化数据
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        // 现在检测时间
        long currentUpdateTime = System.currentTimeMillis();
        // 两次检测的时间间隔
        long timeInterval = currentUpdateTime - lastUpdateTime;
        // 判断是否达到了检测时间间隔
        if (timeInterval < UPTATE_INTERVAL_TIME) {
            // Dropped events leave the last time and values unchanged, so each delta always spans
            // at least 50 ms.
            return;
        }
        // 现在的时间变成last时间
        lastUpdateTime = currentUpdateTime;

        // 获得x,y,z坐标
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        // 获得x,y,z的变化值
        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;

        // 将现在的坐标变成last坐标
        lastX = x;
        lastY = y;
        lastZ = z;

        // The length of the change vector is divided by the elapsed ms and multiplied by 10000.
        // For example, deltas (15, 20, 0) over 50 ms give 25 / 50 * 10000 = 5000, which reaches
        // the threshold, while (3, 4, 0) gives 1000 and does not.
        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ
                * deltaZ)
                / timeInterval * 10000;
        // 达到速度阀值，发出提示
        if (speed >= SPEED_SHRESHOLD) {
            if (onShakeListener != null) {
                // Called on every qualifying shake, even when the ball conditions below fail.
                onShakeListener.onShake();
            }
            // The ball is shown only when the main view is hidden and the user is logged in;
            // isLogged also reports false before init.
            if(!SdkConfig.isShowingMainView() && SdkConfig.isLogged()) {
                if(!SdkConfig.isShowingBall() && SydeDexSdkRepository.getInstance().isDisplayBuoy()) {
                    // Records that the user chose to show the buoy before the ball is shown at its
                    // stored position.
                    SydeDexSdkRepository.getInstance().setUserDisplayBuoy(true);
                    MyWindowManager.showBall(SdkConfig.getBallX(), SdkConfig.getBallY());
                }
            }
        }

    }

    /**
     * Accuracy changes are ignored.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
