/*
 * Hosts the message list and lets callers or notifications open it, optionally with one message to
 * show straight away. The static factories build the launch intents: a plain one, one carrying a
 * Message, or a new-task intent wrapped with an account id for notifications. onCreate sets up the
 * toolbar and, on a first creation only, passes any carried message to Navigator.openAd as an
 * Advert. The container places a MessageListFragment in fragment_container as its content.
 */
package com.norvivik.solvelia.guide.ui.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.norvivik.solvelia.common.app.NavHelper;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.guide.model.Advert;
import com.norvivik.solvelia.guide.model.Message;
import com.norvivik.solvelia.guide.ui.Navigator;
import com.norvivik.solvelia.skeleton.app.AppNavigator;
import com.norvivik.solvelia.skeleton.app.ContainerActivity;

public class MessageActivity extends ContainerActivity<Fragment> {
    private static final String EXTRA_MESSAGE = "message";

    public static Intent actionView(Context context) {
        return new Intent(context, MessageActivity.class);
    }

    public static Intent actionView(Context context, Message message) {
        return new Intent(context, MessageActivity.class)
                .putExtra(EXTRA_MESSAGE, message);
    }

    public static AppNavigator.SubIntent actionFromNotification(Context context,
                                                                String accountId) {
        // Notification launches have no calling activity, so the intent needs
        // FLAG_ACTIVITY_NEW_TASK to start, and RESET_TASK_IF_NEEDED resets the task when it is
        // brought forward.
        Intent intent = new Intent(context, MessageActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return new AppNavigator.SubIntent(intent, true, accountId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = (Toolbar) ViewFinder.findView(this, R.id.app_toolbar);
        NavHelper.setupToolbarNav(this, toolbar);
        ((TextView) ViewFinder.findView(this, R.id.app_toolbar_title)).setText("消息中心");
        // Intents from the one-argument actionView or from actionFromNotification carry no extra,
        // so this yields null and nothing extra is opened.
        Message message = (Message) getIntent().getSerializableExtra(EXTRA_MESSAGE);
        // A non-null savedInstanceState means the activity is being recreated, for example after
        // rotation, and skipping then keeps the advert from opening a second time.
        if (message != null && savedInstanceState == null) {
            Navigator.openAd(this, new Advert(message));
        }
    }

    @Override
    protected void onCreateContentView(Bundle savedInstanceState) {
        super.onCreateContentView(savedInstanceState);
        setContentView(R.layout.dg_activity_container_with_toolbar);
    }

    @Override
    protected int fragmentContainerId() {
        return R.id.fragment_container;
    }

    @Override
    protected Fragment createContentFragment() {
        return new MessageListFragment();
    }
}
