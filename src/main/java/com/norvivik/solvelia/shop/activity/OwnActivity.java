package com.norvivik.solvelia.shop.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvivik.solvelia.common.task.SafeAsyncTask;
import com.norvivik.solvelia.common.widget.Toasts;
import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.ShopModel;
import com.norvivik.solvelia.shop.activity.discount.DiscountListActivity;
import com.norvivik.solvelia.shop.activity.shop.ImproveShopInfoActivity;
import com.norvivik.solvelia.shop.activity.shop.RegisterShopActivity;
import com.norvivik.solvelia.shop.application.BaseActivity;
import com.norvivik.solvelia.shop.data.prefs.AuthenticatePrefs;
import com.norvivik.solvelia.shop.data.prefs.ShopPrefs;
import com.norvivik.solvelia.shop.model.AuthenticationStateEnum;
import com.norvivik.solvelia.shop.model.MerchSummaryInfo;
import com.norvivik.solvelia.shop.utils.LoadImageUtil;

/**
 * 我的店铺: the shop's summary (name, address, completeness, authentication, ads published and
 * allowed). Each time it shows, the summary is loaded again and kept in ShopPrefs and
 * AuthenticatePrefs, where the other parts read the authentication state and the ad limits.
 */
public class OwnActivity extends BaseActivity implements View.OnClickListener {
    private static final String EXTRA_JUMP_INTENT = "jump_intent";

    /**
     * CLEAR_TOP with SINGLE_TOP: the screens that return here close what lies above a running
     * shop home instead of stacking another one.
     */
    public static Intent actionView(Context context) {
        return new Intent(context, OwnActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    /**
     * Opens the shop home and then the given screen above it.
     */
    public static Intent actionJump(Activity activity, Intent next) {
        return actionView(activity).putExtra(EXTRA_JUMP_INTENT, next);
    }

    private TextView shopName;
    private TextView shopAddress;
    private TextView perfectionDegree;
    private TextView authenticationState;
    private TextView discountAds;
    private TextView vouchersAds;
    private ImageView shopLogo;
    /** The summary's perfection degree (a number), handed to the shop info screen. */
    private String perfection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shk_activity_own);
        shopLogo = $(R.id.own_shop_logo);
        shopName = $(R.id.own_shop_name);
        shopAddress = $(R.id.own_shop_address);
        perfectionDegree = $(R.id.own_perfection_degree);
        authenticationState = $(R.id.own_authentication_state);
        discountAds = $(R.id.own_discount_ads);
        vouchersAds = $(R.id.own_vouchers_ads);
        for (int id : new int[]{R.id.own_release, R.id.own_discounts, R.id.own_goods, R.id.own_orders,
                R.id.own_shop_info, R.id.own_complete_info, R.id.own_messages}) {
            findViewById(id).setOnClickListener(this);
        }
        shopName.setText(ShopPrefs.getInstance().getShopName());
        shopAddress.setText(ShopPrefs.getInstance().getShopAddress());
        if (savedInstanceState == null) {
            jump(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        jump(intent);
    }

    /** The shop's menu: each entry opens its screen through that screen's own factory. */
    @Override
    public void onClick(View v) {
        ShopPrefs prefs = ShopPrefs.getInstance();
        int id = v.getId();
        if (id == R.id.own_release) {
            startActivity(AdStyleSelectActivity.actionView(this));
        } else if (id == R.id.own_discounts) {
            startActivity(DiscountListActivity.actionView(this));
        } else if (id == R.id.own_goods) {
            startActivity(prefs.shopIsProductCategory() ? MerchControlActivity.actionFromOwnActivity(this)
                    : ServiceControlActivity.actionFromOwnActivity(this));
        } else if (id == R.id.own_orders) {
            startActivity(ShopOrderActivityGroup.actionFromOwnActivity(this));
        } else if (id == R.id.own_shop_info) {
            startActivity(RegisterShopActivity.actionFromOwnActivity(this, prefs.shopIsProductCategory(),
                    perfection));
        } else if (id == R.id.own_complete_info) {
            startActivity(ImproveShopInfoActivity.actionView(this, true));
        } else if (id == R.id.own_messages) {
            startActivity(MessageCenterActivity.actionFromOwnActivity(this));
        }
    }

    private void jump(Intent intent) {
        Intent next = intent.getParcelableExtra(EXTRA_JUMP_INTENT);
        if (next != null) {
            intent.removeExtra(EXTRA_JUMP_INTENT);
            startActivity(next);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadSummary();
    }

    private void loadSummary() {
        new SafeAsyncTask<Void, Void, MerchSummaryInfo>() {
            @Override
            protected MerchSummaryInfo doTask(Void... params) throws Exception {
                return ShopModel.model().getMerhInformation();
            }

            @Override
            protected void onSuccess(MerchSummaryInfo info) {
                super.onSuccess(info);
                if (info != null) {
                    saveSummary(info);
                    renderSummary(info);
                }
            }

            @Override
            protected void onException(Exception e) {
                super.onException(e);
                Toasts.show(OwnActivity.this, Toasts.formatError(e, getString(R.string.shk_network_error)));
            }
        }.executeOnDefaultThreadPool();
    }

    private static int toInt(String count) {
        try {
            return TextUtils.isEmpty(count) ? 0 : Integer.parseInt(count.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void saveSummary(MerchSummaryInfo info) {
        ShopPrefs prefs = ShopPrefs.getInstance();
        prefs.setShopName(info.shopName);
        prefs.setShopAddress(info.address);
        prefs.saveShopTotalDiscountAds(toInt(info.totalDiscountAds));
        prefs.saveShopTotalVorucherAds(toInt(info.totalVouchersAds));
        prefs.saveShopTotalDiscountMaxAds(info.allowPublishDiscountAdMaxNum);
        prefs.saveShopTotalVorucherMaxAds(info.allowPublishVouchersAdMaxNum);
        AuthenticatePrefs.getInstance().setAuthenticationState(info.authenticationState);
    }

    private void renderSummary(MerchSummaryInfo info) {
        if (!TextUtils.isEmpty(info.logoPath)) {
            LoadImageUtil.downPicFromNetWork(this, shopLogo, R.drawable.shk_merchant_default, info.logoPath);
        }
        perfection = info.perfectionDegree;
        shopName.setText(info.shopName);
        shopAddress.setText(info.address);
        perfectionDegree.setText(getString(R.string.shk_own_perfection_degree,
                TextUtils.isEmpty(info.perfectionDegree) ? "0" : info.perfectionDegree));
        authenticationState.setText(authenticationText(info.authenticationState));
        discountAds.setText(getString(R.string.shk_own_discount_ads, toInt(info.totalDiscountAds),
                info.allowPublishDiscountAdMaxNum));
        vouchersAds.setText(getString(R.string.shk_own_vouchers_ads, toInt(info.totalVouchersAds),
                info.allowPublishVouchersAdMaxNum));
    }

    private int authenticationText(int state) {
        if (state == AuthenticationStateEnum.AUTHENTICATION_SUCCESS.getValue()) {
            return R.string.shk_own_auth_success;
        } else if (state == AuthenticationStateEnum.AUTHENTICATION_REFUSE.getValue()) {
            return R.string.shk_own_auth_refused;
        } else if (state == AuthenticationStateEnum.AUTHENTICATING.getValue()) {
            return R.string.shk_own_auth_checking;
        }
        return R.string.shk_own_auth_none;
    }
}
