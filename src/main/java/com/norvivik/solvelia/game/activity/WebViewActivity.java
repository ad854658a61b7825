/*
 * Shows a game page in a WebView, built from the "url" and "gid" extras of the launching Intent
 * with identifiers added after '#', and posts the gid to a count endpoint. onCreate must find the
 * views before applying settings and loading, so initView, initSettings and initData run in that
 * order. getGameUrlByHttp is a separate public path: it fetches game details by id, keeps them in
 * gameInfo, loads their URL, and offers a reload-or-close dialog on failure. onDestroy stops,
 * detaches and destroys the WebView.
 */
package com.norvivik.solvelia.game.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.welbefen.android.component.code.util.Logger;
import com.norvivik.solvelia.common.app.CommonDialogs;
import com.norvivik.solvelia.game.R;
import com.norvivik.solvelia.game.application.SysApplication;
import com.norvivik.solvelia.game.model.GameInfo;
import com.norvivik.solvelia.game.util.DeviceUtils;
import com.norvivik.solvelia.game.util.UrlCommand;
import com.asyn.android.http.AsyncHttpResponseHandler;
import com.asyn.android.http.RequestParams;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载网页
 */
public class WebViewActivity extends BaseActivity {

    private final String TAG = "WebViewActivity";
    private WebView webView;
    /**
     * Filled only by a successful getGameUrlByHttp response; a reload uses its gid in place of the
     * id first passed in.
     */
    private GameInfo gameInfo;
    /**
     * Visible from page start to page finish, toggled by the WebViewClient set in initView.
     */
    private ProgressBar pb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_litte_game);
        // initTopLayout runs before initListener, which attaches the click handler to the
        // inherited btn_left.
        initTopLayout(R.drawable.title_logo, R.drawable.back, R.string.string_empty, 1);
        initView();
        initSettings();
        initData();
        initListener();
    }

    /**
     * The left top-bar button only closes this screen; it does not step back through WebView
     * history.
     */
    private void initListener() {
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Runs after initView, so the WebChromeClient set here replaces the plain one installed there,
     * and the quota handler is the one in effect.
     */
    private void initSettings() {
        // 设置webView
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // no AppCache (setAppCacheEnabled/Path): WebView dropped it, the SDK removed both in API 33
        String dir = getApplication().getDir("database", Context.MODE_PRIVATE).getPath();
        // The database directory is private to the app and is created by getDir if it does not
        // exist.
        webView.getSettings().setDatabasePath(dir);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, @NonNull WebStorage.QuotaUpdater quotaUpdater) {
                super.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater);
                // Grants twice the page's estimate, e.g. an estimated 5 MB database gets a 10 MB
                // quota.
                quotaUpdater.updateQuota(estimatedDatabaseSize * 2);
            }
        });
    }

    private void initData() {
        Intent extras = getIntent();
        // A missing "gid" extra reads as 0, both here and in the count update and load below.
        Logger.D(TAG, "url " + extras.getStringExtra("url") + "#dyId=" + SysApplication.getDyId() + "&gid=" + extras.getIntExtra("gid", 0));
        // 更新下载量
        updateOpenTimes(extras.getIntExtra("gid", 0));
        webView.loadUrl(extras.getStringExtra("url") + "#dyId=" + SysApplication.getDyId() + "&gid=" + extras.getIntExtra("gid", 0) + "&uniqueIdentifier=" + DeviceUtils.getDeviceId(this));
    }


    /**
     * Loads a game by id through the details endpoint instead of from Intent extras. An id of -1
     * goes straight to the failure dialog; while gameInfo is still null, choosing reload there
     * passes -1 again and reopens the same dialog.
     */
    public void getGameUrlByHttp(final int id) {
        if (id == -1) {
            CommonDialogs.showLoadFailedDialog(this, null, new CommonDialogs.OnLoadFailedDialogCallback() {
                @Override
                public void onResult(boolean bReload) {
                    if (bReload) {
                        getGameUrlByHttp(gameInfo != null ? gameInfo.getGid() : id);
                    } else {
                        finish();
                    }
                }
            });
        } else {
            RequestParams params = new RequestParams();
            params.put("gid", id + "");
            Logger.D(TAG, "gid is :" + id);
            SysApplication.getHttpClient().get(UrlCommand.GET_GAME_DETAILS, params, new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    CommonDialogs.showLoadFailedDialog(WebViewActivity.this, null, new CommonDialogs.OnLoadFailedDialogCallback() {
                        @Override
                        public void onResult(boolean bReload) {
                            if (bReload) {
                                // Retries with the same id after a network failure or a JSON parse
                                // error.
                                getGameUrlByHttp(id);
                            } else {
                                finish();
                            }
                        }
                    });
                }

                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    Logger.D(TAG, "content is :" + content);
                    // A non-200 status, an empty body or a nonzero "result" leaves the page
                    // unchanged and shows no dialog.
                    if (statusCode == 200 && !TextUtils.isEmpty(content)) {
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            int resultCode = jsonObject.getInt("result");
                            if (resultCode == 0) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                Gson gson = new Gson();
                                gameInfo = gson.fromJson(jsonObject.getJSONObject("data").toString(), new TypeToken<GameInfo>() {
                                }.getType());
                                webView.loadUrl(gameInfo.getUrl());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed body is handled like a network failure, so the user gets
                            // the same reload-or-close dialog.
                            onFailure(e, content);
                        }
                    }

                }

                @Override
                protected void sendFinishMessage() {
                    super.sendFinishMessage();
                    waitDialog.dismiss();
                }
            });
        }
    }


    private void initView() {
        webView = (WebView) findViewById(R.id.little_game_webview);
        pb = (ProgressBar) findViewById(R.id.webview_pb);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY); //滚动条在WebView内侧显示
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    webView.loadUrl(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pb.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pb.setVisibility(View.GONE);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops loading and detaches the WebView from its parent before destroy(), which expects a
        // WebView no longer in the view hierarchy.
        webView.stopLoading();
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.removeAllViews();
        webView.destroy();
    }

    /**
     * 更新下载量
     */
    private void updateOpenTimes(int id) {
        final RequestParams requestParams = new RequestParams();
        requestParams.put("gid", "" + id);
        SysApplication.getHttpClient().post(UrlCommand.UPDATE_GAME_DOWNLOAD_COUNT, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                if (statusCode == 200 && !TextUtils.isEmpty(content)) {
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }
        });
    }
}
