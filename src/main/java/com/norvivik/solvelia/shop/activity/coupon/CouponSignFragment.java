/*
 * Runs the form for a single-product voucher ad: it loads an existing ad by id, validates and
 * collects the edited fields into a CouponAd bean, and reports whether anything was edited. Views
 * are bound in initView, then filled by renderCoupon from either the saved state or a background
 * fetch. The couponAd field holds the loaded ad as the baseline; getCouponAdBean builds a separate
 * bean for preview and saving. Category choice goes through TreeActivity under request code 516,
 * and its result is written back into couponAd.coupon.
 */
package com.norvivik.solvelia.shop.activity.coupon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvivik.solvelia.common.task.SafeAsyncTask;
import com.norvivik.solvelia.common.util.Units;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.ShopModel;
import com.norvivik.solvelia.shop.activity.TreeActivity;
import com.norvivik.solvelia.shop.model.Category;
import com.norvivik.solvelia.shop.model.Coupon;
import com.norvivik.solvelia.shop.model.CouponAd;
import com.norvivik.solvelia.shop.model.CouponRules;
import com.norvivik.solvelia.shop.model.ProductCategory;
import com.norvivik.solvelia.shop.utils.StringUtil;
import com.norvivik.solvelia.shop.utils.Validations;
import com.norvivik.solvelia.bpb.widget.CustomToast;
import com.norvivik.solvelia.shop.view.FlowTagView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Fills in the voucher-specific fields on top of CouponBaseFragment, which provides couponAd,
 * waitDialog, requestState, etCouponDetail and the shared checks.
 */
public class CouponSignFragment extends CouponBaseFragment {
    private String couponAdId;
    EditText etCouponName;
    TextView tvCouponClass;
    RelativeLayout lyCouponClass;
    EditText etCouponGoodsName;
    EditText etCouponGoodsPrice;
    EditText etUseCouponDerate;
    private String productId;

    /**
     * Gives two decimals and at least one integer digit, so 12.5 shows as "12.50" and 0.5 as
     * "0.50". renderCoupon and checkDataHasChange must use this same format, or an untouched price
     * would count as edited.
     */
    DecimalFormat format = new DecimalFormat("##0.00");

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.shk_fragment_sign_coupon, container, false);
    }

    /**
     * initView must run before initData, because renderCoupon inside initData writes into the
     * views that initView binds.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(new ViewFinder(view));
        initData(savedInstanceState);
        if (getArguments() != null) {
            productId = getArguments().getString("productId");
            couponAdId = getArguments().getString("countAdId");
            // The ad is fetched only on a first start. After recreation the restored state already
            // holds the user's edits, and a fresh load would overwrite them.
            if (savedInstanceState == null && StringUtil.isNotBlank(couponAdId))
                getSignCouponAd(couponAdId);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        if (savedInstanceState != null) {
            // Reads the bean that onSaveInstanceState stored under "coupon". renderCoupon ignores
            // a null, so a missing entry leaves the form empty.
            couponAd = savedInstanceState.getParcelable("coupon");
            renderCoupon(couponAd);
        }
    }

    @Override
    protected void setEnable(boolean isEnable) {
        super.setEnable(isEnable);
        isEdit = false;
        etCouponName.setEnabled(isEnable);
        etCouponName.setFocusable(false);
        tvCouponClass.setEnabled(isEnable);
        etCouponGoodsName.setEnabled(isEnable);
        etCouponGoodsPrice.setEnabled(isEnable);
        etUseCouponDerate.setEnabled(isEnable);
    }

    @Override
    public void initView(ViewFinder finder) {
        super.initView(finder);
        etCouponDetail.setHint(R.string.shk_coupon_sign_describe_hint);
        etCouponName = (EditText) finder.find(R.id.et_coupon_name);
        tvCouponClass = (TextView) finder.find(R.id.tv_coupon_class);
        tvCouponClass.setOnClickListener(this);
        lyCouponClass = (RelativeLayout) finder.find(R.id.ly_coupon_class);
        lyCouponClass.setOnClickListener(this);
        flowTagView = (FlowTagView) finder.find(R.id.flow_select_tag);
        etCouponGoodsName = (EditText) finder.find(R.id.et_coupon_goods_name);
        etCouponGoodsPrice = (EditText) finder.find(R.id.et_coupon_goods_price);
        etUseCouponDerate = (EditText) finder.find(R.id.et_use_coupon_derate);
        // Both amount fields get the phone keypad, so digit entry needs no keyboard switch.
        etCouponGoodsPrice.setInputType(InputType.TYPE_CLASS_PHONE);
        etUseCouponDerate.setInputType(InputType.TYPE_CLASS_PHONE);
        initFlowTagView(true);
    }

    @Override
    protected CouponAd getCouponAdBean() {
        if (couponAd == null) {
            couponAd = new CouponAd();
            couponAd.coupon = new Coupon();
            couponAd.couponRules = new CouponRules();
        }
        // The fields go into a copy, so the loaded couponAd stays what checkDataHasChange compares
        // them with. Parcelling needs the type set first.
        CouponAd loaded = couponAd;
        loaded.couponType = CouponAd.CouponType.SING;
        couponAd = copyOfCouponAd();
        couponAd = super.getCouponAdBean();
        couponAd.coupon.couponName = etCouponName.getText().toString();
        couponAd.couponRules.name = etCouponGoodsName.getText().toString();
        if (StringUtil.isNumber(etCouponGoodsPrice.getText().toString())) {
            couponAd.couponRules.price = Double.parseDouble(etCouponGoodsPrice.getText().toString());
        }
        couponAd.couponRules.discountPrice = etUseCouponDerate.getText().toString();

        // An id already on the bean wins. The argument id only fills a blank one.
        if (StringUtil.isNotBlank(couponAdId) && !StringUtil.isNotBlank(couponAd.couponAdId)) {
            couponAd.couponAdId = couponAdId;
        }
        if (StringUtil.isNotBlank(productId) && !StringUtil.isNotBlank(couponAd.productId)) {
            couponAd.productId = productId;
        }
        couponAd.couponType = CouponAd.CouponType.SING;
        CouponAd bean = couponAd;
        // couponAd must go back to the loaded ad before returning. Otherwise checkDataHasChange
        // would compare the fields with their own values and never see an edit.
        couponAd = loaded;
        return bean;
    }

    @Override
    protected void gotoPreView() {
        // The preview gets a freshly built bean, so it shows the current field values even when
        // nothing has been saved.
        CouponAd couponAd = getCouponAdBean();
        startActivity(CouponPreviewActivity.actionPreViewCouponActivity(context, couponAd));
    }

    /**
     * Checks run in order and only the first failure is shown as a toast. The name must be
     * non-empty and at most 10 characters after trimming. A category must be shown. The goods name
     * must be non-empty, not only spaces, and at most 10 trimmed characters. The price must be a
     * number accepted by Validations.matchesAdsPrice, and the reduction an integer from 1 to 9999.
     * The base checks run last.
     */
    @Override
    protected boolean checkInput() {
        boolean result = false;
        String voucherName = etCouponName.getText().toString();
        String couponGoodsName = etCouponGoodsName.getText().toString();
        String couponGoodsPrice = etCouponGoodsPrice.getText().toString();
        String useCouponDerate = etUseCouponDerate.getText().toString();
        if (TextUtils.isEmpty(voucherName)) {
            CustomToast.showToast(context, "请输入代金券名称！");
        } else if (voucherName.trim().length() > 10) {
            CustomToast.showToast(context, "代金券名称请控制在10字以内！");
        } else if (TextUtils.isEmpty(tvCouponClass.getText())) {
            CustomToast.showToast(context, "请选择代金券分类！");
        } else if (TextUtils.isEmpty(couponGoodsName)) {
            CustomToast.showToast(context, "请输入商品名称！");
        } else if (!TextUtils.isEmpty(couponGoodsName) && TextUtils.isEmpty(couponGoodsName.trim())) {
            CustomToast.showToast(context, "商品名称不能只输入空格！");
        } else if (couponGoodsName.trim().length() > 10) {
            CustomToast.showToast(context, "请控制在10字以内！");
        } else if (!StringUtil.isNumber(couponGoodsPrice)) {
            CustomToast.showToast(context, "请输入正确的商品价格！");
        } else if (!Validations.matchesAdsPrice(couponGoodsPrice)) {
            CustomToast.showToast(context, "商品价格必须为6位或以内整数和保留2位小数");
        } else if (!StringUtil.isInteger(useCouponDerate) || Integer.valueOf(useCouponDerate) <= 0) {
            CustomToast.showToast(context, "使用代金券可减请输入大于0的整数！");
        } else if (Integer.valueOf(useCouponDerate) > 9999) {
            CustomToast.showToast(context, "金额不得超过9999！");
        } else if (Float.valueOf(couponGoodsPrice) <= Integer.valueOf(useCouponDerate)) {
            CustomToast.showToast(context, "商品价格需大于代金券可减金额！");
        } else if (super.checkInput()) {
            result = true;
        }
        return result;
    }


    /**
     * Besides filling the views, this makes the given ad the baseline for change detection. It
     * also copies category.getId() into categoryId, so the id matches the shown name.
     */
    @Override
    protected void renderCoupon(CouponAd couponAd) {
        if (couponAd != null) {
            super.renderCoupon(couponAd);
            this.couponAd = couponAd;
            couponAd.couponType = CouponAd.CouponType.SING;
            etCouponName.setText(couponAd.coupon.couponName);
            etCouponGoodsName.setText(couponAd.couponRules.name);
            // couponRules.price is always written through format, so the text matches what
            // checkDataHasChange later expects.
            etCouponGoodsPrice.setText(format.format(new BigDecimal(couponAd.couponRules.price)));
            if (couponAd.couponRules.discountPrice != null && !"".equals(couponAd.couponRules.discountPrice)) {
                etUseCouponDerate.setText(Units.wrapPrice(Double.valueOf(couponAd.couponRules.discountPrice)));
            }
            if (couponAd.coupon.category != null) {
                tvCouponClass.setText(couponAd.coupon.category.getName());
                couponAd.coupon.categoryId = couponAd.coupon.category.getId();
            }
        }
    }

    /**
     * The wait dialog is dismissed on both success and failure. Only success calls renderCoupon,
     * so after an error the form keeps whatever it held.
     */
    public void getSignCouponAd(final String productId) {
        waitDialog.show(getString(R.string.shk_dialog_wait_string));
        new SafeAsyncTask<Void, Void, CouponAd>() {
            @Override
            protected CouponAd doTask(Void... params) throws Exception {
                return ShopModel.model().getSignCouponAd(productId);
            }

            @Override
            protected void onSuccess(CouponAd couponAd) {
                super.onSuccess(couponAd);
                waitDialog.dismiss();
                renderCoupon(couponAd);
            }

            @Override
            protected void onException(Exception exception) {
                super.onException(exception);
                waitDialog.dismiss();
                CustomToast.showToast(context, getString(R.string.shk_network_error));
            }
        }.executeOnDefaultThreadPool();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == R.id.tv_coupon_class) {
            ArrayList<Integer> integerList = new ArrayList<>();
            if (couponAd.coupon.category != null) {
                integerList.add(couponAd.coupon.category.getId());
            }
            // The current category id is passed in as the preselection. The same 516 is used as
            // the request code and is matched in onActivityResult.
            Intent intent = TreeActivity.actionPick(getActivity(), 516, integerList);
            startActivityForResult(intent, 516);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 516 && resultCode == Activity.RESULT_OK) {
            ArrayList<Category> list = data.getParcelableArrayListExtra("result_for_classify");
            if (list != null && list.size() > 0) {
                List<ProductCategory> categories = new ArrayList<>();
                // Each picked category overwrites categoryId and category, so with several picks
                // the bean keeps the last one, while the label lists them all.
                for (Category category : list) {
                    categories.add(new ProductCategory(category.getId(), category.getName()));
                    couponAd.coupon.categoryId = category.getId();
                    couponAd.coupon.category = category;
                }
                setCouponClassText(categories);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Joins the names with commas and cuts the trailing one: ["A","B"] builds "A,B," and shows
     * "A,B". An empty list leaves the current text unchanged.
     */
    private void setCouponClassText(List<ProductCategory> productCateList) {
        if (productCateList != null) {
            StringBuilder temp = new StringBuilder();
            for (int i = 0; i < productCateList.size(); i++) {
                temp.append(productCateList.get(i).getName()).append(",");
            }
            if (temp.length() > 0) {
                tvCouponClass.setText(temp.subSequence(0, temp.length() - 1));
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the request state that onSaveInstanceState stored with requestState.onSave.
            requestState.onLoad(savedInstanceState);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The edited bean is saved rather than the loaded couponAd, so after recreation initData
        // renders the user's unsaved input.
        outState.putParcelable("coupon", getCouponAdBean());
        super.onSaveInstanceState(outState);
        requestState.onSave(outState);
    }


    /**
     * Returns true as soon as the base fields differ. For an existing ad, every field is compared
     * with the loaded couponAd, formatted as renderCoupon shows it. For a new ad, it counts as
     * unchanged only when all five fields are blank after trimming.
     */
    @Override
    public boolean checkDataHasChange(boolean isNewCoupon) {
        boolean hasChange = true;
        if (!super.checkDataHasChange(isNewCoupon)) {
            if (!isNewCoupon) {
                if (etCouponName.getText().toString().equals(couponAd.coupon.couponName)
                        && etCouponGoodsName.getText().toString().equals(couponAd.couponRules.name)
                        && etCouponGoodsPrice.getText().toString().equals(format.format(new BigDecimal(couponAd.couponRules.price)))
                        && etUseCouponDerate.getText().toString().equals(TextUtils.isEmpty(couponAd.couponRules.discountPrice) ? "" : String.valueOf(Units.wrapPrice(Double.valueOf(couponAd.couponRules.discountPrice))))
                        && tvCouponClass.getText().toString().equals(couponAd.coupon.category == null ? "" : couponAd.coupon.category.getName())) {
                    hasChange = false;
                }
            } else {
                if (TextUtils.isEmpty(tvCouponClass.getText().toString().trim())
                        && TextUtils.isEmpty(etCouponGoodsName.getText().toString().trim())
                        && TextUtils.isEmpty(etCouponGoodsPrice.getText().toString().trim())
                        && TextUtils.isEmpty(etUseCouponDerate.getText().toString().trim())
                        && TextUtils.isEmpty(etCouponName.getText().toString().trim())) {
                    hasChange = false;
                }
            }
        }
        return hasChange;
    }
}
