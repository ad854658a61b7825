/*
 * Opens three kinds of screen from a Context, each picked by an int id plus title, share text or
 * URL.
 */
package com.norvivik.solvelia.skeleton.activity;

import android.content.Context;

public interface ActivityNavigator {

    void actionBodyguardActivity(Context context, int activityId, String openUrl,
                            String activityTitle, String shareContent);

    void actionBreadActivity(Context context, int activityId, String activityTitle, String shareContent);

    void actionBreadShop(Context context,int shopId, String shopName);
}
