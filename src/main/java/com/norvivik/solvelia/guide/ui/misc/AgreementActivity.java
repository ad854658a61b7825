/*
 * Shows one of two bundled HTML documents in a WebView, chosen by an integer extra set by the two
 * factory methods. onCreate reads the type and falls back to the merchant service agreement when
 * it is absent. initView then configures the WebView, titles the toolbar and loads the matching
 * asset page. onDestroy hands the WebView to WebViewHelper for teardown.
 */
package com.norvivik.solvelia.guide.ui.misc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.TextView;

import com.norvivik.solvelia.common.app.NavHelper;
import com.norvivik.solvelia.common.webkit.WebViewHelper;
import com.norvivik.solvelia.common.webkit.WebViewSettings;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.guide.R;

/**
 * 用户协议
 */
public class AgreementActivity extends Activity{

    /**
     * Both type codes are private, so only the two factories here produce them. The extra key is
     * public, though, and any other caller may put other values.
     */
    private static final int VOUCHER_INSTRUCTIONS = 102;
    private static final int MERCHANT_SERVICE_AGREEMENT = 101;
    public static final String EXTRA_AGREEMENT_TYPE = "agreementType";
    public WebView webView;

    /**
     * 商家服务协议
     */
    public static Intent actionMerchantServiceAgreement(Context context){
        return new Intent(context, AgreementActivity.class).putExtra(EXTRA_AGREEMENT_TYPE, MERCHANT_SERVICE_AGREEMENT);
    }

    /**
     * 使用说明
     */
    public static Intent actionVoucherInstructions(Context context){
        return new Intent(context, AgreementActivity.class).putExtra(EXTRA_AGREEMENT_TYPE, VOUCHER_INSTRUCTIONS);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dg_activity_agreement);

        Intent intent = getIntent();
        // An intent with no type extra gets 101 here and so shows the merchant service agreement.
        int presentType = intent.getIntExtra(EXTRA_AGREEMENT_TYPE, MERCHANT_SERVICE_AGREEMENT);
        initView(presentType);
    }

    @Override
    protected void onDestroy() {
        // Torn down before super.onDestroy, while the activity is still alive; webView was
        // assigned in onCreate through initView.
        WebViewHelper.destroy(webView);
        super.onDestroy();
    }

    /**
     * webview加载不同的文件
     */
    private void initView(int presentType) {

        webView = (WebView) findViewById(R.id.content_web_view);
        WebViewSettings.config(webView.getSettings());

        // A value matching neither case sets no title and loads no page, which leaves the WebView
        // blank.
        switch (presentType){
            case MERCHANT_SERVICE_AGREEMENT:
                setupToolBar("商家服务协议");
                webView.loadUrl("file:///android_asset/dg_ticket_service_agreement.html");
                break;
            case VOUCHER_INSTRUCTIONS:
                setupToolBar("使用说明");
                webView.loadUrl("file:///android_asset/dg_voucher_instructions.html");
                break;
        }
    }

    /**
     * 设置标题栏
     */
    private void setupToolBar(String titleName) {

        Toolbar appToolbar = (Toolbar) ViewFinder.findView(this, R.id.app_toolbar);
        TextView title = (TextView) ViewFinder.findView(this, R.id.app_toolbar_title);
        // Wires the toolbar's navigation for this activity before the title text is set.
        NavHelper.setupToolbarNav(this, appToolbar);
        title.setText(titleName);

    }
}
