/*
 * Stand-in for the JPush SDK (not served; a push service): a notification style with the app's
 * own layout and the ids of its icon, title and text views.
 */
package cn.jpush.android.api;

import android.content.Context;

public class CustomPushNotificationBuilder extends BasicPushNotificationBuilder {

    public final int layout;
    public final int iconViewId;
    public final int titleViewId;
    public final int textViewId;
    public int layoutIconDrawable;
    public String developerArg0;

    public CustomPushNotificationBuilder(Context context, int layout, int iconViewId,
                                         int titleViewId, int textViewId) {
        super(context);
        this.layout = layout;
        this.iconViewId = iconViewId;
        this.titleViewId = titleViewId;
        this.textViewId = textViewId;
    }
}
