/*
 * Stand-in for the Tencent QQ open SDK (not served; QQ's share and sign-in service): the
 * listener of a QQ request.
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
