/*
 * Owns the single location client for the process and turns its asynchronous results into app
 * events and callbacks. requestOnce queues an optional callback and starts a request on the main
 * thread. The listener then logs the result, caches and records a successful fix, notifies the
 * location dispatcher, drains the queued callbacks and stops the client. requestPeriodically calls
 * requestOnce only after enough time has passed since the last successful fix. loadLocation seeds
 * the last location from the disk cache at startup.
 */
package com.norvivik.solvelia.ext.bdloc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.norvivik.solvelia.skeleton.Skeleton;
import com.norvivik.solvelia.skeleton.location.LocationFacade;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

/**
 * @ClassName: UpdateLocationUtil
 * @Description: 更新定位的工具
 */
public class UpdateLocationUtil {

    /**
     * Coordinate system requested from the SDK, and also passed into each LocationData built from
     * a result.
     */
    private static final String COOR_TYPE = "bd09ll";

    // sdk中的定位工具
    private LocationClient mLocationClient;
    //当前程序的上下文
    private final Context mContext;

    /**
     * Created on the first getInstance call; later calls ignore their context argument and return
     * this same object.
     */
    private static UpdateLocationUtil locationUtil = null;

    /**
     * requestOnce posts through this handler, so the callback list and the client are changed on
     * the main thread even when the caller is a Timer thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Callbacks waiting for the next result. Each result empties the list, so a callback fires at
     * most once and must be queued again for a later fix.
     */
    private final List<LocationFacade.ResultCallback> callbacks = new ArrayList<>();

    /**
     * Null until loadLocation or a successful fix sets it; failed results leave it unchanged.
     */
    private LocationData lastLocation;

    /**
     * Keeps only the application context, so the singleton never holds on to an activity passed
     * in.
     */
    private UpdateLocationUtil(Context context) {
        this.mContext = context.getApplicationContext();
    }

    public static UpdateLocationUtil getInstance(Context context) {
        if (locationUtil == null) {
            locationUtil = new UpdateLocationUtil(context);
        }
        return locationUtil;
    }

    /**
     * The request starts only when the main looper runs the posted task. If the same callback is
     * queued twice before a result arrives, it is still called only once.
     */
    public void requestOnce(@Nullable final LocationFacade.ResultCallback resultCallback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (resultCallback != null) {
                    callbacks.add(resultCallback);
                }
                requestLocation();
            }
        });
    }

    /**
     * Creates the client, listener and options on the first request only. Later requests restart
     * the client that the listener stopped after the previous result.
     */
    private void requestLocation() {
        if (mLocationClient == null) {
            mLocationClient = new LocationClient(mContext.getApplicationContext());
            MyLocationListener locationListener = new MyLocationListener();
            mLocationClient.registerLocationListener(locationListener);
            LocationClientOption option = setLocationOption();// 设置定位参数
            mLocationClient.setLocOption(option);
        }
        if (!mLocationClient.isStarted()) {
            mLocationClient.start();
        }
        mLocationClient.requestLocation();
        Timber.v("requestLocation");
    }

    /**
     * Stops the client but keeps it and its listener, so requestLocation can start it again.
     */
    private void stopLocation() {
        Timber.v("stopLocation");
        if (null != mLocationClient) {
            mLocationClient.stop();
        }
    }

    /**
     * Set at construction and updated only by successful fixes, so periodic requests wait a full
     * interval after startup before the first one.
     */
    private long lastUpdateLocationTime = System.currentTimeMillis();

    /**
     * Schedules a check every checkingMillis, starting at once. For example, with checkingMillis
     * 10000 and interval 60000, a request goes out about every sixth tick while fixes succeed.
     * After a failure it goes out on every tick, because failures do not reset the time, and each
     * tick queues the callback again.
     */
    public void requestPeriodically(Timer timer, long checkingMillis, final long locationIntervalMillis,
            final LocationFacade.ResultCallback resultCallback) {
        // A null timer schedules nothing, and no error is raised.
        if (timer != null) {
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    long locationTime = System.currentTimeMillis();
                    if (locationTime - lastUpdateLocationTime >= locationIntervalMillis) {
                        requestOnce(resultCallback);
                    }
                }
            }, 0, checkingMillis);
        }
    }

    /**
     * @Title: UpdateLocationUtil.java
     * @Description: 设置定位的参数
     */
    private LocationClientOption setLocationOption() {
        LocationClientOption option = new LocationClientOption();
        // 高精度定位模式
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // 坐标系
        // 返回的定位结果是百度经纬度
        option.setCoorType(COOR_TYPE);
        //是否需要地址信息
        option.setIsNeedAddress(true);
        //是否需要位置描述
        option.setIsNeedLocationDescribe(true);
        // 超时时间
        option.setTimeOut(10000);
        // 是否使用GPS
        option.setOpenGps(true);
        // 设置定位优先级
        option.setPriority(1);
        return option;
    }

    /**
     * Sets the last location and dispatches it as received, but leaves lastUpdateLocationTime and
     * the callback queue alone. A null argument is ignored.
     */
    public void loadLocation(LocationData locationData) {
        if (locationData != null) {
            lastLocation = locationData;
            Skeleton.component(Skeleton.Dispatcher.class).locationDispatcher().onLocationReceived(locationData);
        }
    }

    /**
     * Runs for every listener result, successful or not. The log entry is written first, so
     * failures are logged too.
     */
    private void handleLocationResult(LocationData locationData) {
        // 写日志
        LocationUtil.addLocationLog(mContext, locationData);

        // Only a non-null fix updates the cache file, lastLocation and the time used by the
        // periodic check.
        if (locationData != null) {
            LocationUtil.saveLocation(mContext, locationData);
            lastLocation = locationData;
            lastUpdateLocationTime = System.currentTimeMillis();
        }

        if (locationData != null) {
            Skeleton.component(Skeleton.Dispatcher.class).locationDispatcher().onLocationReceived(locationData);
        } else {
            Skeleton.component(Skeleton.Dispatcher.class).locationDispatcher().onLocationRequestFailed();
        }

        // dedupe callbacks and dispatch
        Set<LocationFacade.ResultCallback> called = new HashSet<>();
        // Each callback is removed as it is visited, so the list ends up empty. The set skips
        // repeats, so a queue of [a, b, a] calls a and b once each. On failure, callbacks receive
        // null.
        Iterator<LocationFacade.ResultCallback> iterator = callbacks.iterator();
        while (iterator.hasNext()) {
            LocationFacade.ResultCallback callback = iterator.next();
            iterator.remove();
            if (!called.contains(callback)) {
                called.add(callback);
                callback.onReceiveLocation(locationData);
            }
        }
    }

    public LocationData getLastLocation() {
        return lastLocation;
    }

    /**
     * @ClassName: UpdateLocationUtil
     * @Description: 实现BDLocationlistener接口,
     * 重写该类的onReceiveLocation当定
     * 位请求结束后，自动调用
     */
    private class MyLocationListener implements BDLocationListener {

        /**
         * Only types 61, 66, 68 and 161 produce a LocationData; any other type, or a null result,
         * is handled as a failure. The client is stopped after every non-null result, but a null
         * result leaves it running.
         */
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Receive Location
            if (bdLocation == null) {
                handleLocationResult(null);
            } else {
                switch (bdLocation.getLocType()) {
                    case 61://GPS定位
                    case 66://离线定位
                    case 68://网络请求失败,基站离线定位
                    case 161://网络定位
                        // 构建LocationData对象
                        LocationData locationDataTemp = LocationData.from(bdLocation, COOR_TYPE);
                        //处理定位结果
                        handleLocationResult(locationDataTemp);

                        break;
                    default:
                        //定位失败
                        handleLocationResult(null);
                }
                // 停止定位
                stopLocation();
            }
        }

    }
}
