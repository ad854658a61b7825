package com.norvivik.solvelia.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The device's current connection.
 */
public class NetStateUtil {

    private static final int CONN_TYPE_NONE = 0;
    private static final int CONN_TYPE_WIFI = 1;
    private static final int CONN_TYPE_2G = 2;
    private static final int CONN_TYPE_3G = 3;
    private static final int CONN_TYPE_4G = 4;

    public static NetType getNetType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return new NetType(CONN_TYPE_NONE);
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return new NetType(CONN_TYPE_WIFI);
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return new NetType(CONN_TYPE_2G);
            case TelephonyManager.NETWORK_TYPE_LTE:
                return new NetType(CONN_TYPE_4G);
            default:
                return new NetType(CONN_TYPE_3G);
        }
    }

    public static boolean checkHasNetWork(Context context) {
        return getNetType(context).getConnType() != CONN_TYPE_NONE;
    }

    public static class NetType {
        private final int connType;

        NetType(int connType) {
            this.connType = connType;
        }

        /**
         * 0 none, 1 Wi-Fi (or any other non-mobile network), 2 2G, 3 3G, 4 4G.
         */
        public int getConnType() {
            return connType;
        }
    }

    private NetStateUtil() {
    }
}
