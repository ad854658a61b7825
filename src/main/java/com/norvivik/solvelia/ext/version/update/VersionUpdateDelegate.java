/*
 * Implements VersionFacade in two ways: update checks go to a new VersionUpdateHelper, and
 * hasNewVersion asks the server for the latest version and compares it with the installed
 * versionCode. The request goes through VersionUtil with a handler that parses the JSON into
 * ResultData<VersionMessage>. The result callback fires only on a successful response that carries
 * data.
 */
package com.norvivik.solvelia.ext.version.update;

import android.content.Context;

import com.norvivik.solvelia.common.http.ResultData;
import com.norvivik.solvelia.common.http.ResultDataResponseHandler;
import com.norvivik.solvelia.ext.version.update.data.api.VersionMessage;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.norvivik.solvelia.skeleton.version.VersionFacade;
import com.google.gson.reflect.TypeToken;

import org.apache.http.Header;

public class VersionUpdateDelegate implements VersionFacade {

    @Override
    public void hasNewVersion(ResultCallback result) {
        getServiceVersion(result);
    }

    @Override
    public void checkVersionUpdate(Context context) {
        // Passes a null callback, which leaves it to the helper to handle the missing callback.
        checkVersionUpdate(context, null);
    }

    @Override
    public void checkVersionUpdate(Context context, CheckVersionCallback checkVersionCallback) {
        // A new helper is created for each call, so no state is kept between checks.
        VersionUpdateHelper helper = new VersionUpdateHelper(context);

        helper.checkAppUpdate(checkVersionCallback);
    }

    private void getServiceVersion(final ResultCallback callback) {
        VersionUtil.requestAppVersion(new ResultDataResponseHandler<VersionMessage>() {

            @Override
            protected TypeToken<ResultData<VersionMessage>> responseTypeToken(boolean isCrypted) {
                return new TypeToken<ResultData<VersionMessage>>() {
                };
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, ResultData<VersionMessage> response) {
                // If the result is not OK or the data is null, the callback is never called, so
                // the caller gets no answer.
                if (response.resultOk() && (response.data != null)) {
                    VersionMessage vm = response.data;
                    // The comparison is strict: a server value of 42 against an installed 41 gives
                    // true, and 42 against 42 gives false.
                    if (vm.versionNum > Skeleton.component().packageInfo().versionCode) {
                        callback.onResult(true);
                    } else {
                        callback.onResult(false);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, String rawJsonData, ResultData<VersionMessage> errorResponse) {
            }
        });
    }

}
