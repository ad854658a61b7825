/*
 * Base adapter for merchant product rows. It inflates and caches one row view per position, looks
 * up the row's widgets into shared protected fields, and then hands the view to the subclass's
 * boundDataToUI. It also maps server ad-status strings to the small integer states used to choose
 * labels and button styles. The widget fields are overwritten on each initView call, so they are
 * valid only during the boundDataToUI call that follows it.
 */
package com.norvivik.solvelia.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.bpb.util.ViewHolderUtil;

public abstract class MerchBaseAdapter<E> extends CustomBaseAdapter<E> {

    protected ImageView icon;
    protected TextView name;
    protected TextView state;
    protected TextView cost;
    protected TextView pageView;
    protected ImageView rubbishIcon;
    protected TextView release;
    /**
     * The ad state codes 0..4 double as indexes into `stats`, so the order of these constants and
     * the array entries must stay aligned.
     */
    protected final int AD_ING = 0;
    protected final int AD_EXPIRE = 1;
    protected final int NO_AD = 2;
    protected final int WAIT_AD = 3;
    protected final int OFFLINE_AD = 4;  //商品广告下架
    protected String[] stats = new String[]{"广告发布中", "广告已过期", "广告未发布", "广告待发布", "广告已下架"};
    protected TextView discountTV;     //折扣显示
    protected TextView discountAmountTV;  //折扣总量
    protected RelativeLayout disLayout;    //折扣layout
    protected TextView noADbrowseTv;
    protected TextView marketPriceTV;
    protected LinearLayout disNameLayout;
    protected TextView disPriceTitleTV;
    protected ImageView goodsIconQuan;

    public MerchBaseAdapter(Context context) {
        super(context);
    }

    @Override
    public View initView(int position, View convertView) {
        View view;
        // itemStatu caches views by position. Each position inflates its row once, and later calls
        // rebind the same view instead of a recycled one.
        if (itemStatu.get(position) == null) {
            view = LayoutInflater.from(context).inflate(R.layout.shk_merch_control_item, null);
            itemStatu.put(position, view);
        } else {
            view = itemStatu.get(position);
        }

        icon = (ImageView) ViewHolderUtil.get(view, R.id.merch_control_icon);
        name = (TextView) ViewHolderUtil.get(view, R.id.merch_control_name);
        state = (TextView) ViewHolderUtil.get(view, R.id.merch_ads_state);
        cost = (TextView) ViewHolderUtil.get(view, R.id.merch_control_cost);
        pageView = (TextView) ViewHolderUtil.get(view, R.id.merch_control_page_view);
        rubbishIcon = (ImageView) ViewHolderUtil.get(view, R.id.rubbish_icon);
        release = (TextView) ViewHolderUtil.get(view, R.id.ads_release);
        // The delete icon's background is reapplied on every bind.
        rubbishIcon.setBackgroundResource(R.drawable.shk_rubbish_bg);
        discountTV = (TextView) ViewHolderUtil.get(view, R.id.discount_tv);
        discountAmountTV = (TextView) ViewHolderUtil.get(view, R.id.discount_amount);
        disLayout = (RelativeLayout) ViewHolderUtil.get(view, R.id.dis_layout);
        noADbrowseTv = (TextView) ViewHolderUtil.get(view, R.id.shk_no_ad_browse_tv);
        marketPriceTV = (TextView) ViewHolderUtil.get(view, R.id.market_control_cost);
        disNameLayout = (LinearLayout) ViewHolderUtil.get(view, R.id.shk_discount_name_layout);
        disPriceTitleTV = (TextView) ViewHolderUtil.get(view, R.id.dis_price_title);
        goodsIconQuan = (ImageView) ViewHolderUtil.get(view, R.id.shk_goods_icon_quan);
        // This is called with the freshly assigned fields, which is what lets subclasses use them
        // directly.
        boundDataToUI(position, view);
        return view;
    }

    /**
     * Applies a label, text colour and background drawable in one call. It is used to restyle the
     * ad button per state.
     */
    protected void setTextView(TextView temp, String str, int color, int resid) {
        temp.setText(str);
        temp.setTextColor(color);
        temp.setBackgroundResource(resid);
    }

    /**
     * The status is trimmed before matching. For example, " waitAd " gives WAIT_AD (3). An empty,
     * blank or unrecognised value stays NO_AD (2).
     */
    protected int getAdsStats(String stat) {
        int statInt = NO_AD;
        if (!stat.trim().equals("")) {
            if (stat.trim().equals("ading")) {
                statInt = AD_ING;
            } else if (stat.trim().equals("adExpire")) {
                statInt = AD_EXPIRE;
            } else if (stat.trim().equals("waitAd")) {
                statInt = WAIT_AD;
            } else if (stat.trim().equals("adOffline")) {
                statInt = OFFLINE_AD;
            }
        }
        return statInt;
    }

    public abstract void boundDataToUI(int position, View view);
}
