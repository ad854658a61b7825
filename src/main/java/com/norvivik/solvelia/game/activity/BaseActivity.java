/*
 * Base activity that creates a shared wait dialog and lets subclasses configure a common top bar.
 */
package com.norvivik.solvelia.game.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norvivik.solvelia.common.app.WaitDialog;
import com.norvivik.solvelia.game.R;

public class BaseActivity extends Activity {

    Button btn_left;
    TextView tv_right;
    TextView tv_title;
    WaitDialog waitDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // waitDialog exists only after this onCreate has run, so subclasses must call
        // super.onCreate before using it.
        waitDialog = new WaitDialog(this, 180, 180, R.layout.wait_dialog, R.style.wait_dialog);
    }

    /**
     * Call this only after setContentView with a layout that holds topbar_title, leftBtn and
     * rightBtn. titleType 0 treats titleId as a string resource, and any other value uses it as a
     * background. A 0 for left_img_id or right_str_id hides that control.
     */
    public void initTopLayout(int titleId,int left_img_id,int right_str_id,int titleType) {
        tv_title = (TextView) findViewById(R.id.topbar_title);
        if (titleType == 0) {
            tv_title.setText(getString(titleId));
        } else {
            tv_title.setBackgroundResource(titleId);
        }
        btn_left = (Button) findViewById(R.id.leftBtn);
        tv_right = (TextView) findViewById(R.id.rightBtn);
        if (left_img_id == 0) {
            btn_left.setVisibility(View.GONE);
        } else {
            btn_left.setBackgroundResource(left_img_id);
        }
        if (right_str_id == 0) {
            tv_right.setVisibility(View.GONE);
        } else {
            tv_right.setText(getString(right_str_id));
        }
    }

}
