/*
 * Displays one of three bundled HTML documents in a WebView, chosen by an int extra set by the
 * static intent factories. If the extra is missing, onCreate falls back to the merchant service
 * agreement. initView sets the title and loads the matching asset URL. A type that matches no case
 * leaves both the title and the WebView untouched. onDestroy hands the WebView to WebViewHelper
 * before calling super.
 */
package com.norvivik.solvelia.shop.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.norvivik.solvelia.common.webkit.WebViewHelper;
import com.norvivik.solvelia.common.webkit.WebViewSettings;
import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.view.TitleView;

/**
 * 条款/协议
 */
public class AgreementActivity extends Activity {

    /**
     * Intent key for the int that selects which document to show.
     */
    public static final String EXTRA_AGREEMENT_TYPE = "agreementType";

    /**
     * Each factory below pairs the shared key with one of the private type constants, so callers
     * never handle the raw ints.
     */
    public static Intent actionMerchantServiceAgreement(Context context) {
        return new Intent(context, AgreementActivity.class).putExtra(EXTRA_AGREEMENT_TYPE, MERCHANT_SERVICE_AGREEMENT);
    }

    public static Intent actionMerchantActivityTikcetSettleAccountsAgreement(Context context) {
        return new Intent(context, AgreementActivity.class).putExtra(EXTRA_AGREEMENT_TYPE, MERCHANT_ACTIVITY_TICKET_SETTLE_ACCOUNTS_AGREEMENT);
    }

    public static Intent actionMerchantGoodsAdsAgreement(Context context) {
        return new Intent(context, AgreementActivity.class).putExtra(EXTRA_AGREEMENT_TYPE, MERCHANT_GOODS_ADS_AGREEMENT);
    }

    //--------------------------------------------------------------------------------//
    private static final int MERCHANT_SERVICE_AGREEMENT = 101;//商户服务协议
    private static final int MERCHANT_ACTIVITY_TICKET_SETTLE_ACCOUNTS_AGREEMENT = 102;//活动票金结算操作指南
    private static final int MERCHANT_GOODS_ADS_AGREEMENT = 103;//商品推广操作指南

    public WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shk_activity_agreement);

        Intent intent = getIntent();
        // Falls back to the service agreement when the intent has no type extra.
        int agreementType = intent.getIntExtra(EXTRA_AGREEMENT_TYPE, MERCHANT_SERVICE_AGREEMENT);

        initView(agreementType);
    }

    @Override
    protected void onDestroy() {
        // The WebView is released before super.onDestroy runs.
        WebViewHelper.destroy(webView);
        super.onDestroy();
    }

    private void initView(int type) {
        webView = (WebView) findViewById(R.id.content_web_view);
        // Settings are applied before any loadUrl call, so they take effect for the first page.
        WebViewSettings.config(webView.getSettings());
        // The title and the asset page are set together in each case; an unknown type matches no
        // case and neither is changed.
        switch (type) {
            case MERCHANT_SERVICE_AGREEMENT:
                ((TitleView) findViewById(R.id.title_view)).setTitle(getString(R.string.shk_merchant_service_agreement_title));
                // This asset uses the .htm extension, while the other two use .html.
                webView.loadUrl("file:///android_asset/merchant_service_agreement.htm");
                break;
            case MERCHANT_ACTIVITY_TICKET_SETTLE_ACCOUNTS_AGREEMENT:
                ((TitleView) findViewById(R.id.title_view)).setTitle(getString(R.string.shk_activity_ticket_settle_accounts));
                webView.loadUrl("file:///android_asset/activity_ticket_settle_accounts_agreement.html");
                break;
            case MERCHANT_GOODS_ADS_AGREEMENT:
                ((TitleView) findViewById(R.id.title_view)).setTitle(getString(R.string.shk_merchant_goods_ads_agreement));
                webView.loadUrl("file:///android_asset/merchant_goods_ads_agreement.html");
                break;
        }
    }


}
