/*
 * Fetches the game configuration from the server and stores in ConfigPrefs whether games may be
 * shown. The request sends the platform, the version code and the channel id. Only a reply whose
 * result is 0 updates the flag; every other outcome leaves the stored value as it was.
 */
package com.norvivik.solvelia.i.util;

import com.norvivik.solvelia.common.http.ResultJsonResponseHandler;
import com.norvivik.solvelia.i.R;
import com.norvivik.solvelia.i.data.prefs.ConfigPrefs;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class ConfigUtils {
    private ConfigUtils() {
        // Utility class, no instances
    }

    public static void updateConfig() {
        RequestParams params = new RequestParams();
        params.put("platform", "android");
        // Joining with "" sends the integer versionCode as a string parameter.
        params.put("versionNum", "" + Skeleton.component().packageInfo().versionCode);
        params.put("channelNumber", Skeleton.app().getString(R.string.config_product_flavor_id));
        Skeleton.component().asyncHttpClient()
                .get(
                        UrlCommand.getInstance().GET_GAME_CONFIG,
                        params,
                        new ResultJsonResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, JSONObject response) {
                                try {
                                    if (response.getInt("result") == 0) {
                                        JSONObject data = response.getJSONObject("data");
                                        boolean hasBlocked = data.getBoolean("hasBlocked");
                                        // The stored flag is the opposite of hasBlocked: a
                                        // hasBlocked of true stores false, and canShowGame then
                                        // returns false.
                                        ConfigPrefs.getInstance().setShowGame(!hasBlocked);
                                    }
                                } catch (JSONException e) {
                                    // A missing or mistyped key ends up here and is logged at
                                    // verbose level; the flag keeps its earlier value.
                                    Timber.v(e, "Fail to updateConfig");
                                }
                            }

                            // Network and HTTP errors are ignored, so until one request succeeds
                            // canShowGame returns its default of false.
                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, JSONObject errorResponse) {
                            }
                        });
    }
}
