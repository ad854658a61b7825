/*
 * Opens a share flow from an Activity and reports the result through ResultCallback, or builds an
 * Intent for sharing.
 */
package com.norvivik.solvelia.skeleton.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public interface ShareFacade {

    /**
     * Result codes paired with EXTRA_SHARE_RESULT; they are 1, 2 and 3, so 0 matches none of them.
     */
    int SHARE_RESULT_SUCC = 1;
    int SHARE_RESULT_FAILE = 2;
    int SHARE_RESULT_CANCEL = 3;
    String EXTRA_SHARE_RESULT = "share_result";

    void openShare(Activity activity, String title, String content,
                   String url, ResultCallback callback);

    void openShare(Activity activity, String title, String content,
                   String imgUrl, String url, ResultCallback callback);

    /**
     * The widest overload adds an imgUrl and a hasPresent flag.
     */
    void openShare(Activity activity, String title,
                   String content, String imgUrl, String sharedUrl,
                   ResultCallback callback,boolean hasPresent);

    Intent actionShare(Context context, String leaderName,
                          String title, String content, String shareUrl, String headImageUrl);

    interface ResultCallback {

        void onSuccess();

        void onFailure(String message);

        void onCancel();
    }
}
