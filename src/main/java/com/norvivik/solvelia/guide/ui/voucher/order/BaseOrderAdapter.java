/*
 * Base list adapter for order rows grouped by month, where a row can also show a month section
 * header. Each newly created row view gets a ViewHolder as its tag once, in onPostCreateView, and
 * every bind reuses that holder. bindSection runs first and decides whether the row starts a
 * month. Then the subclass's bindDataToUI fills the row. Subclasses supply getMonth, which drives
 * both header detection and header text. Row taps go to the optional listener with the item at the
 * holder's last bound position.
 */
package com.norvivik.solvelia.guide.ui.voucher.order;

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

import java.util.Calendar;

/**
 * The two view-type constants must stay within 0 to VIEW_TYPE_COUNT - 1, as the adapter contract
 * requires for getItemViewType.
 */
public abstract class BaseOrderAdapter<E> extends ArrayAdapter<E> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int VIEW_TYPE_COUNT = 2;

    final Resources resources;
    final FragmentManager fragmentManager;
    /**
     * May be null; in that case ViewHolder never attaches a click handler to the row layout.
     */
    final OnItemClickListener<E> listener;

    public BaseOrderAdapter(Context context, FragmentManager fragmentManager, OnItemClickListener<E> listener) {
        super(context, R.layout.dg_ticket_consumer_item);
        resources = context.getResources();
        this.fragmentManager = fragmentManager;
        this.listener = listener;
    }

    @Override
    protected void onPostCreateView(View view, int position) {
        super.onPostCreateView(view, position);
        view.setTag(new ViewHolder(view));
    }

    @Override
    public void onBindView(E entity, int position, View view, boolean firstShow) {
        ((ViewHolder) view.getTag()).bindSection(position);
        bindDataToUI(entity, (ViewHolder) view.getTag());
    }
    
    public abstract void bindDataToUI(E entity, ViewHolder viewHolder);

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always a header; any other row is a header when its month string differs
        // from the previous row's. For example, months "5", "5", "4" give header, item, header.
        int viewType = TYPE_ITEM;
        if (position == 0) {
            viewType = TYPE_HEADER;
        } else {
            String curPositionMonth = getMonth(position);
            String prePositionMonth = getMonth(position - 1);
            if (!curPositionMonth.equals(prePositionMonth)) {
                viewType = TYPE_HEADER;
            }
        }
        return viewType;
    }
    
    public abstract String getMonth(int position);

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    /**
     * Created once per row view and kept as its tag, so the find calls in the constructor run only
     * once per view, not on every bind.
     */
    class ViewHolder extends ViewFinder implements View.OnClickListener {
        ImageView goodsImage;
        TextView goodsName;
        TextView shopName;
        TextView time;
        TextView money;
        View divider;
        View sectionView;
        TextView sectionTitle;
        TextView unpaid;
        RelativeLayout itemLayout;

        /**
         * Overwritten on every bind, so a recycled view reports the item it currently shows, not
         * the first one it was created for.
         */
        int position;

        public ViewHolder(View view) {
            super(view);
            goodsImage = (ImageView) find(R.id.dg_goods_img);
            goodsName = (TextView) find(R.id.dg_my_order_product_name);
            shopName = (TextView) find(R.id.dg_my_order_shop_name);
            time = (TextView) find(R.id.dg_consumer_time);
            money = (TextView) find(R.id.dg_consumer_price);
            divider = find(R.id.dg_list_divider);
            sectionView = find(R.id.dg_list_section_layout);
            sectionTitle = (TextView) find(R.id.dg_list_section_title);
            unpaid = (TextView) find(R.id.dg_voucher_unpaid);
            itemLayout = (RelativeLayout) find(R.id.dg_consumer_info);
            if (listener != null) {
                itemLayout.setOnClickListener(this);
            }
        }
        
        public void bindSection(final int position) {
            this.position = position;
            if (getItemViewType(position) == TYPE_HEADER) {
                // Calendar.MONTH is zero-based, so adding 1 gives 1–12. getMonth must therefore
                // return the month without a leading zero, e.g. "3" rather than "03", for the
                // match to succeed.
                int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
                // Only the month number is compared, not the year, so the label "本月" appears for
                // any entry whose month equals the current month.
                if (String.valueOf(month).equals(getMonth(position))) {
                    sectionTitle.setText("本月");
                } else {
                    sectionTitle.setText(getMonth(position) + "月");
                }
                sectionView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(getItem(position), position);
            }
        }
    }

    public interface OnItemClickListener<E> {
        void onItemClick(E entity, int position);
    }
}
