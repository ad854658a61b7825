/*
 * Receives JPush broadcasts and branches on the intent action. Notification-received and
 * notification-opened intents are forwarded to JPushController along with the account id and the
 * intent extras. Registration, custom message, rich push and connection change intents are only
 * logged. The controller is looked up through JPushComponent on each broadcast, and its alias
 * state is read before dispatch.
 */
package com.norvivik.solvelia.ext.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.norvivik.solvelia.skeleton.Skeleton;

import timber.log.Timber;

public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Timber.d("onReceive - " + intent.getAction());

        JPushComponent component = Skeleton.component(JPushComponent.class);
        JPushController controller = component.jPushController();
        // Read before dispatch so the notification is tied to the account behind the current
        // alias, or to the pending alias before the first alias change is handled.
        String accountId = controller.getAccountIdInAlias();
        String alias = controller.getAliasInResult();
        Timber.d("accountId: %s, alias: %s", accountId, alias);
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Timber.d("接收Registration Id : " + regId);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Timber.d("接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            // Bundle.getInt returns 0 when the id extra is absent.
            int id = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            final String alert = bundle.getString(JPushInterface.EXTRA_ALERT);
            final String msgId = bundle.getString(JPushInterface.EXTRA_MSG_ID);
            // The extra string is what the controller parses into a NotificationPayload; the alert
            // text is only logged.
            final String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
            Timber.d("接收到推送下来的通知: %s, %s, %s, %s", id, alert, msgId, extra);
            controller.onNotificationReceived(id, accountId, msgId, extra);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            final int id = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            final String alert = bundle.getString(JPushInterface.EXTRA_ALERT);
            final String msgId = bundle.getString(JPushInterface.EXTRA_MSG_ID);
            final String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
            Timber.d("用户点击打开了通知: %s, %s, %s, %s", id, alert, msgId, extra);
            controller.onNotificationOpened(id, accountId, msgId, extra);
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Timber.d("用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // Defaults to false when the extra is missing.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Timber.d("Connection state change to " + connected);
        } else {
            Timber.d("Unhandled intent - " + intent.getAction());
        }
    }

}
