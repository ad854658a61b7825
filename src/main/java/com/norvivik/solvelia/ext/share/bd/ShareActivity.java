/*
 * Shows a share screen whose toolbar title and tips text come from the launching intent, and hands
 * the intent's share title, content and icon to a BaiduShareNavigator along with a numeric target
 * code picked by the clicked view. actionView builds an intent carrying exactly the extras that
 * onCreate and onClick read back. Outcomes return to the caller through shareCallback as a
 * "share_result" extra. Success and failure close the screen, while a cancel keeps it open so
 * another target can be chosen.
 */
package com.norvivik.solvelia.ext.share.bd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.norvivik.solvelia.skeleton.share.ShareFacade;

public class ShareActivity extends Activity implements View.OnClickListener {

    static String EXTRA_SHARE_TITLE = "shareTitle";
    static String EXTRA_SHARE_CONTENT = "shareContent";
    static String EXTRA_SHARE_ICON = "shareIcon";
    static String EXTRA_TITLE = "extra_title";
    static String EXTRA_TIPS = "extra_tips";
    private TextView tips;
    private TextView title;


    /**
     * Builds the launch intent. title and tips are only displayed, while the three share values
     * are passed unchanged to singleShare on each click.
     */
    public static Intent actionView(Context context, String title, String tips, String shareTitle, String shareContent, String shareIcon) {
        return new Intent(context, ShareActivity.class)
                .putExtra(EXTRA_SHARE_TITLE, shareTitle)
                .putExtra(EXTRA_SHARE_CONTENT, shareContent)
                .putExtra(EXTRA_SHARE_ICON, shareIcon)
                .putExtra(EXTRA_TIPS, tips)
                .putExtra(EXTRA_TITLE, title);
    }

    BaiduShareNavigator baiduShareNavigator = new BaiduShareNavigator();
    /**
     * Every outcome uses RESULT_OK, so the caller has to read "share_result" to tell them apart: 1
     * is success, 2 is failure and 3 is cancel.
     */
    ShareFacade.ResultCallback shareCallback = new ShareFacade.ResultCallback() {
        @Override
        public void onSuccess() {
            setResult(Activity.RESULT_OK, new Intent().putExtra("share_result", 1));
            finish();
        }

        @Override
        public void onFailure(String errorMessage) {
            setResult(Activity.RESULT_OK, new Intent().putExtra("share_result", 2));
            finish();
        }

        @Override
        public void onCancel() {
            // Stores the result without finishing. The value 3 is delivered only when the screen
            // later closes, and a later success or failure overwrites it.
            setResult(Activity.RESULT_OK, new Intent().putExtra("share_result", 3));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bdshare__activity_share);

        tips = (TextView) findViewById(R.id.share_tips);

        Toolbar toolbar = (Toolbar) findViewById(R.id.app_toolbar);
        toolbar.setNavigationIcon(R.drawable.bdshare__ic_app_bar_back);
        // Back navigation finishes without calling setResult, so unless a cancel was stored first,
        // the caller gets Android's default cancelled result with no data.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title = (TextView) findViewById(R.id.app_toolbar_title);
        title.setText(getIntent().getStringExtra(EXTRA_TITLE));

        tips.setText(getIntent().getStringExtra(EXTRA_TIPS));
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // The extras are read again on every click and are null if the caller left them out.
        String shareTitle = getIntent().getStringExtra(EXTRA_SHARE_TITLE);
        String shareContent = getIntent().getStringExtra(EXTRA_SHARE_CONTENT);
        String shareIcon = getIntent().getStringExtra(EXTRA_SHARE_ICON);
        // Each share view id maps to a fixed code passed as the first argument to singleShare. Any
        // other id does nothing.
        if (i == R.id.share_to_circle) {
            baiduShareNavigator.singleShare(3, this, shareTitle, shareContent, shareIcon, shareCallback);

        } else if (i == R.id.share_to_wechat) {
            baiduShareNavigator.singleShare(2, this, shareTitle, shareContent, shareIcon, shareCallback);


        } else if (i == R.id.share_to_qq) {
            baiduShareNavigator.singleShare(4, this, shareTitle, shareContent, shareIcon, shareCallback);


        } else if (i == R.id.share_to_qzone) {
            baiduShareNavigator.singleShare(5, this, shareTitle, shareContent, shareIcon, shareCallback);


        } else if (i == R.id.share_to_tencent) {
            baiduShareNavigator.singleShare(6, this, shareTitle, shareContent, shareIcon, shareCallback);


        } else if (i == R.id.share_to_sina) {
            baiduShareNavigator.singleShare(1, this, shareTitle, shareContent, shareIcon, shareCallback);

        }
    }
}
