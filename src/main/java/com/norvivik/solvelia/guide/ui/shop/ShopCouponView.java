/*
 * Shows one coupon as a row: the constructor inflates the item layout, caches its child views and
 * draws the coupon once through render, which sets the name, a price text that depends on the
 * voucher type, and the state icons through renderCouponState. Taps on the row go to the optional
 * onCouponClick callback. The setters only change fields of the held Coupons object and do not
 * redraw the row; the displayed state changes only when renderCouponState is called again.
 */
package com.norvivik.solvelia.guide.ui.shop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.common.widget.ViewUtils;
import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.guide.model.Coupons;
import com.norvivik.solvelia.guide.util.Units;

@SuppressLint("ViewConstructor")
public class ShopCouponView extends LinearLayout {
    final TextView couponPrice;
    final TextView couponName;
    final ImageView couponIcon;
    final ImageView couponStateIcon;
    private Context context;
    private Coupons coupon;
    private onCouponClick couponClick;
    View divider;
    /**
     * Tap callback supplied by the owner of the row. It receives the clicked row view.
     */
    public interface onCouponClick {
        void onClick(View view);
    }

    public ShopCouponView(Context context, Coupons coupon, onCouponClick onCouponClick) {
        // Delegates to the two-argument constructor, so the row is already rendered before the
        // callback is stored. Taps still reach it, because the listener reads the field at click
        // time.
        this(context, coupon);
        this.couponClick = onCouponClick;
    }

    public ShopCouponView(Context context, Coupons coupon) {
        super(context);
        // Inflates with this as the root, so the layout's children become children of this
        // LinearLayout. The lookups below depend on that.
        LayoutInflater.from(context).inflate(R.layout.dg_shop_coupon_item, this);
        couponIcon = (ImageView) ViewFinder.findView(this, android.R.id.icon);
        couponPrice = (TextView) ViewFinder.findView(this, R.id.coupon_discount_price);
        couponName = (TextView) ViewFinder.findView(this, R.id.coupon_name);
        couponStateIcon = (ImageView) ViewFinder.findView(this, R.id.coupon_state_icon);
        divider = ViewFinder.findView(this, R.id.coupon_line);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two-argument constructor leaves no click callback
                if (couponClick != null) {
                    couponClick.onClick(v);
                }
            }
        });
        this.context = context;
        this.coupon = coupon;
        // A null coupon is kept but skips all rendering, so the inflated layout defaults stay
        // visible.
        render(coupon);
    }

    private void render(Coupons coupons) {
        if (coupons != null) {
            couponName.setText(coupons.couponName);
            // Only the two ad types set a price. Any other voucher type leaves the price view with
            // its layout text. The single-item type adds a prefix before the amount.
            if (coupons.voucherType.equals(Coupons.VoucherType.SHOP_COUPON_AD)) {
                couponPrice.setText(Units.wrapPrice(Double.valueOf(coupons.couponDiscountPrice)) + "元");
            } else if(coupons.voucherType.equals(Coupons.VoucherType.SINGLE_COUPON_AD)){
                couponPrice.setText("减"+Units.wrapPrice(Double.valueOf(coupons.couponDiscountPrice)) + "元");
            }
            renderCouponState(coupons.status, coupons.isCanClaim);
        }
    }

    public  void setHasReceivedViewStyle(){
        couponName.setTextColor(context.getResources().getColor(R.color.dg_textColorSecondary));
        ViewUtils.setGone(couponStateIcon,false);
    }

    /**
     * HAS_RECEIVED with canClaim true hides the state icon, because the coupon can be claimed
     * again. HAS_RECEIVED without canClaim and HAS_ROBBED grey the name, show a state flag and
     * switch the icon to the used image. UNPAID shows the unpaid flag and NOT_RECEIVING hides the
     * flag. Any other state changes nothing, and none of the branches undo an earlier greying.
     */
    public void renderCouponState(Coupons.State state, boolean canClaim) {
        if (state.equals(Coupons.State.HAS_ROBBED) || state.equals(Coupons.State.HAS_RECEIVED)) {
            if (state.equals(Coupons.State.HAS_RECEIVED)){
                if (canClaim){
                    ViewUtils.setGone(couponStateIcon,true);
                }else {
                    setHasReceivedViewStyle();
                    couponStateIcon.setBackgroundResource(R.drawable.dg_voucher_flag_have_receive_shop);
                    couponIcon.setImageResource(R.drawable.dg_ic_coupon_used);
                }
            }else {
                setHasReceivedViewStyle();
                couponStateIcon.setBackgroundResource(R.drawable.dg_voucher_flag_have_robbed_shop);
                couponIcon.setImageResource(R.drawable.dg_ic_coupon_used);
            }
        } else if (state.equals(Coupons.State.UNPAID)) {
            ViewUtils.setGone(couponStateIcon,false);
            couponStateIcon.setBackgroundResource(R.drawable.dg_voucher_unpaid_shop);
        }else if (state.equals(Coupons.State.NOT_RECEIVING)){
            ViewUtils.setGone(couponStateIcon,true);
        }
    }

    /**
     * Writes into the same Coupons instance the row was built with, so other holders of that
     * object see the change. The row itself is not redrawn.
     */
    public void setCouponIsCanClaim(boolean canClaim){
        if (coupon != null) {
            coupon.isCanClaim = canClaim;
        }
    }

    public void setCouponId(String couponId){
        if (coupon != null) {
            coupon.couponId = couponId;
        }
    }

    public void setCouponState(Coupons.State state) {
        if (coupon != null) {
            coupon.status = state;
        }
    }

    /**
     * The host calls this for the first row so that no divider line sits above the list.
     */
    public void hideDivider() {
        divider.setVisibility(GONE);
    }
}
