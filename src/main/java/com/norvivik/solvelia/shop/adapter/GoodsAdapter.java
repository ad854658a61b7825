/*
 * Binds each merchant product row to its ad state and pricing, and handles taps on the row, its
 * release button and its delete icon. MerchBaseAdapter looks up the row's widgets and then calls
 * boundDataToUI. That method reads the GoodsBean for the position, fills the widgets, and stores
 * the bean as keyed view tags. onClick reads the bean back from the tapped view's tag, so the
 * handler does not depend on which row the shared widget fields last pointed at. Deleting a
 * product sends an HTTP DELETE. On success the product is removed from the list and the view
 * refreshed, and a broadcast goes out once the list is empty.
 */
package com.norvivik.solvelia.shop.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.norvivik.solvelia.common.app.CommonDialogs;
import com.norvivik.solvelia.common.http.ResultNoData;
import com.norvivik.solvelia.common.http.ResultNoDataResponseHandler;
import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.activity.AdStyleSelectActivity;
import com.norvivik.solvelia.shop.activity.AdsIntroActivity;
import com.norvivik.solvelia.shop.activity.NewGoodActivity;
import com.norvivik.solvelia.shop.activity.shop.RegisterShopActivity;
import com.norvivik.solvelia.shop.data.prefs.AdsPrefs;
import com.norvivik.solvelia.shop.data.prefs.ShopPrefs;
import com.norvivik.solvelia.shop.model.AdsStateEnum;
import com.norvivik.solvelia.shop.model.GoodsBean;
import com.norvivik.solvelia.shop.utils.LoadImageUtil;
import com.norvivik.solvelia.shop.utils.StringUtil;
import com.norvivik.solvelia.shop.utils.UrlCommand;
import com.norvivik.solvelia.bpb.widget.CustomToast;
import com.norvivik.solvelia.skeleton.Skeleton;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Iterator;

import org.apache.http.Header;

import timber.log.Timber;

public class GoodsAdapter extends MerchBaseAdapter<GoodsBean> implements android.view.View.OnClickListener {

    private Context context;
    /**
     * Plain (unkeyed) tag values put on the release button: MODIFY_AD by default, RELEASE_AD when
     * the button offers to publish an ad.
     */
    private final int MODIFY_AD = 0;
    private final int RELEASE_AD = 1;

    public GoodsAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void boundDataToUI(int position, View convertView) {
        // `list` is the backing list inherited from the base adapter, and `position` indexes into
        // it.
        GoodsBean goodsBean = list.get(position);
        LoadImageUtil.downPicFromNetWork(context, icon, R.drawable.shk_merchant_default, goodsBean.getLogoPath());
        name.setText(goodsBean.getProductName());
        // getAdsStats returns 0..4, which also indexes `stats`. For example, "adExpire" maps to 1,
        // and the badge shows stats[1]. With no ad the badge is hidden instead.
        if (getAdsStats(goodsBean.getAdStatus()) != NO_AD) {
            state.setText(stats[getAdsStats(goodsBean.getAdStatus())]);
            state.setVisibility(View.VISIBLE);
        } else {
            state.setVisibility(View.GONE);
        }

        rubbishIcon.setOnClickListener(this);
        rubbishIcon.setTag(R.id.rubbish_icon, goodsBean);

        // Reset on every bind because views are reused for the same position. The branches below
        // overwrite it only for the expired and no-ad cases.
        release.setTag(MODIFY_AD);

        if (getAdsStats(goodsBean.getAdStatus()) == AD_ING) {
            setTextView(release, "修改广告", getColor(R.color.shk_font_green), R.drawable.shk_merch_control_btn_bg_green);
        } else if (getAdsStats(goodsBean.getAdStatus()) == AD_EXPIRE) {
            setTextView(release, "发布广告", getColor(R.color.shk_font_blue), R.drawable.shk_merch_control_btn_bg_blue);
            release.setTag(RELEASE_AD);
        } else if (getAdsStats(goodsBean.getAdStatus()) == WAIT_AD) {
            setTextView(release, "修改广告", getColor(R.color.shk_font_green), R.drawable.shk_merch_control_btn_bg_green);
        } else if (getAdsStats(goodsBean.getAdStatus()) == OFFLINE_AD) {
            setTextView(release, "广告已下架", getColor(R.color.shk_font_green), R.drawable.shk_merch_control_btn_bg_green);
        } else {
            state.setText("");
            setTextView(release, "发布广告", getColor(R.color.shk_font_blue), R.drawable.shk_merch_control_btn_bg_blue);
            release.setTag(RELEASE_AD);
        }
        // Keyed tags carry the bean to onClick. They use the view ids as keys, so the plain
        // MODIFY_AD/RELEASE_AD tag above is kept.
        release.setTag(R.id.ads_release, goodsBean);
        convertView.setTag(R.id.merch_item_ll, goodsBean);
        release.setOnClickListener(this);
        convertView.setOnClickListener(this);


        // This compares the raw status against the enum's string form, not the getAdsStats result.
        // With no ad, only the view count is shown.
        if (AdsStateEnum.NO_AD.toString().equals(goodsBean.getAdStatus())) { //没有广告
            disLayout.setVisibility(View.GONE);
            disNameLayout.setVisibility(View.GONE);
            goodsIconQuan.setVisibility(View.GONE);
            noADbrowseTv.setVisibility(View.VISIBLE);
            noADbrowseTv.setText(context.getString(R.string.shk_b_sum, goodsBean.getTotalView())); //没有广告下浏览量的显示
        } else {
            // Two fixed decimals with at least one integer digit. For example, 12.5 is shown as
            // "12.50" and .5 as "0.50".
            DecimalFormat df = new DecimalFormat("##0.00");
            disLayout.setVisibility(View.VISIBLE);
            disNameLayout.setVisibility(View.VISIBLE);
            BigDecimal marketPrice = new BigDecimal(goodsBean.getMarkePrice());
            marketPriceTV.setText("￥" + df.format(marketPrice));

            pageView.setText(goodsBean.getTotalView());
            noADbrowseTv.setVisibility(View.GONE);
            // For a discount ad, the coupon-count layout and coupon icon are hidden and the cost
            // shows the discount price. Any other ad type shows received and published coupon
            // counts, the coupon price and the coupon icon.
            if (goodsBean.getAdType().equals("discount")) {
                disLayout.setVisibility(View.GONE);
                goodsIconQuan.setVisibility(View.GONE);
                disPriceTitleTV.setText(getString(R.string.shk_b_coupon));
                BigDecimal discountPrice = new BigDecimal(goodsBean.getDiscountPrice());
                cost.setText("￥" + df.format(discountPrice));
            } else {
                discountTV.setText(context.getString(R.string.shk_discount_num, goodsBean.getReceivedTotalCoupons()));
                discountAmountTV.setText(context.getString(R.string.shk_totaldiscount_num, goodsBean.getPublicTotalCoupons()));
                disPriceTitleTV.setText(getString(R.string.shk_reduce_price));
                cost.setText("￥" + df.format(Float.valueOf(goodsBean.getCouponDiscountPrice())));
                goodsIconQuan.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        boolean flag = false;
        Intent intent = null;
        int id = v.getId();
        // Each branch matches the tapped view's id and reads the GoodsBean stored under that same
        // id in boundDataToUI.
        if (id == R.id.ads_release) {
            final GoodsBean goodsToRelease = (GoodsBean) v.getTag(R.id.ads_release);
            // The intro page opens only for a product with no ad, and only while the preference to
            // hide it is off.
            if (!AdsPrefs.getInstance().isHideAdIntroPage()
                    && getAdsStats(goodsToRelease.getAdStatus()) == NO_AD) {
                context.startActivity(AdsIntroActivity.actionFromProduct(context, goodsToRelease.getProductId()));
            } else if ((getAdsStats(goodsToRelease.getAdStatus()) == NO_AD || !goodsToRelease.getAdType().equals("discount"))
                    && (getAdsStats(goodsToRelease.getAdStatus()) == NO_AD || !goodsToRelease.getAdType().equals("coupon"))) {
                // 已有折扣或优惠券广告时不进入广告样式选择
                context.startActivity(AdStyleSelectActivity.actionView(context, goodsToRelease.getProductId()));
            }
        } else if (id == R.id.merch_item_ll) {
            final GoodsBean clickedGoods = (GoodsBean) v.getTag(R.id.merch_item_ll);

            Intent editAdsIntent = NewGoodActivity.actionEditProduct(context, clickedGoods.getProductId(), clickedGoods.getAdStatus());
            context.startActivity(editAdsIntent);
        } else if (id == R.id.rubbish_icon) {
            final GoodsBean goodsToDelete = (GoodsBean) v.getTag(R.id.rubbish_icon);

            // Products whose ad is running or waiting to run cannot be deleted; the user is only
            // shown a toast.
            if (AdsStateEnum.AD_ING.toString().equals(goodsToDelete.getAdStatus()) || AdsStateEnum.WAIT_AD.toString().equals(goodsToDelete.getAdStatus())) {
                CustomToast.showToast(context, "请先删除广告！");
            } else {

                // Deletion happens only from the positive button. The cancel button is given no
                // listener.
                CommonDialogs.simpleDialogBuilder(context)
                        .setTitle("提示")
                        .setMessage("是否删除此商品？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The product id is turned into a String because deleteGoods and
                                // updateList compare ids as strings.
                                deleteGoods("" + goodsToDelete.getProductId());
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();


            }
        }
        if (flag) {
            context.startActivity(intent);
        }
    }


    /**
     * Offers to open shop registration for the current shop id with the authentication extra set
     * to true.
     */
    private void showGoToAuthDialog() {
        CommonDialogs.simpleDialogBuilder(context).setTitle(getString(R.string.shk_ad_dialog_author_title))
                .setMessage(getString(R.string.shk_ad_dialog_author_message))
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(context, RegisterShopActivity.class);
                        intent.putExtra("shopId", ShopPrefs.getInstance().getShopId());
                        intent.putExtra("authentication", true);
                        context.startActivity(intent);
                    }
                })
                .show();
    }

    /*
     *  商家商品删除
     */
    private void deleteGoods(final String goodsId) {
        // The delete URL is built by filling the URL template with the shop id and then the goods
        // id.
        String tempUrl = StringUtil.formateString(UrlCommand.DELETE_MERCH_GOODS, ShopPrefs.getInstance().getShopId(), goodsId);
        Timber.d(" delete goods id " + tempUrl);
        Skeleton.component().asyncHttpClient().delete(tempUrl, new ResultNoDataResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                  ResultNoData response) {
                // A 2xx reply can still report failure in its body. In that case the server's
                // message is shown and the list is left unchanged.
                if (response.resultOk()) {
                    updateList(goodsId);
                    notifyDataSetChanged();
                } else {
                    CustomToast.showToast(context, response.message);
                }
            }

            // On transport or HTTP failure nothing is shown and the list keeps the product.
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, String rawJsonData, ResultNoData errorResponse) {
            }

        });

    }

    private void updateList(String goodsId) {
        // The iterator's remove is used so entries can be dropped during traversal without a
        // ConcurrentModificationException. Every bean with a matching id is removed, not just the
        // first.
        Iterator<GoodsBean> iterator = list.iterator();
        for (; iterator.hasNext(); ) {
            GoodsBean goodsBean = iterator.next();
            if (goodsBean.getProductId().equals(goodsId)) {
                iterator.remove();
            }
        }
        // The broadcast is sent only when this deletion empties the list.
        if (list.size() == 0) {
            sendBoardcastGoodsUpdateState();
        }
    }

    private void sendBoardcastGoodsUpdateState() {
        // Carries only the action string and no extras; any receiver registered for that action is
        // notified.
        Intent intent = new Intent();
        intent.setAction("clear_goods_list_receiver");
        context.sendBroadcast(intent);
    }

}
