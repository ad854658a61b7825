/*
 * Builds one product row by inflating a product layout and binding the name, the first wholesale
 * tier as price text, the image, the wholesale tier list and the optional agent-price tiers. Taps
 * go to an optional callback. The status badge is set by the caller after construction, through
 * setProuductFlag for the drawable and setProuductFlagShow for visibility.
 */
package com.norvivik.solvelia.bpb.ui.merchants;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvivik.solvelia.bpb.R;
import com.norvivik.solvelia.bpb.model.BPBProduct;
import com.norvivik.solvelia.bpb.model.ImageUri;
import com.norvivik.solvelia.bpb.widget.ProductPriceView;
import com.norvivik.solvelia.common.util.Units;
import com.norvivik.solvelia.common.widget.ViewFinder;

/**
 * The only constructors take a product, so this view cannot be inflated from XML, and the matching
 * lint check is suppressed.
 */
@SuppressLint("ViewConstructor")
public class MerchantsProductView extends LinearLayout {

    final ImageView productIcon;
    final TextView productName;
    final TextView productPrice;
    private ProductPriceView agentPrice;
    private ProductPriceView wholeSalePrices;
    private ImageView productAuthFlag;
    private LinearLayout agentPriceLayout;
    private Context context;
    /**
     * Stays null when the two-argument constructor is used. Because it is assigned after the base
     * constructor registers the click listener, the listener reads it at tap time.
     */
    private onProductClick productClick;

    /**
     * Use this constructor when the row should react to taps. The listener set in the base
     * constructor calls productClick only when one is assigned; otherwise taps are ignored.
     */
    public MerchantsProductView(Context context, BPBProduct product, onProductClick productClick) {
        this(context, product);
        this.productClick = productClick;
    }

    public MerchantsProductView(Context context, BPBProduct product) {
        super(context);
        // Inflates the layout as children of this LinearLayout. The view lookups below depend on
        // this having run first.
        LayoutInflater.from(context).inflate(R.layout.bpb_include_product_detail, this);
        productIcon = ViewFinder.findView(this, R.id.product_icon);
        productName = ViewFinder.findView(this, R.id.product_name);
        productPrice = ViewFinder.findView(this, R.id.product_price);
        agentPrice = ViewFinder.findView(this, R.id.agent_price);
        wholeSalePrices = ViewFinder.findView(this, R.id.whole_sale_prices);
        productAuthFlag = ViewFinder.findView(this, R.id.auth_flag);
        agentPriceLayout = ViewFinder.findView(this, R.id.agent_price_layout);
        //设置产品点击事件
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (productClick != null) {
                    productClick.onClick(v);
                }
            }
        });
        // Must be assigned before render, which uses it for resources and image loading.
        this.context = context;
        render(product);
    }

    private void render(BPBProduct product) {

        productName.setText(product.name);

        // Only the first tier's minimum quantity and price feed this text. When the list is null
        // or empty, the text keeps whatever the layout holds.
        if (product.wholeSalePrices != null && product.wholeSalePrices.size() != 0) {
            productPrice.setText(context.getResources().getString(R.string.bpb_product_price_info,
                    product.wholeSalePrices.get(0).min,
                    Units.wrapPrice(product.wholeSalePrices.get(0).price)));
        }

        ImageUri.load(context, new ImageUri(product.productImage))
                .centerCrop()
                .placeholder(R.drawable.bpb_ic_placeholder_small)
                .error(R.drawable.bpb_ic_placeholder_small)
                .resizeDimen(R.dimen.bpb_voucher_product_shop_icon_width, R.dimen.bpb_voucher_product_shop_icon_height)
                .into(productIcon);
        // The wholesale list is passed on even when null or empty, unlike the agent tiers below,
        // which hide their whole layout when absent.
        wholeSalePrices.setSectionList(product.wholeSalePrices);
        wholeSalePrices.updateNodeView();
        //判断代理价格是否为空
        if (product.agentPrices == null || product.agentPrices.size() == 0) {
            agentPriceLayout.setVisibility(GONE);
        } else {
            agentPriceLayout.setVisibility(VISIBLE);
            agentPrice.setSectionList(product.agentPrices);
            agentPrice.updateNodeView();
        }

    }

    /**
     * Sets the badge image only. It stays hidden unless setProuductFlagShow(true) is also called.
     */
    public void setProuductFlag(int imgId) {
        productAuthFlag.setBackgroundResource(imgId);
    }

    public void setProuductFlagShow(boolean flag) {
        if (flag) {
            productAuthFlag.setVisibility(VISIBLE);
        } else {
            productAuthFlag.setVisibility(GONE);
        }
    }

    /**
     * Callback receiving the tapped row view. It is invoked only when one was passed to the
     * three-argument constructor.
     */
    public interface onProductClick {
        void onClick(View view);
    }


}
