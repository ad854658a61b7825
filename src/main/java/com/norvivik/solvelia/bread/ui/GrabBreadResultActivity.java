/*
 * Shows the outcome of a successful bread grab, opened through an Intent from actionVoucher or
 * actionBodyguard, which differ only in the type they store. onCreate reads the share URL, the
 * type and the serialized GrabBreadResult. It binds the text views in initViews, fills them in
 * renderSuccess, and then shows or hides the shop-info block by type. The share button passes the
 * bread count and the stored URL to the Skeleton share facade, and the ticket link opens the
 * user's tickets.
 */
package com.norvivik.solvelia.bread.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norvivik.solvelia.bread.R;
import com.norvivik.solvelia.bread.model.Area;
import com.norvivik.solvelia.bread.model.GrabBreadResult;
import com.norvivik.solvelia.common.app.NavHelper;
import com.norvivik.solvelia.common.widget.Toasts;
import com.norvivik.solvelia.common.widget.ViewUtils;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.norvivik.solvelia.skeleton.app.BaseActivity;
import com.norvivik.solvelia.skeleton.share.ShareFacade;

import java.util.ArrayList;

public class GrabBreadResultActivity extends BaseActivity {

    /**
     * Read once from the Intent in onCreate; renderSuccess and openShare both dereference it
     * without a null check.
     */
    private GrabBreadResult grabBreadResult;
    private TextView breadVoucherTime;
    private TextView breadVoucherShopName;
    private TextView breadVoucherShopAddress;
    private TextView breadVoucherMobile;
    private TextView breadGiftName;
    private TextView titleView;
    private String shareUrl;
    private static final String EXTRA_GRAB_BREAD_RESULT = "grabBreadResult";
    private static final String EXTRA_ACTIVITY_AREA_LIST = "activity_area_list";
    private static final String EXTRA_ACTIVITY_ID = "activity_id";
    /**
     * Public, unlike the other keys, and holds the same value as
     * GrabBreadStateActivity.EXTRA_ACTIVITY_SHARE_URL.
     */
    public static final String EXTRA_ACTIVITY_SHARE_URL = "share_url";
    private static final String EXTRA_ACTIVITY_INFO_TYPE = "activity_info_type";
    /**
     * These values match the type constants of GrabBreadStateActivity; onCreate compares them with
     * TextUtils.equals, so a missing type matches neither.
     */
    private static final String ACTIVITY_TYPE_VOUCHER = "activityInfoTypeVoucher";
    private static final String ACTIVITY_TYPE_BODYGUARD = "activityInfoTypeBodyguard";

    private TextView lookTicket;
    private String activityType;

    @CheckResult
    public static Intent actionVoucher(Context context,@NonNull GrabBreadResult grabBreadResult,
                                            int activityId, ArrayList<Area> areaList,String url) {
        return new Intent(context, GrabBreadResultActivity.class).putExtra
                    (EXTRA_GRAB_BREAD_RESULT, grabBreadResult)
          .putExtra(EXTRA_ACTIVITY_ID,activityId).putParcelableArrayListExtra(EXTRA_ACTIVITY_AREA_LIST,areaList)
            .putExtra(EXTRA_ACTIVITY_SHARE_URL,url)
                .putExtra(EXTRA_ACTIVITY_INFO_TYPE, ACTIVITY_TYPE_VOUCHER);
    }


    /**
     * Same Intent as actionVoucher except that the type is ACTIVITY_TYPE_BODYGUARD, which changes
     * how onCreate treats the shop info.
     */
    @CheckResult
    public static Intent actionBodyguard(Context context,@NonNull GrabBreadResult grabBreadResult,
                                           int activityId, ArrayList<Area> areaList,String url) {
        return new Intent(context, GrabBreadResultActivity.class).putExtra
                    (EXTRA_GRAB_BREAD_RESULT, grabBreadResult)
            .putExtra(EXTRA_ACTIVITY_ID,activityId).putParcelableArrayListExtra(EXTRA_ACTIVITY_AREA_LIST,areaList)
                .putExtra(EXTRA_ACTIVITY_SHARE_URL,url).putExtra(EXTRA_ACTIVITY_INFO_TYPE, ACTIVITY_TYPE_BODYGUARD);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, since every findViewById there and in
        // renderSuccess looks in it.
        setContentView(R.layout.bread__activity_result_show);

        shareUrl = getIntent().getStringExtra(EXTRA_ACTIVITY_SHARE_URL);
        activityType = getIntent().getStringExtra(EXTRA_ACTIVITY_INFO_TYPE);

        grabBreadResult = (GrabBreadResult) getIntent().getSerializableExtra(EXTRA_GRAB_BREAD_RESULT);
        // initViews must run before renderSuccess, which writes into the fields it binds; in the
        // other order those fields are still null and renderSuccess throws a NullPointerException.
        initViews();
        renderSuccess();
        // Bodyguard results pass true to setGone for the shop block and voucher results pass
        // false; any other or missing type leaves the block as the layout declares it.
        if (TextUtils.equals(activityType, ACTIVITY_TYPE_BODYGUARD)) {
            ViewUtils.setGone(findViewById(R.id.result_shop_info), true);
        } else if (TextUtils.equals(activityType, ACTIVITY_TYPE_VOUCHER)) {

            ViewUtils.setGone(findViewById(R.id.result_shop_info), false);
        }

    }

    private void initViews() {
        breadVoucherTime = (TextView) findViewById(R.id.bread_voucher_time);
        breadVoucherShopName = (TextView) findViewById(R.id.bread_voucher_shop_name);
        breadVoucherShopAddress = (TextView) findViewById(R.id.bread_voucher_shop_address);
        breadVoucherMobile = (TextView) findViewById(R.id.bread_voucher_mobile);
        breadGiftName = (TextView) findViewById(R.id.bread_gift_name);
        titleView = (TextView) findViewById(R.id.title);
        lookTicket = (TextView) findViewById(R.id.bread_ticket);
    }


    private void renderSuccess() {
        // 显示抢面包成功的页面
        titleView.setText(grabBreadResult.activityName);
        TextView infoView = (TextView) findViewById(R.id.result_intro);
        // The count is formatted into the string resource first, and Html.fromHtml then turns any
        // markup in the result into styled text.
        infoView.setText(Html.fromHtml(getString(R.string.bread__grab_bread_success_2, grabBreadResult.breadTotalNum)));

        TextView infoView2 = (TextView) findViewById(R.id.result_intro_2);
        infoView2.setText(getString(R.string.bread__grab_bread_success_3, grabBreadResult.voucherName));

        // Gift name and unit are joined with no separator, so giftName "Toast" and unitName "x2"
        // give "Toastx2" as the format argument.
        breadGiftName.setText(getString(R.string.bread__bread_gift_name, grabBreadResult.giftName + grabBreadResult.unitName));
        // This line and the next three require grabBreadResult.breadVoucher to be non-null.
        breadVoucherTime.setText(getString(R.string.bread__bread_voucher_time, grabBreadResult.breadVoucher.receiveVoucherTime));
        breadVoucherShopName.setText(getString(R.string.bread__bread_voucher_shop_name, grabBreadResult.breadVoucher.shopName));
        breadVoucherShopAddress.setText(getString(R.string.bread__bread_voucher_shop_address, grabBreadResult.breadVoucher.shopAddress));
        breadVoucherMobile.setText(getString(R.string.bread__bread_voucher_mobile, grabBreadResult.breadVoucher.mobile));
        lookTicket.setText("查看" + grabBreadResult.voucherName);
        lookTicket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Skeleton.component().guideNavigator().goToMyTickets(GrabBreadResultActivity.this);
            }
        });

        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openShare();
            }
        });

        NavHelper.setupNavBack(this, findViewById(R.id.iv_back));
    }


    private void openShare() {
        // The share text formats breadTotalNum into its resource, the title is the app name, the
        // fourth argument is passed as null and the link is shareUrl.
        String desc = getString(R.string.bread__grab_bread_success_share_content, grabBreadResult.breadTotalNum);
        Skeleton.component().share()
                .openShare(this, getString(R.string.app_name), desc, null,
                        shareUrl, new ShareFacade.ResultCallback() {
                            @Override
                            public void onSuccess() {
                                Toasts.show(GrabBreadResultActivity.this, "分享成功");
                            }

                            @Override
                            public void onFailure(String e) {
                                // The failure message from the share facade is shown as the toast
                                // text itself.
                                Toasts.show(GrabBreadResultActivity.this, e);
                            }

                            @Override
                            public void onCancel() {
                                Toasts.show(GrabBreadResultActivity.this, "分享已取消");
                            }
                        });
    }
}
