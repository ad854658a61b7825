package com.norvivik.solvelia.body.i.activities.customview.pullreflash;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norvivik.solvelia.body.i.R;

/**
 * 下拉刷新的头部、上拉加载的底部：一行文字显示当前状态，头部另带“最后更新”时间。
 */
public class LoadingLayout extends FrameLayout implements ILoadingLayout {

    private static final int CONTENT_HEIGHT_DP = 56;

    private final boolean isHeader;
    private final TextView textView;
    private State state = State.NONE;
    private CharSequence lastUpdatedLabel;

    public LoadingLayout(Context context, boolean isHeader) {
        super(context);
        this.isHeader = isHeader;
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.DKGRAY);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, getContentSize()));
        setState(State.RESET);
    }

    @Override
    public int getContentSize() {
        return (int) (CONTENT_HEIGHT_DP * getResources().getDisplayMetrics().density);
    }

    @Override
    public State getState() {
        return state;
    }

    @Override
    public void onPull(float scaleOfLayout) {
        if (state != State.REFRESHING) {
            setState(scaleOfLayout >= 1 ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
        }
    }

    @Override
    public void setState(State state) {
        this.state = state;
        int textResId;
        switch (state) {
            case RELEASE_TO_REFRESH:
                textResId = R.string.body_uc__pull_release_to_refresh;
                break;
            case REFRESHING:
                textResId = R.string.body_uc__pull_refreshing;
                break;
            case NO_MORE_DATA:
                textResId = R.string.body_uc__pull_no_more_data;
                break;
            default:
                textResId = isHeader ? R.string.body_uc__pull_to_refresh : R.string.body_uc__pull_to_load;
                break;
        }
        CharSequence shown = getResources().getString(textResId);
        if (isHeader && lastUpdatedLabel != null) {
            shown = shown + "\n" + getResources().getString(R.string.body_uc__pull_last_updated) + lastUpdatedLabel;
        }
        textView.setText(shown);
    }

    public void setLastUpdatedLabel(CharSequence label) {
        lastUpdatedLabel = label;
        setState(state);
    }
}
