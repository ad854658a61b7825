/*
 * Sorts incoming push payloads by their integer type into a fixed set of shop event codes and acts
 * only on those. When one arrives, per-account unread counters in ShopNotificationPrefs go up, and
 * the order counter rises only for the customer-order code. When one is opened, the app navigates
 * to MessageCenterActivity for that account. Both callbacks return true only for shop codes. Two
 * static helpers clear shown notifications: one clears order events and the other clears every
 * other shop event, using the same two predicates.
 */
package com.norvivik.solvelia.shop.push;

import com.norvivik.solvelia.shop.activity.MessageCenterActivity;
import com.norvivik.solvelia.shop.data.prefs.ShopNotificationPrefs;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.norvivik.solvelia.skeleton.app.AppNavigator;
import com.norvivik.solvelia.skeleton.push.PushObserver;
import com.norvivik.solvelia.skeleton.push.PushPayload;

import timber.log.Timber;

public class PushNotificationObserver implements PushObserver {

  public static final int EVENT_TYPE_SHOP_AUTH_FAILURE = 10010;
  public static final int EVENT_TYPE_SHOP_AUTH_SUCCESS = 10011;

  public static final int EVENT_TYPE_SHOP_AUTH = 10019;
  public static final int EVENT_TYPE_RECEIVE_CUSTOMER_ORDER = 10030;

  public static final int EVENT_TYPE_APPEAL_FAILURE = 10020; // 申诉失败
  public static final int EVENT_TYPE_APPEAL_SUCCESS = 10021; // 申诉成功
  public static final int EVENT_TYPE_GOODS_LEGAL_REMOVED = 10040; // 商品违法下架
  public static final int EVENT_TYPE_GOODS_AD_EXPIRE = 10041; // 商品广告过期
  public static final int EVENT_TYPE_SERVICE_LEGAL_REMOVED = 10050; //服务违法下架
  public static final int EVENT_TYPE_SERVICE_AD_EXPIRE = 10051; //服务广告过期
  public static final int EVENT_TYPE_DISCOUNT_BPB = 10086; // 小区团购折扣过期
  public static final int EVENT_TYPE_DISCOUNT_REMOVED = 10092; // 小区团购折扣被下架


  /**
   * The switch falls through the twelve codes listed above, and any other type returns false. A
   * new shop code must be added here before it is counted, opened or cleared.
   */
  public static boolean isShopNotification(PushPayload payload) {
    int type = payload.type();
    switch (type) {
      case EVENT_TYPE_SHOP_AUTH_FAILURE:
      case EVENT_TYPE_SHOP_AUTH_SUCCESS:
      case EVENT_TYPE_SHOP_AUTH:
      case EVENT_TYPE_RECEIVE_CUSTOMER_ORDER:
      case EVENT_TYPE_APPEAL_FAILURE:
      case EVENT_TYPE_APPEAL_SUCCESS:
      case EVENT_TYPE_GOODS_LEGAL_REMOVED:
      case EVENT_TYPE_GOODS_AD_EXPIRE:
      case EVENT_TYPE_SERVICE_LEGAL_REMOVED:
      case EVENT_TYPE_SERVICE_AD_EXPIRE:
      case EVENT_TYPE_DISCOUNT_BPB:
      case EVENT_TYPE_DISCOUNT_REMOVED:
        return true;
    }
    return false;
  }

  public static boolean isOrderEvent(int eventType) {
    return eventType == EVENT_TYPE_RECEIVE_CUSTOMER_ORDER;
  }

  public static void clearAllOrderNotifications() {
    Skeleton.component().push().clearNotifications(new PushPayload.Matcher() {
      @Override public boolean match(PushPayload payload) {
        // Both predicates must hold, so only payloads of type 10030 are cleared here; every other
        // shop code is left for clearAllMessageNotifications.
        return isShopNotification(payload) && isOrderEvent(payload.type());
      }
    });
  }

  public static void clearAllMessageNotifications() {
    Skeleton.component().push().clearNotifications(new PushPayload.Matcher() {
      @Override public boolean match(PushPayload payload) {
        // Complement of the order matcher, so the two helpers together clear every shop
        // notification and nothing outside the list.
        return isShopNotification(payload) && !isOrderEvent(payload.type());
      }
    });
  }

  @Override public boolean onNotificationReceived(int notificationId, String accountId,
      String msgId, PushPayload payload) {
    Timber.d("onNotificationReceived - accountId: %s, msgId: %s, payload.id: %s, payload.type: %s",
        accountId, msgId, payload.id(), payload.type());
    boolean handled = false;
    if (isShopNotification(payload)) {
      int type = payload.type();
      handleEventReceived(accountId, type);
      handled = true;
    }
    return handled;
  }

  @Override public boolean onNotificationOpened(int notificationId, String accountId, String msgId,
      PushPayload payload) {
    Timber.d("onNotificationOpened - accountId: %s, msgId: %s, payload.id: %s, payload.type: %s",
        accountId, msgId, payload.id(), payload.type());
    boolean handled = false;
    if (isShopNotification(payload)) {
      handleEventOpened(accountId);
      handled = true;
    }
    return handled;
  }

  /**
   * An order event bumps both counters, so the message count includes orders: one order push plus
   * one appeal push leaves orders at 1 and messages at 2.
   */
  private void handleEventReceived(String accountId, int eventType) {
    if (isOrderEvent(eventType)) {
      ShopNotificationPrefs.getInstance().incUnreadOrdersCount(accountId);
    }
    ShopNotificationPrefs.getInstance().incUnreadMessagesCount(accountId);
  }

  /**
   * The event type is not consulted, so every shop notification, order ones included, opens the
   * message center.
   */
  private void handleEventOpened(String accountId) {
    AppNavigator.SubIntent subIntent =
        MessageCenterActivity.actionFromNotification(Skeleton.app(), accountId);
    Skeleton.component().appNavigator().openUiFromNotification(subIntent);
  }
}
