/*
 * Adapts the share facade's callback to the Frontia share listener, forwarding success, failure
 * and cancel; from returns null for a null callback, so callers pass no listener.
 */
package com.norvivik.solvelia.ext.share.bd;

import com.norvivik.solvelia.skeleton.share.ShareFacade;
import com.baidu.frontia.api.FrontiaSocialShareListener;

public class ResultListener implements FrontiaSocialShareListener {

    private final ShareFacade.ResultCallback callback;

    public static ResultListener from(ShareFacade.ResultCallback callback) {
        return callback == null ? null : new ResultListener(callback);
    }

    public ResultListener(ShareFacade.ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess() {
        callback.onSuccess();
    }

    @Override
    public void onFailure(int code, String message) {
        // The numeric code is dropped; only the message reaches the callback.
        callback.onFailure(message);
    }

    @Override
    public void onCancel() {
        callback.onCancel();
    }

}
