/*
 * Provides the shared row logic for service lists: one row view per position is inflated once and
 * then reused, its widgets are looked up into protected fields, and the subclass's boundDataToUI
 * fills them. It also defines the ad status codes, their labels and the string-to-code mapping the
 * subclass uses. The widget fields hold only the row most recently prepared by initView.
 */
package com.norvivik.solvelia.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.bpb.util.ViewHolderUtil;

public abstract class ServiceBaseAdapter<E> extends CustomBaseAdapter<E> {
    /**
     * These codes double as indexes into stats, so their order must match that array.
     */
    protected final  int AD_ING = 0;
    protected final  int AD_EXPIRE = 1;
    protected final  int NO_AD = 2;
    protected final  int WAIT_AD = 3;

    protected  TextView cost;
    protected  TextView pageView;
    protected  TextView name;
    protected  TextView state;
    protected  ImageView rubbishIcon;
    protected  ImageView icon;
    protected  TextView release;
    protected TextView discountTV;
    protected LinearLayout disLayout;
    protected TextView discountAmountTV;

    /**
     * Labels indexed by the status codes above, e.g. index 3 is the waiting label.
     */
    protected  String[] stats = new String[]{
            "广告发布中",
            "广告已过期",
            "广告未发布",
            "广告待发布"
    };

    public ServiceBaseAdapter(Context context) {
        super(context);
    }

    @Override
    public View initView(int position, View convertView)
    {
        View view;
        // The convertView argument is not used; itemStatu keeps one view per position, so each
        // position is inflated once and the same view is returned on later calls.
        if (itemStatu.get(position) == null)
        {
            view = LayoutInflater.from(context).inflate(R.layout.shk_service_control_item, null);
            itemStatu.put(position, view);
        } else
        {
            view = itemStatu.get(position);
        }
        icon = ViewHolderUtil.get(view, R.id.merch_control_icon);
        name = ViewHolderUtil.get(view, R.id.merch_control_name);
        state = ViewHolderUtil.get(view, R.id.merch_ads_state);
        cost = ViewHolderUtil.get(view, R.id.merch_control_cost);
        pageView = ViewHolderUtil.get(view, R.id.merch_control_page_view);
        rubbishIcon = ViewHolderUtil.get(view, R.id.rubbish_icon);
        release = ViewHolderUtil.get(view, R.id.ads_release);
        // The delete icon's background is set on every pass, even for a row view that was already
        // prepared.
        rubbishIcon.setBackgroundResource(R.drawable.shk_rubbish_bg);

        discountTV = ViewHolderUtil.get(view, R.id.discount_tv);
        discountAmountTV = ViewHolderUtil.get(view, R.id.discount_amount);
        disLayout = ViewHolderUtil.get(view, R.id.dis_layout);
        // The subclass binds only after every field points at this row's widgets, so it may use
        // them without looking anything up.
        boundDataToUI(position, view);
        return view;
    }

    public abstract void boundDataToUI(int position, View view);

    /**
     * Applies label, text colour and background in one call; textColor is a resolved colour value
     * and bg a drawable resource id.
     */
    protected  void setTextView( TextView textView, String string, int textColor, int bg)
    {
        textView.setText(string);
        textView.setTextColor(textColor);
        textView.setBackgroundResource(bg);

    }

    /**
     * Maps a trimmed status string to a code. Blank and any other unknown text count as no ad (2).
     * For example, " ading " gives 0.
     */
    protected  int getAdsStats(String status)
    {
        // The status must not be null, since trim is called on it. Matching is exact and
        // case-sensitive, so "Ading" gives NO_AD.
        if (!status.trim().equals(""))
        {
            if (status.trim().equals("ading"))
            {
                return AD_ING;
            } else if (status.trim().equals("adExpire"))
            {
                return AD_EXPIRE;
            } else if (status.trim().equals("waitAd"))
            {
                return WAIT_AD;
            } else
            {
                return NO_AD;
            }

        }
        return NO_AD;
    }
}
