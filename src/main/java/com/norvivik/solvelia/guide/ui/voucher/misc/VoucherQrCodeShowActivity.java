/*
 * Shows one coupon's code as text and as a QR image, with the coupon name as the toolbar title and
 * the screen at full brightness. A caller builds the launch intent with actionView, which stores
 * the code and name as string extras. onCreate reads them back under the same keys, binds the
 * views through initViews, and only then fills them. The QR content is a string resource prefix
 * followed by the code.
 */
package com.norvivik.solvelia.guide.ui.voucher.misc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvivik.solvelia.common.app.NavHelper;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.guide.R;
import com.zxing.qrcode.produce.GenerateQrCodeHelp;

public class VoucherQrCodeShowActivity extends Activity {
    private static final String EXTRA_CODE = "code";
    private static final String EXTRA_COUPON_NAME = "couponName";
    private ImageView dragImageView;
    private TextView couponCode;
    private Toolbar appToolbar;
    private TextView title;
    private String couponName;

    /**
     * The extra keys here must match the ones read in onCreate; a missing extra comes back as null
     * there.
     */
    public static Intent actionView(Context context, String code, String couponName) {
        Intent intent = new Intent(context, VoucherQrCodeShowActivity.class);
        intent.putExtra(VoucherQrCodeShowActivity.EXTRA_CODE, code);
        intent.putExtra(VoucherQrCodeShowActivity.EXTRA_COUPON_NAME, couponName);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView on the next lines, otherwise the
        // platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 255 maps to a window brightness of 1.0, the maximum, for this window only.
        setScreenBrightness(255);
        setContentView(R.layout.dg__activity_voucher_qrcode_show);
        String code = getIntent().getStringExtra(EXTRA_CODE);
        couponName = getIntent().getStringExtra(EXTRA_COUPON_NAME);
        initViews(new ViewFinder(this));
        NavHelper.setupToolbarNav(this, appToolbar);
        couponCode.setText(code);
        // The code is concatenated after the prefix, so a null code would be encoded as the prefix
        // followed by the text "null".
        dragImageView.setImageBitmap(GenerateQrCodeHelp.getInstance().generateQRImage(getString(R.string.dg_ticket_code_prefix)+code, false));
        title.setText(couponName);
    }

    private void initViews(ViewFinder viewFinder) {
        appToolbar = (Toolbar) viewFinder.find(R.id.app_toolbar);
        title = (TextView) viewFinder.find(R.id.app_toolbar_title);
        dragImageView = (ImageView) viewFinder.find(R.id.iv_image);
        couponCode = (TextView) viewFinder.find(R.id.voucher_code);
        viewFinder.onClick(R.id.app_toolbar_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
    
    /**
     * Converts a 0–255 level to the 0.0–1.0 range that WindowManager.LayoutParams.screenBrightness
     * expects, e.g. 255 gives 1.0 and 128 gives about 0.5.
     */
    private void setScreenBrightness(int brightness) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        float f = brightness / 255.0f;
        lp.screenBrightness = f;
        window.setAttributes(lp);
    }
}
