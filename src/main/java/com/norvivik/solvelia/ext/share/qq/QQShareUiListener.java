/*
 * Adapts QQ SDK callbacks to a ShareResultListener. Completion runs the doComplete hook and then
 * onSuccess, errors pass their message to onFailure, and cancel passes straight through. With a
 * null listener every call does nothing, apart from the hook.
 */
package com.norvivik.solvelia.ext.share.qq;

import com.norvivik.solvelia.ext.share.ShareResultListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ分享回调
 */
public class QQShareUiListener implements IUiListener {
    private ShareResultListener shareResultListener;

    public QQShareUiListener(ShareResultListener shareResultListener) {
        this.shareResultListener = shareResultListener;
    }

    @Override public void onComplete(Object o) {
        // The SDK result must be a JSONObject for this cast.
        JSONObject jsonObject = (JSONObject) o;
        doComplete(jsonObject);
        if (shareResultListener != null)
            shareResultListener.onSuccess();
    }

    @Override public void onError(UiError uiError) {
        if (shareResultListener != null)
            shareResultListener.onFailure(uiError.errorMessage);
    }

    /**
     * Carries errors raised before the SDK is called, such as missing content.
     */
    public void onError(String errorMsg) {
        if (shareResultListener != null)
            shareResultListener.onFailure(errorMsg);
    }

    @Override public void onCancel() {
        if (shareResultListener != null)
            shareResultListener.onCancel();
    }

    /**
     * Empty hook for subclasses; it runs before onSuccess.
     */
    protected void doComplete(JSONObject values) {

    }
}
