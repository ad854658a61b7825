/*
 * A compound header for posting pages, inflated from one layout, that shows a merchant's icon,
 * name, distance, a delivery car icon and an intro text. init looks up the child views and reads
 * the car icon resource from XML, falling back to a default drawable. setInitData then fills the
 * children, skipping fields whose input is empty so that earlier text or layout text stays. Taps
 * on the intro text reach this view's onClick, which forwards them to the listener registered
 * through setShopExplainOnClickListener, if one is set.
 */
package com.norvivik.solvelia.shop.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.utils.StringUtil;
import com.squareup.picasso.Picasso;

/**
 * Desc: 自定义组合View 用于publish ad or product 页面商家基本信息预览View，其中包括商家icon,商家名称,商家行车距离
 */
public class ShopPreviewView extends LinearLayout implements View.OnClickListener {


    /*
       商家icon
    */
    private ImageView shopIcon;
    /*
        带我去商家的小icon
     */
    private ImageView carIcon;
    /*
        商家名称
     */
    private TextView shopName;
    /*
        商家距离
     */
    private TextView shopDistance;
    /*
        商家介绍
     */
    private TextView shopExplain;
    /*
        Context
     */
    private Context mContext;

    /**
     * May stay null; onClick checks it before calling.
     */
    private IShopExplainOnClickListener shopExplainOnClickListener;

    public void setShopExplainOnClickListener(IShopExplainOnClickListener shopExplainOnClickListener) {
        this.shopExplainOnClickListener = shopExplainOnClickListener;
    }

    public ShopPreviewView(Context context) {
        super(context);
        init(context, null);
    }

    public ShopPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @TargetApi(11)
    public ShopPreviewView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.shk_shop_preview_layout, this);
        // Kept for the Picasso image load in setInitData.
        mContext = context;
        shopIcon = (ImageView) findViewById(R.id.shop_icon);
        carIcon = (ImageView) findViewById(R.id.car_icon);
        shopName = (TextView) findViewById(R.id.shop_name);
        shopDistance = (TextView) findViewById(R.id.shop_distance);
        shopExplain = (TextView) findViewById(R.id.shop_explain);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShopPreviewView);
        // Without a car_icon attribute, or when built in code with null attrs, the default car
        // drawable is used. It is applied as the background, not as the image source.
        int carIconId = typedArray.getResourceId(R.styleable.ShopPreviewView_car_icon, R.drawable.shk_car);
        carIcon.setBackgroundResource(carIconId);
        shopExplain.setOnClickListener(this);
        typedArray.recycle();
    }

    /**
     * 为组件设置初始值
     *
     * @param shopIconString  商家icon str
     * @param shopNameString  商家名称
     * @param distance        商家距离
     * @param shopExplainString 商家介绍
     * @param canDelivery     是否显示送货icon
     */
    public void setInitData(String shopIconString, String shopNameString, String distance, String shopExplainString,boolean canDelivery) {
        // Only an empty string skips the load. Any other value is handed to Picasso with the
        // merchant placeholder and a square size taken from the icon dimension.
        if (!"".equals(shopIconString)) {
            Picasso.with(mContext)
                    .load(shopIconString)
                    .placeholder(R.drawable.shk_merchant_default)
                    .resizeDimen(R.dimen.shk_shop_icon_size, R.dimen.shk_shop_icon_size)
                    .into(shopIcon);
        }
        if (StringUtil.isNotBlank(shopNameString)) {
            shopName.setText(shopNameString);
        }

        // INVISIBLE rather than GONE keeps the car icon's space, so the row does not shift.
        if (canDelivery) {
            carIcon.setVisibility(View.VISIBLE);
        } else {
            carIcon.setVisibility(View.INVISIBLE);
        }
        // Distance is checked only for null, so an empty string clears the field. Name and intro
        // instead need non-blank text according to StringUtil.
        if (distance!=null) {
            shopDistance.setText(distance);
        }
        if (StringUtil.isNotBlank(shopExplainString)) {
            shopExplain.setText(shopExplainString);
        }
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The id check means only the intro text triggers the callback, even if this listener is
        // attached to other views.
        if (id == R.id.shop_explain && shopExplainOnClickListener != null) {
            shopExplainOnClickListener.shopExplainOnClick();
        }
    }

    /**
     * Callback fired when the intro text is tapped.
     */
    public interface IShopExplainOnClickListener {
        public void shopExplainOnClick();
    }
}
