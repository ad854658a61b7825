/*
 * Wraps an app bar layout in a RelativeLayout and exposes its navigation button, title text and
 * menu button as public fields. The fields stay null until inflation finishes, because
 * onFinishInflate is where they are found by id among the inflated children.
 */
package com.norvivik.solvelia.guide.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.guide.R;

public class AppBar extends RelativeLayout {

    public AppBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageButton navIcon;
    public TextView title;
    public ImageButton menuIcon;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        navIcon = (ImageButton) ViewFinder.findView(this, R.id.app_bar_nav_icon);
        title = (TextView) ViewFinder.findView(this, R.id.app_bar_title);
        menuIcon = (ImageButton) ViewFinder.findView(this, R.id.app_bar_menu_icon);
    }
}
