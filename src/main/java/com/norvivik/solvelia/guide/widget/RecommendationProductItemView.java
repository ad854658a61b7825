/*
 * A LinearLayout item that shows one recommended product's image, name and price. Its child views
 * are resolved once in onFinishInflate, so it must be inflated from a layout holding those ids
 * before render is called. render fills the three views and returns this, so it can be chained
 * when building the view.
 */
package com.norvivik.solvelia.guide.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.guide.data.api.RecommendationProduct;
import com.norvivik.solvelia.guide.model.ImageUri;
import com.norvivik.solvelia.guide.util.Units;

public class RecommendationProductItemView extends LinearLayout {

    ImageView icon;
    TextView name;
    TextView price;

    public RecommendationProductItemView(Context context) {
        super(context);
    }

    public RecommendationProductItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public RecommendationProductItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RecommendationProductItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Before inflation finishes these fields are null, and render would fail on them.
        icon = (ImageView) ViewFinder.findView(this, R.id.ad_product_icon);
        name = (TextView) ViewFinder.findView(this, R.id.ad_product_name);
        price = (TextView) ViewFinder.findView(this, R.id.ad_product_price);
    }

    public RecommendationProductItemView render(RecommendationProduct product) {
        // Image is center-cropped and resized to the icon dimension resources, and the same small
        // placeholder shows while loading and on error.
        ImageUri.load(getContext(), product.icon).centerCrop()
                .resizeDimen(R.dimen.dg_ad_product_icon_width, R.dimen.dg_ad_product_icon_height)
                .placeholder(R.drawable.dg_ic_placeholder_small)
                .error(R.drawable.dg_ic_placeholder_small)
                .into(icon);
        name.setText(product.name);
        // Price goes through Double.valueOf and is then formatted by Units.wrapPrice.
        price.setText(Units.wrapPrice(Double.valueOf(product.price)));
        return this;
    }

}
