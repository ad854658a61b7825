/*
 * Shows one of two bundled HTML pages, the registration agreement or the integral instruction, in
 * a WebView with JavaScript and zoom controls enabled. Callers get an Intent from one of the two
 * static factories, which store the page type as an int extra. onCreate reads that extra back, and
 * initView sets the matching title and loads the matching asset page.
 */
package com.norvivik.solvelia.body.i.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.norvivik.solvelia.body.i.R;

/**
 * 显示用户协议或积分说明的网页界面
 */
public class WebViewActivity extends BaseActivity {
   private static final String EXTRA_AGREEMENT_TYPE = "agreementType";
   private static final int TYPE_REGISTER_AGREEMENT = 1;
   private static final int TYPE_INTEGRAL_INSTRUCTION = 2;
   
   private WebView webView;
   
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.uc__activity_register_agreement);
      
      // A missing extra falls back to TYPE_REGISTER_AGREEMENT, so an Intent built without either
      // factory shows the agreement page.
      int type = getIntent().getIntExtra(EXTRA_AGREEMENT_TYPE, TYPE_REGISTER_AGREEMENT);
      initView(type);
   }
   
   public static Intent actionIntegralView(Context c){
      return new Intent(c, WebViewActivity.class).putExtra(EXTRA_AGREEMENT_TYPE, TYPE_INTEGRAL_INSTRUCTION);
   }
   
   public static Intent actionRegisterView(Context c){
      return new Intent(c, WebViewActivity.class).putExtra(EXTRA_AGREEMENT_TYPE, TYPE_REGISTER_AGREEMENT);
   }
   
   /**
    * The WebView must be looked up here before its settings are changed or a page is loaded.
    */
   private void initView(int type){
      webView = (WebView) findViewById(R.id.content_view);
      
      webView.getSettings().setJavaScriptEnabled(true);
      webView.getSettings().setBuiltInZoomControls(true);
      
      switch(type){
         case TYPE_REGISTER_AGREEMENT:
            initTopButton(R.string.body_uc__activity_protect_service_agreement, R.drawable.uc__left_back, 0);
            webView.loadUrl("file:///android_asset/pprotect_service_agreement.htm");
            break;
         case TYPE_INTEGRAL_INSTRUCTION:
            initTopButton(R.string.body_uc__activity_integral_instruction, R.drawable.uc__left_back, 0);
            webView.loadUrl("file:///android_asset/bodyguard_app_integral_instruction.htm");
            break;
         // Any other type sets no title and loads no page, leaving the WebView empty.
         default:
            break;
      }
   }
}
