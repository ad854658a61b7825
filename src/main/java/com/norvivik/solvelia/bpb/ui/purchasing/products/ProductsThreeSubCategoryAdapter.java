/*
 * Backs the third-level category list. setData copies the given categories into the adapter's own
 * list and refreshes the rows, and the second-level adapter calls it whenever its selection
 * changes. Each row shows a category name, and a tap sends that category's id to the click
 * callback of the fragment.
 */
package com.norvivik.solvelia.bpb.ui.purchasing.products;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvivik.solvelia.bpb.R;
import com.norvivik.solvelia.bpb.model.ProductsCategory;
import com.norvivik.solvelia.bpb.util.ViewHolderUtil;

import java.util.ArrayList;
import java.util.List;

public class ProductsThreeSubCategoryAdapter extends BaseAdapter {

	/**
	 * The adapter owns this list: setData copies entries into it rather than keeping the caller's
	 * list, so later changes to that list show up only after another setData call.
	 */
	private List<ProductsCategory> productsSubCategoryList = new ArrayList<ProductsCategory>();
	private Context context;
	private Fragment fragment;

	public ProductsThreeSubCategoryAdapter(Context context, Fragment fragment) {
		this.context = context;
		this.fragment = fragment;
	}

	public void setData(List<ProductsCategory> productsCategoryList) {
		productsSubCategoryList.clear();
		// A null list leaves the adapter empty, so getCount returns 0 and no rows are drawn.
		if (productsCategoryList != null) {
			productsSubCategoryList.addAll(productsCategoryList);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (productsSubCategoryList != null && productsSubCategoryList.size() != 0) ? productsSubCategoryList.size(): 0;
	}

	@Override
	public Object getItem(int position) {
		return productsSubCategoryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.bpb_item_three_sub_category_layout, null);
		}
		
        final TextView productsSubCategoryName = (TextView) ViewHolderUtil.get(convertView, R.id.categoryName);
        productsSubCategoryName.setText(productsSubCategoryList.get(position).categoryName);
        
        // The listener is set on every bind because a recycled convertView may now stand for
        // another position. The captured position picks the category, and the cast throws if the
        // fragment is not a ProductsSubCategoryFragment.
        convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((ProductsSubCategoryFragment)fragment).clickCall.gotoProductsListFragment(productsSubCategoryList.get(position).categoryId);
			}
		});
		return convertView;
	}
}
