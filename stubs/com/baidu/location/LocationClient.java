/*
 * Stand-in for the Baidu location SDK (not served; a device's location service). A started
 * client answers requestLocation() on the main thread through its registered listeners with a
 * network fix (loc type 161) taken from the location setting (StubLocation: system properties
 * stub.location.*), or with loc type 62 and no position when that setting has none. The address
 * is left out when the options did not ask for it.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    /**
     * Returns 0 when a fix is on its way, 6 when the client is not started (no answer then).
     */
    public int requestLocation() {
        if (!started) {
            return 6;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
                boolean address = option.needAddress;
                BDLocation location = !StubLocation.available()
                        ? new BDLocation(0, 0, 0f, BDLocation.TypeCriteriaException, time, null, null, null, null)
                        : new BDLocation(StubLocation.lat(), StubLocation.lng(), 40f,
                        BDLocation.TypeNetWorkLocation, time,
                        address ? StubLocation.province() : null,
                        address ? StubLocation.city() : null,
                        address ? StubLocation.district() : null,
                        address ? StubLocation.address() : null);
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
        return 0;
    }
}
