/*
 * Logs a player in through a separate authorization app over a bound service, or opens a download
 * page when no such app is installed. startAuthorizationLogin stores the context and login
 * callback in static fields, picks a package and binds to it. Once connected, mCallback is
 * registered; its showResult unbinds, saves the returned id and posts 0 or 1 to handler, which
 * calls onSuccess or onFail. Because all of this state is static, a second login started before
 * the first result arrives replaces the context and callback that the first result will use.
 */
package com.welbefen.ajb_game_sdk_lib.api;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.welbefen.ajb_game_sdk_lib.data.DataServices;
import com.welbefen.ajb_game_sdk_lib.model.AppAuthorizes;
import com.welbefen.ajb_game_sdk_lib.util.Logger;
import com.demo.logindemo.aidl.AuthorizationCallback;
import com.demo.logindemo.aidl.AuthorizationService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

/**
 * 游戏授权api
 *
 */
public class AuthorizationApi {
    private static String TAG = "AuthorizationLoginApi";
    /**
     * Shared by startDown, the service callback and the handler, so startAuthorizationLogin must
     * set it before any of them run.
     */
    static Context context = null;

    static GameInterface.ILoginCallback iLoginCallback;

    public static void startAuthorizationLogin(Context mcontext, GameInterface.ILoginCallback miLoginCallback) {

        context = mcontext;
        iLoginCallback = miLoginCallback;
        // Fallback package, used when no authorization list is cached; the list path overwrites it
        // with the first installed candidate.
        String auPath = "com.welbefen.dy.doorbell";
        String authorizes_str = DataServices.getAuthorizes(mcontext);
        // The list is the JSON array cached by GameInterface.initData; entries are tried in order,
        // and the first package the package manager finds wins.
        if (authorizes_str != null && !"".equals(authorizes_str)) {
            Gson gson = new Gson();
            List<AppAuthorizes> list_authorize = gson.fromJson(authorizes_str, new TypeToken<List<AppAuthorizes>>() {
            }.getType());
            boolean falg = false;
            for (AppAuthorizes appAuthorizes : list_authorize) {
                try {
                    Logger.D(TAG, "path is :" + appAuthorizes.getAuPath());
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(appAuthorizes.getAuPath(), 0);
                    if (packageInfo == null) {
                        continue;
                    } else {
                        falg = true;
                        auPath = appAuthorizes.getAuPath();
                        break;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    continue;
                }


            }

            Logger.D(TAG, "----no exist");
            // An empty list also ends up here, since falg stays false.
            if (!falg) {
                Logger.D(TAG, "start----no dwon");
                startDown();
                return;
            }

        } else {
            try {
                context.getPackageManager().getPackageInfo("com.welbefen.dy.doorbell", 0);
            } catch (PackageManager.NameNotFoundException e) {
                Logger.D(TAG, "no exist");
                startDown();
                return;
            }

        }

        Logger.D(TAG, "exist");
        mConnection = null;
        mConnection = new ServiceConnection() {
            public void onServiceDisconnected(ComponentName className) {
                Log.d(TAG, "onServiceDisconnected");
                authorizationService = null;
            }

            public void onServiceConnected(ComponentName className, IBinder service) {
                Log.d(TAG, "onServiceConnected");
                authorizationService = AuthorizationService.Stub.asInterface(service);
                try {
                    authorizationService.registerCallback(mCallback);

                } catch (RemoteException e) {
                    Log.e(TAG, "", e);
                }
            }
        };
        // The action names the service interface and setPackage limits the match to the chosen
        // app; BIND_AUTO_CREATE starts the service if it is not running.
        Intent i = new Intent(new Intent(
                "com.demo.logindemo.aidl.IService"));
        i.setPackage(auPath);
        context.bindService(i, mConnection, Context.BIND_AUTO_CREATE);
    }

    public static void startDown() {
        Intent it = new Intent("android.intent.action.VIEW",
                Uri.parse(DataServices.getDefaultDownUrl(context)));
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(it);
    }

    /**
     * Accepts only ids that parse as an int above zero: "12" passes, while "0", "abc" or a value
     * too large for int fail.
     */
    private static boolean isPositiveId(String id) {
        try {
            return Integer.parseInt(id) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    static ServiceConnection mConnection;

    private static AuthorizationService authorizationService;
    private static AuthorizationCallback.Stub mCallback = new AuthorizationCallback.Stub() {
        @Override
        public void showResult(Map map) throws RemoteException {
            // The binding is released as soon as one result arrives, so each login needs a fresh
            // bind.
            context.unbindService(mConnection);
            // Concatenation turns a missing key into the text "null", which isPositiveId rejects,
            // so the login fails; the value is saved either way.
            String dy_id = "" + map.get("dy_id");
            Log.d(TAG, "login result : " + dy_id);
            //保存DyId
            DataServices.saveLoginData(context, dy_id);
            if (dy_id != null && !"".equals(dy_id) && isPositiveId(dy_id)) {
                // showResult is an incoming binder call, so the result is posted to the handler,
                // which runs the callback on the looper thread that created it.
                handler.sendEmptyMessage(0);
            } else {
                handler.sendEmptyMessage(1);
            }
        }
    };
    static Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                iLoginCallback.onSuccess();
            } else {
                iLoginCallback.onFail();
            }
        }
    };
}
