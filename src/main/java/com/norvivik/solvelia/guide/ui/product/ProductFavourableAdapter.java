/*
 * Binds AdProduct entries into list rows that show the shop name, distance, product name, current
 * and former price, and a rounded icon. onPostCreateView attaches a ViewHolder to each new row as
 * its tag, and onBindView reads that tag back on every bind, so a row must pass through
 * onPostCreateView before it can be bound. Icons load through Picasso into a square size and are
 * then cut to rounded corners.
 */
package com.norvivik.solvelia.guide.ui.product;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvivik.solvelia.common.util.AppContext;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.common.widget.compat.ArrayAdapter;
import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.guide.data.api.AdProduct;
import com.norvivik.solvelia.guide.model.ImageUri;
import com.welbefen.android.component.code.util.RoundImageUtil;
import com.norvivik.solvelia.guide.util.Units;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

public class ProductFavourableAdapter extends ArrayAdapter<AdProduct> {
    final Resources resources;
    Context context;

    public ProductFavourableAdapter(Context context, FragmentManager fragmentManager) {
        super(context, R.layout.dg_fragment_product_list_item);
        this.context = context;

        resources = context.getResources();
    }

    @Override
    public void onBindView(AdProduct item, int position, View view, boolean fill) {
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.position = position;
        // Visibility is set on each bind because row views are reused and may carry state from an
        // earlier item.
        holder.distance.setVisibility(View.VISIBLE);
        holder.shopName.setText(item.shop.name);
        holder.distance.setText(Units.wrapDistanceForList(item.shop.distance));
        holder.favourableName.setText(item.product.name);
        holder.newPrice.setText(Units.wrapPriceYuan(item.product.price));
        holder.oldPrice.setText(Units.wrapPriceYuan(item.product.oldPrice));
        // The strike-through flag is OR-ed into the existing paint flags so that any other flags
        // on the view are kept.
        holder.oldPrice.setPaintFlags(holder.oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // The former price shows only when it is higher than the current one. With price 20 and
        // oldPrice 30, a struck-through 30 is shown; with 30 and 30, it is hidden. Both branches
        // set visibility because a recycled row may hold the other state.
        if (item.product.oldPrice <= item.product.price){
            holder.oldPrice.setVisibility(View.GONE);
        }else {
            holder.oldPrice.setVisibility(View.VISIBLE);
        }


        // The placeholder and error drawables are the same, and the same dimension is used for
        // width and height, so every icon arrives square.
        Picasso.with(getContext()).load(ImageUri.getPath(item.product.icon))
                .placeholder(R.drawable.dg_placeholder_ticket)
                .error(R.drawable.dg_placeholder_ticket)
                .resize(context.getResources().getDimensionPixelSize(R.dimen.dg_ticket_list_icon_size),
                        context.getResources().getDimensionPixelSize(R.dimen.dg_ticket_list_icon_size))
                .transform(new Transformation() {
            @Override
            public Bitmap transform(Bitmap source) {

                // Crops to the shorter side, so a 120x80 source gives an 80x80 rounded image.
                int size = Math.min(source.getWidth(), source.getHeight());
                Bitmap bitmap = RoundImageUtil.createRoundConerImage(source, size, size);
                // Picasso needs the source recycled when a transformation returns a different
                // bitmap. It must not be recycled when the same bitmap is returned.
                if (bitmap != source) {
                    source.recycle();
                }
                return bitmap;
            }

            @Override
            public String key() {
                // Picasso adds this key to its cache key, so every instance of this transformation
                // counts as the same one.
                return "round";
            }
        })
                .into(holder.icon);
    }


    @Override
    protected void onPostCreateView(View view, int position) {
        super.onPostCreateView(view, position);
        view.setTag(new ViewHolder(view));
    }

    /**
     * Each row's child views are looked up once, when the holder is built, so onBindView does no
     * view lookups.
     */
    public class ViewHolder extends ViewFinder {
        public TextView shopName = find(R.id.shop_name);
        public TextView favourableName = find(R.id.favourable_name);
        public ImageView icon = find(android.R.id.icon);
        public TextView newPrice = find(R.id.new_price);
        public TextView oldPrice = find(R.id.old_price);
        public TextView distance = find(R.id.distance);
        public RelativeLayout itemLayout = find(R.id.dg_voucher_item_layout);
        int position;

        public ViewHolder(View view) {
            super(view);
        }
    }


}
