package com.norvivik.solvelia.guide.data.push;

import com.norvivik.solvelia.guide.data.prefs.DgNotificationPrefs;
import com.norvivik.solvelia.guide.ui.message.MessageActivity;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.norvivik.solvelia.skeleton.app.AppNavigator;
import com.norvivik.solvelia.skeleton.push.PushObserver;
import com.norvivik.solvelia.skeleton.push.PushPayload;

import timber.log.Timber;

/**
 * Handles the guide's pushed messages: discount messages (type 4) and merchant notices (type
 * 10085, the msgType of Message.isMerchantsinfo). Both are listed in the message centre, which a
 * tap on the notification opens.
 */
public class PushNotificationObserver implements PushObserver {

    public static final int EVENT_TYPE_DISCOUNT_MESSAGE = 4; // 跳转优惠详情
    public static final int EVENT_TYPE_MERCHANTS_INFO = 10085; // 商户消息

    public static boolean isGuideNotification(PushPayload payload) {
        return payload != null && (payload.type() == EVENT_TYPE_DISCOUNT_MESSAGE
                || payload.type() == EVENT_TYPE_MERCHANTS_INFO);
    }

    public static void clearMerchantsNotifications() {
        Skeleton.component().push().clearNotifications(new PushPayload.Matcher() {
            @Override public boolean match(PushPayload payload) {
                return payload != null && payload.type() == EVENT_TYPE_MERCHANTS_INFO;
            }
        });
    }

    public static void clearAllMessageNotifications() {
        Skeleton.component().push().clearNotifications(new PushPayload.Matcher() {
            @Override public boolean match(PushPayload payload) {
                return isGuideNotification(payload);
            }
        });
    }

    @Override public boolean onNotificationReceived(int notificationId, String accountId,
                                                    String msgId, PushPayload payload) {
        if (!isGuideNotification(payload)) {
            return false;
        }
        Timber.d("onNotificationReceived - accountId: %s, msgId: %s, payload.type: %s",
                accountId, msgId, payload.type());
        if (payload.type() == EVENT_TYPE_MERCHANTS_INFO) {
            DgNotificationPrefs.getInstance().incUnreadMerchantsCount(accountId);
        } else {
            DgNotificationPrefs.getInstance().incUnreadMessagesCount(accountId);
        }
        return true;
    }

    @Override public boolean onNotificationOpened(int notificationId, String accountId,
                                                  String msgId, PushPayload payload) {
        if (!isGuideNotification(payload)) {
            return false;
        }
        AppNavigator.SubIntent subIntent =
                MessageActivity.actionFromNotification(Skeleton.app(), accountId);
        Skeleton.component().appNavigator().openUiFromNotification(subIntent);
        return true;
    }
}
