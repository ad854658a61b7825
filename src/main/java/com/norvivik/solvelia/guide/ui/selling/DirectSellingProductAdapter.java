/*
 * Binds DirectSellingBean rows: shop name, formatted distance, product name, a struck-through
 * market price, a discount price and a logo. Picasso loads the logo, resizes it to the list icon
 * dimension and cuts it into a rounded-corner bitmap. A ViewHolder is stored as the tag of each
 * row view after creation and read back on every bind, so the child views are looked up once per
 * row.
 */
package com.norvivik.solvelia.guide.ui.selling;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvivik.solvelia.common.util.AppContext;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.common.widget.compat.ArrayAdapter;
import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.guide.model.DirectSellingBean;
import com.norvivik.solvelia.guide.model.ImageUri;
import com.welbefen.android.component.code.util.RoundImageUtil;
import com.norvivik.solvelia.guide.util.Units;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

public class DirectSellingProductAdapter extends ArrayAdapter<DirectSellingBean> {

    /**
     * Kept for colour, dimension and string resources during binding.
     */
    private Context context;


    public DirectSellingProductAdapter(Context context) {
        super(context, R.layout.dg_item_direct_selling_product);
        this.context = context;
    }

    @Override
    protected void onPostCreateView(View itemView, int position) {
        itemView.setTag(new ViewHolder(itemView));
    }

    @Override
    public void onBindView(DirectSellingBean item, int position, View itemView, boolean newView) {
        DirectSellingProductAdapter.ViewHolder vh = (DirectSellingProductAdapter.ViewHolder) itemView.getTag();
        // These two resets run before the null check, so even an incomplete item leaves the row
        // with the normal background and discount colour.
        vh.directSellingLayout.setBackgroundResource(R.drawable.dg_favourable_normal);
        vh.directSellingDiscountPrice.setTextColor(context.getResources().getColor(R.color.dg_gift_voucher_name_color));
        // An item missing its shop or product returns here, and the row's texts and logo are left
        // untouched.
        if (item == null || item.directSellingShop == null || item.directSellingProduct == null) {

            return;
        }

        vh.directSellingShopName.setText(item.directSellingShop.shopName);
        vh.directSellingDistance.setText(
               Units.wrapDistanceSellingForList(item.directSellingShop.distance)
        );
        vh.directSellingProdutName.setText(item.directSellingProduct.name);
        // ORing in STRIKE_THRU_TEXT_FLAG keeps the view's other paint flags, and rebinding the
        // same row leaves it set once.
        vh.directSellingMarketPrice.setPaintFlags(
                vh.directSellingMarketPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        vh.directSellingMarketPrice.setText(
                Units.wrapPriceYuan(item.directSellingProduct.marketPrice)
        );

        // When hasShowMarketPrice is true, the struck-through view is hidden and the market price
        // appears plainly in the discount view. Otherwise both show, with the discount price sized
        // by formatPrice.
        if (item.directSellingProduct.hasShowMarketPrice) {
            vh.directSellingMarketPrice.setVisibility(View.GONE);
            vh.directSellingDiscountPrice.setText(Units.wrapPriceYuan(item.directSellingProduct.marketPrice));
        } else {
            vh.directSellingMarketPrice.setVisibility(View.VISIBLE);
            vh.directSellingDiscountPrice.setVisibility(View.VISIBLE);
            vh.directSellingDiscountPrice.setText(formatPrice(item.directSellingProduct.discountPrice));
        }


        // The same placeholder drawable covers both loading and failure, and the image is resized
        // to a square of dg_ticket_list_icon_size on each side.
        Picasso.with(getContext())
                .load(ImageUri.getPath(item.directSellingProduct.logoPath))
                .placeholder(R.drawable.dg_placeholder_ticket)
                .error(R.drawable.dg_placeholder_ticket)
                .resize(context.getResources().getDimensionPixelSize(R.dimen.dg_ticket_list_icon_size),
                        context.getResources().getDimensionPixelSize(R.dimen.dg_ticket_list_icon_size))
                .transform(new Transformation() {

                    @Override
                    public Bitmap transform(Bitmap source) {
                        // The diameter is the shorter side: a 120x90 source gives 90, passed as
                        // both width and height.
                        int diameter = Math.min(source.getWidth(), source.getHeight());
                        Bitmap result = RoundImageUtil.createRoundConerImage(
                                source, diameter, diameter);
                        // Picasso's Transformation contract expects the source to be recycled when
                        // a different bitmap is returned, and left alone when the same one comes
                        // back.
                        if (result != source) {
                            source.recycle();
                        }
                        return result;
                    }

                    @Override
                    public String key() {
                        // Picasso adds this key to its cache key, so rounded bitmaps are cached
                        // apart from plain loads of the same path.
                        return "round";
                    }
                })
                .into(vh.directSellingLogoPath);
    }

    /**
     * Formats the price into the dg_voucher_discount_no string. Every character but the last gets
     * 22dip, and the last gets 12dip. For a 5-character result, indices 0 to 3 are 22dip and index
     * 4 is 12dip.
     */
    private SpannableString formatPrice(double price) {
        SpannableString spannableString = new SpannableString(
                context.getString(R.string.dg_voucher_discount_no, Units.wrapPrice(price)));
        int lastIndex = spannableString.length() - 1;
        spannableString.setSpan(new AbsoluteSizeSpan(22, true), 0, lastIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(12, true), lastIndex, spannableString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Looks up the row's child views once, within the row view passed in; the ids must exist in
     * dg_item_direct_selling_product.
     */
    public class ViewHolder extends ViewFinder {

        ImageView directSellingLogoPath;
        TextView directSellingShopName;
        TextView directSellingDistance;
        TextView directSellingProdutName;
        TextView directSellingMarketPrice;
        TextView directSellingDiscountPrice;
        RelativeLayout directSellingLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            this.directSellingLogoPath = (ImageView) find(R.id.logoPath);
            this.directSellingShopName = (TextView) find(R.id.direct_selling_shop_name);
            this.directSellingDistance = (TextView) find(R.id.direct_selling_distance);
            this.directSellingProdutName = (TextView) find(R.id.direct_selling_produt_name);
            this.directSellingMarketPrice = (TextView) find(R.id.direct_selling_marketPrice);
            this.directSellingDiscountPrice = (TextView) find(R.id.direct_selling_discountPrice);
            this.directSellingLayout = (RelativeLayout) find(R.id.direct_selling_layout);
        }
    }
}
