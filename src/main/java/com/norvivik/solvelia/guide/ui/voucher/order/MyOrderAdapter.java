/*
 * Fills the month-grouped order rows of BaseOrderAdapter with MyOrder data: product, time, shop,
 * paid amount, logo and a status badge. getMonth takes the month for section headers from the
 * order time text.
 */
package com.norvivik.solvelia.guide.ui.voucher.order;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.norvivik.solvelia.common.util.AppContext;
import com.norvivik.solvelia.guide.DgModel;
import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.guide.model.ImageUri;
import com.norvivik.solvelia.guide.model.MyOrder;
import com.squareup.picasso.Picasso;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class MyOrderAdapter extends BaseOrderAdapter<MyOrder> {
    public MyOrderAdapter(Context context, FragmentManager fragmentManager, OnItemClickListener<MyOrder> listener) {
        super(context, fragmentManager, listener);
    }

    @Override
    public String getMonth(int position) {
        MyOrder myTicketOrder = getItem(position);
        // Takes the second "-" separated field of orderTime and strips leading zeros, so a field
        // of "03" becomes "3", the form bindSection compares against. An orderTime without "-"
        // throws ArrayIndexOutOfBoundsException.
        return myTicketOrder.orderTime.split("-")[1].replaceFirst("^0*", "");
    }

    @Override
    public void bindDataToUI(MyOrder item, final ViewHolder viewHolder) {
        viewHolder.goodsName.setText(item.productName);
        viewHolder.time.setText(item.orderTime);
        viewHolder.shopName.setText(item.shopName);
        // "##0.00" always shows two decimals and no grouping, e.g. 5 becomes "-5.00元" and 1234.5
        // becomes "-1234.50元".
        viewHolder.money.setText("-" + new DecimalFormat("##0.00").format
                (new BigDecimal(item.totalPayPrice)) + "元");
        // The logo is center-cropped to 59×40 dp converted to pixels, and the small placeholder is
        // shown both while loading and on failure.
        Picasso.with(getContext())
                .load(ImageUri.getPath(item.logoPath))
                .centerCrop()
                .resize(AppContext.dip2px(DgModel.app(), 59), AppContext.dip2px(DgModel.app(), 40))
                .placeholder(R.drawable.dg_ic_placeholder_small)
                .error(R.drawable.dg_ic_placeholder_small)
                .into(viewHolder.goodsImage);
        // Every branch sets the badge's visibility because row views are recycled, so a badge left
        // from a previous order would otherwise stay. Only the unpaid branch re-enables the row
        // layout.
        if (MyOrder.OrderState.UNPAID == item.orderStatus) {
            viewHolder.unpaid.setVisibility(View.VISIBLE);
            viewHolder.unpaid.setText(R.string.dg_voucher_unpaid);
            viewHolder.itemLayout.setEnabled(true);
        } else if (MyOrder.OrderState.OVERDUE == item.orderStatus) {
            viewHolder.unpaid.setVisibility(View.VISIBLE);
            viewHolder.unpaid.setText(R.string.dg_voucher_overdue);
        } else {
            viewHolder.unpaid.setVisibility(View.GONE);
        }
    }
}
