/*
 * Shows a banner with a completion percentage as a progress bar and as text, and a close icon that
 * hides it. Because the layout is inflated with this widget as its root, the stored view is the
 * widget itself, so closing hides the whole banner.
 */
package com.norvivik.solvelia.shop.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.shop.R;

public class ImproveInfoWidget extends LinearLayout implements View.OnClickListener {

private ImageView close;
private TextView percentTv;
private ProgressBar progress;
private View view;
int index = 0;

public ImproveInfoWidget(Context context) {
        super(context);
        initView(context);
        }

public ImproveInfoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        }

private void initView(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.shk_view_improve_info, this);

        close = (ImageView) ViewFinder.findView(view, R.id.close_ic);
        close.setOnClickListener(this);

        progress = (ProgressBar) ViewFinder.findView(view, R.id.improve_percent);
        percentTv = (TextView) ViewFinder.findView(view, R.id.percent);
        }

@Override public void onClick(View v) {
        // The click handler only reacts to the close icon.
        if (v.getId() == R.id.close_ic) {
        view.setVisibility(GONE);
        }
        }

/**
 * 50 or 50%
 *
 * @param percent
 *         进度
 */
public void setPercent(String percent) {
        // Starts at 0, so null or empty input shows "0%".
        int per = 0;
        if (!TextUtils.isEmpty(percent)) {
        // "50%" and "50" both give 50; null or empty gives 0. Fractions are truncated, spaces
        // around the number are ignored, and text that is not a number (such as a lone "%")
        // gives 0.
        try {
        // Splitting "%" gives an empty array, so a lone "%" falls to the else branch, whose parse
        // fails and leaves 0; for "50%abc" only the "50" before the first "%" is parsed.
        if (percent.contains("%") && percent.split("%").length>0) {
        per = (int) Float.parseFloat(percent.split("%")[0].trim());
        } else {
        per = (int) Float.parseFloat(percent.trim());
        }
        } catch (NumberFormatException e) {
        per = 0;
        }
        }
        // The value is not clamped here, so "150" shows "150%" in the text while the progress bar
        // is given 150 unchanged.
        progress.setProgress(per);
        percentTv.setText(per + "%");
        }

}
