/*
 * A shop uses this screen to create, edit or delete a paid ad for a product or a community
 * service. A mode flag from the launching intent, built by the static factory methods, selects the
 * title, the visible buttons, the URLs, and the screen shown afterwards. All input collects in one
 * ServiceAds model: defaults are set on create, edit modes replace it with the server's copy, and
 * the area popup, time popup, discount checkbox and discount-limit screen each write into it.
 * Coverage options arrive from a second request, and the area popup needs them before it can open.
 * Submitting checks the form and the shop's authentication state, then POSTs or PUTs JSON built
 * from the model and the discount field.
 */
package com.norvivik.solvelia.shop.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvivik.solvelia.common.app.CommonDialogs;
import com.norvivik.solvelia.common.http.ResultData;
import com.norvivik.solvelia.common.http.ResultDataResponseHandler;
import com.norvivik.solvelia.common.http.ResultNoData;
import com.norvivik.solvelia.common.http.ResultNoDataResponseHandler;
import com.norvivik.solvelia.common.util.DateTimeUtils;
import com.norvivik.solvelia.common.util.Units;
import com.norvivik.solvelia.common.widget.ViewUtils;
import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.activity.shop.RegisterShopActivity;
import com.norvivik.solvelia.shop.application.BaseActivity;
import com.norvivik.solvelia.shop.data.prefs.AuthenticatePrefs;
import com.norvivik.solvelia.shop.data.prefs.ShopPrefs;
import com.norvivik.solvelia.shop.model.AdsInfo;
import com.norvivik.solvelia.shop.model.AuthenticationStateEnum;
import com.norvivik.solvelia.shop.model.CoverBean;
import com.norvivik.solvelia.shop.model.ServiceAds;
import com.norvivik.solvelia.shop.utils.StringUtil;
import com.norvivik.solvelia.shop.utils.UrlCommand;
import com.norvivik.solvelia.bpb.widget.CustomToast;
import com.norvivik.solvelia.shop.view.SelectAreaPopupWindow;
import com.norvivik.solvelia.shop.view.SelectTimePopupWindow;
import com.norvivik.solvelia.shop.view.TitleView;
import com.norvivik.solvelia.shop.wheelview.TosAdapterView;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Implements OnClickListener itself, so every tappable row and button in the layout ends up in
 * onClick, which dispatches on the view id.
 */
public class NewAdvertisementActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "NewAdvertisementActivity";

    /**
     * Intent extra holding the mode. onCreate falls back to EXTRA_AD_GOOD_NEW when it is missing,
     * so an intent without it opens the new-product form.
     */
    public static final String FLAG_AD = "flag_ads";
    /**
     * The four mode values. New modes show only the release button and edit modes show edit and
     * delete. Goods or service decides the URLs, the cover-list source and the list screen
     * returned to.
     */
    public static final int EXTRA_AD_GOOD_NEW = 81;
    public static final int EXTRA_AD_GOOD_EDIT = 82;
    public static final int EXTRA_AD_SERVICE_NEW = 83;
    public static final int EXTRA_AD_SERVICE_EDIT = 84;
    /**
     * Extra keys shared only by the factory methods below and onCreate. Prices travel as float
     * extras.
     */
    private static final String COMMUNITY_SERVICE_ID = "communityServiceId";
    private static final String COMMUNITY_SERVICE_PRICE = "communityServicePrice";
    private static final String PRODUCT_ID = "productId";
    private static final String PRODUCT_PRICE = "price";

    /**
     * Intent for publishing a new ad on a product. The price must be numeric text, because
     * Float.parseFloat throws NumberFormatException on other text and NullPointerException on
     * null. It becomes the ad's current price shown in the form.
     */
    public static Intent jumpToNewProductAd(Context context, String productId, String price) {
        return new Intent(context, NewAdvertisementActivity.class)
                .putExtra(PRODUCT_ID, productId)
                .putExtra(PRODUCT_PRICE, Float.parseFloat(price))
                .putExtra(FLAG_AD, EXTRA_AD_GOOD_NEW);
    }

    /**
     * Edit mode carries only the id. The price and every other ad field are loaded from the server
     * in onCreate through queryAdv.
     */
    public static Intent jumpToEditProductAd(Context context, String productId) {
        return new Intent(context, NewAdvertisementActivity.class)
                .putExtra(PRODUCT_ID, productId)
                .putExtra(FLAG_AD, EXTRA_AD_GOOD_EDIT);
    }

    /**
     * Service counterpart of jumpToNewProductAd, with the same numeric-text rule for the price.
     */
    public static Intent jumpToNewServiceAd(Context context, String communityServiceId, String price) {
        return new Intent(context, NewAdvertisementActivity.class)
                .putExtra(COMMUNITY_SERVICE_ID, communityServiceId)
                .putExtra(COMMUNITY_SERVICE_PRICE, Float.parseFloat(price))
                .putExtra(FLAG_AD, EXTRA_AD_SERVICE_NEW);
    }

    /**
     * Service counterpart of jumpToEditProductAd: only the id travels and the rest is loaded.
     */
    public static Intent jumpToEditServiceAd(Context context, String communityServiceId) {
        return new Intent(context, NewAdvertisementActivity.class)
                .putExtra(COMMUNITY_SERVICE_ID, communityServiceId)
                .putExtra(FLAG_AD, EXTRA_AD_SERVICE_EDIT);
    }

    public static final int REQUEST_SET_DISCOUNT_LIMIT = 1;//优惠券消费限制请求码
    /**
     * Coverage options from the server. This stays null until getCoverList succeeds, and while it
     * is null the area row ignores taps and setTvPersonSum does nothing.
     */
    List<CoverBean> coverBeanList;

    /**
     * Alias of this for anonymous listeners and callbacks, where a bare this would mean the
     * listener object.
     */
    private NewAdvertisementActivity context = this;
    /**
     * Only the id and price matching the current mode are filled in onCreate. The other pair stays
     * null or 0.
     */
    private String communityServiceId;
    private String productId;
    private float productPrice;
    private float communityServicePrice;
    /**
     * Set before initView runs, because initView uses it to choose the buttons and the title.
     */
    private int currentFlag;
    private TextView tvArea;
    private TextView tvStartTime;
    private TextView tvEndTime;
    private TextView tvPersonSum;
    /**
     * Created lazily by createTimeSelect and reused for both the start and end pickers.
     */
    private SelectTimePopupWindow timePopupWindow;
    /**
     * Created on the first area tap and reused afterwards, keeping the coverage list it received
     * then.
     */
    private SelectAreaPopupWindow areaPopupWindow;
    /**
     * Dimming overlay shown while either popup is open. Each popup's dismiss listener hides it
     * again.
     */
    private View vDim;
    private CheckBox discountCheckBox;
    private TextView discountLimit;
    /**
     * Inner discount-detail block that the checkbox toggles. supportDiscountLayout is the outer
     * voucher section, hidden entirely when the app config turns vouchers off.
     */
    private LinearLayout supportDisLayout;
    // 设置优惠券限制

    private LinearLayout discountLimitLayout;
    private TextView activityTicketSettleAccountsAgreement;

    private TextView goodsPriceTV;
    private LinearLayout supportDiscountLayout;
    private EditText supportDiscount;

    /**
     * The one mutable model of the ad. Pickers write into it, renderAdBean reads it and
     * getJsonString serialises most of it. In edit modes query swaps in a fresh instance from the
     * server.
     */
    private ServiceAds serviceAds = new ServiceAds();

    /**
     * Keeps hasDiscount in step with the checkbox and shows the discount details only while it is
     * checked. It also fires when setChecked is called from code and the state changes, as in
     * initView and renderAdBean.
     */
    private CompoundButton.OnCheckedChangeListener discountCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            serviceAds.setHasDiscount(isChecked);
            if (isChecked) {
                supportDisLayout.setVisibility(View.VISIBLE);
            } else {
                supportDisLayout.setVisibility(View.GONE);
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.shk_activity_new_advertisement);

        Intent intent = getIntent();
        // With no mode extra the screen behaves as a new product ad.
        currentFlag = intent.getIntExtra(FLAG_AD, EXTRA_AD_GOOD_NEW);

        // Views must be bound before the branches below, because initAdDefaultState and the async
        // callbacks write straight into them.
        initView();

        // Edit modes load the saved ad first. The cover list is requested from query's success
        // callback, so area matching uses the loaded coverage rather than the default.
        if (currentFlag == EXTRA_AD_GOOD_EDIT) {
            productId = getIntent().getStringExtra(PRODUCT_ID);
            Timber.d(" productId " + productId);
            queryAdv(UrlCommand.GET_GOOD_ADV_INFO, productId);

        } else if (currentFlag == EXTRA_AD_SERVICE_EDIT) {
            communityServiceId = getIntent().getStringExtra(COMMUNITY_SERVICE_ID);
            Timber.d(" communityServiceId " + communityServiceId);
            queryAdv(UrlCommand.GET_SERVICE_ADV_INFO, communityServiceId);

        } else if (currentFlag == EXTRA_AD_GOOD_NEW) {
            // New modes have no saved ad. The intent's price seeds the model and the cover list is
            // requested straight away.
            productId = getIntent().getStringExtra(PRODUCT_ID);
            productPrice = getIntent().getFloatExtra(PRODUCT_PRICE, 0);
            Timber.d(" productId " + productId + " price is :" + productPrice);

            // Set before initAdDefaultState so that its first render already shows this price.
            serviceAds.setCurrentPrice(productPrice);

            getCoverList(UrlCommand.GET_PRODUCT_COVER_INFO, productId);

        } else if (currentFlag == EXTRA_AD_SERVICE_NEW) {
            communityServiceId = getIntent().getStringExtra(COMMUNITY_SERVICE_ID);
            communityServicePrice = getIntent().getFloatExtra(COMMUNITY_SERVICE_PRICE, 0);

            serviceAds.setCurrentPrice(communityServicePrice);

            Timber.d(" communityServiceId " + communityServiceId + " price is :" + communityServicePrice);

            getCoverList(UrlCommand.GET_SERVICE_COVER_INFO, communityServiceId);
        }

        // Runs in every mode after the requests have started. They are asynchronous, so these
        // defaults render first, and in edit modes a successful query overwrites them.
        initAdDefaultState();
    }

    /**
     * Default ad: coverage 3000, people count 90000, start now and end three months later, then
     * one render. The person count shows here as the bare number. setTvPersonSum later rewrites
     * both labels once a matching cover option loads.
     */
    private void initAdDefaultState() {
        serviceAds.setCoverageArea(3000);
        serviceAds.setCoveragePeopleNum(90000);
        Calendar c = Calendar.getInstance();
        // Times are stored as "yyyy-MM-dd HH:mm:ss" strings, the same pattern
        // getDateString(String) parses back.
        serviceAds.setStartTime(DateTimeUtils.getCustomizedDateTime(new Date(c.getTimeInMillis()), "yyyy-MM-dd HH:mm:ss"));
        // calcEndTime changes c in place, so the start string has to be taken before this call.
        c = calcEndTime(c);
        serviceAds.setEndTime(DateTimeUtils.getCustomizedDateTime(new Date(c.getTimeInMillis()), "yyyy-MM-dd HH:mm:ss"));

        renderAdBean(serviceAds);
    }

    /**
     * Copies the model into the form labels, including discount state and limits. It is called
     * with the defaults and again with the server copy in edit modes. A null model leaves the
     * screen untouched.
     */
    private void renderAdBean(ServiceAds ads) {
        if (ads != null) {

            // Coverage is shown in kilometres by dividing by 1000, so the default 3000 shows as "
            // 3km".
            tvArea.setText("  " + ads.getCoverageArea() / 1000 + "km");//范围
            tvStartTime.setText(getDateString(ads.getStartTime()));//开始时间
            tvEndTime.setText(getDateString(ads.getEndTime()));//结束时间
            tvPersonSum.setText(Integer.toString(ads.getCoveragePeopleNum()));//人数
            //商品价格金额
            goodsPriceTV.setText(Units.wrapPrice(Double
                    .parseDouble("" + ads.getCurrentPrice())));

            // Nothing here unchecks the box or clears the fields when the ad has no discount.
            // Whatever the form already shows stays.
            if (ads.isHasDiscount()) {// 是否支持优惠券消费
                discountCheckBox.setChecked(true);
                supportDiscount.setText("" + ads.getDiscountPrice());
                String limitPS = getString(R.string.shk_on_limit);
                // A count of 0 or less shows the no-limit string. A positive count N shows the
                // limit wording around N, and the same applies to the total count below.
                if (ads.getEveryBodyDiscountNum() > 0) {
                    limitPS = getString(R.string.shk_limit)
                            + ads.getEveryBodyDiscountNum()
                            + getString(R.string.shk_one_times);
                }
                String limitHisS = getString(R.string.shk_on_limit);
                if (ads.getTotalDiscountNum() > 0) {
                    limitHisS = getString(R.string.shk_limit)
                            + ads.getTotalDiscountNum()
                            + getString(R.string.shk_f_times);
                }
                //设置优惠券消费限制
                discountLimit.setText(getString(R.string.shk_discount_limit,
                        limitPS, limitHisS));
            }
        }
    }

    /**
     * Turns a stored "yyyy-MM-dd HH:mm:ss" string into the month/day/hour/minute label used by the
     * time rows.
     */
    private String getDateString(String time) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        Calendar c = Calendar.getInstance();
        try {
            // If parsing fails the warning is logged and c keeps the current time, so the label
            // shows the present moment instead.
            c.setTime(df.parse(time));
        } catch (ParseException e) {
            Timber.w(e, "格式不正确");
        }
        // Calendar months start at 0, hence the +1. Each part goes through
        // StringUtil.formateIntToStr before its unit character is appended.
        return "  " + StringUtil.formateIntToStr(c.get(Calendar.MONTH) + 1)
                + "月"
                + StringUtil.formateIntToStr(c.get(Calendar.DAY_OF_MONTH))
                + "日  "
                + StringUtil.formateIntToStr(c.get(Calendar.HOUR_OF_DAY))
                + "时"
                + StringUtil.formateIntToStr(c.get(Calendar.MINUTE)) + "分";
    }

    /**
     * Same label layout as the String overload, for a millisecond timestamp from the time picker.
     */
    private String getDateString(long time) {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(time));
        return "  " + StringUtil.formateIntToStr(c.get(Calendar.MONTH) + 1)
                + "月"
                + StringUtil.formateIntToStr(c.get(Calendar.DAY_OF_MONTH))
                + "日  "
                + StringUtil.formateIntToStr(c.get(Calendar.HOUR_OF_DAY))
                + "时"
                + StringUtil.formateIntToStr(c.get(Calendar.MINUTE)) + "分";
    }


    /**
     * Binds views, wires click handlers, applies the voucher config, and sets buttons and title by
     * mode. It reads currentFlag, so onCreate must set that first.
     */
    private void initView() {

        supportDiscountLayout = (LinearLayout) findViewById(R.id.support_discount_layout);
        discountCheckBox = (CheckBox) findViewById(R.id.support_discount_ckb);
        // The listener is attached before the config check below, so unchecking there also clears
        // hasDiscount in the model.
        discountCheckBox.setOnCheckedChangeListener(discountCheckListener);

        // When the app config turns vouchers off, the whole section is hidden and the box forced
        // off, so getJsonString sends hasDiscount false.
        if (!Skeleton.app().getResources().getBoolean(R.bool.app__config_voucher_supported)) {
            supportDiscountLayout.setVisibility(View.GONE);
            discountCheckBox.setChecked(false);
        } else {
            supportDiscountLayout.setVisibility(View.VISIBLE);
        }

        goodsPriceTV = (TextView) findViewById(R.id.goods_price);
        supportDiscount = (EditText) findViewById(R.id.discount_amount_ed);

        supportDisLayout = (LinearLayout) findViewById(R.id.support_dis_layout);
        discountLimitLayout = (LinearLayout) findViewById(R.id.discount_limit_layout);
        discountLimitLayout.setOnClickListener(this);
        discountLimit = (TextView) $(R.id.discount_limit);
        // The first limit label is built from the fresh model's counts and always uses the limit
        // wording. renderAdBean or onActivityResult replace it later.
        discountLimit.setText(getString(R.string.shk_discount_limit,
                getString(R.string.shk_limit)
                        + serviceAds.getEveryBodyDiscountNum()
                        + getString(R.string.shk_one_times),
                getString(R.string.shk_limit)
                        + serviceAds.getTotalDiscountNum()
                        + getString(R.string.shk_f_times)));

        activityTicketSettleAccountsAgreement = (TextView) $(R.id.activity_ticket_settle_accounts_agreement);
        activityTicketSettleAccountsAgreement.setOnClickListener(this);

        TitleView titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Release and edit go through ViewUtils.debounceOnClick. Delete is wired directly and only
        // opens a confirmation dialog before any request.
        ViewUtils.debounceOnClick($(R.id.ads_confirm_release), this);
        ViewUtils.debounceOnClick($(R.id.ads_confirm_edit), this);
        $(R.id.ads_confirm_delete).setOnClickListener(this);

        $(R.id.ly_ads_area).setOnClickListener(this);
        $(R.id.ly_ads_end_time).setOnClickListener(this);
        $(R.id.ly_ads_start_time).setOnClickListener(this);

        $(R.id.tv_how_to_charge).setOnClickListener(this);

        vDim = $(R.id.v_dim);

        tvArea = (TextView) $(R.id.tv_ads_area);
        tvStartTime = (TextView) $(R.id.tv_ads_starttime);
        tvEndTime = (TextView) $(R.id.tv_ads_endtime);
        tvPersonSum = (TextView) $(R.id.tv_ads_person_sum);

        // New modes offer only release. Edit modes offer edit and delete, so the delete handler
        // can assume an edit flag.
        if (currentFlag == EXTRA_AD_GOOD_NEW || currentFlag == EXTRA_AD_SERVICE_NEW) {
            $(R.id.ads_confirm_release).setVisibility(View.VISIBLE);
            $(R.id.ads_confirm_edit).setVisibility(View.GONE);
            $(R.id.ads_confirm_delete).setVisibility(View.GONE);
        } else {
            $(R.id.ads_confirm_release).setVisibility(View.GONE);
            $(R.id.ads_confirm_edit).setVisibility(View.VISIBLE);
            $(R.id.ads_confirm_delete).setVisibility(View.VISIBLE);
        }


        // The title follows the mode. An unknown flag leaves the layout's own title.
        switch (currentFlag) {
            case EXTRA_AD_GOOD_NEW:
                titleView.setTitle(getString(R.string.shk_title_ads_new_goods));
                break;
            case EXTRA_AD_GOOD_EDIT:
                titleView.setTitle(getString(R.string.shk_title_ads_edit_goods));
                break;
            case EXTRA_AD_SERVICE_NEW:
                titleView.setTitle(getString(R.string.shk_title_ads_new_service));
                break;
            case EXTRA_AD_SERVICE_EDIT:
                titleView.setTitle(getString(R.string.shk_title_ads_edit_service));
                break;
            default:
                break;
        }

    }

    /**
     * Always opens the goods or service list screen before finishing, so back leads to the
     * matching list rather than just the previous screen. Goods is chosen for both goods flags and
     * service for everything else.
     */
    @Override
    public void onBackPressed() {
        Intent intent;
        if (currentFlag == EXTRA_AD_GOOD_NEW || currentFlag == EXTRA_AD_GOOD_EDIT) {
            intent = new Intent(context, MerchControlActivity.class);
        } else {
            intent = new Intent(context, ServiceControlActivity.class);
        }
        startActivity(intent);
        super.onBackPressed();
    }

    /**
     * Central click dispatcher for every view registered in initView, keyed on the view id.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ads_confirm_release) {//发布
            // releaseCheckCondition shows its own toast or dialog when it fails, so a false result
            // simply ends the click.
            if (releaseCheckCondition()) {
                if (currentFlag == EXTRA_AD_GOOD_NEW) {
                    // The shop id comes from ShopPrefs and fills the first format slot of the URL,
                    // with the item id in the second.
                    releaseAdv(UrlCommand.POST_RELEASE_GOODS_ADV_URL,
                            ShopPrefs.getInstance().getShopId(), productId);

                } else {
                    releaseAdv(UrlCommand.POST_RELEASE_SERVICE_ADV_URL,
                            ShopPrefs.getInstance().getShopId(), communityServiceId);
                }
            }
        } else if (id == R.id.ads_confirm_edit) {//确认修改
            // Editing runs the same checks as release, then issues a PUT instead of a POST.
            if (releaseCheckCondition()) {
                if (currentFlag == EXTRA_AD_GOOD_EDIT) {
                    editAdv(UrlCommand.PUT_EDIT_GOODS_ADV_URL,
                            ShopPrefs.getInstance().getShopId(), productId);

                } else {
                    editAdv(UrlCommand.PUT_EDIT_SERVICE_ADV_URL,
                            ShopPrefs.getInstance().getShopId(), communityServiceId);
                }
            }
        } else if (id == R.id.ads_confirm_delete) {

            // The negative button is the delete action and the positive button only closes the
            // dialog. Delete is visible only in edit modes, so any flag other than goods-edit is
            // treated as service here.
            CommonDialogs.simpleDialogBuilder(context)
                    .setTitle("确定删除广告？")
                    .setMessage("由于该广告已经发布，周边优惠对删除广告带来的损失不承担任何责任，请谨慎删除。")
                    .setNegativeButton("确定删除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            if (currentFlag == EXTRA_AD_GOOD_EDIT) {
                                deleteAdv(UrlCommand.DELETE_GOODS_ADV_URL, productId);
                            } else {
                                deleteAdv(UrlCommand.DELETE_SERVICE_ADV_URL, communityServiceId);
                            }

                        }
                    })
                    .setPositiveButton("不删除", null)
                    .show();

        } else if (id == R.id.ly_ads_area) {  // 选择区域
            // Taps before the cover list has loaded are ignored without feedback.
            if (coverBeanList != null) {
                showSelectCoverDialog(coverBeanList);
            }
        } else if (id == R.id.ly_ads_start_time) {
            //点击选择开始时间
            createTimeSelect(true);
            // createTimeSelect has just created or refreshed the popup, so it is non-null here.
            // The overlay is hidden again by the popup's dismiss listener.
            vDim.setVisibility(View.VISIBLE);
            // Both time rows anchor the popup to tvArea's window and place it at the bottom
            // centre.
            timePopupWindow.showAtLocation(tvArea, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else if (id == R.id.ly_ads_end_time) {
            //点击选择结束时间
            createTimeSelect(false);
            vDim.setVisibility(View.VISIBLE);
            timePopupWindow.showAtLocation(tvArea, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else if (id == R.id.tv_how_to_charge) {
            CommonDialogs.simpleDialogBuilder(context)
                    .setTitle(getString(R.string.shk_ad_cost_intro_title))
                    .setMessage(getString(R.string.shk_ad_cost_intro))
                    .setPositiveButton(getString(R.string.shk_ad_cost_intro_confirm), null)
                    .show();
        } else if (id == R.id.discount_limit_layout) {
            //优惠券消费限制
            startActivityForResult(DiscountLimitActivity.actionView(
                    context, serviceAds.getEveryBodyDiscountNum(),
                    serviceAds.getTotalDiscountNum()),
                    REQUEST_SET_DISCOUNT_LIMIT);
        } else if (id == R.id.activity_ticket_settle_accounts_agreement) {
            // Opens the settlement agreement screen. Nothing on this screen waits for a result.
            startActivity(AgreementActivity.actionMerchantActivityTikcetSettleAccountsAgreement(context));
        }
    }

    /**
     * Finds the first cover option whose coverage equals the model's and shows its radius and
     * approximate people count. If none matches, or the list has not loaded, both labels keep
     * their current text.
     */
    public void setTvPersonSum() {
        if (coverBeanList != null) {
            for (int i = 0; i < coverBeanList.size(); i++) {
                int coverArea = coverBeanList.get(i).getCoverageArea();
                if (serviceAds.getCoverageArea() == coverArea) {
                    // coverArea is an int, so the division truncates. 2500 shows as "  2km".
                    tvArea.setText("  " + coverArea / 1000 + "km");
                    tvPersonSum.setText("约" + coverBeanList.get(i).getCoveragePeopleNum());
                    return;
                }
            }
        }
    }

    /**
     * Checks the form in a fixed order and stops at the first problem, showing one message. Only
     * when all fields pass does it check the authentication state. It returns true only for an
     * acceptable state.
     */
    private boolean releaseCheckCondition() {
        if (TextUtils.isEmpty(tvArea.getText())) {
            CustomToast.showToast(context, "请选择覆盖范围!");
        } else if (TextUtils.isEmpty(tvStartTime.getText())) {
            CustomToast.showToast(context, "请选择开始时间!");
        } else if (TextUtils.isEmpty(tvEndTime.getText())) {
            CustomToast.showToast(context, "请选择结束时间!");
        } else {
            // 设置优惠券判断
            if (discountCheckBox.isChecked()) {
                final String discountPrice = supportDiscount.getText().toString();
                if (TextUtils.isEmpty(discountPrice)) {
                    CustomToast.showToast(context, "请输入可用优惠价格");
                    return false;
                } else if (Integer.parseInt(discountPrice) == 0) {
                    CustomToast.showToast(context, getString(R.string.shk_discount_v_error));
                    return false;
                }
                // The upper bound is the price as displayed in goodsPriceTV, parsed back from its
                // text. A discount equal to the price passes.
                if (Float.parseFloat(goodsPriceTV.getText().toString()) < Float
                        .parseFloat(discountPrice)) {
                    CustomToast.showToast(context, "优惠价格不可以大于商品价格");
                    return false;
                }
            }

            // Any authentication state other than the three named here lets submission go ahead.
            int state = AuthenticatePrefs.getInstance().getAuthenticationState();
            if (state == AuthenticationStateEnum.NO_AUTHENTICATION.getValue()) {
                // For a shop that has not authenticated, this offers the registration flow and
                // blocks submission for now.
                showGoToAuthDialog();
            } else if (state == AuthenticationStateEnum.AUTHENTICATION_REFUSE.getValue()) {
                CustomToast.showToast(context, getString(R.string.shk_ad_dialog_author_failed_message));
            } else if (state == AuthenticationStateEnum.AUTHENTICATING.getValue()) {
                CustomToast.showToast(context, getString(R.string.shk_ad_dialog_authoring_message));
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Non-cancelable prompt that moves the unsaved ad into shop registration. Confirming copies
     * the discount into the model, wraps it in AdsInfo, starts RegisterShopActivity and finishes
     * this screen.
     */
    public void showGoToAuthDialog() {

        CommonDialogs.simpleDialogBuilder(this)
                .setTitle(getString(R.string.shk_ad_dialog_author_title))
                .setMessage(getString(R.string.shk_ad_dialog_author_message))
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The discount is copied here because getJsonString normally reads it from
                        // the field, and the field does not travel with AdsInfo.
                        if (discountCheckBox.isChecked()) {
                            final int discountPrice = Integer.parseInt(supportDiscount
                                    .getText().toString());
                            serviceAds
                                    .setDiscountPrice(discountPrice);
                        }
                        AdsInfo adsInfo = new AdsInfo();
                        adsInfo.setHasAd(true);
                        // Only the two new modes set a type and item id on AdsInfo. Edit modes
                        // pass the model alone.
                        if (currentFlag == EXTRA_AD_GOOD_NEW) {
                            adsInfo.setAdType("goodsAd");
                            adsInfo.setBusiId(productId);
                        } else if (currentFlag == EXTRA_AD_SERVICE_NEW) {
                            adsInfo.setAdType("serviceAd");
                            adsInfo.setBusiId(communityServiceId);
                        }
                        adsInfo.setAdsBean(serviceAds);

                        // This screen finishes without going through onBackPressed, so no list
                        // screen is started.
                        Intent intent = RegisterShopActivity.actionFromAd(context, adsInfo);
                        startActivity(intent);
                        context.finish();
                    }
                })
                .show().setCancelable(false);
    }

    /**
     * Prepares the shared time popup for either the start or the end row. The popup is built once,
     * but each call resets its time and replaces the confirm listener, so the last row tapped
     * decides which field a confirmation sets.
     */
    private void createTimeSelect(final boolean isStartTime) {
        if (timePopupWindow == null) {
            timePopupWindow = new SelectTimePopupWindow(context);
            timePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    vDim.setVisibility(View.GONE);
                }
            });

        }
        // Resets the wheel each time the popup opens, so an earlier choice is not shown again.
        timePopupWindow.setCurrentTime();
        timePopupWindow.setIConfirmListenre(new SelectTimePopupWindow.IConfirmListener() {
            @Override
            public void onConfirm(Date date) {
                if (date == null) {
                    CustomToast.showToast(context, "日期选择结果为空");
                } else {
                    if (isStartTime) {//设置开始时间，始终保持3个月持续时间
                        // A new start always moves the end to exactly three months later,
                        // replacing any end chosen before.
                        Calendar c = Calendar.getInstance();
                        c.setTime(date);
                        tvStartTime.setText(getDateString(c.getTimeInMillis()));
                        serviceAds.setStartTime(DateTimeUtils.getCustomizedDateTime(c.getTime(), "yyyy-MM-dd HH:mm:ss"));

                        c = calcEndTime(c);
                        tvEndTime.setText(getDateString(c.getTimeInMillis()));
                        serviceAds.setEndTime(DateTimeUtils.getCustomizedDateTime(c.getTime(), "yyyy-MM-dd HH:mm:ss"));
                    } else {//设置结束时间，不能早于开始时间
                        // The end is checked against the start stored in the model, whether that
                        // is the default, the loaded value or the last start picked.
                        Date startDate = DateTimeUtils.parse(serviceAds.getStartTime());
                        // Only a strictly earlier end is refused. An end equal to the start is
                        // accepted.
                        if (startDate.getTime() > date.getTime()) {
                            CustomToast.showToast(context, "结束日期不能小于开始日期！");
                        } else {
                            tvEndTime.setText(getDateString(date.getTime()));
                            serviceAds.setEndTime(DateTimeUtils.getCustomizedDateTime(new Date(date.getTime()), "yyyy-MM-dd HH:mm:ss"));
                        }
                    }
                }
            }
        });
    }

    /**
     * Adds three months to the given calendar in place and returns that same instance.
     * Calendar.add keeps the day within the target month, so a start on the 31st ends on the 30th
     * when that month has only 30 days.
     */
    private Calendar calcEndTime(Calendar calendar) {
        calendar.add(Calendar.MONTH, 3);
        return calendar;
    }

    /**
     * Fills the shop and item ids into the release URL and POSTs the form.
     */
    private void releaseAdv(String urlStr, String shopId, String itemId) {

        String url = String.format(urlStr, shopId, itemId);
        Timber.d(" release adv url " + url);
        commitAdv(url, false);
    }

    /**
     * Same URL filling as releaseAdv, but commitAdv sends a PUT.
     */
    private void editAdv(String urlStr, String shopId, String itemId) {

        String url = String.format(urlStr, shopId, itemId);
        commitAdv(url, true);
    }

    /**
     * Builds the fetch URL from the shop id and item id, then loads the ad through query.
     */
    private void queryAdv(String urlStr, String itemId) {
        String url = String.format(urlStr, ShopPrefs.getInstance().getShopId(), itemId);

        query(url);
    }

    /**
     * Shows the wait dialog, sends a DELETE for the ad and dismisses the dialog in both callbacks.
     */
    private void deleteAdv(String urlStr, String itemId) {
        waitDialog.show();
        String url = String.format(urlStr, ShopPrefs.getInstance().getShopId(), itemId);
        Skeleton.component().asyncHttpClient().delete(url, new ResultNoDataResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, ResultNoData response) {
                waitDialog.dismiss();

                Timber.d(TAG + "--deleteAdv--onSuccess--" + rawJsonResponse);

                // On success the screen finishes directly, so unlike back navigation no list
                // screen is started. A server error shows the server's message and the screen
                // stays.
                if (response.resultOk()) {
                    CustomToast.showToast(context, "您的广告已删除！");
                    context.finish();
                } else {
                    CustomToast.showToast(context, response.message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, ResultNoData errorResponse) {
                Timber.e(throwable, TAG + "--deleteAdv--onFailure--" + rawJsonData);
                CustomToast.showToast(context, "网络错误！");
                waitDialog.dismiss();
            }
        });
    }

    /**
     * GETs the saved ad. On success it replaces the model, re-renders and then fetches the cover
     * options. On failure it offers a reload.
     */
    private void query(String url) {
        Timber.d(" query url " + url);
        waitDialog.show();
        Skeleton.component().asyncHttpClient()
                .get(url, new ResultDataResponseHandler<ServiceAds>() {
                    @Override
                    protected TypeToken<ResultData<ServiceAds>> responseTypeToken(boolean isFailure) {
                        // The TypeToken gives the JSON parser the generic type of the response,
                        // which erasure would otherwise hide.
                        return new TypeToken<ResultData<ServiceAds>>() {
                        };
                    }

                    @Override
                    public void onSuccess(int i, Header[] headers, String s, ResultData<ServiceAds> adsBeanResultData) {
                        waitDialog.dismiss();

                        // A success status with null data counts as an error, and only the server
                        // message is shown.
                        if (adsBeanResultData.resultOk() && adsBeanResultData.data != null) {
                            Timber.d(" good ads " + s);

                            // The whole model is replaced, so anything the user picked before this
                            // arrived is discarded.
                            serviceAds = adsBeanResultData.data;
                            renderAdBean(serviceAds);
                            // The cover list is requested only here in edit modes, after the ad
                            // has loaded.
                            if (currentFlag == EXTRA_AD_GOOD_EDIT) {
                                getCoverList(UrlCommand.GET_PRODUCT_COVER_INFO, productId);
                            } else if (currentFlag == EXTRA_AD_SERVICE_EDIT) {
                                getCoverList(UrlCommand.GET_SERVICE_COVER_INFO, communityServiceId);
                            }
                        } else {
                            CustomToast.showToast(context, adsBeanResultData.message);
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, Throwable throwable, String s, ResultData<ServiceAds> adsBeanResultData) {
                        // Transport failure ends with a reload-or-leave dialog rather than a
                        // toast.
                        waitDialog.dismiss();
                        showLoadFailedDialog();
                    }

                });
    }

    /**
     * Sends the form as a UTF-8 JSON body, by PUT when isEdit and otherwise by POST. On success it
     * closes related screens by broadcast, opens the matching list screen and finishes.
     */
    private void commitAdv(String url, boolean isEdit) {
        Timber.d(TAG + "--url--" + url);
        StringEntity entity;
        try {
            // The body is built at call time, so it reflects the model and fields as they are now.
            entity = new StringEntity(getJsonString(), "UTF-8");
            entity.setContentType("application/json;charset=UTF-8");
            entity.setContentEncoding("UTF-8");
        } catch (UnsupportedEncodingException e) {
            CustomToast.showToast(context, "客户端系统错误，手机不支持UTF-8");
            return;
        }
        // The wait dialog appears only after the body is ready, so the early return above never
        // leaves it showing.
        waitDialog.show();

        ResultNoDataResponseHandler handler = new ResultNoDataResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, ResultNoData response) {
                waitDialog.dismiss();

                if (response.resultOk()) {
                    CustomToast.showToast(context, "保存成功！");
                    Intent intent;
                    // Every flag except the two service flags counts as goods here.
                    if (currentFlag != EXTRA_AD_SERVICE_NEW
                            && currentFlag != EXTRA_AD_SERVICE_EDIT) {
                        intent = new Intent(context,
                                MerchControlActivity.class);
                        // 关闭发布商品界面
                        Intent broadcast = new Intent();
                        // Broadcasts by action name ask the goods publishing and preview screens
                        // to close. Delivery depends on receivers registered elsewhere.
                        broadcast.setAction("closed_new_good_receiver");
                        context.sendBroadcast(broadcast);
                        // 关闭预览商品界面
                        Intent previewBroadcast = new Intent();
                        previewBroadcast.setAction("closed_preview_good_receiver");
                        context.sendBroadcast(previewBroadcast);


                    } else {
                        intent = new Intent(context,
                                ServiceControlActivity.class);
                        //关闭发布服务界面
                        Intent broadcast = new Intent();
                        broadcast.setAction("closed_new_service_receiver");
                        context.sendBroadcast(broadcast);
                        // 关闭预览服务界面
                        Intent previewBroadcast = new Intent();
                        previewBroadcast.setAction("closed_preview_service_receiver");
                        context.sendBroadcast(previewBroadcast);
                    }
                    context.startActivity(intent);
                    context.finish();
                } else if (response.result == 1127) {//免费期间，您最多只能发布5个广告
                    CommonDialogs.simpleDialogBuilder(context)
                            .setTitle("发布失败")
                            .setMessage("免费期间，您最多只能发布5个广告\n^_^,感谢您的理解")
                            .setPositiveButton("确认", null)
                            .show();
                } else if (response.result == 1130) {
                    CommonDialogs.simpleDialogBuilder(context)
                            .setTitle("提示")
                            .setMessage(response.message)
                            .setPositiveButton("确定", null)
                            .show()
                            .setCancelable(false);
                } else {
                    // Any other non-OK result only shows the server message and leaves the form as
                    // it is.
                    CustomToast.showToast(context, response.message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  String rawJsonData, ResultNoData errorResponse) {
                // On transport failure the form stays filled, so the user can retry.
                CustomToast.showToast(context, "保存失败！");
                Timber.e(throwable, TAG + "--commitAdv--onFailure--" + rawJsonData);
                waitDialog.dismiss();
            }
        };

        // Both requests label the entity as "application/json" and share the same handler.
        if (isEdit) {
            Skeleton.component().asyncHttpClient().put(context, url,
                    entity, "application/json", handler);
        } else {
            Skeleton.component().asyncHttpClient().post(context, url,
                    entity, "application/json", handler);
        }
    }

    /**
     * Serialises the fields the server accepts. Discount detail is included only while the
     * checkbox is on. hasDiscount and the discount amount come from the widgets, not the model.
     */
    private String getJsonString() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("coverageArea", serviceAds.getCoverageArea());
            obj.put("startTime", serviceAds.getStartTime());
            obj.put("endTime", serviceAds.getEndTime());
            // adPrice is whatever the model holds: the server copy's value in edit modes, or the
            // new instance's value otherwise.
            obj.put("adPrice", serviceAds.getAdPrice());

            // 是否支持优惠券消费
            obj.put("hasDiscount", discountCheckBox.isChecked());

            // 如果支持优惠券消费
            if (discountCheckBox.isChecked()) {
                // The amount is sent as trimmed text, not as a number.
                obj.put("discountPrice", supportDiscount.getText().toString().trim());
                obj.put("everyBodyDiscountNum", serviceAds.getEveryBodyDiscountNum());
                obj.put("totalDiscountNum", serviceAds.getTotalDiscountNum());
            }
        } catch (JSONException e) {
            // If a put fails, the toast shows and the JSON built so far is still returned and
            // sent.
            CustomToast.showToast(context, "客户端系统错误，不能转换表单数据");
            e.printStackTrace();
        }
        Timber.d(TAG + "--getJsonString--" + obj.toString());
        return obj.toString();
    }


    /**
     * Reload repeats the first request for the current mode: queryAdv in edit modes, getCoverList
     * in new modes. Declining closes the screen.
     */
    private void showLoadFailedDialog() {
        CommonDialogs.showLoadFailedDialog(context, getString(R.string.shk_dialog_title),
                new CommonDialogs.OnLoadFailedDialogCallback() {
                    @Override
                    public void onResult(boolean reload) {
                        if (reload) {
                            if (currentFlag == EXTRA_AD_GOOD_EDIT) {
                                queryAdv(UrlCommand.GET_GOOD_ADV_INFO, productId);
                            } else if (currentFlag == EXTRA_AD_SERVICE_EDIT) {
                                queryAdv(UrlCommand.GET_SERVICE_ADV_INFO, communityServiceId);
                            } else if (currentFlag == EXTRA_AD_GOOD_NEW) {
                                getCoverList(UrlCommand.GET_PRODUCT_COVER_INFO, productId);
                            } else if (currentFlag == EXTRA_AD_SERVICE_NEW) {
                                getCoverList(UrlCommand.GET_SERVICE_COVER_INFO, communityServiceId);
                            }
                        } else {
                            finish();
                        }
                    }
                });
    }

    /**
     * Fetches the coverage options for an item. On success it stores them and refreshes the area
     * and people labels. On failure it offers a reload.
     */
    private void getCoverList(String urlStr, String itemId) {
        waitDialog.show();
        RequestParams params = new RequestParams();

        // This URL template takes only the item id, unlike the ad URLs, which take the shop id as
        // well.
        String url = String.format(urlStr, itemId);
        Timber.d(" get cover list " + url);

        Skeleton.component().asyncHttpClient().get(url, params, new ResultDataResponseHandler<ArrayList<CoverBean>>() {
            @Override
            public void onSuccess(int i, Header[] headers, String s, ResultData<ArrayList<CoverBean>> coverBeanListResponse) {
                waitDialog.dismiss();

                if (coverBeanListResponse.resultOk() && coverBeanListResponse.data != null) {
                    // The labels are refreshed here because the model's coverage may already be
                    // set by defaults or by query.
                    coverBeanList = coverBeanListResponse.data;
                    setTvPersonSum();
                } else {
                    CustomToast.showToast(context, coverBeanListResponse.message);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, String s, ResultData<ArrayList<CoverBean>> coverBeanListResponse) {
                waitDialog.dismiss();
                showLoadFailedDialog();
            }

            @Override
            protected TypeToken<ResultData<ArrayList<CoverBean>>> responseTypeToken(boolean isFailure) {
                return new TypeToken<ResultData<ArrayList<CoverBean>>>() {
                };
            }
        });
    }

    /**
     * Opens the area wheel preselected at the current coverage and dims the screen while it is
     * shown.
     */
    private void showSelectCoverDialog(final List<CoverBean> coverInfo) {
        if (areaPopupWindow == null) {
            // The popup and its selection listener keep the list passed on the first call. Later
            // calls reuse them.
            areaPopupWindow = new SelectAreaPopupWindow(this, coverInfo, new TosAdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
                    // Each wheel move writes straight into the model and labels, without waiting
                    // for a confirmation.
                    int temCoverage = coverInfo.get(position).getCoverageArea();
                    serviceAds.setCoverageArea(temCoverage);
                    setTvPersonSum();
                }

                @Override
                public void onNothingSelected(TosAdapterView<?> parent) {

                }
            });
        }
        // Reselects the model's current coverage each time, so the wheel opens where the user left
        // it.
        areaPopupWindow.setSelectionArea(serviceAds.getCoverageArea());
        vDim.setVisibility(View.VISIBLE);
        areaPopupWindow.showAtLocation((View) findViewById(R.id.ly_ads_area), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Both listeners are set again on every show. The last assignment takes effect.
        areaPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                vDim.setVisibility(View.GONE);
            }
        });
        areaPopupWindow.setICancelListener(new SelectAreaPopupWindow.ICancelListener() {
            @Override
            public void onCancel(int iniCover) {
                // Cancel restores the coverage the popup reports through onCancel, undoing the
                // moves made while the wheel was open.
                serviceAds.setCoverageArea(iniCover);
                setTvPersonSum();
            }
        });

    }

    /**
     * Receives the per-person and total discount limits from DiscountLimitActivity, stores them in
     * the model and redraws the limit label.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SET_DISCOUNT_LIMIT
                && resultCode == DiscountLimitActivity.RESULT_SET_DISCOUNT_LIMIT) {
            // The limits come back as string extras and are parsed to int here, so the result
            // intent must carry both.
            int limitP = Integer.parseInt(data.getStringExtra("limit_penser"));
            int limitHis = Integer.parseInt(data.getStringExtra("limit_his"));
            Timber.d(TAG + ">>>>>>> pen is :" + limitP + " hit is :" + limitHis);
            String limitPS;
            // Same wording rule as renderAdBean: a positive N shows the limit text around N, and 0
            // or less shows no limit.
            if (limitP > 0) {
                limitPS = getString(R.string.shk_limit) + limitP
                        + getString(R.string.shk_one_times);
            } else {
                limitPS = getString(R.string.shk_on_limit);
            }
            serviceAds.setEveryBodyDiscountNum(limitP);
            String limitHisS;
            if (limitHis > 0) {
                limitHisS = getString(R.string.shk_limit) + limitHis
                        + getString(R.string.shk_f_times);
            } else {
                limitHisS = getString(R.string.shk_on_limit);
            }
            // The stored counts are what getJsonString sends when the discount checkbox is on.
            serviceAds.setTotalDiscountNum(limitHis);
            serviceAds.setEveryBodyDiscountNum(limitP);
            Timber.d(TAG + ">>>>>>> " + getString(R.string.shk_discount_limit, limitPS, limitHisS));
            discountLimit.setText(getString(R.string.shk_discount_limit, limitPS, limitHisS));
        }
    }
}
