/*
 * Fills the control item for each DiscountBean, handling two kinds: discounts and vouchers, with
 * vouchers split into shop-wide and single-item coupons. Each kind sets its own trailing icon,
 * price lines and count row. The click handler follows the same split and opens the matching edit
 * screen.
 */
package com.norvivik.solvelia.shop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.norvivik.solvelia.common.util.Units;
import com.norvivik.solvelia.common.widget.ViewUtils;
import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.activity.coupon.CouponActivity;
import com.norvivik.solvelia.shop.activity.discount.QuickReleaseDiscountActivity;
import com.norvivik.solvelia.shop.model.CouponType;
import com.norvivik.solvelia.shop.model.DiscountBean;
import com.norvivik.solvelia.shop.model.DiscountType;
import com.norvivik.solvelia.shop.utils.LoadImageUtil;

import java.text.DecimalFormat;

@Deprecated
public class DiscountAdapter extends ControlBaseAdapter<DiscountBean> {
	private Context mContext;

	public DiscountAdapter(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public void boundDataToUI(int position, View convertView) {
		// list and context come from CustomBaseAdapter; the views used below were set by initView
		// just before this call.
		final DiscountBean discountBean = list.get(position);
		LoadImageUtil.downPicFromNetWork(context, discountIconView, R.drawable.shk_merchant_default, discountBean.discountImage);
		discountBrowseQuantityView.setText("浏览量：" + discountBean.browseQuantity);
		DecimalFormat df = new DecimalFormat("##0.00");
		if (DiscountType.DISCOUNT == discountBean.discountType) {
			// Places the kind's icon at the right end of the name text.
			discountNameView.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.shk_voucher_icon), null);
			discountPriceView.setText("优惠价：" + Units.wrapPrice(discountBean.voucherPrice) + "元");
			discountConditionsView.setText("原价：" + Units.wrapPrice(discountBean.originalPrice) + "元");
			// The received and total count row is shown only for vouchers.
			discountCountLayout.setVisibility(View.GONE);
		} else if (DiscountType.VOUCHER == discountBean.discountType) {
			discountNameView.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.shk_discount_icon), null);
			discountCountLayout.setVisibility(View.VISIBLE);
			discountReceiveView.setText(context.getString(R.string.shk_discount_num, discountBean.totalReceiveds));
			discountAmountView.setText(context.getString(R.string.shk_totaldiscount_num, discountBean.totalVoucherCount));
			if (CouponType.SHOP_COUPON_AD == discountBean.voucherType) {
				if (TextUtils.isEmpty(discountBean.discountName)) {
					discountBean.discountName = "全店通用代金券";
				}
				discountPriceView.setText(Units.wrapPrice(discountBean.voucherPrice) + "元");
				discountConditionsView.setText("满" + Units.wrapPrice(discountBean.fullPrice) + "可用");
			} else if (CouponType.SINGLE_COUPON_AD == discountBean.voucherType) {
				discountPriceView.setText("减" + Units.wrapPrice(discountBean.canReducedPrice) + "元");
				discountConditionsView.setText("价格：" + Units.wrapPrice(discountBean.marketPrice) + "元");
			}
		}
		// The name is set after both branches so the default above applies, and a bean of neither
		// kind still gets its name.
		discountNameView.setText(discountBean.discountName);
		// The final bean is captured, so each row's click acts on that row's bean.
		ViewUtils.debounceOnClick(discountItemLayout, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (DiscountType.DISCOUNT == discountBean.discountType) {
					mContext.startActivity(QuickReleaseDiscountActivity.actionDiscount(mContext, false, discountBean.busiId));
				} else if (DiscountType.VOUCHER == discountBean.discountType) {
					if (CouponType.SHOP_COUPON_AD == discountBean.voucherType) {
						// Editing a shop-wide coupon needs only adId, while a single-item coupon
						// needs busiId and adId.
						mContext.startActivity(CouponActivity.actionEditAllCoupon(mContext, discountBean.adId));
					} else if (CouponType.SINGLE_COUPON_AD == discountBean.voucherType) {
						mContext.startActivity(CouponActivity.actionEditSignCoupon(mContext, discountBean.busiId, discountBean.adId));
					}
				}
			}
		});
	}
}
