/*
 * Wraps a ShareFacade callback so only the first of success, failure or cancel is forwarded; the
 * reference is cleared after that call and later calls do nothing.
 */
package com.norvivik.solvelia.ext.share;

import com.norvivik.solvelia.skeleton.share.ShareFacade;

public final class ShareResultListener implements ShareFacade.ResultCallback {

  private ShareFacade.ResultCallback callback;
  public static ShareResultListener from(ShareFacade.ResultCallback callback) {
    // A null callback yields a null listener rather than a wrapper around null.
    return (callback == null) ? null : new ShareResultListener(callback);
  }

  private ShareResultListener(ShareFacade.ResultCallback callback) {
    this.callback = callback;
  }

  @Override public void onSuccess() {
    if (callback != null) {
      callback.onSuccess();
      callback = null;
    }
  }

  @Override public void onFailure(String reason) {
    if (callback != null) {
      callback.onFailure(reason);
      callback = null;
    }
  }

  @Override public void onCancel() {
    if (callback != null) {
      callback.onCancel();
      callback = null;
    }
  }
}
