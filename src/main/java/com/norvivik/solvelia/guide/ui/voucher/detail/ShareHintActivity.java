/*
 * Prompts a share of the app link and reports through the activity result whether the share and
 * the follow-up server update both succeeded. onCreate sets up the toolbar and, 200 ms later,
 * opens the share window, which checks the network first. A successful share calls
 * updateShareState, which records the share on the server and in the user center before finishing
 * with RESULT_OK. A share failure, a cancel or a failed update finishes with RESULT_CANCELED.
 */
package com.norvivik.solvelia.guide.ui.voucher.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.norvivik.solvelia.common.app.NavHelper;
import com.norvivik.solvelia.common.task.ProgressDialogTask;
import com.norvivik.solvelia.common.util.NetStateUtil;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.guide.DgModel;
import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.guide.widget.CustomToast;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.norvivik.solvelia.skeleton.app.BaseActivity;
import com.norvivik.solvelia.skeleton.share.ShareFacade;

/**
 * 分享返现的提示页面
 */
public class ShareHintActivity extends BaseActivity {

    /**
     * 启动分享返现的提示页面
     *
     * @param context
     * @return
     */
    public static Intent actionView(Context context) {
        return new Intent(context, ShareHintActivity.class);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dg__activity_share_hint);
        Toolbar appToolbar = ViewFinder.findView(this, R.id.app_toolbar);
        NavHelper.setupToolbarNav(this, appToolbar);
        TextView title = ViewFinder.findView(this, R.id.app_toolbar_title);
        title.setText(R.string.dg_share_title);
        // The Handler is created on the main thread, so openShareWindow runs on the UI thread 200
        // ms after onCreate.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                openShareWindow();
            }
        }, 200);

    }

    private void openShareWindow() {
        // connection type 0: no network available
        if (NetStateUtil.getNetType(this).getConnType() == 0) {
            // With no network only a toast is shown; the activity stays open and no result is set.
            CustomToast.showToast(this, "请先开启网络!");
        } else {
            // The link is looked up under the key appShareUrl and passed to openShare along with a
            // fixed title, fixed text and a null argument.
            final String shareUrl = Skeleton.component().appNavigator().getShareUrlType("appShareUrl");
            Skeleton.component().share().openShare(
                    this,
                    "我正在使用周边优惠客户端",
                    "周边优惠，生活必备。致力打造国内最多优惠信息APP。",
                    null,
                    shareUrl,
                    new ShareFacade.ResultCallback() {
                        @Override
                        public void onSuccess() {
                            // Share success alone sets no result; updateShareState decides it
                            // after the server call.
                            updateShareState();
                        }

                        @Override
                        public void onFailure(String reason) {
                            CustomToast.showToast(ShareHintActivity.this, reason);
                            setResult(RESULT_CANCELED);
                            finish();
                        }

                        @Override
                        public void onCancel() {
                            CustomToast.showToast(ShareHintActivity.this, "分享已取消");
                            setResult(RESULT_CANCELED);
                            finish();
                        }
                    },
                    false
            );
        }
    }





    /**
     * 首先分享成功，更新用户的状态
     */
    public void updateShareState() {
        // Background call with progress text. onSuccess marks the user as having shared, both on
        // the server through doTask and locally in the user center, and then returns RESULT_OK.
        // Any exception shows a toast and returns RESULT_CANCELED.
        new ProgressDialogTask<Void, Void, Void>(getSupportFragmentManager(), null) {

            @Override
            protected Void doTask(Void... params) throws Exception {
                DgModel.model().updateUserDiscountShareState();
                return null;
            }

            @Override
            protected void onStart() {
                super.onStart();
                showIndeterminate("加载数据...");
            }

            @Override
            protected void onSuccess(Void aVoid) {
                super.onSuccess(aVoid);
                Skeleton.component().userCenterNavigator().updateHasShareByDiscount(true);
                CustomToast.showToast(ShareHintActivity.this, "分享成功!");
                setResult(RESULT_OK);
                finish();
            }

            @Override
            protected void onException(Exception e) {
                super.onException(e);
                CustomToast.showToast(ShareHintActivity.this, "分享失败");
                setResult(RESULT_CANCELED);
                finish();
            }
        }.executeOnDefaultThreadPool();
    }
}
