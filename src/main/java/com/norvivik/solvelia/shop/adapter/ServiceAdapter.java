/*
 * Fills each merchant service row with its name, logo, price, view count, ad status badge and
 * group-buy discount details, and handles taps on the row, its delete icon and its ad button. The
 * base class looks up the row's widgets into shared fields immediately before calling
 * boundDataToUI, so binding works on whichever row is current. Each clickable view carries its
 * ServiceBean as a keyed tag, and onClick reads that tag back to pick a screen to open or to start
 * a delete. A confirmed delete sends an HTTP DELETE; on an ok result the bean is removed from the
 * list, the list is redrawn, and a broadcast goes out once no services remain.
 */
package com.norvivik.solvelia.shop.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.norvivik.solvelia.common.app.CommonDialogs;
import com.norvivik.solvelia.common.http.ResultNoData;
import com.norvivik.solvelia.common.http.ResultNoDataResponseHandler;
import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.activity.AdsIntroActivity;
import com.norvivik.solvelia.shop.activity.NewAdvertisementActivity;
import com.norvivik.solvelia.shop.activity.NewServiceActivity;
import com.norvivik.solvelia.shop.activity.shop.RegisterShopActivity;
import com.norvivik.solvelia.shop.data.prefs.AdsPrefs;
import com.norvivik.solvelia.shop.data.prefs.ShopPrefs;
import com.norvivik.solvelia.shop.model.ServiceBean;
import com.norvivik.solvelia.shop.utils.LoadImageUtil;
import com.norvivik.solvelia.shop.utils.StringUtil;
import com.norvivik.solvelia.shop.utils.UrlCommand;
import com.norvivik.solvelia.bpb.widget.CustomToast;
import com.norvivik.solvelia.skeleton.Skeleton;

import java.math.BigDecimal;
import java.util.Iterator;

import org.apache.http.Header;

import timber.log.Timber;

public class ServiceAdapter extends ServiceBaseAdapter<ServiceBean> implements View.OnClickListener
{
	/**
	 * Prefix for the debug log lines written by the delete callbacks.
	 */
	private static final String TAG=ServiceAdapter.class.getName();
    public ServiceAdapter(Context context)
    {
        super(context);

    }


    /**
     * Every status-dependent choice goes through getAdsStats: the badge text from stats, the badge
     * background, and the ad button's label and colours. For example "adExpire" gives 1, so the
     * badge reads 广告已过期 on the overdue background and the button shows a blue 发布广告.
     */
    @Override
    public void boundDataToUI(int position, View convertView)
    {
        ServiceBean serviceBean = list.get(position);
        name.setText(serviceBean.getName());
        LoadImageUtil.downPicFromNetWork(context, icon, R.drawable.shk_merchant_default, serviceBean.getLogoPath());
        cost.setText("￥" + new BigDecimal(serviceBean.getPrice()));
        pageView.setText("浏览量：" + serviceBean.getTotalView());
        // The badge is visible only for running (0) and expired (1) ads; no-ad and waiting
        // statuses hide it, so their transparent background never shows.
        if (getAdsStats(serviceBean.getadStatus()) != NO_AD && getAdsStats(serviceBean.getadStatus()) != WAIT_AD)
        {
            state.setText(stats[getAdsStats(serviceBean.getadStatus())]);
            state.setVisibility(View.VISIBLE);
        } else
        {
            state.setVisibility(View.GONE);
        }
        // The plain integer tag is 84 for every status except no-ad, where the last branch below
        // replaces it with 83.
        release.setTag(84);
        // Listeners and tags are set again on every bind so a cached row always acts on the bean
        // it currently shows.
        rubbishIcon.setOnClickListener(this);
        if (getAdsStats(serviceBean.getadStatus()) == AD_ING)
        {
            state.setBackgroundResource(R.drawable.shk_ads_release);
            setTextView(release, "修改广告", getColor(R.color.shk_font_green), R.drawable.shk_merch_control_btn_bg_green);

        } else if (getAdsStats(serviceBean.getadStatus()) == WAIT_AD)
        {
            state.setBackgroundColor(Color.parseColor("#00000000"));
            setTextView(release, "修改广告", getColor(R.color.shk_font_green), R.drawable.shk_merch_control_btn_bg_green);
        } else if (getAdsStats(serviceBean.getadStatus()) == AD_EXPIRE)
        {
            state.setBackgroundResource(R.drawable.shk_ads_overdue);
            setTextView(release, "发布广告", getColor(R.color.shk_font_blue), R.drawable.shk_merch_control_btn_bg_blue);
        } else
        {
            state.setBackgroundColor(Color.parseColor("#00000000"));
            setTextView(release, "发布广告", getColor(R.color.shk_font_blue), R.drawable.shk_merch_control_btn_bg_blue);
            release.setTag(83);
        }
        // Each tag is keyed by the view's own id, which is the same id onClick switches on, so one
        // listener can find the right bean for any of the three views.
        rubbishIcon.setTag(R.id.rubbish_icon, serviceBean);
        release.setTag(R.id.ads_release, serviceBean);
        release.setOnClickListener(this);
        convertView.setTag(R.id.merch_item_ll, serviceBean);
        convertView.setOnClickListener(this);

        // Hidden discount layouts are set back to GONE rather than left as they were, so a row
        // that lost its discount does not keep showing old numbers.
        if (serviceBean.isHasDiscount())
        {
            /* 展示团购价格 */
            disLayout.setVisibility(View.VISIBLE);
            discountTV.setText(context.getString(R.string.shk_discount_num, serviceBean.getDiscountNum() + ""));

            // A total of zero or below means there is no cap, so the row shows 不限 instead of a
            // number.
            if (serviceBean.getTotalDiscountNum() <= 0)
            {
                discountAmountTV.setText(context.getString(R.string.shk_totaldiscount_num, "不限"));
            } else
            {
                discountAmountTV.setText(context.getString(R.string.shk_totaldiscount_num, serviceBean.getTotalDiscountNum() + ""));
            }
        } else
        {
            /* 隐藏团购价格 */
            disLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Builds the delete URL by filling the template with the stored shop id and the given service
     * id, then issues an asynchronous DELETE whose callbacks update the list or show a toast.
     */
    private void deleteService(final String serviceId)
    {
        final String tempUrl = StringUtil.formateString(UrlCommand.DELETE_MERCH_SERVICE, ShopPrefs.getInstance().getShopId(), serviceId);
        Skeleton.component().asyncHttpClient().delete(tempUrl, new ResultNoDataResponseHandler()
        {

            @Override
            public void onSuccess(int i, Header[] headers, String s, ResultNoData resultNoData)
            {
            	Timber.d(TAG+">>>>>>>>>>>>>>> del service success is :"+s);
                // An HTTP success can still carry a rejected result; in that case the server's
                // message is shown and the list is left unchanged.
                if (resultNoData.resultOk())
                {
                    // The row is dropped from the local list before notifying, so the list view
                    // loses it without reloading data from the server.
                    updateList(serviceId);
                    notifyDataSetChanged();
                } else
                {
                    CustomToast.showToast(context, resultNoData.message);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, String s, ResultNoData resultNoData)
            {
            	Timber.d(TAG+">>>>>>>>>>>>>>> del service fail is :"+s);
                CustomToast.showToast(context, resultNoData.message);
            }
        });

    }


    /**
     * Dispatches on the id of the tapped view; each branch reads the bean stored under that same
     * id as the tag key.
     */
    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.rubbish_icon)
        {
            final ServiceBean service = (ServiceBean) v.getTag(R.id.rubbish_icon);
            // A service whose ad is running or waiting must have its ad removed first; any other
            // status, including an expired ad, gets a confirmation dialog.
            if (!"ading".equals(service.getadStatus()) && !"waitAd".equals(service.getadStatus()))
            {
                CommonDialogs.simpleDialogBuilder(context)
                        .setTitle("提示")
                        .setMessage("是否删除此服务？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // The request is sent only after the user confirms; the negative
                                // button has no listener and just closes the dialog.
                                deleteService(service.getCommunityServiceId());
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            } else
            {
                CustomToast.showToast(context, "请先删除广告！");
            }

        } else if (id == R.id.ads_release)
        {
            final ServiceBean serviceBean = (ServiceBean) v.getTag(R.id.ads_release);
            // The intro page appears only for services with no ad, and only while the user has not
            // chosen to hide it. Running or waiting ads open the ad editor; expired ads, and no-ad
            // services when the intro is hidden, open the new-ad screen with the service price.
            // For example "adExpire" maps to 1 and reaches the last branch.
            if (!AdsPrefs.getInstance().isHideAdIntroPage() && getAdsStats(serviceBean.getadStatus()) == NO_AD)
            {
                context.startActivity(AdsIntroActivity.actionFromService(context, serviceBean.getCommunityServiceId(), serviceBean.getPrice()));
            } else if (getAdsStats(serviceBean.getadStatus()) == AD_ING || getAdsStats(serviceBean.getadStatus()) == WAIT_AD)
            {
                context.startActivity(NewAdvertisementActivity.jumpToEditServiceAd(context, serviceBean.getCommunityServiceId()));
            } else
            {
                context.startActivity(NewAdvertisementActivity.jumpToNewServiceAd(context, serviceBean.getCommunityServiceId(), serviceBean.getPrice()));
            }
        } else if (id == R.id.merch_item_ll)
        {
            ServiceBean serviceBean = (ServiceBean) v.getTag(R.id.merch_item_ll);
            // Tapping the row body opens the service editor, passing along the ad status and
            // discount flag so that screen can adapt.
            context.startActivity(NewServiceActivity.actionEditService(context, serviceBean.getCommunityServiceId(), serviceBean.getadStatus(), serviceBean.isHasDiscount()));
        }
    }

    @SuppressWarnings("unused")
	private void showGoToAuthDialog()
    {
        CommonDialogs.simpleDialogBuilder(context)
                .setTitle(getString(R.string.shk_ad_dialog_author_title))
                .setMessage(getString(R.string.shk_ad_dialog_author_message))
                .setPositiveButton("确定", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        Intent intent = new Intent(context, RegisterShopActivity.class);
                        intent.putExtra("shopId", ShopPrefs.getInstance().getShopId());
                        intent.putExtra("authentication", true);
                        context.startActivity(intent);

                    }
                })
                .show();

    }

    /**
     * Removes every entry whose id matches, so duplicates are removed as well; deleting through
     * the iterator allows removal while the loop is still walking the list.
     */
    private void updateList(String serviceId)
    {
        Iterator<ServiceBean> iterator = list.iterator();
        while (iterator.hasNext())
        {
            ServiceBean serviceBean = iterator.next();
            if (serviceBean.getCommunityServiceId().equals(serviceId))
            {
                iterator.remove();
            }

        }
        // The broadcast is sent only when this delete emptied the list, not after every delete.
        if (list.size() == 0)
        {
            sendBoardcastServiceUpdateState();
        }
    }

    private void sendBoardcastServiceUpdateState()
    {
        Intent intent = new Intent();
        // This action string has to match the one a receiver registers for, or nothing reacts to
        // the empty list.
        intent.setAction("clear_service_list_receiver");
        context.sendBroadcast(intent);
    }
}
