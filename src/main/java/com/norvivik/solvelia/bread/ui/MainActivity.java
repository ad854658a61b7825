/*
 * Shows a campaign page in a WebView and turns the page's share request into a server call once
 * the user has shared it. The two static factories fill the intent extras that onCreate copies
 * into fields; the activity-type extra later decides which follow-up runs. A share from the page
 * is gated first on login and then on a bound phone. On share success, the voucher path GETs the
 * user's activity state and the bodyguard path POSTs a grab for a shop. Each result becomes either
 * a toast or a state or result screen. Both requests share one loading dialog, which is shown
 * before each call and dismissed in every callback.
 */
package com.norvivik.solvelia.bread.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvivik.solvelia.bread.BreadActivityExt;
import com.norvivik.solvelia.bread.R;
import com.norvivik.solvelia.bread.data.BreadApi;
import com.norvivik.solvelia.bread.model.ActivityState;
import com.norvivik.solvelia.bread.model.GrabBreadResult;
import com.norvivik.solvelia.bread.model.PrepareGrabBread;
import com.norvivik.solvelia.common.app.CommonDialogs;
import com.norvivik.solvelia.common.app.NavHelper;
import com.norvivik.solvelia.common.http.ResultData;
import com.norvivik.solvelia.common.http.ResultDataResponseHandler;
import com.norvivik.solvelia.common.webkit.NorvivikWebViewClient;
import com.norvivik.solvelia.common.webkit.WebViewHelper;
import com.norvivik.solvelia.common.webkit.WebViewSettings;
import com.norvivik.solvelia.common.widget.Toasts;
import com.norvivik.solvelia.common.widget.ViewUtils;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.norvivik.solvelia.skeleton.app.BaseActivity;
import com.norvivik.solvelia.skeleton.share.ShareFacade;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class MainActivity extends BaseActivity {

    /**
     * Values stored under EXTRA_ACTIVITY_INFO_TYPE; openShare compares against exactly these two,
     * so any other value or a missing extra leads to no request after sharing.
     */
    private static final String ACTIVITY_TYPE_VOUCHER = "activityInfoTypeVoucher";
    private static final String ACTIVITY_TYPE_BODYGUARD = "activityInfoTypeBodyguard";

    /**
     * Extra keys shared by the factories and onCreate; a key changed on one side only leaves the
     * field null, or -1 for the id.
     */
    private static final String EXTRA_ACTIVITY_ID = "activityId";
    private static final String EXTRA_STATIC_HTML = "staticHtml";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_ACTIVITY_INFO_TYPE = "activity_info_type";
    private static final String EXTRA_SHOP_ID = "shopId";

    /**
     * Voucher path intent; it carries no shop id, so shopId stays null for this path.
     */
    public static Intent actionVoucher(Context context, int activityId, String staticHtml, String title) {
        return new Intent(context, MainActivity.class)
                .putExtra(EXTRA_ACTIVITY_ID, activityId)
                .putExtra(EXTRA_STATIC_HTML, staticHtml)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_ACTIVITY_INFO_TYPE, ACTIVITY_TYPE_VOUCHER);
    }

    /**
     * Bodyguard path intent; shopId is later sent as the shopId form parameter of the grab POST.
     */
    public static Intent actionBodyguard(Context context, int activityId, String staticHtml, String title, String shopId) {
        return new Intent(context, MainActivity.class)
                .putExtra(EXTRA_ACTIVITY_ID, activityId)
                .putExtra(EXTRA_STATIC_HTML, staticHtml)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_SHOP_ID, shopId)
                .putExtra(EXTRA_ACTIVITY_INFO_TYPE, ACTIVITY_TYPE_BODYGUARD);
    }

    /**
     * Set once in onCreate from the intent and read by the share and request callbacks.
     */
    private int activityId;
    private String staticHtml;
    private String title;
    private String activityType;
    private String shopId;

    private WebView webView;
    private ProgressBar progressBar;
    private Dialog loadingDialog;
    /**
     * Written only by a successful prepare response; the voucher handling reads it right after
     * assignment.
     */
    private PrepareGrabBread prepareGrabBread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bread__activity_main);
        // Falls back to -1 when the extra is missing, and -1 is then sent as subjectId.
        activityId = getIntent().getIntExtra(EXTRA_ACTIVITY_ID, -1);
        staticHtml = getIntent().getStringExtra(EXTRA_STATIC_HTML);
        title = getIntent().getStringExtra(EXTRA_TITLE);
        activityType = getIntent().getStringExtra(EXTRA_ACTIVITY_INFO_TYPE);
        shopId = getIntent().getStringExtra(EXTRA_SHOP_ID);

        // Must run before the WebView is configured below, because it assigns webView and
        // progressBar.
        initViews();
        ((TextView) findViewById(R.id.title)).setText(title);

        WebViewSettings.config(webView.getSettings());
        // Drives the progress bar from page load progress: for example 45 leaves the bar visible
        // at 45, and 100 hides it.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                ViewUtils.setGone(progressBar, newProgress >= 100);
            }
        });
        // Handles share requests from the page in order: no account prompts login, an account
        // without a phone opens the bind dialog, and otherwise the share sheet opens. The title
        // parameter here is the page's own and shadows the field.
        webView.setWebViewClient(new NorvivikWebViewClient() {
            @Override
            protected void onHybridShare(WebView webView, Uri hybridUri, String title, String url) {
                if (!BreadActivityExt.hasAccountId()) {
                    Skeleton.component().userCenterNavigator().promptLogin(MainActivity.this);
                } else if (!Skeleton.component().userCenterNavigator().hasPhone()) {
                    promptBindPhone();
                } else {
                    openShare(url, title);
                }
            }
        });
        // The staticHtml extra is used directly as the URL to load, after both clients are set, so
        // progress and share hooks already apply to the first page.
        webView.loadUrl(staticHtml);
    }

    @Override
    protected void onDestroy() {
        // The WebView is torn down before super.onDestroy, and the loading dialog is closed if a
        // request is still pending, since its callback skips dismissal once the activity is
        // finishing.
        WebViewHelper.destroy(webView);
        if (loadingDialog.isShowing()) loadingDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page's history first and leaves the activity only when there is
        // none.
        if (WebViewHelper.canGoBack(webView)) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private void initViews() {
        webView = (WebView) findViewById(R.id.web_view);
        progressBar = (ProgressBar) findViewById(android.R.id.progress);

        // A single dialog instance is reused by both network paths.
        loadingDialog = CommonDialogs.createLoadingDialog(this);
        NavHelper.setupNavBack(this, findViewById(R.id.iv_back));

    }

    /**
     * The share sheet text is built from the intent's title field, while the URL comes from the
     * page. Only a successful share triggers the follow-up chosen by activityType.
     */
    private void openShare(final String shareUrl, final String shareContent) {
        Skeleton.component().share().openShare(this, "我正在参加" + title + "活动，你也快来加入吧", title + "活动火热进行中，名额有限，手快有，手慢无~", null, shareUrl, new ShareFacade.ResultCallback() {
            @Override
            public void onSuccess() {
                Toasts.show(MainActivity.this, "分享成功");
                // TextUtils.equals accepts null, so a missing type matches neither branch.
                if (TextUtils.equals(activityType, ACTIVITY_TYPE_VOUCHER)) {
                    requestUserActivityState(shareUrl);
                } else if (TextUtils.equals(activityType, ACTIVITY_TYPE_BODYGUARD)) {
                    grabBodyguard(shareUrl);
                }
            }

            @Override
            public void onFailure(String error) {
                Toasts.show(MainActivity.this, error);
            }

            @Override
            public void onCancel() {
                Toasts.show(MainActivity.this, "分享已取消");
            }
        });
    }

    /**
     * Asks the server for this user's state in the activity and routes it: three states show a
     * toast, and the remaining non-null states open the voucher state screen.
     */
    private void requestUserActivityState(final String shareUrl) {
        // The share callback can arrive after the user has left, so no dialog or request is
        // started then.
        if (isFinishing()) return;

        if (!BreadActivityExt.hasAccountId()) {
            Skeleton.component().userCenterNavigator().promptLogin(MainActivity.this);
            return;
        }

        // Shown before the GET; both callbacks dismiss it unless the activity is finishing.
        loadingDialog.show();
        RequestParams params = new RequestParams();
        params.put("subjectId", activityId);
        params.put("dyId", BreadActivityExt.accountId);
        Skeleton.component().asyncHttpClient().get(BreadApi.PREPARE_GRAB_BREAD, params, new ResultDataResponseHandler<PrepareGrabBread>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, ResultData<PrepareGrabBread> response) {
                if (!isFinishing()) loadingDialog.dismiss();
                // Success needs both an OK result and a data payload; otherwise the server's
                // message is shown.
                if (response.resultOk() && response.data != null) {
                    prepareGrabBread = response.data;
                    // A null state or NO_DEVICE_ID produces no toast and no screen.
                    if (prepareGrabBread.activityState != null && prepareGrabBread.activityState != ActivityState.NO_DEVICE_ID) {
                        if (prepareGrabBread.activityState == ActivityState.DEVICE_LIMIT) {
                            Toasts.show(MainActivity.this, "您的设备抢券数已超限制");
                        } else if (prepareGrabBread.activityState == ActivityState.NOT_STARTED) {
                            Toasts.show(MainActivity.this, "活动未开始");
                        } else if (prepareGrabBread.activityState == ActivityState.ACTIVITY_END) {
                            Toasts.show(MainActivity.this, "活动已结束");
                        } else {
                            // NO_BREAD opens the state screen with a null share URL; any other
                            // remaining state, for example HAS_BREAD, passes the shared URL
                            // through.
                            if (prepareGrabBread.activityState == ActivityState.NO_BREAD) {
                                startActivity(GrabBreadStateActivity.actionVoucherState(MainActivity.this,
                                        activityId,
                                        ActivityState.NO_BREAD,
                                        prepareGrabBread.areas,
                                        prepareGrabBread.activityName,
                                        prepareGrabBread.voucherName,
                                        prepareGrabBread.giftName,
                                        prepareGrabBread.unitName,
                                        null));
                            } else {
                                startActivity(GrabBreadStateActivity.actionVoucherState(MainActivity.this,
                                        activityId,
                                        prepareGrabBread.activityState,
                                        prepareGrabBread.areas,
                                        prepareGrabBread.activityName,
                                        prepareGrabBread.voucherName,
                                        prepareGrabBread.giftName,
                                        prepareGrabBread.unitName,
                                        shareUrl));
                            }
                        }
                    }
                } else {
                    Toasts.show(MainActivity.this, response.message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, ResultData<PrepareGrabBread> errorResponse) {
                if (!isFinishing()) loadingDialog.dismiss();
                // Transport failures show one generic message whatever the status code.
                Toasts.show(MainActivity.this, "网络异常，请稍候重试");
            }

            @Override
            protected TypeToken<ResultData<PrepareGrabBread>> responseTypeToken(boolean isFailure) {
                // The same generic type is returned for success and failure, because isFailure is
                // ignored, so both parse as ResultData<PrepareGrabBread>.
                return new TypeToken<ResultData<PrepareGrabBread>>() {
                };
            }
        });
    }

    private void promptBindPhone() {
        // Asks the user to bind a phone. Confirming opens the bind flow, cancelling only closes
        // the dialog, and touching outside also closes it because show() returns the dialog that
        // is then configured.
        CommonDialogs.simpleDialogBuilder(this)
                .setTitle("提示")
                .setMessage("参与本活动需进行手机号码绑定")
                .setPositiveButton("立即绑定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Skeleton.component().userCenterNavigator().bindPhone(MainActivity.this);
                    }
                })
                .setNegativeButton("取消", null)
                .show()
                .setCanceledOnTouchOutside(true);
    }

    /**
     * This runs only from a share success, which needs the login check in onHybridShare. The login
     * can change while the share sheet is open, so the account id is checked again here.
     */
    private void grabBodyguard(final String shareUrl) {
        if (!BreadActivityExt.hasAccountId()) {
            Skeleton.component().userCenterNavigator().promptLogin(MainActivity.this);
            return;
        }

        // The account id is formatted into the GRAB_BREAD URL template, while shop and subject ids
        // go in the POST body.
        loadingDialog.show();
        RequestParams params = new RequestParams();
        params.put("shopId", shopId);
        params.put("subjectId", activityId);

        String url = String.format(BreadApi.GRAB_BREAD, BreadActivityExt.accountId);
        Skeleton.component().asyncHttpClient().post(url, params, new ResultDataResponseHandler<GrabBreadResult>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, ResultData<GrabBreadResult> response) {
                // Dismissal mirrors the voucher path; a bad result shows the server message
                // instead of calling handleGrabResult.
                if (!isFinishing()) loadingDialog.dismiss();
                if (response.resultOk() && response.data != null) {
                    GrabBreadResult grabBreadResult = response.data;
                    handleGrabResult(grabBreadResult, shareUrl);
                } else {
                    Toasts.show(MainActivity.this, response.message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, ResultData<GrabBreadResult> errorResponse) {
                if (!isFinishing()) loadingDialog.dismiss();
                Toasts.show(MainActivity.this, "网络异常，请稍候重试");
            }

            @Override
            protected TypeToken<ResultData<GrabBreadResult>> responseTypeToken(boolean isFailure) {
                return new TypeToken<ResultData<GrabBreadResult>>() {
                };
            }
        });
    }

    /**
     * Maps the grab outcome to UI. A null state, or one not listed below, does nothing. SUCCESS
     * opens the result screen with the shared URL. NO_BREAD, HAS_VOUCHER and ACTIVITY_END open the
     * bodyguard state screen without a share URL. The other listed states only show a toast.
     */
    private void handleGrabResult(GrabBreadResult grabBreadResult, String shareUrl) {
        if (grabBreadResult.grabBreadState != null) {
            switch (grabBreadResult.grabBreadState) {
                case SUCCESS:
                    // The guide navigator is notified of the new gift voucher before the result
                    // screen starts.
                    Skeleton.component().guideNavigator().notifyGiftVoucherGot();
                    startActivity(GrabBreadResultActivity.actionBodyguard(MainActivity.this, grabBreadResult, activityId, null, shareUrl));
                    break;
                case DEVICE_LIMIT:
                    Toasts.show(MainActivity.this, "您的设备抢券数已超限制");
                    break;
                case NOT_STARTED:
                    Toasts.show(MainActivity.this, "活动未开始");
                    break;
                case NO_BREAD:
                    // The state screen receives null for its gift argument in every case, since
                    // the grab result supplies only activity, voucher and unit names.
                    startActivity(GrabBreadStateActivity.actionBodyguardState(this,
                            activityId,
                            ActivityState.NO_BREAD,
                            grabBreadResult.activityName,
                            grabBreadResult.voucherName,
                            null,
                            grabBreadResult.unitName,
                            null));
                    break;
                case HAS_VOUCHER:
                    // HAS_VOUCHER is shown as ActivityState.HAS_BREAD, because the state screen
                    // takes ActivityState rather than the grab state.
                    startActivity(GrabBreadStateActivity.actionBodyguardState(this,
                            activityId,
                            ActivityState.HAS_BREAD,
                            grabBreadResult.activityName,
                            grabBreadResult.voucherName,
                            null,
                            grabBreadResult.unitName,
                            null));
                    break;
                case FAIL:
                    // The failure toast names the voucher from the response, for example using
                    // whatever voucherName the server returned.
                    Toasts.show(MainActivity.this, "抢" + grabBreadResult.voucherName + "失败，请稍后重试");
                    break;
                case ACTIVITY_END:
                    // An ended activity opens the state screen rather than only showing a toast,
                    // unlike the voucher path's ACTIVITY_END.
                    startActivity(GrabBreadStateActivity.actionBodyguardState(this,
                            activityId,
                            ActivityState.ACTIVITY_END,
                            grabBreadResult.activityName,
                            grabBreadResult.voucherName,
                            null,
                            grabBreadResult.unitName,
                            null));
                    break;
            }
        }
    }
}
