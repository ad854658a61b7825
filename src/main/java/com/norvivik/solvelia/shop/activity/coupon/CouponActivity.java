/*
 * Hosts the coupon form, putting one of two cached fragments in the container according to the
 * intent action: CouponAllFragment for ACTION_ALL_EDIT and CouponSignFragment for
 * ACTION_SIGN_EDIT. A new coupon has no action, so it shows no fragment until a type is checked in
 * the radio group. Checking a type writes the matching action back into the intent and swaps the
 * fragment. Back presses ask the current fragment whether its data changed before finishing, and
 * activity results go to the fragment for image uploads.
 */
package com.norvivik.solvelia.shop.activity.coupon;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;

import com.norvivik.solvelia.common.app.CommonDialogs;
import com.norvivik.solvelia.common.util.ActivityRequestState;
import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.view.TitleView;
import com.norvivik.solvelia.skeleton.app.ContainerActivity;

public class CouponActivity extends ContainerActivity<CouponBaseFragment> {
    public static final String TAG_DOUPON_ALL_SHOP_FRAGMENT = "app:all_shop_fragment";
    public static final String TAG_DOUPON_SIGN_FRAGMENT = "app:sign_fragment";

    private final String COUPON_INFO = "coupon";
    private final ActivityRequestState requestState = new ActivityRequestState();

    public static final String ACTION_ALL_EDIT = "app:couponAllEdit";
    public static final String ACTION_SIGN_EDIT = "app:couponSignEdit";

    private CouponAllFragment couponAllFragment;
    private CouponSignFragment couponSignFragment;

    private static final String EXTRA_PRODUCT_ID = "productId";
    /**
     * The fragment reads its coupon id from the same "countAdId" literal. Its presence also marks
     * edit mode for onCreateContentView and onBackPressed.
     */
    private static final String EXTRA_COUPON_AD_ID = "countAdId";

    /**
     * Used as the dialog's context in onBackPressed.
     */
    Context context = this;
    TitleView titleView;
    RadioGroup selectCouponType;

    public static Intent actionNewCouponActivity(Context context) {
        return new Intent(context, CouponActivity.class);
    }

    public static Intent actionEditAllCoupon(Context context, String couponAdId) {
        return new Intent(context, CouponActivity.class).setAction(ACTION_ALL_EDIT)
                .putExtra(EXTRA_COUPON_AD_ID, couponAdId);
    }

    public static Intent actionEditSignCoupon(Context context, String productId, String couponAdId) {
        return new Intent(context, CouponActivity.class).setAction(ACTION_SIGN_EDIT)
                .putExtra(EXTRA_PRODUCT_ID, productId)
                .putExtra(EXTRA_COUPON_AD_ID, couponAdId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onCreateContentView(Bundle savedInstanceState) {
        setContentView(R.layout.shk_activity_release_coupon);
        initView();
        // Runs on first creation, and again on recreation when editing so the title and the fixed
        // coupon type come back. The listener is attached after this, so the check() calls
        // in initData do not trigger replaceContentFragment.
        if (savedInstanceState == null || getIntent().hasExtra(EXTRA_COUPON_AD_ID)) initData();
        // Rewriting the intent action is what lets createContentFragment pick the fragment for the
        // checked type. For example, checking sign_coupon while CouponAllFragment is shown sets
        // ACTION_SIGN_EDIT, and the cached CouponSignFragment replaces it without a back-stack
        // entry.
        selectCouponType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.all_coupon) {
                    getIntent().setAction(ACTION_ALL_EDIT);
                } else if (checkedId == R.id.sign_coupon) {
                    getIntent().setAction(ACTION_SIGN_EDIT);
                }
                // Checking the type already shown does nothing, so the same fragment is not
                // replaced.
                if ((checkedId == R.id.all_coupon && contentFragment instanceof CouponAllFragment)
                        || (checkedId == R.id.sign_coupon && contentFragment instanceof CouponSignFragment))
                    return;
                replaceContentFragment(false);
            }
        });
    }

    /**
     * In edit mode the other type's radio button is disabled, so an existing coupon cannot change
     * its type.
     */
    public void initData() {
        if (ACTION_ALL_EDIT.equals(getIntent().getAction())) {
            titleView.setTitle("编辑全店通用代金券");
            selectCouponType.check(R.id.all_coupon);
            findViewById(R.id.sign_coupon).setEnabled(false);
        } else if (ACTION_SIGN_EDIT.equals(getIntent().getAction())) {
            titleView.setTitle("编辑单品代金券");
            selectCouponType.check(R.id.sign_coupon);
            findViewById(R.id.all_coupon).setEnabled(false);
        } else {
            titleView.setTitle("快速发布代金券");
        }
    }

    private void initView() {
        titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        selectCouponType = (RadioGroup) findViewById(R.id.select_coupon_type_radio);
    }

    @Override
    protected CouponBaseFragment createContentFragment() {
        // With no action this returns null, which replaceContentFragment below treats as nothing
        // to show.
        return ACTION_ALL_EDIT.equals(getIntent().getAction()) ? createCouponAllFragment() :
                ACTION_SIGN_EDIT.equals(getIntent().getAction()) ? createCouponSignFragment() : null;
    }

    /**
     * A new coupon has no fragment until its type is checked.
     */
    @Override
    protected void replaceContentFragment(boolean addToBackStack) {
        if (createContentFragment() != null) {
            super.replaceContentFragment(addToBackStack);
        }
    }

    /**
     * Created lazily and kept in a field, so switching types back and forth reuses one instance
     * per type.
     */
    public CouponBaseFragment createCouponAllFragment() {
        if (couponAllFragment == null) {
            couponAllFragment = new CouponAllFragment();
        }
        return couponAllFragment;
    }

    public CouponBaseFragment createCouponSignFragment() {
        if (couponSignFragment == null) {
            couponSignFragment = new CouponSignFragment();
        }
        return couponSignFragment;
    }

    @Override
    protected int fragmentContainerId() {
        return R.id.fragment_container;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This runs before the base handling and reads contentFragment without a null check.
        contentFragment.handleImageUploadResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (contentFragment != null) {
            boolean hasUnsavedChanges;
            // A non-empty coupon id means an existing coupon is being edited, so the fragment
            // compares against the loaded data (false). Otherwise it treats any entered data as a
            // change (true).
            if (!TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_COUPON_AD_ID)))
                hasUnsavedChanges = contentFragment.checkDataHasChange(false);
            else hasUnsavedChanges = contentFragment.checkDataHasChange(true);

            // The negative button finishes the activity. The positive button has no listener, so
            // it only closes the dialog and keeps the form open.
            if (hasUnsavedChanges)
                CommonDialogs.simpleDialogBuilder(context)
                        .setMessage("您的信息尚未保存，是否放弃发布？")
                        .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .setPositiveButton("取消", null)
                        .show();
            else
                finish();
        } else
            super.onBackPressed();
    }
}
