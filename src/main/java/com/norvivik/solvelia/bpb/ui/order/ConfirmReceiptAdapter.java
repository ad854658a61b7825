/*
 * Turns a list of ConfirmReceipt items into rows showing a product image, a name and a suggested
 * retail price text. The owner passes the list through setData and must call notifyDataSetChanged
 * itself, since setData does not refresh the list.
 */
package com.norvivik.solvelia.bpb.ui.order;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvivik.solvelia.bpb.R;
import com.norvivik.solvelia.bpb.model.ConfirmReceipt;
import com.norvivik.solvelia.bpb.util.ViewHolderUtil;
import com.norvivik.solvelia.common.util.Units;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ConfirmReceiptAdapter extends BaseAdapter {

    private Context context;
    /**
     * Null until setData runs; getCount treats null and empty lists alike as zero rows.
     */
    private List<ConfirmReceipt> confirmReceiptList;

    public ConfirmReceiptAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<ConfirmReceipt> confirmReceiptList) {
        this.confirmReceiptList = confirmReceiptList;
    }

    @Override
    public int getCount() {
        if (confirmReceiptList == null || confirmReceiptList.size() == 0) {
            return 0;
        }
        return confirmReceiptList.size();
    }

    @Override
    public Object getItem(int position) {
        return confirmReceiptList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids are not stable across setData calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given, and inflates with a null parent only when none
        // is.
        if(convertView == null) {
            convertView = View.inflate(context, R.layout.bpb_item_bpb_order_confirm_receipt, null);
        }
        ImageView confirmReceiptProductImage = ViewHolderUtil.get(convertView, R.id.bpb_confirm_receipt_product_image);
        TextView confirmReceiptProductName =  ViewHolderUtil.get(convertView, R.id.bpb_confirm_receipt_product_name);
        TextView confirmReceiptRetailPrice = ViewHolderUtil.get(convertView, R.id.bpb_confirm_receipt_retail_price);
        ConfirmReceipt confirmReceipt = confirmReceiptList.get(position);
        Picasso.with(context).load(confirmReceipt.productImage)
                .placeholder(R.drawable.bpb_merchant_default)
                .error(R.drawable.bpb_merchant_default)
                .into(confirmReceiptProductImage);
        confirmReceiptProductName.setText(confirmReceipt.productName);
        // Every branch sets the price text, so a reused row never keeps a stale price. If both
        // bounds are positive, for example min 10 and max 20, the min~max range is shown. If only
        // one bound is positive, that single value is shown. If neither is positive, or
        // retailPrice is null, a fixed text is shown.
        if (confirmReceipt.retailPrice != null) {
            if (confirmReceipt.retailPrice.max > 0) {
                if (confirmReceipt.retailPrice.min > 0) {
                    confirmReceiptRetailPrice.setText(context.getString(R.string.bpb_suggested_retail_price, Units.wrapPriceTwo(confirmReceipt.retailPrice.min) + "~"
                            + Units.wrapPriceTwo(confirmReceipt.retailPrice.max)));
                } else {
                    confirmReceiptRetailPrice.setText(context.getString(R.string.bpb_suggested_retail_price, Units.wrapPriceTwo(confirmReceipt.retailPrice.max)));
                }
            } else {
                if (confirmReceipt.retailPrice.min > 0) {
                    confirmReceiptRetailPrice.setText(context.getString(R.string.bpb_suggested_retail_price, Units.wrapPriceTwo(confirmReceipt.retailPrice.min)));
                } else {
                    confirmReceiptRetailPrice.setText("暂无");
                }
            }
        } else {
            confirmReceiptRetailPrice.setText("暂无");
        }
        return convertView;
    }
}
