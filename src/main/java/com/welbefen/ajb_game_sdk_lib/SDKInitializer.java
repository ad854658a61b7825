/*
 * Sets up the SDK once per process, then uploads cached data on every call. The first call records
 * network state, creates the shared instance, loads game parameters and stores a default download
 * address. Later calls skip straight to the upload, which passes true as its is_init flag and
 * ignores the result.
 */
package com.welbefen.ajb_game_sdk_lib;

import android.content.Context;

import com.welbefen.ajb_game_sdk_lib.api.GameInterface;
import com.welbefen.ajb_game_sdk_lib.constant.GameParamsContants;
import com.welbefen.ajb_game_sdk_lib.data.DataServices;
import com.welbefen.ajb_game_sdk_lib.net.NetMessage;
import com.welbefen.ajb_game_sdk_lib.util.CheckNetWrokUtil;
import com.asyn.android.http.AsyncHttpClient;

public class SDKInitializer {
    static boolean iNetworkState = false;//获取设备网络状态变量
    AsyncHttpClient httpClient;
    static SDKInitializer sDKInitializer;

    public static void createInstance(Context mContext) {

        if (sDKInitializer == null) {

            // Any nonzero state counts as connected, and the flag is only set on this first call.
            if (CheckNetWrokUtil.getNetworkState(mContext) != 0) {
                iNetworkState = true;
            }
            sDKInitializer = new SDKInitializer();
            GameParamsContants.getGameParamsContants(mContext);
            //默认下载路径
            DataServices.putDefaultDownUrl(mContext, "http://hao123.com");
        }

        //上传数据
        GameInterface.uploadData(mContext, new GameInterface.GameUpLoadCallback() {
            public void onSeccuss() {
            }

            @Override
            public void onFail(NetMessage error) {
            }
        }, true);
    }


}
