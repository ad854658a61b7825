/*
 * Base adapter for voucher list rows, each built from the one item layout. When a row view is
 * first created, a ViewHolder is stored as its tag. On each bind the holder is read back, given
 * the row's current position, and passed to the subclass's bindDataToUI. A tap on the row layout
 * goes to onRobClick with the item at that stored position. Subclasses supply both abstract
 * methods.
 */
package com.norvivik.solvelia.guide.ui.voucher.center;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.common.widget.compat.ArrayAdapter;
import com.norvivik.solvelia.guide.R;

public abstract class VoucherListAdapter<E> extends ArrayAdapter<E> {
    final Resources resources;

    public VoucherListAdapter(Context context, FragmentManager fm) {
        super(context, R.layout.dg_ticket_item);
        resources = context.getResources();
    }

    @Override
    public void onBindView(E item, int position, View view, boolean isItemCreated) {
        // The cast relies on onPostCreateView having set the tag. The position is refreshed on
        // every bind because a reused view may now show a different row.
        VoucherListAdapter<E>.ViewHolder viewHolder = (ViewHolder) view.getTag();
        viewHolder.position = position;
        bindDataToUI(item, viewHolder);
    }

    @Override
    protected void onPostCreateView(View view, int position) {
        super.onPostCreateView(view, position);
        view.setTag(new ViewHolder(view));

    }

    public abstract void bindDataToUI(E data, ViewHolder holder);

    public abstract void onRobClick(View view, E data);

    public class ViewHolder extends ViewFinder implements View.OnClickListener {

        public TextView shopName;
        public TextView couponName;
        public ImageView icon;
        public TextView canReducedPrice;
        public TextView fullPrice;
        public ImageView voucherFlag;
        public TextView voucherDistance;
        public RelativeLayout itemLayout;
        /**
         * Written on each bind and read in onClick, so a tap resolves to the item the row
         * currently shows.
         */
        int position;

        public ViewHolder(View parent) {
            super(parent);
            shopName = (TextView) find(R.id.shop_name);
            couponName = (TextView) find(R.id.coupon_name);
            icon = (ImageView) find(android.R.id.icon);
            canReducedPrice = (TextView) find(R.id.reduced_price);
            fullPrice = (TextView) find(R.id.full_price);
            voucherFlag = (ImageView) find(R.id.voucher_flag);
            voucherDistance = (TextView) find(R.id.voucher_distance);
            itemLayout = (RelativeLayout) find(R.id.dg_voucher_item_layout);
            // Only taps on this layout reach onRobClick.
            itemLayout.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            onRobClick(view, getItem(position));
        }

    }

}
