/*
 * Provides the shared bottom bar for previewing a product or service posting: a save-or-back
 * button, a release button and an underlined help link. At construction the bar reads the stored
 * authentication state once. When that state equals the success value, the button saves by calling
 * the listener from setSaveListener. Otherwise the button reads as back and triggers the hosting
 * activity's back action, and the help link is cleared and disabled. setFlag picks which help text
 * the link shows, and it may be called after construction because the flag is read only on click.
 */
package com.norvivik.solvelia.shop.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvivik.solvelia.common.app.CommonDialogs;
import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.data.prefs.AuthenticatePrefs;
import com.norvivik.solvelia.shop.model.AuthenticationStateEnum;

/**
 * Desc:自定义封装发布产品和服务通用预览区域
 */
public class GoodsServiceBottomPreView extends LinearLayout {

    /**
     * Any value other than FLAG_PRODUCT, including the unset default 0, selects the service help
     * text.
     */
    public static final int FLAG_PRODUCT = 241; // 产品
    public static final int FLAG_SERVICE = 242; // 服务
    private TextView tvCompare;
    private View.OnClickListener onSaveListener;
    private int flag;

    public GoodsServiceBottomPreView(Context context) {
        super(context);
        init(context, null);
    }

    public GoodsServiceBottomPreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @TargetApi(11)
    public GoodsServiceBottomPreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Stored rather than attached, because the save button runs its own handler, which decides
     * between saving and going back.
     */
    public void setSaveListener(View.OnClickListener listener) {
        this.onSaveListener = listener;
    }

    /**
     * Attached directly to the release button, which has no authentication check in this class.
     */
    public void setReleaseListener(View.OnClickListener listener) {
        findViewById(R.id.btn_preview_release).setOnClickListener(listener);
    }
    
    public void setFlag(int flag) {
    	this.flag = flag;
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.shk_include_preview, this);
        Button btnPreviewSave = (Button) findViewById(R.id.btn_preview_save);
        tvCompare = (TextView) findViewById(R.id.tv_function_metion);
        String s = context.getString(R.string.shk_preview_function_info);
        SpannableString sp = new SpannableString(s);
        // The underline covers the whole string, from index 0 to its length.
        sp.setSpan(new UnderlineSpan(), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvCompare.setText(sp);
        // In the layout editor the method stops here, leaving the default button text and no
        // listeners, so the authentication prefs are never read there.
        if (isInEditMode()) {
            return;
        }
        if (canSave()) {
            btnPreviewSave.setText(R.string.shk_save);
            tvCompare.setEnabled(true);
        } else {
            btnPreviewSave.setText(R.string.shk_preview_back);
            // Users who are not authenticated see no link text and cannot open the help dialog.
            tvCompare.setText("");
            tvCompare.setEnabled(false);
        }
        btnPreviewSave.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveClick(v);
            }
        });
        tvCompare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two strings are joined with no separator, so any spacing must come from the
                // resources.
                StringBuilder buffer = new StringBuilder();
                if (flag == FLAG_PRODUCT) {
                	buffer.append(getContext().getString(R.string.shk_intro_save_product));
                	buffer.append(getContext().getString(R.string.shk_intro_release_ads_product));
                } else {
                	buffer.append(getContext().getString(R.string.shk_intro_save_service));
                	buffer.append(getContext().getString(R.string.shk_intro_release_ads_service));
                }
                CommonDialogs.simpleDialogBuilder(getContext())
                        .setMessage(buffer.toString()).setPositiveButton("确定", null)
                        .show();
            }
        });

    }

    /**
     * 判断是否可以保存，如果不能保存，就直接退出发布页面
     */
    private boolean canSave() {
        return AuthenticationStateEnum.AUTHENTICATION_SUCCESS.getValue()
                == AuthenticatePrefs.getInstance().getAuthenticationState();
    }

    private void onSaveClick(View view) {
        // canSave is read again on each click, so the action follows the current state while the
        // button label reflects the state at construction.
        if (canSave()) {
            // save logic
            if (onSaveListener != null) {
                onSaveListener.onClick(view);
            }
        } else {
            // back logic
            Context context = view.getContext();
            // The back action runs only when the view's context is an Activity; otherwise the
            // click does nothing.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                activity.onBackPressed();
            }
        }
    }
}
