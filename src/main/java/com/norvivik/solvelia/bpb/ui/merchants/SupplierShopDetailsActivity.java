/*
 * Shows one seller's shop: a header with the shop's details and a list of its products below it
 * that grows a page at a time when the user pulls up from the end of the list. onCreate starts two
 * background loads, shop details and the first product page, and a successful detail load starts a
 * third task that resolves the shop's zone name. Each task sets its own finish flag, and
 * loadFinish hides the wait dialog only once all three flags are set. The page field is shared
 * between the pull-to-refresh listener and the product load, so a failed later page is rolled back
 * for a retry.
 */
package com.norvivik.solvelia.bpb.ui.merchants;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvivik.solvelia.bpb.BpbModel;
import com.norvivik.solvelia.bpb.R;
import com.norvivik.solvelia.bpb.model.SellerShopDetail;
import com.norvivik.solvelia.bpb.model.SellerShopProduct;
import com.norvivik.solvelia.bpb.widget.TextSupplierShopView;
import com.norvivik.solvelia.bpb.widget.Toaster;
import com.norvivik.solvelia.common.app.NavHelper;
import com.norvivik.solvelia.common.app.WaitDialog;
import com.norvivik.solvelia.common.task.SafeAsyncTask;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * 商家商铺详情界面
 */
public class SupplierShopDetailsActivity extends Activity implements AdapterView.OnItemClickListener {

    /**
     * Holds the products shown below the header; setShopProductsDataToUi gives it the whole
     * accumulated list each time.
     */
    private SellerShopProductAdapter sellerShopProductAdapter;
    private PullToRefreshListView sellerProductsListView;
    private ILoadingLayout loadingLayout;
    /**
     * Inflated on its own and added to the list as a header, so the shop details scroll together
     * with the products.
     */
    private View shopDetailHeadView;
    private Toolbar appToolbar;

    private ImageView sellerShopImgView;
    private TextView sellerShopNameView;
    private TextSupplierShopView sellerZoneView;
    private TextSupplierShopView sellerAddressView;
    private TextSupplierShopView sellerMobileView;
    private TextSupplierShopView sellerCategoryView;
    private TextSupplierShopView sellerBrandView;

    private TextView emptyListHint;
    private WaitDialog waitDialog;

    /**
     * Read from the SELLER_ID intent extra in onCreate and used as the key for every request, so
     * callers should build the intent with actionView.
     */
    private String sellerId;
    //用于请求商品列表数据的页码
    private int page = 1;
    public static final String SELLER_ID = "seller_id";
    /**
     * Number of products requested per page; page 1 covers items 1 to 8, page 2 covers items 9 to
     * 16, and so on.
     */
    public static final int PAGE_SIZE = 8;

    /**
     * Stays null until a first page comes back non-empty. Page 1 replaces this reference and later
     * pages append to it.
     */
    private List<SellerShopProduct> sellerShopProductList;
    /**
     * Set only after a successful detail load; onItemClick falls back to sellerId while it is
     * null.
     */
    private SellerShopDetail shopDetail;
    /**
     * Together with the two flags below, this gates loadFinish. Each flag is set on success or
     * failure, so the dialog closes even when a request fails.
     */
    private boolean isLoadDetailFinish = false;
    private boolean isLoadProductsFinish = false;
    //用于判断加载店铺地址的任务是否完成
    private boolean isLoadZoneFinish = false;

    /**
     * Builds the intent this screen expects, with the seller id stored under SELLER_ID.
     */
    public static Intent actionView(Context context, String sellerId) {
        return new Intent(context, SupplierShopDetailsActivity.class)
                .putExtra(SELLER_ID, sellerId);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bpb_activity_supplier_shop_details);
        // Must be read before the loads below, since they use sellerId.
        sellerId = getIntent().getStringExtra(SELLER_ID);
        initView();
        NavHelper.setupToolbarNav(this, appToolbar);
        initEvent();
        // Both loads run concurrently; the dialog is shown after they start and is dismissed by
        // whichever callback sets the last flag.
        loadShopDetailData();
        loadShopProductsData();
        waitDialog.show();


    }

    private void initView() {
        appToolbar = ViewFinder.findView(this, R.id.app_toolbar);

        waitDialog = new WaitDialog(this, 180, 180,
                R.layout.bpb_wait_dialog, R.style.bpb_wait_dialog);

        shopDetailHeadView = View.inflate(this
                , R.layout.bpb_activity_supplier_shop_details_head, null);
        sellerShopImgView = (ImageView) shopDetailHeadView.findViewById(R.id.seller_shop_img);
        sellerShopNameView = (TextView) shopDetailHeadView.findViewById(R.id.seller_shop_name);
        sellerZoneView = (TextSupplierShopView) shopDetailHeadView.findViewById(R.id.seller_zone);
        sellerAddressView = (TextSupplierShopView)
                shopDetailHeadView.findViewById(R.id.seller_address);
        sellerMobileView = (TextSupplierShopView)
                shopDetailHeadView.findViewById(R.id.seller_mobile);
        sellerCategoryView = (TextSupplierShopView)
                shopDetailHeadView.findViewById(R.id.seller_category);
        sellerBrandView = (TextSupplierShopView)
                shopDetailHeadView.findViewById(R.id.seller_brand);
        emptyListHint = (TextView) shopDetailHeadView.findViewById(R.id.empty_list_hint);

        sellerProductsListView = (PullToRefreshListView) findViewById(R.id.seller_products_list_view);
        // The header is added before setAdapter, because older Android releases reject
        // addHeaderView once an adapter is set. Passing false makes the header non-selectable.
        sellerProductsListView.getRefreshableView().addHeaderView(shopDetailHeadView, null, false);

        sellerShopProductAdapter = new SellerShopProductAdapter(SupplierShopDetailsActivity.this);
        sellerProductsListView.setAdapter(sellerShopProductAdapter);
        sellerProductsListView.getRefreshableView().setHeaderDividersEnabled(false);
        // Only pulling up from the bottom triggers a refresh, and initEvent maps that refresh to
        // loading the next page.
        sellerProductsListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        sellerProductsListView.setOnItemClickListener(this);
        // The labels in setLoadingLayoutLabel are set through this proxy, so it must be fetched
        // before that call.
        loadingLayout = sellerProductsListView.getLoadingLayoutProxy();

        setLoadingLayoutLabel();
    }

    private void initEvent() {
        sellerProductsListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page number is raised before the request; if the request throws, onException
                // lowers it again so the next pull asks for the same page.
                page++;
                loadShopProductsData();
            }
        });
    }

    private void setLoadingLayoutLabel() {
        loadingLayout.setPullLabel(getString(R.string.bpb_pull_to_refresh_bottom_pull));
        loadingLayout.setRefreshingLabel(getString(R.string.bpb_pull_to_refresh_bottom_refreshing));
        loadingLayout.setReleaseLabel(getString(R.string.bpb_pull_to_refresh_bottom_release));
    }

    public void loadShopDetailData() {
        new SafeAsyncTask<Void, Void, SellerShopDetail>() {
            @Override
            protected SellerShopDetail doTask(Void... params) throws Exception {
                return BpbModel.model().getSellerShopDetail(sellerId);
            }

            @Override
            protected void onSuccess(SellerShopDetail sellerShopDetail) {
                super.onSuccess(sellerShopDetail);
                // This also starts the zone task, so isLoadZoneFinish stays false until that task
                // reports back.
                setShopDetailDataToUi(sellerShopDetail);
                shopDetail = sellerShopDetail;
                isLoadDetailFinish = true;
                loadFinish();
            }

            @Override
            protected void onException(Exception e) {
                super.onException(e);
                isLoadDetailFinish = true;
                // The zone task is only started from a successful detail load, so its flag is set
                // here as well; otherwise the dialog would never close.
                isLoadZoneFinish = true;
                loadFinish();
                showLoadFailed();
            }
        }.executeOnDefaultThreadPool();
    }

    public void loadShopProductsData() {
        new SafeAsyncTask<Void, Void, List<SellerShopProduct>>() {
            @Override
            protected List<SellerShopProduct> doTask(Void... params) throws Exception {
                return BpbModel.model().getSellerShopProducts(sellerId, page, PAGE_SIZE);
            }

            @Override
            protected void onSuccess(List<SellerShopProduct> sellerShopProductData) {
                super.onSuccess(sellerShopProductData);
                // An empty first page shows the hint and turns off pulling. An empty later page
                // only shows a toast and leaves page at its raised value.
                if (sellerShopProductData == null || sellerShopProductData.size() == 0) {
                    if (page == 1) {
                        emptyListHint.setVisibility(View.VISIBLE);
                        sellerProductsListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    } else {
                        Toaster.show(SupplierShopDetailsActivity.this, "没有更多商品了");
                    }
                } else {
                    if (page == 1) {
                        sellerShopProductList = sellerShopProductData;
                    } else {
                        sellerShopProductList.addAll(sellerShopProductData);
                    }

                }
                // Runs on every outcome, because onRefreshComplete inside it resets the pull
                // indicator after a pull-up.
                setShopProductsDataToUi(sellerShopProductList);
                isLoadProductsFinish = true;
                loadFinish();
            }

            @Override
            protected void onException(Exception e) {
                super.onException(e);
                // The adapter is given null here, and on page 1 pulling is then disabled just as
                // with an empty result.
                setShopProductsDataToUi(null);
                isLoadProductsFinish = true;
                loadFinish();
                showLoadFailed();
                if (page == 1) {
                    emptyListHint.setVisibility(View.VISIBLE);
                    sellerProductsListView.setMode(PullToRefreshBase.Mode.DISABLED);
                } else {
                    // For example, a pull from page 1 sets page to 2; if that request fails, page
                    // returns to 1, so the next pull requests page 2 again.
                    page--;
                }
            }
        }.executeOnDefaultThreadPool();
    }

    public void showLoadFailed() {
        // Skips the toast when the activity is already closing.
        if (!isFinishing()) {
            Toaster.show(SupplierShopDetailsActivity.this, "网络错误");
        }
    }


    public void setShopDetailDataToUi(final SellerShopDetail sellerShopDetail) {
        // Picasso shows the default merchant drawable while loading and also if the logo fails to
        // load.
        Picasso.with(SupplierShopDetailsActivity.this).load(sellerShopDetail.sellerShopLogo)
                .placeholder(R.drawable.bpb_merchant_default).error(R.drawable.bpb_merchant_default)
                .into(sellerShopImgView);
        sellerShopNameView.setText(sellerShopDetail.sellerShopName);
        sellerAddressView.setSubstanceText(sellerShopDetail.sellerShopAddress);
        /**商家电话点击逻辑跳转**/
        sellerMobileView.setSubstanceText(sellerShopDetail.sellerShopMobile);
        sellerMobileView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is checked again when it happens, so a missing phone number shows a
                // toast instead of starting a call.
                if (sellerShopDetail == null || TextUtils.isEmpty(sellerShopDetail.sellerShopMobile)) {
                    Toaster.show(SupplierShopDetailsActivity.this, "没有联系电话");
                } else {
                    ArrayList<String> phoneList = new ArrayList<>();
                    phoneList.add(sellerShopDetail.sellerShopMobile);
                    // The navigator takes a list of numbers; this screen always passes exactly
                    // one.
                    Skeleton.component().appNavigator().phoneCall(SupplierShopDetailsActivity.this,
                            phoneList, sellerMobileView);
                }
            }
        });

        sellerCategoryView.setSubstanceText(categoryToString(sellerShopDetail.sellerShopCategory));
        sellerBrandView.setSubstanceText(brandToString(sellerShopDetail.sellerShopBrand));
        setSellShopZone(sellerShopDetail);

    }


    /**
     * 更新商家商品列表UI
     **/
    private void setShopProductsDataToUi(List<SellerShopProduct> sellerShopProducts) {
        sellerShopProductAdapter.setSellerShopProductData(sellerShopProducts);
        sellerShopProductAdapter.notifyDataSetChanged();
        sellerProductsListView.onRefreshComplete();
    }

    /**
     * Joins the category names with "、" placed only between items. For example, names A, B and C
     * give "A、B、C", a single name A gives "A", and a null or empty list gives "".
     */
    public String categoryToString(List<SellerShopDetail.SellerShopCategory>
                                           sellerShopCategoryList) {
        String sellerShopCategoryText = "";
        if (sellerShopCategoryList != null && sellerShopCategoryList.size() != 0) {
            for (int i = 0; i < sellerShopCategoryList.size(); i++) {
                if (i != sellerShopCategoryList.size() - 1) {
                    sellerShopCategoryText = sellerShopCategoryText
                            + sellerShopCategoryList.get(i).categoryName + "、";
                } else {
                    sellerShopCategoryText = sellerShopCategoryText
                            + sellerShopCategoryList.get(i).categoryName;
                }

            }


        }
        return sellerShopCategoryText;
    }

    /**
     * Same joining as categoryToString, using brand names; for example, X and Y give "X、Y".
     */
    public String brandToString(List<SellerShopDetail.SellerShopBrand> sellerShopBrandList) {
        String sellerShopBrandText = "";
        if (sellerShopBrandList != null && sellerShopBrandList.size() != 0) {
            for (int i = 0; i < sellerShopBrandList.size(); i++) {
                if (i != sellerShopBrandList.size() - 1) {
                    sellerShopBrandText = sellerShopBrandText
                            + sellerShopBrandList.get(i).brandName + "、";
                } else {
                    sellerShopBrandText = sellerShopBrandText
                            + sellerShopBrandList.get(i).brandName;
                }

            }


        }
        return sellerShopBrandText;
    }

    /**
     * Called by every load callback; only the call that finds all three flags set dismisses the
     * dialog.
     */
    public void loadFinish() {
        if (isLoadDetailFinish && isLoadProductsFinish && isLoadZoneFinish) {
            waitDialog.dismiss();
        }
    }

    public void setSellShopZone(final SellerShopDetail sellerShopDetail) {
        new SafeAsyncTask<Void, Void, String>() {
            @Override
            protected String doTask(Void... params) throws Exception {
                // The province, city and region from the detail are resolved into a single display
                // name on the task's background path.
                return Skeleton.component().shopNavigator()
                        .getZoneName(SupplierShopDetailsActivity.this,
                                sellerShopDetail.sellerShopZone.province,
                                sellerShopDetail.sellerShopZone.city,
                                sellerShopDetail.sellerShopZone.region);
            }

            @Override
            protected void onSuccess(String s) {
                super.onSuccess(s);
                // A null name is treated as a failure: the toast appears and the zone view keeps
                // whatever text it had.
                if (s != null) {
                    sellerZoneView.setSubstanceText(s);
                } else {
                    Toaster.show(SupplierShopDetailsActivity.this, "获取地址失败");
                }
                // The flag is set whether or not a name was found, so the dialog does not wait on
                // a missing zone.
                isLoadZoneFinish = true;
                loadFinish();
            }

            @Override
            protected void onException(Exception e) {
                super.onException(e);
                isLoadZoneFinish = true;
                loadFinish();
                Toaster.show(SupplierShopDetailsActivity.this, "获取地址失败");
            }
        }.executeOnDefaultThreadPool();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Timber.d(">>>>>>>>>>>>>>>>>>>>>>>>>>>>" + position);
        // The position is resolved through parent.getAdapter(), the list's own adapter, which
        // counts the header row, rather than through sellerShopProductAdapter directly. The seller
        // id comes from the loaded detail when there is one, otherwise from the intent.
        startActivity(ProductDetailsActivity.actionView(this,
                shopDetail != null ? shopDetail.sellerShopId : sellerId,
                ((SellerShopProduct) parent.getAdapter().getItem(position)).sellerShopProductId));
    }
}
