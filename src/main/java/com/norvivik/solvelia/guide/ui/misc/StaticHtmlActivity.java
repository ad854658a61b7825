/*
 * Shows the page given in the intent in a WebView, with a title from the intent, a load progress
 * bar and back navigation through the page history. The two factories differ only in the
 * EXTRA_SHOP_GOOD_MESSAGE flag. When the flag is true, a toolbar menu opens the shop
 * complaint-check screen. A NorvivikWebViewClient subclass sends hybrid my-shop links to that same
 * screen and turns call-phone requests into a phone call. The page is reloaded each time the
 * activity resumes.
 */
package com.norvivik.solvelia.guide.ui.misc;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvivik.solvelia.common.app.NavHelper;
import com.norvivik.solvelia.common.webkit.NorvivikWebViewClient;
import com.norvivik.solvelia.common.webkit.WebViewHelper;
import com.norvivik.solvelia.common.webkit.WebViewSettings;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.common.widget.ViewUtils;
import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.guide.widget.Toaster;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.norvivik.solvelia.skeleton.app.BaseActivity;

import java.util.ArrayList;

public class StaticHtmlActivity extends BaseActivity{

    private static final String EXTRA_STATIC_HTML = "staticHtml";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_SHOP_GOOD_MESSAGE = "shopGoodMessage";
    private WebView webView;
    private TextView title;
    private ProgressBar progressBar;
    private Toolbar appToolbar;

    /**
     * Sets the shop flag to false, so the toolbar shows no menu.
     */
    public static Intent actionView(Context context,String staticHtml,String title){
        return new Intent(context, StaticHtmlActivity.class).
                putExtra(EXTRA_STATIC_HTML, staticHtml).putExtra(EXTRA_TITLE,title).
                putExtra(EXTRA_SHOP_GOOD_MESSAGE,false);
    }

    /**
     * Sets the shop flag to true, so the toolbar gets the dg_send_favourable menu.
     */
    public static Intent actionView(Context context,String staticHtml,String title,boolean falg){
        return new Intent(context, StaticHtmlActivity.class).
                putExtra(EXTRA_STATIC_HTML, staticHtml).putExtra(EXTRA_TITLE,title).
                putExtra(EXTRA_SHOP_GOOD_MESSAGE,true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dg__activity_static_html);
        initViews();
        title.setText(getIntent().getStringExtra(EXTRA_TITLE));
        NavHelper.setupToolbarNav(this, appToolbar);
        // Intents without the extra default to false, so no menu is added.
        if(getIntent().getBooleanExtra(EXTRA_SHOP_GOOD_MESSAGE,false)) {
            appToolbar.inflateMenu(R.menu.dg_send_favourable);

            // The listener ignores which item was tapped: any menu item opens the complaint-check
            // screen and reports the click as handled.
            appToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    Skeleton.component().shopNavigator().goToMyShopCheckComplain(StaticHtmlActivity.this);

                    return true;
                }
            });
        }
        NavHelper.setupToolbarNav(this, appToolbar);
        WebViewSettings.config(webView.getSettings());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides once progress reaches 100. It shows again when a later load
                // reports less than 100, for example during the reload in onResume.
                progressBar.setProgress(newProgress);
                ViewUtils.setGone(progressBar, newProgress >= 100);
            }
        });
        webView.setWebViewClient(new NorvivikWebViewClient() {
            @Override
            protected void onHybridMyShop(WebView webView, Uri uri) {
                super.onHybridMyShop(webView, uri);
                Skeleton.component().shopNavigator().goToMyShopCheckComplain(StaticHtmlActivity.this);
            }

            @Override
            protected void onCallPhone(String data) {
                super.onCallPhone(data);
                // Null or empty data does nothing at all, not even the toast.
                if (data != null && !"".equals(data)) {
                    // Example: "tel:12345" splits into "tel" and "12345", which gives a one-number
                    // list. Since split drops trailing empty strings, "tel:" yields a single
                    // element and falls through to the "no contact number" toast.
                    String[] temp = data.split(":");
                    if (data != null && temp != null && temp.length >= 2 && !"".equals(temp[1])){
                        ArrayList<String> mobiles = new ArrayList<>();
                        mobiles.add(temp[1]);
                        Skeleton.component().appNavigator().phoneCall(StaticHtmlActivity.this,mobiles,StaticHtmlActivity.this.webView);
                    }else {
                        Toaster.show(StaticHtmlActivity.this,"没有联系电话");
                    }

                }
            }
        });
        // The page address comes straight from the EXTRA_STATIC_HTML string given to actionView.
        webView.loadUrl(getIntent().getStringExtra(EXTRA_STATIC_HTML));

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate as well as on every return to the foreground, for example after the
        // complaint screen or a call, so the page shown is refreshed each time.
        webView.reload();
    }

    @Override
    protected void onDestroy() {
        // The WebView is torn down before super.onDestroy, while the activity is still alive.
        WebViewHelper.destroy(webView);
        super.onDestroy();
    }
    private void initViews() {
        appToolbar = (Toolbar) ViewFinder.findView(this, R.id.app_toolbar);
        title = (TextView) ViewFinder.findView(this, R.id.app_toolbar_title);
        webView = (WebView) ViewFinder.findView(this, R.id.web_view);
        progressBar = (ProgressBar) ViewFinder.findView(this,android.R.id.progress);
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the WebView's own history and only leaves the activity when
        // there is no earlier page.
        if(WebViewHelper.canGoBack(webView)){
            webView.goBack();
        }else {
            super.onBackPressed();
        }
    }
}
