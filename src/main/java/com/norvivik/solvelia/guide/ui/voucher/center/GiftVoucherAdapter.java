/*
 * Binds GiftVoucher items into VoucherListAdapter rows and handles each row's grab action.
 * bindDataToUI first resets a row to a disabled gray state, then enables and recolors it by
 * voucher status, and loads a rounded square thumbnail with Picasso. formatPrice renders the
 * amount with a smaller final character. onRobClick routes by status: running or not-yet-started
 * vouchers open their activity as an ad, received ones open either the tickets screen or the
 * voucher detail screen, and other states do nothing.
 */
package com.norvivik.solvelia.guide.ui.voucher.center;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;

import com.norvivik.solvelia.common.util.AppContext;
import com.norvivik.solvelia.guide.DgModel;
import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.guide.model.Advert;
import com.norvivik.solvelia.guide.model.GiftVoucher;
import com.norvivik.solvelia.guide.ui.Navigator;
import com.norvivik.solvelia.guide.ui.voucher.detail.GiftVoucherDetailActivity;
import com.welbefen.android.component.code.util.RoundImageUtil;
import com.norvivik.solvelia.guide.util.Units;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

public class GiftVoucherAdapter extends VoucherListAdapter<GiftVoucher> {

    /**
     * Its string form, "-1", is the voucherId that onRobClick compares to send a received voucher
     * to the tickets screen.
     */
    private final int TYPE_MY_BALANCE = -1;

    /**
     * Used for resources and navigation; onRobClick casts it to Activity for the tickets screen,
     * so the adapter needs an Activity context whenever that path can run.
     */
    private Context context;

    public GiftVoucherAdapter(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
        this.context = context;
    }

    @Override
    public void onRobClick(View v, final GiftVoucher item) {

        if (GiftVoucher.State.PROCESSING == item.status || GiftVoucher.State.NOT_START == item.status) {

            // Builds an ACTIVITY advert from the voucher so that Navigator.openAd can open the
            // voucher's activity page; staticHtml is copied along for screens that show it.
            Advert ad = new Advert();
            ad.adType = Advert.AdType.ACTIVITY;
            ad.title = item.activityName;
            ad.subjectId = item.activityId;
            ad.staticHtml = item.staticHtml;

            Advert.ActivityInfo activityInfo = new Advert.ActivityInfo();
            // Only the ACTIVITY and BODYGUARD voucher types set activityInfoType; BODYGUARD also
            // carries shopId, and other types leave the ActivityInfo fields unset.
            if(item.voucherType == GiftVoucher.Type.ACTIVITY){

                activityInfo.activityInfoType = Advert.ActivityInfoType.ACTIVITY;

            }else if(item.voucherType == GiftVoucher.Type.BODYGUARD){

                activityInfo.activityInfoType = Advert.ActivityInfoType.BODYGUARD;
                activityInfo.shopId = item.shopId;
            }
            ad.activityInfo = activityInfo;

            Navigator.openAd(context, ad);

        } else if (GiftVoucher.State.HAS_RECEIVED == item.status) {
            // Received vouchers whose id is "-1" or whose type is BODYGUARD open the tickets list;
            // any other received voucher opens its own detail page by id and name.
            if (String.valueOf(TYPE_MY_BALANCE).equals(item.voucherId) || GiftVoucher.Type.BODYGUARD.equals(item.voucherType)) {
                Skeleton.component().guideNavigator().goToMyTickets((Activity) context);
            } else {
                context.startActivity(GiftVoucherDetailActivity.actionView(context, item.voucherId, item.voucherName));
            }
        }

    }

    @Override
    public void bindDataToUI(GiftVoucher data, ViewHolder viewHolder) {

        // Defaults are applied before the status branches because rows are recycled; without them
        // a row could keep the enabled state or background of an earlier item. HAS_ROBBED, HAS_END
        // and unmatched statuses keep this disabled gray look.
        viewHolder.itemLayout.setEnabled(false);

        viewHolder.voucherDistance.setVisibility(View.GONE);

        viewHolder.couponName.setText(data.voucherName);

        viewHolder.canReducedPrice.setText(formatPrice(data.voucherPrice));

        viewHolder.shopName.setText(data.activityName);

        viewHolder.couponName.setTextColor(context.getResources().getColor(R.color.dg_textColorPrimary));

        viewHolder.fullPrice.setVisibility(View.GONE);
        viewHolder.itemLayout.setBackgroundResource(R.drawable.dg_voucher_gray);

        if (GiftVoucher.State.PROCESSING.equals(data.status)) {
            viewHolder.itemLayout.setEnabled(true);
            viewHolder.itemLayout.setBackgroundResource(R.drawable.dg_gift_voucher_normal);
            // updateUI runs first and the price color is overridden afterwards, so in this state
            // only the shop name keeps the secondary color.
            updateUI(viewHolder, R.color.dg_textColorSecondary);
            viewHolder.canReducedPrice.setTextColor(DgModel.app().getResources().getColor(R.color.dg_gift_voucher_name_color));
            viewHolder.voucherFlag.setVisibility(View.GONE);
        } else if (GiftVoucher.State.NOT_START.equals(data.status)) {
            viewHolder.itemLayout.setEnabled(true);
            updateUI(viewHolder, R.color.dg_coupon_price);
            viewHolder.voucherFlag.setBackgroundResource(R.drawable.dg_voucher_flag_not_start);
            viewHolder.voucherFlag.setVisibility(View.VISIBLE);
        } else if (GiftVoucher.State.HAS_ROBBED.equals(data.status)) {
            updateUI(viewHolder, R.color.dg_coupon_price);
            viewHolder.voucherFlag.setBackgroundResource(R.drawable.dg_voucher_flag_have_robbed);
            viewHolder.voucherFlag.setVisibility(View.VISIBLE);
        } else if (GiftVoucher.State.HAS_RECEIVED.equals(data.status)) {
            viewHolder.itemLayout.setEnabled(true);
            updateUI(viewHolder, R.color.dg_coupon_price);
            viewHolder.voucherFlag.setBackgroundResource(R.drawable.dg_voucher_flag_have_receive);
            viewHolder.voucherFlag.setVisibility(View.VISIBLE);
        } else if (GiftVoucher.State.HAS_END.equals(data.status)) {
            updateUI(viewHolder, R.color.dg_coupon_price);
            viewHolder.voucherFlag.setBackgroundResource(R.drawable.dg_voucher_flag_have_over);
            viewHolder.voucherFlag.setVisibility(View.VISIBLE);
        }

        // The image is center-cropped to a square of dg_ticket_list_icon_size on each side and
        // then rounded; the placeholder also stands in when loading fails.
        Picasso.with(getContext()).load(data.imagePath).placeholder(R.drawable.dg_placeholder_ticket).error(R.drawable.dg_placeholder_ticket).centerCrop()
                .resize(
                        context.getResources().getDimensionPixelSize(R.dimen.dg_ticket_list_icon_size),
                        context.getResources().getDimensionPixelSize(R.dimen.dg_ticket_list_icon_size))
                .transform(new Transformation() {
                    @Override
                    public Bitmap transform(Bitmap source) {
                        // Uses the shorter side for both dimensions, so a 200x150 source gives a
                        // 150x150 result.
                        int width = Math.min(source.getWidth(), source.getHeight());
                        int height = width;
                        Bitmap bitmap = RoundImageUtil.createRoundConerImage(source, width, height);
                        // Picasso expects the source to be recycled when a different bitmap is
                        // returned and left alone when the same one comes back; this check covers
                        // both cases.
                        if (bitmap != source) {
                            source.recycle();
                        }
                        return bitmap;
                    }

                    @Override
                    public String key() {
                        // Picasso adds this key to its cache key, so a change to this transform's
                        // output needs a new key to avoid serving stale cached images.
                        return "round";
                    }
                })
                .into(viewHolder.icon);
    }

    /**
     * Gives the price and the shop name the same color resource, read through the DgModel.app()
     * resources.
     */
    private void updateUI(ViewHolder viewHolder, int resId) {
        viewHolder.canReducedPrice.setTextColor(DgModel.app().getResources().getColor(resId));
        viewHolder.shopName.setTextColor(DgModel.app().getResources().getColor(resId));
    }

    /**
     * With a five-character label, characters 0 to 3 are drawn at 22 and character 4 at 12; the
     * sizes are in dp because the second AbsoluteSizeSpan argument is true.
     */
    private SpannableString formatPrice(double price) {

        String label = context.getString(R.string.dg_ticket_yuan, Units.wrapPrice(price));
        SpannableString span = new SpannableString(label);
        int dotPosition = span.length() - 1;
        span.setSpan(new AbsoluteSizeSpan(22, true), 0, dotPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(12, true), dotPosition, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

}
