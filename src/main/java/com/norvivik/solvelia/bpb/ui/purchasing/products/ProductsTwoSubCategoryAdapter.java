/*
 * Backs the second-level category list and drives the third-level list. Two maps keyed by position
 * hold each row's selected flag and text color, and setData starts them with row 0 selected.
 * Tapping a row makes it the only selected row and pushes its subcategories into the third-level
 * adapter. If the row has no subcategories, the tap also opens the product list for that category.
 * setSubCategoryAdapter must be called before rows are drawn, because getView and the click
 * handler use that adapter.
 */
package com.norvivik.solvelia.bpb.ui.purchasing.products;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvivik.solvelia.bpb.R;
import com.norvivik.solvelia.bpb.model.ProductsCategory;
import com.norvivik.solvelia.bpb.util.ViewHolderUtil;

import java.util.HashMap;
import java.util.List;

public class ProductsTwoSubCategoryAdapter extends BaseAdapter {

	/**
	 * This holds the caller's list itself, not a copy.
	 */
	private List<ProductsCategory> productsSubCategoryList;

	/**
	 * Maps each position to whether it is selected. After initHashMap or updateOtherItemState,
	 * exactly one position is true.
	 */
	private HashMap<Integer, Boolean> selectedByPosition = new HashMap<Integer, Boolean>();
	/**
	 * Maps each position to a resolved color int: the sub-title color for the selected row and
	 * black for the others.
	 */
	private HashMap<Integer, Integer> textColorByPosition = new HashMap<Integer, Integer>();

	private ProductsThreeSubCategoryAdapter productsThreeSubCategoryAdapter;
	private Context context;
	private Fragment fragment;

	public ProductsTwoSubCategoryAdapter(Context context, Fragment fragment) {
		this.context = context;
		this.fragment = fragment;
	}

	public void setData(List<ProductsCategory> productsCategoryList) {
		this.productsSubCategoryList = productsCategoryList;

		// A null or empty list skips setting up the maps. getCount then returns 0, so getView
		// never reads them.
		if (((productsSubCategoryList != null && productsSubCategoryList.size() != 0))) {
			initHashMap();
		}
	}

	public void setSubCategoryAdapter(
			ProductsThreeSubCategoryAdapter productsThreeSubCategoryAdapter) {
		this.productsThreeSubCategoryAdapter = productsThreeSubCategoryAdapter;
	}

	private void initHashMap() {
		for (int i = 0; i < productsSubCategoryList.size(); i++) {
			// Example: with 3 items the selection becomes {0:true, 1:false, 2:false}, with the
			// sub-title color for 0 and black for 1 and 2.
			if (i == 0) {
				selectedByPosition.put(0, true);
				textColorByPosition.put(0, context.getResources().getColor(
						R.color.bpb_sub_title_color));
			} else {
				selectedByPosition.put(i, false);
				textColorByPosition.put(i, context.getResources().getColor(
						R.color.bpb_font_black));
			}
		}
	}

	/**
	 * Every entry is rewritten, so selecting position 2 of 4 leaves only index 2 true and
	 * highlighted.
	 */
	private void updateOtherItemState(int position) {
		for (int i = 0; i < productsSubCategoryList.size(); i++) {
			if (i != position) {
				selectedByPosition.put(i, false);
				textColorByPosition.put(i,
						context.getResources().getColor(R.color.bpb_font_black));
			} else {
				selectedByPosition.put(position, true);
				textColorByPosition.put(position, context.getResources().getColor(
						R.color.bpb_sub_title_color));
			}
		}
	}

	@Override
	public int getCount() {
		return (productsSubCategoryList != null && productsSubCategoryList.size() != 0) ? productsSubCategoryList.size()
				: 0;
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
			convertView = View.inflate(context,
					R.layout.bpb_item_two_sub_category_layout, null);
		}

		final TextView productsSubCategoryName = (TextView) ViewHolderUtil
				.get(convertView, R.id.categoryName);
		final ImageView productsCategoryFlagImg = (ImageView) ViewHolderUtil
				.get(convertView, R.id.category_flag_img);

		// While row 0 is selected, every getView call pushes row 0's subcategories into the
		// third-level adapter again. That is how the third list shows row 0's children before any
		// tap.
		if (selectedByPosition.get(0)) {
			productsThreeSubCategoryAdapter
					.setData(productsSubCategoryList.get(0).subCategory);
		}
		// The flag image is visible only on the selected row. GONE also removes it from the
		// layout.
		boolean isCategoryFlagImgShow = selectedByPosition.get(position);
		if (isCategoryFlagImgShow) {
			productsCategoryFlagImg.setVisibility(View.VISIBLE);
		} else {
			productsCategoryFlagImg.setVisibility(View.GONE);
		}
		productsSubCategoryName.setText(productsSubCategoryList.get(position).categoryName);
		productsSubCategoryName.setTextColor(textColorByPosition.get(position));

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				updateOtherItemState(position);
				// Both branches update the third list. With null or no subcategories, setData
				// empties it and the tap then navigates to the product list for this category id.
				if (productsSubCategoryList.get(position).subCategory != null
						&& productsSubCategoryList.get(position).subCategory
								.size() != 0) {
					productsThreeSubCategoryAdapter
							.setData(productsSubCategoryList.get(position).subCategory);
				} else {
					productsThreeSubCategoryAdapter
							.setData(productsSubCategoryList.get(position).subCategory);
					((ProductsSubCategoryFragment)fragment).clickCall.gotoProductsListFragment(
							productsSubCategoryList.get(position).categoryId);
				}
				// Redraws the rows so the flag images and text colors follow the new selection.
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}
