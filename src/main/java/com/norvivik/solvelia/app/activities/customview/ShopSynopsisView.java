/*
 * Shows up to three nearby shops side by side in one inflated row and opens a shop's detail screen
 * when its slot is tapped. The constructor looks up the three sets of slot views and the divider,
 * installs a whole-view click listener that forwards to an optional onShopClick, then calls render
 * once with the given list. render fills slot n from shops.get(n-1) only when the list is long
 * enough, and it gives all three slots equal weighted widths whatever the list size. hideLine lets
 * the owner drop the divider afterwards.
 */
package com.norvivik.solvelia.app.activities.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvivik.solvelia.app.R;
import com.norvivik.solvelia.common.util.Units;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.guide.model.ImageUri;
import com.norvivik.solvelia.guide.model.NearbyShop;
import com.norvivik.solvelia.guide.ui.shop.ShopDetailActivity;

import java.util.List;

/**
 * 邻近商户自定义Item
 */
@SuppressLint("ViewConstructor")
public class ShopSynopsisView extends LinearLayout {

    /**
     * Slot views numbered 1 to 3; slot n shows the shop at index n-1 of the list passed to render.
     */
    ImageView shopIcon1;
    TextView shopName1;
    TextView summary1;
    TextView distance1;
    LinearLayout shop_layout1;
    ImageView shopIcon2;
    TextView shopName2;
    TextView summary2;
    TextView distance2;
    LinearLayout shop_layout2;
    ImageView shopIcon3;
    TextView shopName3;
    TextView summary3;
    TextView distance3;
    LinearLayout shop_layout3;
    View productLine;
    private Context context;
    private onShopClick shopClick;

    /**
     * The callback is set after the other constructor returns, which still works because the
     * listener reads the shopClick field at tap time, not when it is installed.
     */
    public ShopSynopsisView(Context context, List<NearbyShop> shops, onShopClick shopClick) {
        this(context, shops);
        this.shopClick = shopClick;
    }

    /**
     * Without a callback shopClick stays null, so the whole-view listener ignores taps.
     */
    public ShopSynopsisView(Context context, List<NearbyShop> shops) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.app__header_shop_item, this);
        shopIcon1 = ViewFinder.findView(this, R.id.iv_shop_icon1);
        shopName1 = ViewFinder.findView(this, R.id.tv_shop_name1);
        summary1 = ViewFinder.findView(this, R.id.tv_summary1);
        distance1 = ViewFinder.findView(this, R.id.tv_distance1);
        shop_layout1 = ViewFinder.findView(this, R.id.shop_layout_1);
        shopIcon2 = ViewFinder.findView(this, R.id.iv_shop_icon2);
        shopName2 = ViewFinder.findView(this, R.id.tv_shop_name2);
        summary2 = ViewFinder.findView(this, R.id.tv_summary2);
        distance2 = ViewFinder.findView(this, R.id.tv_distance2);
        shop_layout2 = ViewFinder.findView(this, R.id.shop_layout_2);
        shopIcon3 = ViewFinder.findView(this, R.id.iv_shop_icon3);
        shopName3 = ViewFinder.findView(this, R.id.tv_shop_name3);
        summary3 = ViewFinder.findView(this, R.id.tv_summary3);
        distance3 = ViewFinder.findView(this, R.id.tv_distance3);
        shop_layout3 = ViewFinder.findView(this, R.id.shop_layout_3);
        productLine = ViewFinder.findView(this, R.id.product_line);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shopClick != null) {
                    shopClick.onClick(v);
                }
            }
        });
        this.context = context;
        // Rendering happens only here, because render is private, so a built view keeps showing
        // the list it was constructed with.
        render(shops);
    }

    /**
     * Throws if shops is null. An empty list leaves all three slots with their layout defaults and
     * no slot listeners, but the width settings below are still applied.
     */
    private void render(List<NearbyShop> shops) {
        int i = 0;
        if (shops.size() >= 1) {
            // Each listener captures its own final shop, so a tap on slot 1 opens the detail of
            // shops.get(0) even though the later blocks reuse the name.
            final NearbyShop nearbyShop = shops.get(i);
            shopName1.setText(nearbyShop.shopName);
            summary1.setText(nearbyShop.description);
            distance1.setText(Units.wrapDistance(nearbyShop.distance, true));
            ImageUri.loadWithScreenWidth(getContext(), nearbyShop.logoPath, 0).into(shopIcon1);
            shop_layout1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    getContext().startActivity(ShopDetailActivity.actionView(
                            getContext(), nearbyShop.shopId, false));
                }
            });
        }

        // Width 0 with weight 1 overrides the width passed to the constructor, so in a horizontal
        // parent the three slots split the width equally; with two shops, for example, slot 3
        // still takes its empty third.
        LayoutParams shop_layout1_params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        shop_layout1_params.width = 0;
        shop_layout1_params.weight = 1.0f;
        shop_layout1.setLayoutParams(shop_layout1_params);
        if (shops.size() >= 2) {
            final NearbyShop nearbyShop = shops.get(1);
            shopName2.setText(nearbyShop.shopName);
            summary2.setText(nearbyShop.description);
            distance2.setText(Units.wrapDistance(nearbyShop.distance, true));
            ImageUri.loadWithScreenWidth(getContext(), nearbyShop.logoPath, 0).into(shopIcon2);
            shop_layout2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    getContext().startActivity(ShopDetailActivity.actionView(
                            getContext(), nearbyShop.shopId, false));
                }
            });
        }
        LayoutParams shop_layout2_params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        shop_layout2_params.width = 0;
        shop_layout2_params.weight = 1.0f;
        shop_layout2.setLayoutParams(shop_layout2_params);
        // A list of four or more shops shows only the first three.
        if (shops.size() >= 3) {
            final NearbyShop nearbyShop = shops.get(2);
            shopName3.setText(nearbyShop.shopName);
            summary3.setText(nearbyShop.description);
            distance3.setText(Units.wrapDistance(nearbyShop.distance, true));
            ImageUri.loadWithScreenWidth(getContext(), nearbyShop.logoPath, 0).into(shopIcon3);
            shop_layout3.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    getContext().startActivity(ShopDetailActivity.actionView(
                            getContext(), nearbyShop.shopId, false));
                }
            });
        }
        LayoutParams shop_layout3_params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        shop_layout3_params.width = 0;
        shop_layout3_params.weight = 1.0f;
        shop_layout3.setLayoutParams(shop_layout3_params);
    }

    /**
     * GONE, unlike INVISIBLE, also frees the divider's space in the layout.
     */
    public void hideLine() {
        productLine.setVisibility(View.GONE);
    }

    /**
     * Receives the view that was tapped; with the single listener installed in the constructor,
     * that is this view itself.
     */
    public interface onShopClick {
        void onClick(View v);
    }
}
