/*
 * Builds a title bar with a back button on the left, a title and a button on the right, configured
 * from the TitleView attributes at inflation. By default the back button closes the hosting
 * Activity. The right button has no action until setRightListener is called, and setters can
 * change the title, the listeners and the visibility of the left button.
 */
package com.norvivik.solvelia.shop.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvivik.solvelia.common.util.AppContext;
import com.norvivik.solvelia.shop.R;

/**
 * 自定义标题布局
 */
public class TitleView extends LinearLayout {

    /**
     * 左返回按钮(有默认动作【关闭本Activity】,如不想执行此动作！new setOnClickListener)
     */
    private ImageView leftBackImageVIew;

    /**
     * 标题栏名字
     */
    private TextView titleTextView;

    /**
     * 右按钮(没有默认点击事件,需设置)
     */
    private Button rightBtn;

    /**
     * Used by LeftBackListener, which casts it to an Activity to close it.
     */
    private Context context;

    public TitleView(Context context) {
        // The two-argument constructor has already stored the context, so this assignment only
        // sets the same value again.
        this(context, null);
        this.context = context;
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        // Inflating first puts the child views in place, so the lookups below can find them.
        inflate(context, R.layout.shk_titleview_layout, this);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleView);

        // When the attributes are missing, the back button is visible and uses the default back
        // drawable.
        boolean leftBtVisible = typedArray.getBoolean(R.styleable.TitleView_leftBT_isVIsible, true);
        int leftBtnBgId = typedArray.getResourceId(R.styleable.TitleView_leftBt_bg, R.drawable.common__app_bar_back_btn);

        // The title colour always comes from the shk_font_black resource and not from an
        // attribute.
        int titleColor = typedArray.getResources().getColor(R.color.shk_font_black);
        String titleName = typedArray.getString(R.styleable.TitleView_title_name);

        boolean rightBtVisible = typedArray.getBoolean(R.styleable.TitleView_rightBT_isVisible, true);
        // Null when the attribute is absent, so setBackgroundDrawable below then clears the right
        // button's background.
        Drawable rightBtBg = typedArray.getDrawable(R.styleable.TitleView_rightBT_bg);
        String rightBtTx = typedArray.getString(R.styleable.TitleView_rightBT_tx);

        // The default size is 50 dp converted to pixels by AppContext.dip2px, for both width and
        // height.
        int width = typedArray.getDimensionPixelSize(R.styleable.TitleView_rightBtn_width, AppContext.dip2px(getContext(), 50));
        int height = typedArray.getDimensionPixelSize(R.styleable.TitleView_rightBtn_height, AppContext.dip2px(getContext(), 50));

        leftBackImageVIew = (ImageView) findViewById(R.id.btn_back);
        // A hidden back button gets no listener. If setLeftButtonVisibility later shows it, it
        // does nothing until setLeftListener is called.
        if (leftBtVisible) {
            leftBackImageVIew.setOnClickListener(new LeftBackListener());
            leftBackImageVIew.setBackgroundResource(leftBtnBgId);
        } else {
            leftBackImageVIew.setVisibility(GONE);
        }

        titleTextView = ((TextView) findViewById(R.id.title_name));
        titleTextView.setText(titleName);
        titleTextView.setTextColor(titleColor);

        rightBtn = ((Button) findViewById(R.id.right_btn));
        if (rightBtVisible) {

            // RelativeLayout params assume the button's parent in the inflated layout is a
            // RelativeLayout. The button is pinned right, centred vertically and given a 5 dp
            // right margin.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.rightMargin = AppContext.dip2px(context, 5);
            rightBtn.setLayoutParams(params);
            rightBtn.setBackgroundDrawable(rightBtBg);

            // The text is set only when it is non-empty, so otherwise the layout's own text is
            // kept.
            if (rightBtTx != null && !rightBtTx.equals("")) {
                rightBtn.setText(rightBtTx);
            }
        } else {
            rightBtn.setVisibility(GONE);
        }
        typedArray.recycle();
    }

    public void setTitle(String title) {
        titleTextView.setText(title);
    }

    /**
     * Replaces the default listener that closes the Activity.
     */
    public void setLeftListener(OnClickListener onClickListener) {
        leftBackImageVIew.setOnClickListener(onClickListener);
    }
    public void setLeftButtonVisibility(int visibility) {
        leftBackImageVIew.setVisibility(visibility);
    }
    public void setRightListener(OnClickListener onClickListener) {
        rightBtn.setOnClickListener(onClickListener);
    }

    public void setRightTx(CharSequence txt) {
        rightBtn.setText(txt);
    }

    private class LeftBackListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // The context must be an Activity, otherwise this cast throws when the button is
            // clicked.
            Activity activity = (Activity) context;
            activity.finish();
        }
    }
}
