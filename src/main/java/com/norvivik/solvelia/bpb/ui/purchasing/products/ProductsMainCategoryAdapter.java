/*
 * Lists top-level categories. Each row shows a circular logo loaded by Picasso, the category name,
 * and its subcategory names joined into one line. setData only swaps the list reference and does
 * not notify, so the caller follows it with notifyDataSetChanged, as ProductsMainCategoryFragment
 * does.
 */
package com.norvivik.solvelia.bpb.ui.purchasing.products;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvivik.solvelia.bpb.BpbModel;
import com.norvivik.solvelia.bpb.R;
import com.norvivik.solvelia.bpb.model.ProductsCategory;
import com.norvivik.solvelia.bpb.util.ViewHolderUtil;
import com.norvivik.solvelia.common.util.AppContext;
import com.welbefen.android.component.code.util.RoundImageUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

public class ProductsMainCategoryAdapter extends BaseAdapter {

    private List<ProductsCategory> productsCategoryList;
    private Context context;

    public ProductsMainCategoryAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the given list itself; a null list makes getCount return 0.
     */
    public void setData(List<ProductsCategory> productsCategoryList) {
        this.productsCategoryList = productsCategoryList;
    }

    @Override
    public int getCount() {
        return productsCategoryList == null || productsCategoryList.size() == 0 ? 0 : productsCategoryList.size();
    }

    @Override
    public Object getItem(int position) {
        return productsCategoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not tied to categories when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a row only when no view is passed in for reuse; a reused view is bound again
        // below.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.bpb_item_main_category_layout, null);
        }
        ImageView productsCategoryImage = (ImageView) ViewHolderUtil.get(convertView, R.id.products_category_image);
        TextView productsCategoryName = (TextView) ViewHolderUtil.get(convertView, R.id.products_category_name);
        TextView productsCategoryInfo = (TextView) ViewHolderUtil.get(convertView, R.id.products_category_info);

        // The icon is resized to a square of bpb_category_icon_size in pixels, then
        // cropped to a circle.
        Picasso.with(context)
                .load(productsCategoryList.get(position).categoryLogo)
                .placeholder(R.drawable.bpb_products_category_default)
                .error(R.drawable.bpb_products_category_default)
                .resize(context.getResources().getDimensionPixelSize(R.dimen.bpb_category_icon_size),
                        context.getResources().getDimensionPixelSize(R.dimen.bpb_category_icon_size))
                .placeholder(R.drawable.bpb_products_category_default)
                .error(R.drawable.bpb_products_category_default)
                .transform(new Transformation() {
                    // Passes the shorter side as the circle size, for example 80 for a 120×80
                    // bitmap. The source is recycled only when a new bitmap came back, since
                    // Picasso expects a transformation to recycle the input it replaces.
                    @Override
                    public Bitmap transform(Bitmap source) {
                        int min = Math.min(source.getWidth(), source.getHeight());
                        Bitmap result = RoundImageUtil.createCircleImage(source, min);
                        if (result != source) {
                            source.recycle();
                        }
                        return result;
                    }

                    @Override
                    public String key() {
                        // Picasso adds this key to its cache key, so circular results are cached
                        // apart from untransformed loads of the same URL.
                        return "round";
                    }
                })
                .into(productsCategoryImage);
        productsCategoryName.setText(productsCategoryList.get(position).categoryName);
        productsCategoryInfo.setText(getCategoryInfo(productsCategoryList.get(position).subCategory));
        return convertView;
    }

    /**
     * 分类名称拼接
     */
    public String getCategoryInfo(ArrayList<ProductsCategory> productsCategories) {
        // Joins the names with "、" only between items: A, B, C gives "A、B、C", and a single name
        // gives that name alone. A null or empty list gives an empty string.
        String categoryInfo = "";
        if (productsCategories != null && productsCategories.size() != 0) {
            for (int i = 0; i < productsCategories.size(); i++) {
                if (i != productsCategories.size() - 1) {
                    categoryInfo += productsCategories.get(i).categoryName + "、";
                } else {
                    categoryInfo += productsCategories.get(i).categoryName;
                }
            }
        }
        return categoryInfo;
    }
}
