/*
 * Row view for one ordered product: icon, name, description and a price-times-quantity line. Child
 * views are found in onFinishInflate, so bind works only on a view inflated from layout. bind
 * fills the texts, then loads the icon through ImageUri at a fixed dimension-resource size,
 * centre-cropped, with a small placeholder shown while loading and on error.
 */
package com.norvivik.solvelia.guide.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvivik.solvelia.common.util.Texts;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.guide.model.ImageUri;
import com.norvivik.solvelia.guide.model.Order;
import com.norvivik.solvelia.guide.util.Units;

public class OrderItemProductItemView extends RelativeLayout {
    public OrderItemProductItemView(Context context) {
        super(context);
    }

    public OrderItemProductItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderItemProductItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    ImageView icon;
    TextView name;
    TextView description;
    TextView priceAndQuantity;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        icon = (ImageView) ViewFinder.findView(this, R.id.order_product_icon);
        name = (TextView) ViewFinder.findView(this, R.id.order_product_name);
        description = (TextView) ViewFinder.findView(this, R.id.order_product_description);
        priceAndQuantity = (TextView) ViewFinder.findView(this, R.id.order_product_price_and_quantity);
    }

    public void bind(Order.Product data) {
        name.setText(data.name);
        description.setText(data.description);
        priceAndQuantity.setText(getPriceAndQuantityText(data));

        // The same placeholder covers the loading and failure cases, so the row never shows an
        // empty icon slot.
        ImageUri.load(getContext(), data.icon)
                .centerCrop()
                .resizeDimen(R.dimen.dg_order_product_icon_width, R.dimen.dg_order_product_icon_height)
                .placeholder(R.drawable.dg_ic_placeholder_small)
                .error(R.drawable.dg_ic_placeholder_small)
                .into(icon);
    }

    /**
     * Only the price part, formatted by Units.wrapRmbPrice, gets the fixed colour; " x " and the
     * quantity follow uncoloured, e.g. quantity 2 ends in " x 2".
     */
    private static CharSequence getPriceAndQuantityText(Order.Product data) {
        return new SpannableStringBuilder()
                .append(Texts.withColor(Units.wrapRmbPrice(Double.valueOf(data.price)), Color.parseColor("#ff2922")))
                .append(" x ")
                .append(Integer.toString(data.quantity));
    }
}
