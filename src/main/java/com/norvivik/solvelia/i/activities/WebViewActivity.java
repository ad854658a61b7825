/*
 * Shows one of two bundled HTML pages in a WebView, picked by the integer "type" extra of the
 * launching intent, and releases the WebView when the activity is destroyed.
 */
package com.norvivik.solvelia.i.activities;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.norvivik.solvelia.common.webkit.WebViewHelper;
import com.norvivik.solvelia.common.webkit.WebViewSettings;
import com.norvivik.solvelia.i.R;

/**
 * 注册服务协议与积分说明
 *
 */
public class WebViewActivity extends BaseActivity {
    public static final int TYPE_REGISTER_AGREEMENT = 1;
    public static final int TYPE_INTEGRAL_INSTRUCTION = 2;
    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uc_activity_register_agreement);

        Intent intent = getIntent();
        // If the "type" extra is missing, the registration agreement page is shown.
        int type = intent.getIntExtra("type", TYPE_REGISTER_AGREEMENT);
        initView(type);
    }

    @Override
    protected void onDestroy() {
        // Hands the WebView that initView looked up to the helper before the activity itself is
        // torn down.
        WebViewHelper.destroy(webView);
        super.onDestroy();
    }

    private void initView(int type) {
        webView = (WebView) findViewById(R.id.content_view);
        // Settings are applied before loadUrl below, so the page loads with them already in
        // effect.
        WebViewSettings.config(webView.getSettings());

        switch (type) {
            case TYPE_INTEGRAL_INSTRUCTION:
                initTopButton(R.string.uc__activity_integral_instruction, R.drawable.uc_left_back, 0);
                webView.loadUrl("file:///android_asset/integral_instruction.htm");
                break;
            case TYPE_REGISTER_AGREEMENT:
                initTopButton(R.string.uc__activity_ajb_software_license, R.drawable.uc_left_back, 0);
                webView.loadUrl("file:///android_asset/register_service_agreement.htm");
                break;
            // Any other type value leaves the title bar unset and the WebView empty.
            default:
                break;
        }
    }
}
