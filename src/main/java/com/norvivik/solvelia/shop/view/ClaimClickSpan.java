package com.norvivik.solvelia.shop.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.norvivik.solvelia.shop.activity.shop.CreateShopView;

/**
 * A clickable piece of text whose look and click are those of the given listener.
 */
public class ClaimClickSpan extends ClickableSpan {
    private final CreateShopView.OnTextViewClickListener listener;

    public ClaimClickSpan(CreateShopView.OnTextViewClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        listener.setStyle(ds);
    }

    @Override
    public void onClick(View widget) {
        listener.clickTextView();
    }
}
