package com.norvivik.solvelia.guide.ui.product;

/**
 * The product grid of ProductSearchActivity: empty until the activity submits a query through
 * request().
 */
public class ProductSearchFragment extends BaseProductGridFragment {
}
