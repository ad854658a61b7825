/*
 * Receives the callback URI of a QQ share and hands the outcome to the Frontia share handler's
 * pending listener through reflection. onCreate passes the intent data to handleCallbackUrl, which
 * loads both handler classes by name, takes the QQ friend handler's latest listener, parses the
 * key-value pairs after '#' and, for a shareToQzone action, switches to the QZone handler's
 * listener. handleParams then maps the result value to onCancel, onError or onComplete on that
 * listener. Every path ends in finish, and any throwable from this chain is logged before
 * finishing.
 */
package com.norvivik.solvelia.ext.share.bd;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class QQShareReceiverActivity extends Activity {

    /**
     * Held as Object because its type is reached only by reflection; set in handleCallbackUrl and
     * read by handleParams.
     */
    private Object latestListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Uri callbackUri = getIntent().getData();
        try {
            handleCallbackUrl(callbackUri);
        } catch (Throwable e) {
            Timber.d(e, "Fail to handle received url: [%s]", callbackUri);
            finish();
        }

    }

    private void handleCallbackUrl(Uri callbackUrl) throws Throwable {
        final String QQFriendShareHandler_ClassName = "com.baidu.frontia.module.social.share.handler.QQFriendShareHandler";
        final String QZoneShareHandler_ClassName = "com.baidu.frontia.module.social.share.handler.QZoneShareHandler";

        // Class.forName throws if the library classes are absent; onCreate catches that and
        // finishes.
        Class QQFriendShareHandlerClass = Class.forName(QQFriendShareHandler_ClassName);
        Class QQZoneShareHandlerClass = Class.forName(QZoneShareHandler_ClassName);


        if (callbackUrl == null || TextUtils.isEmpty(callbackUrl.toString())) {
            finish();
            return;
        }
        latestListener = invokeStatic(QQFriendShareHandlerClass, "getLatestRequestListener");

        String url = callbackUrl.toString();
        String fragment = url.substring(url.indexOf("#") + 1);

        Bundle params = parseFragmentParams(fragment);
        String action = params.getString("action");

        // Without an action the result is not read; the listener, if any, gets onError with an
        // "unknown action" exception.
        if (TextUtils.isEmpty(action)) {
            if (latestListener != null) {
                Object excep = createBaiduException("unknown action");
                invoke(latestListener, "onError", new Class[]{getBaiduExceptionClass()}, excep);
            }
            finish();
            return;
        }

        if (action.equals("shareToQQ")) {
            // the QQ friend listener has already been fetched above
        } else if (action.equals("shareToQzone")) {
            latestListener = invokeStatic(QQZoneShareHandlerClass, "getLatestRequestListener");
        } else {
            Timber.d("action is %s", action);
        }

        handleParams(params);

        finish();
    }

    private void handleParams(Bundle params) throws Throwable {
        if (params == null) {
            return;
        }

        String result = params.getString("result");
        String response = params.getString("response");

        if (!TextUtils.isEmpty(result) && result.equals("cancel")) {
            if (latestListener != null) {
                // A null parameter type array makes invoke look up the no-argument method.
                invoke(latestListener, "onCancel", null);
            } else {
                Timber.d("this.latestListener is null");
            }
        } else if (!TextUtils.isEmpty(result) && result.equals("error")) {
            if (latestListener != null) {
                Object excep = createBaiduException("unknown error");
                invoke(latestListener, "onError", new Class[]{getBaiduExceptionClass()}, excep);
            }
            Timber.d("result is error");
        } else if (!TextUtils.isEmpty(result) && result.equals("complete")) {

            // A complete result with no response is treated as {"ret": 0}, so onComplete still
            // receives a JSON object.
            if (response == null) {
                response = "{\"ret\": 0}";
            }

            JSONObject jsonResp = null;
            try {
                jsonResp = new JSONObject(response);
                if (latestListener != null) {
                    invoke(latestListener, "onComplete", new Class[]{JSONObject.class}, jsonResp);
                }
            } catch (JSONException e) {
                Timber.d(e, "Fail to parse json response");
                if (latestListener != null) {
                    Object excep = createBaiduException("JSONException");
                    invoke(latestListener, "onError", new Class[]{getBaiduExceptionClass()}, excep);
                }
            }
        } else {
            Timber.d("Other result: %s", result);
        }
    }

    /**
     * Pairs are split on '&' and then '='; a pair without exactly one '=', such as "a=b=c" or
     * "flag", is dropped. Keys and values are URL-decoded, and a repeated key keeps its last
     * value.
     */
    private Bundle parseFragmentParams(String fragment) {
        Bundle params = new Bundle();
        if (fragment != null) {
            for (String para : fragment.split("&")) {
                String[] kv = para.split("=");
                if (kv.length == 2) {
                    params.putString(URLDecoder.decode(kv[0]),
                            URLDecoder.decode(kv[1]));
                }
            }
        }
        return params;
    }

    private Class getBaiduExceptionClass() throws ClassNotFoundException {
        final String BaiduException_ClassName = "com.baidu.frontia.module.authorization.BaiduException";
        return Class.forName(BaiduException_ClassName);
    }

    /**
     * Returns null if the class or its String constructor cannot be found or called; the null is
     * then passed on as the onError argument.
     */
    private Object createBaiduException(String msg) {
        Object excep = null;
        try {
            excep = getBaiduExceptionClass().getConstructor(String.class).newInstance(msg);
        } catch (Exception e) {
            Timber.d(e, "create BauduException instance failed.");
        }
        return excep;
    }

    /**
     * getMethod finds only public methods; a null invoker or any lookup or call failure is logged
     * and gives null, never an exception.
     */
    private Object invoke(Object invoker, String methodName, Class<?>[] paramTypes, Object... params) {
        Object retValue = null;
        if (invoker != null) {
            try {
                retValue = invoker.getClass().getMethod(methodName, paramTypes).invoke(invoker, params);
            } catch (Exception e) {
                Timber.d(e, "invoke method %s failed", methodName);
            }
        }
        return retValue;
    }

    /**
     * Looks up a public static method with no parameters; failures are logged and give null.
     */
    private Object invokeStatic(Class<?> invoker, String methodName, Object... params) {
        Object retValue = null;
        if (invoker != null) {
            try {
                retValue = invoker.getMethod(methodName).invoke(params);
            } catch (Exception e) {
                Timber.d(e, "invoke static method %s failed", methodName);
            }
        }
        return retValue;
    }

    private <T> T getStaticField(Class<?> invoker, String fieldName) {
        T value = null;
        try {
            value = (T) invoker.getField(fieldName).get(null);
        } catch (Exception e) {
            Timber.d(e, "get static field %s failed", fieldName);
        }

        return value;
    }

}
