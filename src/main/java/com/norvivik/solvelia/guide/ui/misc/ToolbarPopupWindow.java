/*
 * Builds a wrap-content popup menu with share, collect, complaint and comment entries, and passes
 * each tap to the OnMenuItemClickListener given at construction. Building it dims the host
 * activity's window to 0.4 alpha right away. A dismiss listener sets the alpha back to 1, so the
 * dim lasts from construction until the popup is dismissed. Each tap dismisses the popup before
 * the listener runs. Callers can relabel the collect entry with setCollected and hide the share
 * entry with setShareViewGone.
 */
package com.norvivik.solvelia.guide.ui.misc;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.common.widget.ViewUtils;
import com.norvivik.solvelia.guide.R;

public class ToolbarPopupWindow extends PopupWindow implements View.OnClickListener {
    public static final int popupXOff = 65;
    public static final int popupYOff = 10;
    private OnMenuItemClickListener onMenuItemClickListener;
    private ViewFinder finder;
    /**
     * Kept so setCollected can relabel the collect entry without looking it up again.
     */
    private TextView textCollected;

    public ToolbarPopupWindow(Activity activity, OnMenuItemClickListener onMenuItemClickListener) {
        super(activity);
        this.onMenuItemClickListener = onMenuItemClickListener;
        initView(activity);
    }

    private void initView(Activity activity) {
        LayoutInflater mLayoutInflater = LayoutInflater.from(activity);
        View view = mLayoutInflater.inflate(R.layout.dg_activity_toolbar_popup_window, null);
        setContentView(view);
        finder = new ViewFinder(view);
        textCollected = finder.textView(R.id.collect_menu);
        // All four entries go to this class's onClick, which tells them apart by view id.
        finder.onClick(this, R.id.share_menu, R.id.collect_menu,
                R.id.lodge_complaint_menu, R.id.comment_menu);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable lets the popup close on an outside tap or the back key,
        // and closing fires the listener that restores the alpha.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // Captured as final so the dismiss listener restores the same window that
        // initPopWinBackground dimmed.
        final Window window = activity.getWindow();
        initPopWinBackground(window);
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.alpha = 1f;
                window.setAttributes(lp);
            }
        });
    }

    /**
     * Sets a transparent popup background so only the inflated layout is drawn, then lowers the
     * host window's alpha to 0.4; in this class only the dismiss listener sets it back to 1.
     */
    public void initPopWinBackground(Window window) {
        ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
        this.setBackgroundDrawable(cd);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 0.4f;
        window.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        // Dismissing first puts the window back to full alpha before the listener acts, for
        // example before it opens a share screen. Each handled view is cast to TextView, so those
        // four menu views must be TextViews. Other ids are ignored.
        int id = v.getId();
        if (id == R.id.share_menu) {
            dismiss();
            onShareClicked((TextView) v);
        } else if (id == R.id.collect_menu) {
            dismiss();
            onCollectClicked((TextView) v);
        } else if (id == R.id.comment_menu) {
            dismiss();
            onCommentClicked((TextView) v);
        } else if (id == R.id.lodge_complaint_menu) {
            dismiss();
            onLodgeComplaintClicked((TextView) v);
        }
    }

    public void onShareClicked(TextView textShare) {
        onMenuItemClickListener.onShareClicked(textShare);
    }

    public void onCollectClicked(TextView textCollect) {
        onMenuItemClickListener.onCollectClicked(textCollect);
    }

    public void onCommentClicked(TextView textComment) {
        onMenuItemClickListener.onCommentClicked(textComment);
    }

    public void onLodgeComplaintClicked(TextView textLodgeComplaint) {
        onMenuItemClickListener.onLodgeComplaintClicked(textLodgeComplaint);
    }

    /**
     * True shows the cancel-collect label and false the plain collect label; only the text
     * changes, not what a tap does.
     */
    public void setCollected(boolean collected) {
        textCollected.setText(collected ? "取消收藏" : "收藏");
    }

    /**
     * Hides or shows the share entry together with its divider, so no stray separator is left
     * behind.
     */
    public void setShareViewGone(boolean isGone) {
        if(finder != null) {
            ViewUtils.setGone(finder.find(R.id.share_menu),isGone);
            ViewUtils.setGone(finder.find(R.id.share_divider),isGone);
        }
    }

    public interface OnMenuItemClickListener {
        public void onShareClicked(TextView textShare);

        public void onCollectClicked(TextView textCollect);

        public void onCommentClicked(TextView textComment);

        public void onLodgeComplaintClicked(TextView textLodgeComplaint);
    }

}
