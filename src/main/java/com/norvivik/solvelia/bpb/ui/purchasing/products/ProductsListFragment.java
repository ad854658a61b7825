/*
 * Shows a paged product list for either a category id or a search keyword, ordered by one of five
 * server sort keys. It reloads when a product status change is posted. type decides which model
 * query loadData issues. categoryIdOrProductsName and type are carried across recreation through
 * the saved instance state. Three header controls choose the sort: sales, price and listing time.
 * The last two flip direction on repeated clicks, based on their selectType. Every sort change
 * resets the presenter and starts a new query of PAGE_SIZE items, and tapping a row opens its
 * product details.
 */
package com.norvivik.solvelia.bpb.ui.purchasing.products;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norvivik.solvelia.bpb.BpbModel;
import com.norvivik.solvelia.bpb.R;
import com.norvivik.solvelia.bpb.event.ProductStatusChangedEvent;
import com.norvivik.solvelia.bpb.model.ProductsInfo;
import com.norvivik.solvelia.bpb.ui.merchants.ProductDetailsActivity;
import com.norvivik.solvelia.bpb.widget.ProductsLableView;
import com.norvivik.solvelia.bpb.widget.Toaster;
import com.norvivik.solvelia.common.ui.dataset.AbsDataSetListFragment;
import com.norvivik.solvelia.common.ui.dataset.DataSetLoadAction;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.common.widget.compat.ArrayAdapter;
import com.squareup.otto.Subscribe;

public class ProductsListFragment extends AbsDataSetListFragment implements View.OnClickListener {
    /**
     * Page size passed to both the category query and the search query.
     */
    public static final int PAGE_SIZE = 10;

    /**
     * 分类商品搜索
     */
    public static final int CATEGORY_PRODUCTS = 1;

    /**
     * 根据关键字搜索
     */
    public static final int SEARCH_PRODUCTS = 2;

    /**
     * 销量
     */
    public static final String BY_SALES = "bySales";

    /**
     * Sort key for price from high to low. BY_PRICE_ASC below is the reverse.
     */
    public static final String BY_PRICE_DESC = "byPriceDesc";

    public static final String BY_PRICE_ASC = "byPriceAsc";

    /**
     * 上架时间由近到远
     */
    public static final String BY_ONLINE_DESC = "byOnlineDesc";

    /**
     * 上架时间由远到近
     */
    public static final String BY_ONLINE_ASC = "byOnlineAsc";

    /**
     * Holds a category id when type is CATEGORY_PRODUCTS and a search keyword when type is
     * SEARCH_PRODUCTS.
     */
    private String categoryIdOrProductsName;

    private TextView productsSalesView;

    /**
     * onClick reads their selectType: 0 means neither arrow is chosen, 0 or 1 lead to one
     * direction, and 2 leads to the other.
     */
    private ProductsLableView productsPriceView, productsOnlineView;

    private SwipeRefreshLayout swipeRefreshEmpty;

    /**
     * 0 matches neither list type, so loadData does nothing until the two-argument constructor
     * or the saved instance state sets a type.
     */
    private int type = 0;

    /**
     * Leaves the keyword null and type 0. Only a saved instance state fills them in afterwards.
     */
    public ProductsListFragment() {

    }

    public ProductsListFragment(String categoryIdOrProductsName, int type) {
        this.categoryIdOrProductsName = categoryIdOrProductsName;
        this.type = type;
    }

    /**
     * Changes only the keyword. It does not reload and does not change type, so the new keyword
     * takes effect on the next loadData call.
     */
    public void setSearchProductsName(String productsName) {
        categoryIdOrProductsName = productsName;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            categoryIdOrProductsName = savedInstanceState.getString("categoryIdOrProductsName");
            // Falls back to the current type when the key is absent, keeping the value the
            // constructor set.
            type = savedInstanceState.getInt("type", type);
        }
        // Stays registered until onDestroy, so events can arrive while the view is gone; onEvent
        // checks for that.
        BpbModel.uiBus().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BpbModel.uiBus().unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("categoryIdOrProductsName", categoryIdOrProductsName);
        outState.putInt("type", type);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bpb_fragment_products_list, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initEvent();
        // The first load sorts by sales. With an empty id or keyword nothing loads, for example in
        // a search list before a keyword is set.
        if (!TextUtils.isEmpty(categoryIdOrProductsName)) {
            loadData(BY_SALES);
        }
    }

    private void initView(View view) {
        productsSalesView = ViewFinder.findView(view, R.id.products_sales);
        productsPriceView = ViewFinder.findView(view, R.id.products_price);
        productsOnlineView = ViewFinder.findView(view, R.id.products_online);
        swipeRefreshEmpty = ViewFinder.findView(view, R.id.swipe_refresh_empty);
        // The starting look matches the BY_SALES load: sales is highlighted and both toggles are
        // cleared.
        productsSalesView.setTextColor(getResources().getColor(R.color.bpb_sub_title_color));
        productsPriceView.setUnSelect();
        productsOnlineView.setUnSelect();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.products_sales) {
            productsSalesView.setTextColor(getResources().getColor(R.color.bpb_sub_title_color));
            productsPriceView.setProductsTextColor(getResources().getColor(R.color.bpb_merchant_t_color));
            productsOnlineView.setProductsTextColor(getResources().getColor(R.color.bpb_merchant_t_color));
            // Reloads only if price or listing time was the active sort, so clicking sales while
            // already sorted by sales does nothing. The check runs before the toggles are cleared
            // below.
            if (productsPriceView.selectType != 0 || productsOnlineView.selectType != 0) {
                loadData(BY_SALES);
            }

            productsPriceView.setUnSelect();
            productsOnlineView.setUnSelect();
        } else if (viewId == R.id.products_price) {
            productsSalesView.setTextColor(getResources().getColor(R.color.bpb_merchant_t_color));
            productsPriceView.setProductsTextColor(getResources().getColor(R.color.bpb_sub_title_color));
            productsOnlineView.setProductsTextColor(getResources().getColor(R.color.bpb_merchant_t_color));

            // From 0 (unselected) or 1, the click shows the down arrow and loads BY_PRICE_ASC.
            // From 2 it shows the up arrow and loads BY_PRICE_DESC. Any other value loads nothing.
            // The listing-time toggle is then cleared, so only one arrow shows.
            if (productsPriceView.selectType == 0 || productsPriceView.selectType == 1) {
                productsPriceView.setDownImgSelect();
                loadData(BY_PRICE_ASC);
            } else if (productsPriceView.selectType == 2) {
                productsPriceView.setUpImgSelect();
                loadData(BY_PRICE_DESC);
            }

            productsOnlineView.setUnSelect();
        } else if (viewId == R.id.products_online) {
            productsSalesView.setTextColor(getResources().getColor(R.color.bpb_merchant_t_color));
            productsPriceView.setProductsTextColor(getResources().getColor(R.color.bpb_merchant_t_color));
            productsOnlineView.setProductsTextColor(getResources().getColor(R.color.bpb_sub_title_color));
            // Here 0 or 1 loads BY_ONLINE_DESC (newest first) with the down arrow, and 2 loads
            // BY_ONLINE_ASC with the up arrow, then the price toggle is cleared.
            if (productsOnlineView.selectType == 0 || productsOnlineView.selectType == 1) {
                productsOnlineView.setDownImgSelect();
                loadData(BY_ONLINE_DESC);
            } else if (productsOnlineView.selectType == 2) {
                productsOnlineView.setUpImgSelect();
                loadData(BY_ONLINE_ASC);
            }

            productsPriceView.setUnSelect();
        }
    }

    private void initEvent() {
        productsSalesView.setOnClickListener(this);
        productsPriceView.setOnClickListener(this);
        productsOnlineView.setOnClickListener(this);
    }

    @Override
    protected void configureSwipe(@NonNull SwipeRefreshLayout swipe) {
        super.configureSwipe(swipe);
        Resources res = swipe.getResources();
        // The refresh spinner cycles through the colors in bpb_swipe_refresh_colors.
        swipe.setColorSchemeColors(res.getIntArray(R.array.bpb_swipe_refresh_colors));
    }

    @NonNull
    @Override
    protected ArrayAdapter createDataSetAdapter(@NonNull ListView listView) {
        return new ProductsInfoAdapter(getActivity());
    }

    @Override
    protected void showError(DataSetLoadAction action, @Nullable Exception error) {
        // Every load error is shown as a toast, with a fixed fallback message passed along with
        // the exception.
        Toaster.show(getActivity(), error, "网络错误");
    }

    public void loadData(String searchType) {
        // The presenter is reset even when type matches neither mode; with type 0 the list is only
        // reset and no query starts.
        presenter().reset();
        if (type == CATEGORY_PRODUCTS) {
            presenter().load(BpbModel.model().getProductsList(categoryIdOrProductsName, searchType, PAGE_SIZE));
        } else if (type == SEARCH_PRODUCTS) {
            presenter().load(BpbModel.model().getSearchList(categoryIdOrProductsName, searchType, PAGE_SIZE));
        }
    }

    @Override
    protected void onListItemClick(ListView listView, View v, int position, long id) {
        ProductsInfo productsInfo = (ProductsInfo) listView.getItemAtPosition(position);
        // Opens product details using the row item's seller shop id and product id.
        startActivity(ProductDetailsActivity.actionView(getActivity(), productsInfo.sellerShopId, productsInfo.productId));
    }

    @Subscribe
    @Keep
    public void onEvent(ProductStatusChangedEvent event) {
        // The fragment stays registered past view destruction, so events arriving without an
        // activity or view are dropped. Otherwise reload repeats the current query.
        if (getActivity() == null || getView() == null) {
            return;
        }
        presenter().reload();
    }
}
