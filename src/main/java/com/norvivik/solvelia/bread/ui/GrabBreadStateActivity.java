/*
 * Hosts one of three fragments for a bread activity, chosen by the state passed in the Intent.
 * actionVoucherState and actionBodyguardState carry the state, title, voucher, gift, unit and
 * share URL together with a type marker, while actionBreadShop carries only an id and a voucher
 * name. onCreateContentView reads the title, state and voucher name into fields and sets the
 * title. createContentFragment uses that state field to pick HasBreadTicketFragment,
 * ActivityEndFragment or OptBreadShopFragment.
 */
package com.norvivik.solvelia.bread.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.CheckResult;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.norvivik.solvelia.bread.R;
import com.norvivik.solvelia.bread.model.ActivityState;
import com.norvivik.solvelia.bread.model.Area;
import com.norvivik.solvelia.common.app.NavHelper;
import com.norvivik.solvelia.skeleton.app.ContainerActivity;

import java.util.ArrayList;

public class GrabBreadStateActivity extends ContainerActivity<Fragment> {

    private TextView titleView;
    private String title;
    /**
     * Null when the Intent came from actionBreadShop, which puts no state; createContentFragment
     * treats null as the shop case.
     */
    private ActivityState activityState;
    /**
     * Read from EXTRA_VOUCHER_NAME, which only actionBreadShop sets; the other factories put the
     * voucher under EXTRA_ACTIVITY_VOUCHER, so this field stays null for them.
     */
    private String voucherName;
    /**
     * These keys are public so that fragments shown here, such as HasBreadTicketFragment, can read
     * the same names.
     */
    public static final String EXTRA_ACTIVITY_ID = "activity_id";
    public static final String EXTRA_ACTIVITY_STATE = "activity_state";
    public static final String EXTRA_VOUCHER_NAME = "voucher_name";
    public static final String EXTRA_ACTIVITY_TITLE = "activity_title";
    public static final String EXTRA_ACTIVITY_VOUCHER = "activity_voucher";
    public static final String EXTRA_ACTIVITY_GIFT = "activity_gift";
    public static final String EXTRA_UNIT_NAME = "unit_name";
    public static final String EXTRA_ACTIVITY_AREA_LIST = "activity_area_list";
    public static final String EXTRA_ACTIVITY_SHARE_URL = "share_url";
    public static final String EXTRA_ACTIVITY_INFO_TYPE = "activity_info_type";
    public static final String ACTIVITY_TYPE_VOUCHER = "activityInfoTypeVoucher";
    public static final String ACTIVITY_TYPE_BODYGUARD = "activityInfoTypeBodyguard";


    @CheckResult
    public static Intent actionVoucherState(Context context,int activityId,ActivityState state,
                                            ArrayList<Area> areaList,String title,
                                            String voucher,String giftName,String unitName,String shareUrl) {
        Intent intent = new Intent(context,GrabBreadStateActivity.class);
        intent.putExtra(EXTRA_ACTIVITY_ID, activityId);
        intent.putExtra(EXTRA_ACTIVITY_STATE, state);
        intent.putExtra(EXTRA_ACTIVITY_TITLE, title);
        intent.putExtra(EXTRA_ACTIVITY_VOUCHER, voucher);
        intent.putExtra(EXTRA_ACTIVITY_GIFT, giftName);
        intent.putExtra(EXTRA_UNIT_NAME, unitName);
        intent.putExtra(EXTRA_ACTIVITY_SHARE_URL,shareUrl);
        intent.putParcelableArrayListExtra(EXTRA_ACTIVITY_AREA_LIST, areaList);
        intent.putExtra(EXTRA_ACTIVITY_INFO_TYPE, ACTIVITY_TYPE_VOUCHER);
        return intent;
    }

    /**
     * Differs from actionVoucherState by omitting the area list and marking the type as bodyguard.
     */
    @CheckResult
    public static Intent actionBodyguardState(Context context,int activityId,ActivityState state,
                                            String title,
                                            String voucher,String giftName,String unitName,String shareUrl) {
        Intent intent = new Intent(context,GrabBreadStateActivity.class);
        intent.putExtra(EXTRA_ACTIVITY_ID, activityId);
        intent.putExtra(EXTRA_ACTIVITY_STATE, state);
        intent.putExtra(EXTRA_ACTIVITY_TITLE, title);
        intent.putExtra(EXTRA_ACTIVITY_VOUCHER, voucher);
        intent.putExtra(EXTRA_ACTIVITY_GIFT, giftName);
        intent.putExtra(EXTRA_UNIT_NAME, unitName);
        intent.putExtra(EXTRA_ACTIVITY_SHARE_URL,shareUrl);
        intent.putExtra(EXTRA_ACTIVITY_INFO_TYPE, ACTIVITY_TYPE_BODYGUARD);
        return intent;
    }


    /**
     * Carries no state or title, so the screen ends up with the shop fragment and a title built
     * from the voucher name.
     */
    @CheckResult
    public static Intent actionBreadShop(Context context,int activityId,String voucherName) {
        Intent intent = new Intent(context,GrabBreadStateActivity.class);
        intent.putExtra(EXTRA_ACTIVITY_ID, activityId);
        intent.putExtra(EXTRA_VOUCHER_NAME, voucherName);
        return intent;
    }

    @Override
    protected void onCreateContentView(Bundle savedInstanceState) {
        super.onCreateContentView(savedInstanceState);
        setContentView(R.layout.bread__activity_state_show);
        title = getIntent().getStringExtra(EXTRA_ACTIVITY_TITLE);
        activityState = (ActivityState) getIntent().getSerializableExtra(EXTRA_ACTIVITY_STATE);
        voucherName = getIntent().getStringExtra(EXTRA_VOUCHER_NAME);


        titleView = (TextView) findViewById(R.id.title);
        // The voucher-name check runs second, so when both are present the voucher label wins; for
        // an actionBreadShop Intent with voucher name "Rye", the title becomes the fixed prefix
        // followed by "Rye".
        if(title != null) {
            titleView.setText(title);
        }

        if (voucherName != null) {
            titleView.setText("查看"+voucherName);
        }
    }

    @Override
    protected int fragmentContainerId() {
        return R.id.fragment_container;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // iv_back is looked up after super.onCreate returns; the lookup finds it only if the
        // layout from onCreateContentView is already in place by then.
        NavHelper.setupNavBack(this, findViewById(R.id.iv_back));
    }

    @Override
    protected Fragment createContentFragment() {
        // HAS_BREAD and NO_BREAD share one fragment, which tells them apart itself; ACTIVITY_END
        // gets the end screen, while null and every other state fall back to OptBreadShopFragment.
        if (activityState == null) {
            return new OptBreadShopFragment();
        } else {
            if (activityState == ActivityState.HAS_BREAD || activityState == ActivityState.NO_BREAD) {
                return new HasBreadTicketFragment();
            } else if (activityState == ActivityState.ACTIVITY_END) {
                return new ActivityEndFragment();
            } else {
                return new OptBreadShopFragment();
            }
        }

    }
}
