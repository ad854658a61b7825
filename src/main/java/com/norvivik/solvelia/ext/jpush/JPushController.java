/*
 * Connects the JPush SDK to the app. On construction it starts push and registers notification
 * styles. It keeps the device's push alias in step with the signed-in account, and it tracks
 * recent notifications so they can be cleared by payload. Account changes set pendingAlias and
 * post a delayed MSG_CHANGE_ALIAS on this main-looper Handler; handleMessage then calls
 * JPushInterface.setAlias, and gotResult records the confirmed alias or schedules a retry.
 * Notifications that the receiver forwards are parsed into NotificationPayload, kept newest first
 * in a list capped at five, and dispatched to every registered PushObserver.
 */
package com.norvivik.solvelia.ext.jpush;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.norvivik.solvelia.common.util.AppContext;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.norvivik.solvelia.skeleton.account.AccountObserver;
import com.norvivik.solvelia.skeleton.push.PushFacade;
import com.norvivik.solvelia.skeleton.push.PushObserver;
import com.norvivik.solvelia.skeleton.push.PushPayload;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

import timber.log.Timber;

/**
 * Being a Handler on the main looper runs every alias change on one thread, and lets a pending
 * change be cancelled with removeMessages.
 */
public class JPushController extends Handler implements TagAliasCallback, AccountObserver, PushFacade {

    private static final int MSG_CHANGE_ALIAS = 1;
    /**
     * One second; an account load waits twice this, and other non-reset changes wait this long
     * before the alias is set.
     */
    private static final long MSG_PENDING_MILLIS = TimeUnit.SECONDS.toMillis(1);

    private final Application app;
    private final String aliasPrefix;

    /**
     * Newest first: index 0 holds the latest notification and the end holds the oldest. Every
     * access is synchronized on the list itself.
     */
    private final List<Pair<Integer, NotificationPayload>> notifications = new ArrayList<>(MAX_NOTIFICATIONS);
    private static final int MAX_NOTIFICATIONS = 5;

    /**
     * Account id recovered from the alias last handled in handleMessage; it is read only once
     * aliasInitialed is true.
     */
    private String accountIdInAlias;
    /**
     * Alias the SDK last reported as set successfully; null until the first success.
     */
    private String aliasInResult;
    /**
     * Alias wanted for the current account; the empty string when no account id is present.
     */
    private String pendingAlias;
    /**
     * Set on the first handled alias message; until then getAccountIdInAlias derives the id from
     * pendingAlias.
     */
    private boolean aliasInitialed;

    public JPushController(Application app) {
        super(Looper.getMainLooper());
        this.app = app;
        // The prefix is placed before an account id to form an alias, and stripped off to recover
        // the id.
        this.aliasPrefix = app.getString(R.string.jpush__config_alias_prefix);

        // SDK debug logging follows whether the app is debuggable.
        JPushInterface.setDebugMode(AppContext.isDebuggable(app));
        JPushInterface.init(app);
        //最新通知栏消息的个数（最大条数为5）
        JPushInterface.setLatestNotificationNumber(Skeleton.app(), MAX_NOTIFICATIONS);
        //设置推送时间
        JPushInterface.setPushTime(Skeleton.app(), PUSH_DAYS, 0, 23);

        // Registers builder id 1 for the basic style and builder id 2 for the custom layout.
        configBasicNotificationStyle(app);
        configCustomNotificationStyle(app);
    }

    private static final Set<Integer> PUSH_DAYS = new HashSet<>(Arrays.asList(0, 1, 2, 3, 4, 5, 6));

    String getAccountIdInAlias() {
        // Before any alias message is handled, the id comes from the pending alias, so the
        // receiver still gets an account id during the startup delay. Gives null when the alias is
        // empty or lacks the prefix.
        return aliasInitialed ? accountIdInAlias : aliasToAccountId(pendingAlias);
    }

    String getAliasInResult() {
        return aliasInResult;
    }

    /**
     * Nothing happens when no alias is pending. Otherwise the pending alias is re-sent after 500
     * ms if push is stopped or the confirmed alias differs. Queued changes are removed first so
     * only this one runs.
     */
    public void startPushIfNeeded() {
        if (!TextUtils.isEmpty(pendingAlias)) {
            if (JPushInterface.isPushStopped(app) || !TextUtils.equals(pendingAlias, aliasInResult)) {
                removeMessages(MSG_CHANGE_ALIAS);
                changeAliasDelayed(pendingAlias, 500);
            }
        }
    }

    /**
     * A null or empty account id becomes the empty alias, which is still sent. Any queued change
     * is replaced by one delayed according to the fire type: a reset applies at once, a load waits
     * two seconds, and anything else waits one second. Because older messages are dropped, rapid
     * account changes collapse into the last one.
     */
    @Override
    public void onAccountChanged(@Nullable String accountId, @Nullable String token,
                                 @NonNull FireType type) {
        Timber.d("onAccountChanged - accountId: %s, type: %s", accountId, type);
        pendingAlias = accountIdToAlias(accountId);
        removeMessages(MSG_CHANGE_ALIAS);
        long delayMillis;
        switch (type) {
            case ACCOUNT_RESET:
                // 重置的时候直接修改别名
                delayMillis = 0;
                break;
            case ACCOUNT_LOAD:
                delayMillis = MSG_PENDING_MILLIS * 2;
                break;
            default:
                delayMillis = MSG_PENDING_MILLIS;
                break;
        }
        changeAliasDelayed(pendingAlias, delayMillis);
    }

    /**
     * Dismisses from the tray, by id, each tracked notification whose payload the matcher accepts,
     * and stops tracking it. A null matcher does nothing. Notifications no longer in the list,
     * because they were evicted or opened, are not touched.
     */
    @Override
    public void clearNotifications(PushPayload.Matcher matcher) {
        if (matcher != null) {
            synchronized (notifications) {
                Iterator<Pair<Integer, NotificationPayload>> iterator = notifications.iterator();
                while (iterator.hasNext()) {
                    Pair<Integer, NotificationPayload> pair = iterator.next();
                    int id = pair.first;
                    NotificationPayload payload = pair.second;
                    if (matcher.match(payload)) {
                        iterator.remove();
                        JPushInterface.clearNotificationById(app, id);
                    }
                }
            }
        }
    }

    /**
     * Matches strings made only of CJK ideographs in the common range, digits, ASCII letters,
     * underscore and hyphen. The empty string also matches, because the quantifier allows zero
     * characters.
     */
    private static boolean isValidTagAndAlias(String s) {
        Pattern p = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_-]{0,}$");
        Matcher m = p.matcher(s);
        return m.matches();
    }

    private static boolean isConnected(Context context) {
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conn.getActiveNetworkInfo();

        // True only when an active network exists and reports itself connected.
        return (info != null && info.isConnected());
    }

    private static void configBasicNotificationStyle(Context context) {
        // 设置通知icon
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(context);
        builder.statusBarDrawable = R.drawable.jpush__config_notice_icon;
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;
        // Setting all bits enables every notification default, such as sound, vibration and
        // lights; FLAG_AUTO_CANCEL removes the notification when it is tapped.
        builder.notificationDefaults = 0xFFFFFFFF;
        JPushInterface.setPushNotificationBuilder(1, builder);
    }

    /**
     * The custom layout supplies the icon, title and text views by id, and is registered as
     * builder 2.
     */
    private static void configCustomNotificationStyle(Context context) {
        // 设置自定义通知布局
        CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(
                context,
                R.layout.jpush__customer_notitfication_layout,
                R.id.jpush_icon,
                R.id.jpush_title,
                R.id.jpush_text);
        builder.layoutIconDrawable = R.drawable.jpush__config_notice_icon;
        builder.developerArg0 = "developerArg2";
        JPushInterface.setPushNotificationBuilder(2, builder);
    }

    private String accountIdToAlias(String accountId) {
        // With prefix "pre_" and id "42" the alias is "pre_42". A null or empty id gives "" rather
        // than null.
        return TextUtils.isEmpty(accountId) ? "" : aliasPrefix + accountId;
    }

    private String aliasToAccountId(String alias) {
        // Inverse of accountIdToAlias: "pre_42" gives "42". A null or empty alias, or one without
        // the prefix, gives null.
        return TextUtils.isEmpty(alias) || !alias.startsWith(aliasPrefix) ? null : alias.substring(aliasPrefix.length());
    }

    private void changeAliasDelayed(String alias, long delayMillis) {
        // The alias travels in msg.obj, so each queued message carries the alias it was created
        // for.
        sendMessageDelayed(obtainMessage(MSG_CHANGE_ALIAS, alias), delayMillis);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_CHANGE_ALIAS:
                String alias = (String) msg.obj;
                if (alias != null) {
                    Timber.d("handle change alias to: %s", alias);
                    aliasInitialed = true;
                    accountIdInAlias = aliasToAccountId(alias);
                    if (TextUtils.isEmpty(alias)) {
                        JPushInterface.resumePush(app);
                        JPushInterface.setAlias(app, alias, this);
                    } else if (isValidTagAndAlias(alias)) {
                        JPushInterface.resumePush(app);
                        JPushInterface.setAlias(app, alias, this);
                    }
                }
                break;
        }
    }

    /**
     * Status 0 stores the confirmed alias, and a null alias on success keeps the previous one. On
     * 6002, with a connected network, a retry is posted one minute later using pendingAlias, but
     * only if the reported alias is null or still the wanted one; a timeout for an outdated alias
     * therefore causes no retry. Other codes are ignored.
     */
    @Override
    public void gotResult(int status, String alias, Set<String> tags) {
        Timber.d("gotResult - code: %d, alias: %s", status, alias);
        switch (status) {
            case 0: // 成功
                if (alias != null) {
                    aliasInResult = alias;
                }
                break;
            case 6002: // 设置超时 失败
                // 仅当网络已连接，且 alias 为 null 或等于最新设置的别名 pendingAlias 时才重试
                if (isConnected(app) && (alias == null || TextUtils.equals(alias, pendingAlias))) {
                    // 1分钟以后重试 (with pendingAlias: a null alias would be dropped by handleMessage)
                    changeAliasDelayed(pendingAlias, TimeUnit.MINUTES.toMillis(1));
                }
                break;
            default:
                break;
        }
    }


    /**
     * A null payload, from empty content or unparsable JSON, means the notification is neither
     * tracked nor dispatched. When five are already tracked, the oldest (at the end) is removed
     * and dismissed before the new one goes to the front: ids [9,8,7,6,5] plus 10 dismisses 5 and
     * gives [10,9,8,7,6].
     */
    public void onNotificationReceived(int notificationId, String accountId, String msgId, String content) {
        NotificationPayload payload = parsePayload(content);
        if (payload != null) {
            synchronized (notifications) {
                if (notifications.size() >= MAX_NOTIFICATIONS) {
                    // 移除最早的通知
                    Pair<Integer, NotificationPayload> pair = notifications.remove(notifications.size() - 1);
                    JPushInterface.clearNotificationById(Skeleton.app(), pair.first);
                }
                notifications.add(0, new Pair<>(notificationId, payload));
            }
            boolean handled = false;
            for (PushObserver observer : Skeleton.component(Skeleton.Receiver.class).pushObservers()) {
                // The |= operator does not short-circuit, so every observer is called even after
                // one has handled the notification; handled only decides the log line.
                handled |= observer.onNotificationReceived(notificationId, accountId, msgId, payload);
            }
            if (!handled) {
                Timber.d("Unhandled notification received");
            }


        }
    }

    /**
     * The opened notification stops being tracked by id even when its content fails to parse, so
     * clearNotifications can no longer dismiss it. Observers are then notified in the same way as
     * for a received notification.
     */
    public void onNotificationOpened(int notificationId, String accountId, String msgId, String content) {
        synchronized (notifications) {
            Iterator<Pair<Integer, NotificationPayload>> iterator = notifications.iterator();
            while (iterator.hasNext()) {
                Pair<Integer, NotificationPayload> pair = iterator.next();
                if (pair.first == notificationId) {
                    iterator.remove();
                }
            }
        }
        NotificationPayload payload = parsePayload(content);
        if (payload != null) {
            boolean handled = false;
            for (PushObserver observer : Skeleton.component(Skeleton.Receiver.class).pushObservers()) {
                handled |= observer.onNotificationOpened(notificationId, accountId, msgId, payload);
            }
            if (!handled) {
                Timber.d("Unhandled notification opened");
            }
        }
    }

    /**
     * Returns null for null or empty content, and for content that is not valid JSON or lacks an
     * int "id" or "type"; parse errors are only logged.
     */
    private NotificationPayload parsePayload(String content) {
        NotificationPayload payload = null;
        if (!TextUtils.isEmpty(content)) {
            try {
                payload = new NotificationPayload(content);
            } catch (JSONException e) {
                Timber.d(e, "Fail to parse notification extra content");
            }
        }
        return payload;
    }

}
