/*
 * Builds a full-screen dialog with no title that shows the update hint layout. It lets callers
 * label and wire the cancel and update buttons, show or hide cancel, set the version text and
 * switch the update button between a grey unclickable look and a red clickable one. Both buttons
 * are looked up in the constructor after initTheme sets the content view, so every setter can be
 * used right after construction.
 */
package com.norvivik.solvelia.ext.version.update;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class UpdateVersionDialog extends Dialog {

    private Button cancel;
    private Button update;

    public UpdateVersionDialog(Context context) {
        super(context, R.style.v_update__dialog);
        initTheme();
        cancel = (Button) findViewById(R.id.version_btn_cancel);
        update = (Button) findViewById(R.id.version_btn_update);
    }

    private void initTheme() {
        // requestWindowFeature must be called before setContentView, or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.v_update__view_hint);

        // Setting both dimensions to MATCH_PARENT makes the window fill the screen, and the change
        // takes effect only when the params are set back with setAttributes.
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;

        getWindow().setAttributes(wl);

    }

    public void setCancelEvent(String btname, View.OnClickListener listenter){
        cancel.setText(btname);
        cancel.setOnClickListener(listenter);
    }

    public void setUpdateEvent(String btname, View.OnClickListener listenter){
        update.setText(btname);
        update.setOnClickListener(listenter);
    }

    public void setCancelIsShow(boolean isshow){
        if(isshow){
            cancel.setVisibility(View.VISIBLE);
        }else{
            // GONE rather than INVISIBLE, so the hidden button takes no layout space.
            cancel.setVisibility(View.GONE);
        }
    }

    public void setVersion(String version){
        TextView title= (TextView) this.findViewById(R.id.version_text);
        title.setText(version);
    }

    /**
     * Passing true makes the update button unclickable with the grey background, and passing false
     * restores the clickable red one.
     */
    public void setUpdatingState(boolean isClickable) {
        if (isClickable) {
            update.setClickable(false);
            update.setBackgroundResource(R.drawable.common__btn_grey_normal);
        } else {
            update.setClickable(true);
            update.setBackgroundResource(R.drawable.common__btn_bg_long_red_button);
        }
    }

    public void setUpdateText(String text) {
        update.setText(text);
    }
}
