/*
 * Runs the all-shop coupon form, adding a minimum spend and a reducible amount to the base coupon
 * form. On first creation it fetches an existing coupon ad by the id in its arguments, or it
 * restores the ad from saved state. The couponAd field holds the loaded data as the baseline for
 * change detection. getCouponAdBean builds a separate copy that carries the current form values,
 * and that copy is used for preview and saving state. checkInput validates both amounts before
 * deferring to the base checks.
 */
package com.norvivik.solvelia.shop.activity.coupon;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.norvivik.solvelia.common.task.SafeAsyncTask;
import com.norvivik.solvelia.common.util.Units;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.ShopModel;
import com.norvivik.solvelia.shop.model.Coupon;
import com.norvivik.solvelia.shop.model.CouponAd;
import com.norvivik.solvelia.shop.model.CouponRules;
import com.norvivik.solvelia.shop.utils.StringUtil;
import com.norvivik.solvelia.bpb.widget.CustomToast;
import com.norvivik.solvelia.shop.view.FlowTagView;

/**
 * 功能描述:全店通用代金券
 */

public class CouponAllFragment extends CouponBaseFragment {

    EditText etCouponFullCat;

    EditText etUseCouponCat;

    private String couponAdId;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.shk_fragment_all_coupon, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first, because initData may call renderCoupon, which writes into these
        // fields.
        initView(new ViewFinder(view));
        initData(savedInstanceState);
        if (getArguments() != null) {
            couponAdId = getArguments().getString("countAdId");
            // With saved state present, initData has already restored the ad, so it is fetched
            // over the network only on first creation.
            if (savedInstanceState == null && StringUtil.isNotBlank(couponAdId)) getAllCouponAd(couponAdId);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        if (savedInstanceState != null) {
            // This bundle holds the bean built from the form at save time. Because renderCoupon
            // also stores it as couponAd, that on-screen state becomes the baseline for
            // checkDataHasChange after restore.
            couponAd = savedInstanceState.getParcelable("coupon");
            renderCoupon(couponAd);
        }
    }

    @Override
    public void initView(ViewFinder finder) {
        super.initView(finder);
        etCouponDetail.setHint(R.string.shk_coupon_all_describe_hint);
        etCouponFullCat = finder.find(R.id.et_coupon_full_cat);
        etUseCouponCat = finder.find(R.id.et_use_coupon_cat);
        flowTagView = finder.find(R.id.flow_select_tag);
        // The phone input type brings up a numeric keypad for the amount fields.
        etCouponFullCat.setInputType(InputType.TYPE_CLASS_PHONE);
        etUseCouponCat.setInputType(InputType.TYPE_CLASS_PHONE);
        initFlowTagView(true);
    }

    @Override
    protected void renderCoupon(CouponAd couponAd) {
        // A null ad, for example a null fetch result, leaves the form untouched.
        if (couponAd != null) {
            super.renderCoupon(couponAd);
            this.couponAd = couponAd;
            this.couponAd.couponType = CouponAd.CouponType.ALL;
            etCouponFullCat.setText(String.valueOf(couponAd.coupon.fullPrice));
            // canReducedPrice is a string parsed as a double and formatted by Units.wrapPrice.
            // checkDataHasChange uses the same formatting, so an unedited value compares equal.
            if (couponAd.coupon.canReducedPrice != null && !"".equals(couponAd.coupon.canReducedPrice))
                etUseCouponCat.setText(Units.wrapPrice(Double.valueOf(couponAd.coupon.canReducedPrice)));
        }
    }

    @Override
    protected CouponAd getCouponAdBean() {
        // With nothing loaded, an empty ad is created here and becomes the stored baseline.
        if (couponAd == null) {
            couponAd = new CouponAd();
            couponAd.coupon = new Coupon();
            couponAd.couponRules = new CouponRules();
        }
        // The fields go into a copy, so the loaded couponAd stays what checkDataHasChange compares
        // them with. Parcelling needs the type set first.
        CouponAd loaded = couponAd;
        loaded.couponType = CouponAd.CouponType.ALL;
        couponAd = copyOfCouponAd();
        // super.getCouponAdBean runs while the field holds the copy, so the copy is what gets
        // filled, and its result replaces it.
        couponAd = super.getCouponAdBean();
        // Text that is not an integer leaves fullPrice at its copied value rather than failing.
        if (StringUtil.isInteger(etCouponFullCat.getText().toString()))
            couponAd.coupon.fullPrice = Integer.parseInt(etCouponFullCat.getText().toString());
        couponAd.coupon.canReducedPrice = etUseCouponCat.getText().toString();
        couponAd.coupon.description = etCouponDetail.getText().toString();
        couponAd.couponRules.totalCoupons = etCouponProvideNumber.getText().toString();
        if (uploadImage.getImageUrls() != null && uploadImage.getImageUrls().size() > 0)
            couponAd.coupon.imagePath = this.uploadImage.getImageUrls();
        else
            couponAd.coupon.imagePath = null;
        // The argument id is applied only when the copy has no id of its own, so an edited ad
        // keeps its identity.
        if (StringUtil.isNotBlank(couponAdId) && !StringUtil.isNotBlank(couponAd.couponAdId))
            couponAd.couponAdId = couponAdId;
        couponAd.couponType = CouponAd.CouponType.ALL;

        // The field goes back to the loaded baseline, and the filled copy is returned.
        CouponAd bean = couponAd;
        couponAd = loaded;
        return bean;
    }

    @Override
    public void gotoPreView() {
        CouponAd couponAd = getCouponAdBean();
        startActivity(CouponPreviewActivity.actionPreViewCouponActivity(context, couponAd));
    }

    @Override
    protected boolean checkInput() {
        boolean canSave = false;
        String useCouponCat = etUseCouponCat.getText().toString();
        String couponFullCat = etCouponFullCat.getText().toString();
        // Checks run in order and stop at the first failure, each with its own toast. For example,
        // spend "100" with reducible "20" reaches the base checks, while "20" and "20" fail the
        // rule that spend must exceed the reducible amount.
        if (TextUtils.isEmpty(couponFullCat)) {
            CustomToast.showToast(context, "消费满多少元不能为空！");
        } else if (!StringUtil.isInteger(couponFullCat)) {
            CustomToast.showToast(context, "请输入正确的消费满减金额！");
        } else if (TextUtils.isEmpty(useCouponCat)) {
            CustomToast.showToast(context, "代金券可减金额不能为空！");
        } else if (!StringUtil.isInteger(useCouponCat) || (Integer.valueOf(useCouponCat) <= 0)) {
            CustomToast.showToast(context, "可减金额必须为大于0的整数！");
        } else if (Integer.valueOf(couponFullCat) <= Integer.valueOf(useCouponCat)) {
            CustomToast.showToast(context, "消费满减金额需大于代金券可减金额！");
        } else if (Integer.valueOf(useCouponCat) > 9999) {
            CustomToast.showToast(context, "金额不得超过9999！");
        } else if (super.checkInput()) {
            canSave = true;
        }

        return canSave;
    }

    public void getAllCouponAd(final String couponId) {
        waitDialog.show(getString(R.string.shk_dialog_wait_string));
        // The wait dialog is dismissed on both outcomes. On failure a network-error toast is shown
        // and the form stays as it was.
        new SafeAsyncTask<Void, Void, CouponAd>() {
            @Override
            protected CouponAd doTask(Void... args) throws Exception {
                return ShopModel.model().getAllCouponAd(couponId);
            }

            @Override
            protected void onSuccess(CouponAd couponAd) {
                super.onSuccess(couponAd);
                waitDialog.dismiss();
                renderCoupon(couponAd);
            }

            @Override
            protected void onException(Exception e) {
                super.onException(e);
                waitDialog.dismiss();
                CustomToast.showToast(getActivity(), getString(R.string.shk_network_error));
            }
        }.executeOnDefaultThreadPool();
    }

    @Override
    protected void setEnable(boolean isEnable) {
        super.setEnable(isEnable);
        // isEdit is cleared whatever isEnable is.
        this.isEdit = false;
        initFlowTagView(isEnable);
        etCouponFullCat.setEnabled(isEnable);
        etUseCouponCat.setEnabled(isEnable);
        supportCouponCkb.setEnabled(isEnable);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            requestState.onLoad(savedInstanceState);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The key matches the one read in initData. The bean carries the current form values, so
        // unsaved edits survive recreation.
        outState.putParcelable("coupon", getCouponAdBean());
        super.onSaveInstanceState(outState);
        requestState.onSave(outState);
    }

    @Override
    public boolean checkDataHasChange(boolean isNewCoupon) {
        boolean hasChange = false;
        // Any change in the base form fields counts, so the amounts are compared only when those
        // fields are unchanged.
        if (super.checkDataHasChange(isNewCoupon)) return true;
        if (!isNewCoupon && couponAd != null && couponAd.coupon != null) {
            // When editing a loaded couponAd, a null or empty canReducedPrice is compared as empty
            // text. It compares using the same formatting as renderCoupon.
            if (!etCouponFullCat.getText().toString().equals(String.valueOf(couponAd.coupon.fullPrice))
                    || !etUseCouponCat.getText().toString().equals(TextUtils.isEmpty(couponAd.coupon.canReducedPrice) ? ""
                    : String.valueOf(Units.wrapPrice(Double.valueOf(couponAd.coupon.canReducedPrice)))))
                hasChange = true;
        } else {
            // For a new coupon, or one that never loaded, any non-blank amount counts as a change.
            if (!TextUtils.isEmpty(etCouponFullCat.getText().toString().trim())
                    || !TextUtils.isEmpty(etUseCouponCat.getText().toString().trim()))
                hasChange = true;
        }
        return hasChange;
    }
}
