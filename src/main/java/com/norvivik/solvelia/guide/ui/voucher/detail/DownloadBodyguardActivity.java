/*
 * Shows a screen with a fixed toolbar title and one download button. Tapping the button opens the
 * bodyguard home when the model holds an account id, and otherwise asks the user to log in.
 * onCreate sets the toolbar and title before initView attaches the click listener, so the button
 * only responds once the layout is in place.
 */
package com.norvivik.solvelia.guide.ui.voucher.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norvivik.solvelia.common.app.NavHelper;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.guide.DgModel;
import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.norvivik.solvelia.skeleton.app.BaseActivity;

public class DownloadBodyguardActivity extends BaseActivity implements View.OnClickListener {

    private Button downloadButton;

    private TextView title;

    /**
     * Builds an explicit intent with no extras, since this screen reads nothing from it.
     */
    public static Intent actionView(Context context) {
        return new Intent(context, DownloadBodyguardActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dg__activity_download_bodyguard);
        Toolbar appToolbar = ViewFinder.findView(this, R.id.app_toolbar);
        title = ViewFinder.findView(this, R.id.app_toolbar_title);
        NavHelper.setupToolbarNav(this, appToolbar);
        title.setText(R.string.dg_body_guard_detail_title);
        initView();
    }

    private void initView() {
        downloadButton = ViewFinder.findView(this, R.id.download_bodyguard);
        downloadButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks from views with any other id fall through and do nothing.
        int id = v.getId();
        if (id == R.id.download_bodyguard) {
            if (DgModel.model().hasAccountId()) { // logged in
                Skeleton.component().appNavigator().goBodyGuardHome(this);
            } else {
                Skeleton.component().userCenterNavigator().promptLogin(this);
            }
        }
    }
}
