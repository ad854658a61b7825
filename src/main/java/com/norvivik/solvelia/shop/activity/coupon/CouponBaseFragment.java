/*
 * Shared base for the coupon editing screens. It binds the form views, seeds a CouponAd with
 * defaults or with a saved one, checks the form and copies it back into that CouponAd, and runs
 * the offline and delete requests through ShopModel in the background. initView must run before
 * initData, renderCoupon or setEnable, since those write into the views it binds. startTime,
 * endTime, couponReceiveStr and loadFlowTags keep the values first shown, and checkDataHasChange
 * compares the current form against them and against couponAd. renderCoupon also decides, from the
 * coupon's status, which action buttons show and whether the form stays editable.
 */
package com.norvivik.solvelia.shop.activity.coupon;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norvivik.solvelia.common.app.CommonDialogs;
import com.norvivik.solvelia.common.app.WaitDialog;
import com.norvivik.solvelia.common.task.SafeAsyncTask;
import com.norvivik.solvelia.common.util.ActivityRequestState;
import com.norvivik.solvelia.common.util.DateTimeUtils;
import com.norvivik.solvelia.common.widget.Toasts;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.common.widget.ViewUtils;
import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.ShopModel;
import com.norvivik.solvelia.shop.activity.AgreementActivity;
import com.norvivik.solvelia.shop.activity.discount.DiscountListActivity;
import com.norvivik.solvelia.shop.model.Coupon;
import com.norvivik.solvelia.shop.model.CouponAd;
import com.norvivik.solvelia.shop.model.CouponRules;
import com.norvivik.solvelia.shop.model.LimitType;
import com.norvivik.solvelia.shop.utils.StringUtil;
import com.norvivik.solvelia.bpb.widget.CustomToast;
import com.norvivik.solvelia.shop.view.FlowTagView;
import com.norvivik.solvelia.shop.view.SelectTimePopupWindow;
import com.norvivik.solvelia.shop.view.UploadImageLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import timber.log.Timber;

/*
 代金券编辑页面的共同基类
 */
public abstract class CouponBaseFragment extends Fragment implements View.OnClickListener {
    final static String EXTRA_PRODUCT_ID = "productId";
    /**
     * Fragment-argument key whose value both confirmation dialogs pass as the coupon ad id to
     * offlineCouponAd and deleteCouponAd, so the arguments must carry it before either dialog is
     * confirmed.
     */
    final static String EXTRA_COUPON_AD_ID = "countAdId";
    /**
     * Request code for CouponLimitActivity; onActivityResult matches on it to read the chosen
     * limit type, and any other code is passed to the superclass.
     */
    final static int REQUEST_COUPON_LIMIT = 0x502;
    /**
     * Bundle key under which initData expects a parcelled CouponAd whenever savedInstanceState is
     * present.
     */
    final protected String COUPON_INFO = "coupon"; // 保存的代金卷信息的 key

    /**
     * Built in onViewCreated, so offline and delete requests can only start once the view exists.
     */
    protected WaitDialog waitDialog;
    Button btnCouponOffline; // 代金券下架
    Button btnCouponPreview; // 代金券预览
    Button btnCouponDel; // 代金券删除
    FlowTagView flowTagView;
    /**
     * Set true when going offline is confirmed, and reset to false by every setEnable call
     * whatever its argument.
     */
    boolean isEdit = false; // 是否可编辑
    CheckBox supportCouponCkb; // 支持代金券
    EditText etCouponProvideNumber; // 发放上限
    EditText etCouponDetail; // 说明
    UploadImageLayout uploadImage; // 代金券图片
    TextView etRecommend; // 推荐语
    // 开始结束时间
    TextView tvAdsStartTime;
    TextView tvAdsEndTime;
    // 领取限制
    TextView tvCouponReceiveLimit;
    EditText otherInstructions;
    /**
     * Last limit type returned by CouponLimitActivity; it is null until then, and initData then
     * keeps the per-day label.
     */
    LimitType limitType;
    TextView couponReleaseAgreement; // 代金券发放协议
    RadioButton limitedAmountButton;
    RadioButton unLimitedAmountButton;
    RadioGroup selectLimitedAmountType;
    LinearLayout totalAmountLayout; // 总金额View
    /**
     * Taken from getActivity() in onViewCreated and used for toasts, dialogs and intents, so it is
     * null before the view is created.
     */
    Context context;
    // 在编辑时，判断开始时间和结束时间是否发生变化

    String startTime;
    /**
     * Like startTime above and couponReceiveStr below, this is a baseline captured when the form
     * is first filled by initData or renderCoupon; checkDataHasChange compares the shown dates and
     * limit label against these strings.
     */
    String endTime;
    String couponReceiveStr;

    // 上面已经添加的flowtag数据
    ArrayList<String> loadFlowTags;
    /**
     * Fixed list of five quick-select tag labels; initFlowTagView draws one tag per entry in this
     * order, and these exact strings are what go into flowTags.
     */
    private final String[] mNames = {"不支持特价商品", "可叠加", "不限时段", "免费wifi", "免费停车"};// 新建的标签
    /**
     * Currently selected tags. renderCoupon points this at the loaded coupon's fastSelect list, so
     * toggling a tag after that edits that same list object, while loadFlowTags keeps a separate
     * copy for hasFlowTagsChange.
     */
    private ArrayList<String> flowTags = new ArrayList<String>();// 存放标签
    /**
     * Mirrors the limited/unlimited radio choice and is true by default; when false, checkInput
     * skips the issue-limit number and the total-amount row is hidden.
     */
    boolean hasLimitCoupons = true;
    /**
     * Working coupon. initData replaces its rules and coupon, renderCoupon displays it, and
     * getCouponAdBean writes the form back into this same object.
     */
    CouponAd couponAd = new CouponAd();
    /**
     * Handed to uploadImage in initView, so the image layout and this fragment share one request
     * state.
     */
    final ActivityRequestState requestState = new ActivityRequestState();
    /**
     * Created on the first date pick and reused for both the start and end fields.
     */
    private SelectTimePopupWindow timePopupWindow;

    /**
     * Starts loadFlowTags empty, so renderCoupon can append the loaded tags and hasFlowTagsChange
     * can compare sizes even before any load.
     */
    public CouponBaseFragment() {
        loadFlowTags = new ArrayList<>();
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host activity becomes context here, and the wait dialog is built from it right
        // after.
        context = getActivity();
        waitDialog = new WaitDialog(context, 180, 180, R.layout.shk_wait_dialog, R.style.shk_wait_dialog);
    }

    // 通过 args, savedInstanceState 初始化数据
    protected void initData(Bundle savedInstanceState) {
        // Defaults are always written first: fresh rules and coupon with ONCE_DAY, today as the
        // start and three months later as the end, all of which also become the change-detection
        // baselines. A saved instance then replaces couponAd entirely, and renderCoupon redraws
        // the form from it.
        if (couponAd == null) {
            couponAd = new CouponAd();
        }
        couponAd.couponRules = new CouponRules();
        couponAd.coupon = new Coupon();
        couponAd.couponRules.limitType = LimitType.ONCE_DAY;
        // The label follows the limitType field, not the ONCE_DAY just set on the rules; on a
        // first load that field is still null, so the per-day label set here stays.
        String litv = getString(R.string.shk_p_day_o);
        if (limitType == LimitType.LIMIT_ONE) {
            litv = getString(R.string.shk_p_o);
        } else if (limitType == LimitType.ONCE_DAY) {
            litv = getString(R.string.shk_p_day_o);
        } else if (limitType == LimitType.NOT_LIMIT) {
            litv = getString(R.string.shk_no_limit);
        }
        tvCouponReceiveLimit.setText(litv);
        couponReceiveStr = litv;
        Date date = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        tvAdsStartTime.setText(DateTimeUtils.getDate(c.getTime()));
        couponAd.couponRules.startTime = DateTimeUtils.getDate(c.getTime());
        startTime = couponAd.couponRules.startTime;
        // calcEndTime moves this same Calendar forward, which is why the start is formatted and
        // stored before this call. For example, the start shows today and the end shows the date
        // three months on.
        c = calcEndTime(c);
        tvAdsEndTime.setText(DateTimeUtils.getDate(c.getTime()));
        couponAd.couponRules.endTime = DateTimeUtils.getDate(c.getTime());
        endTime = couponAd.couponRules.endTime;
        if (savedInstanceState != null) {
            // The parcel stored under COUPON_INFO becomes couponAd outright; renderCoupon then
            // reads its rules and coupon, so both must have been saved.
            couponAd = savedInstanceState.getParcelable(COUPON_INFO);
            // 初始化数据
            renderCoupon(couponAd);
        }
    }

    // 初始化View
    public void initView(ViewFinder finder) {
        // Binds every form view through the finder and routes clicks to this fragment's onClick.
        uploadImage = (UploadImageLayout) finder.find(R.id.gridview_image);
        uploadImage.setActivityRequestState(requestState);
        // Allows at most six images, while checkInput demands at least one.
        uploadImage.setMaxCount(6);
        etCouponDetail = (EditText) finder.find(R.id.et_coupon_detail);
        etCouponProvideNumber = (EditText) finder.find(R.id.et_payment_ceiling);
        // The phone input type brings up a numeric keypad; checkInput still checks that the text
        // is a positive integer.
        etCouponProvideNumber.setInputType(InputType.TYPE_CLASS_PHONE);
        // 开始、结束时间
        tvAdsStartTime = (TextView) finder.find(R.id.tv_ads_start_time);
        tvAdsStartTime.setOnClickListener(this);
        tvAdsEndTime = (TextView) finder.find(R.id.tv_ads_end_time);
        tvAdsEndTime.setOnClickListener(this);
        // 领取限制
        tvCouponReceiveLimit = (TextView) finder.find(R.id.tv_coupon_receive_limit);
        tvCouponReceiveLimit.setOnClickListener(this);
        couponReleaseAgreement = (TextView) finder.find(R.id.coupon_release_agreement);
        // The agreement text comes from a string resource rendered as HTML.
        couponReleaseAgreement.setText(Html.fromHtml(getString(R.string.shk_coupon_release_agreement)));
        couponReleaseAgreement.setOnClickListener(this);
        supportCouponCkb = (CheckBox) finder.find(R.id.support_coupon_ckb); // 支持代金券
        etRecommend = (TextView) finder.find(R.id.et_recommend);
        // 代金券操作: 下架、预览、删除
        btnCouponOffline = (Button) finder.find(R.id.btn_coupon_offine);
        btnCouponOffline.setOnClickListener(this);
        btnCouponPreview = (Button) finder.find(R.id.btn_coupon_preview);
        // Preview is registered through ViewUtils.debounceOnClick rather than setOnClickListener,
        // but its clicks still reach this fragment's onClick.
        ViewUtils.debounceOnClick(btnCouponPreview, this);
        btnCouponDel = (Button) finder.find(R.id.btn_coupon_delete);
        btnCouponDel.setOnClickListener(this);
        totalAmountLayout = (LinearLayout) finder.find(R.id.ly_coupon_total_amount);

        selectLimitedAmountType = (RadioGroup) finder.find(R.id.select_limited_amount_radio);
        limitedAmountButton = (RadioButton) finder.find(R.id.limited_amount);
        unLimitedAmountButton = (RadioButton) finder.find(R.id.unlimited_amount);

        // Keeps hasLimitCoupons and the total-amount row in step with the radio choice. The
        // check() call in renderCoupon also fires this when it changes the selection, so a loaded
        // coupon's setting flows into hasLimitCoupons.
        selectLimitedAmountType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.limited_amount) {
                    totalAmountLayout.setVisibility(View.VISIBLE);
                    hasLimitCoupons = true;
                } else if (checkedId == R.id.unlimited_amount) {
                    totalAmountLayout.setVisibility(View.GONE);
                    hasLimitCoupons = false;
                }
            }
        });


        otherInstructions = (EditText) finder.find(R.id.et_order_instructions);
    }


    /**
     * Rebuilds the tag row from scratch. removeAllViews runs first, so repeated calls from
     * renderCoupon and setEnable never duplicate tags, and flowTagView must already point at the
     * container. Each of the five labels is inflated, pre-selected if flowTags holds it, and given
     * a click handler; isEnable decides whether the tags accept clicks.
     */
    public void initFlowTagView(boolean isEnable) {
        final MarginLayoutParams lp = new MarginLayoutParams(
                MarginLayoutParams.WRAP_CONTENT,
                MarginLayoutParams.WRAP_CONTENT);
        lp.leftMargin = 3;
        lp.rightMargin = 3;
        lp.topMargin = 5;
        lp.bottomMargin = 5;
        LayoutInflater inflater = getActivity().getLayoutInflater();
        flowTagView.removeAllViews();
        for (int i = 0; i < mNames.length; i++) {
            View itemView = inflater.inflate(R.layout.shk_quick_select_tag, null);
            final TextView tv = (TextView) itemView.findViewById(R.id.tv_flow_select_tag);
            tv.setText(mNames[i]);
            // The inner loop stops at the first match; when flowTags is empty, every tag keeps its
            // inflated default selection.
            if (flowTags.size() != 0) {
                for (String flowTag : flowTags) {
                    if (flowTag.equals(mNames[i])) {
                        tv.setSelected(true);
                        break;
                    } else {
                        tv.setSelected(false);
                    }
                }
            }
            // Copy of the loop index that the anonymous listener can capture.
            final int finalI = i;
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tv.isSelected()) {
                        tv.setSelected(false);
                        // For example, with flowTags holding only the second label, tapping the
                        // second tag unselects it and leaves flowTags empty; tapping it again adds
                        // the label back at the end.
                        flowTags.remove(mNames[finalI]);
                    } else {
                        tv.setSelected(true);
                        flowTags.add(mNames[finalI]);
                    }
                }
            });
            tv.setEnabled(isEnable);
            flowTagView.addView(itemView, lp);
        }
    }

    // 下架
    public void offlineCouponAd(final String couponAdId) {
        // The wait dialog is shown before the request and dismissed on both outcomes. The
        // ShopModel call runs in doTask off the main thread. On success the code shows a toast and
        // finishes the host activity. On failure it shows an error built by Toasts.formatError,
        // with the network-error string as fallback, and the screen stays open.
        waitDialog.show(getString(R.string.shk_dialog_wait_string));
        new SafeAsyncTask<Void, Void, Void>() {
            @Override
            protected Void doTask(Void... params) throws Exception {
                ShopModel.model().offlineCouponAd(couponAdId);
                return null;
            }

            @Override
            protected void onSuccess(Void aVoid) {
                super.onSuccess(aVoid);
                waitDialog.dismiss();
                CustomToast.showToast(getActivity(), "下架代金券成功");
                getActivity().finish();
            }

            @Override
            protected void onException(Exception exception) {
                super.onException(exception);
                waitDialog.dismiss();
                CustomToast.showToast(getActivity(), Toasts.formatError(exception, getString(R.string.shk_network_error)));
            }
        }.executeOnDefaultThreadPool();

    }

    // 删除代金券
    public void deleteCouponAd(final String couponAdId) {
        // Follows the same flow as offlineCouponAd, except that on success it opens the discount
        // list before finishing this activity.
        waitDialog.show(getString(R.string.shk_dialog_wait_string));
        new SafeAsyncTask<Void, Void, Void>() {
            @Override
            protected Void doTask(Void... params) throws Exception {
                ShopModel.model().delCouponAd(couponAdId);
                return null;
            }

            @Override
            protected void onSuccess(Void aVoid) {
                super.onSuccess(aVoid);
                waitDialog.dismiss();
                CustomToast.showToast(getActivity(), "您的代金券已删除");
                startActivity(DiscountListActivity.actionView(getActivity()));
                getActivity().finish();
            }

            @Override
            protected void onException(Exception exception) {
                super.onException(exception);
                waitDialog.dismiss();
                CustomToast.showToast(getActivity(), Toasts.formatError(exception, getString(R.string.shk_network_error)));
            }
        }.executeOnDefaultThreadPool();
    }

    public void gotoCouponLimitActivity() {
        // Passes the current rule's limitType as a string, so couponAd.couponRules must be set, as
        // initData ensures; the choice comes back through onActivityResult under
        // REQUEST_COUPON_LIMIT.
        startActivityForResult(CouponLimitActivity.actionView(context, couponAd.couponRules.limitType.toString()), REQUEST_COUPON_LIMIT);
    }

    protected boolean checkInput() {
        // The checks run in a fixed order: issue limit (only when limited), description length,
        // image count, receive-limit label, start date, then the agreement checkbox. The first
        // failure shows a toast and returns false, and passing them all returns true.
        boolean result = false;
        String couponProvideNumber = etCouponProvideNumber.getText().toString();
        if (!hasLimitCoupons) {
            result = true;
        } else {
            // For example, with the limited option a field of "0" fails through the <= 0 test even
            // when StringUtil.isInteger accepts it, while "20" passes both tests.
            if (!StringUtil.isInteger(couponProvideNumber) || Integer.valueOf(couponProvideNumber) <= 0) {
                CustomToast.showToast(context, "代金券发放上限不能为空");
                return false;
            } else {
                result = true;
            }
        }

        if (!TextUtils.isEmpty(etCouponDetail.getText().toString())) {
            // Length is measured after trim, so 100 characters plus trailing spaces still pass; an
            // empty field skips this check.
            if (etCouponDetail.getText().toString().trim().length() > 100) {
                CustomToast.showToast(context, "代金券描述不能超过100个字！");
                return false;
            } else {
                result = true;
            }
        }

        if (uploadImage.getImageUrls().size() < 1) {
            CustomToast.showToast(context, "代金券图片最少上传1张!");
            return false;
        } else {
            result = true;
        }

        if (TextUtils.isEmpty(tvCouponReceiveLimit.getText().toString())) {
            CustomToast.showToast(context, "请选择代金券领取限制!");
            return false;
        } else {
            result = true;
        }

        if (TextUtils.isEmpty(tvAdsStartTime.getText().toString())) {
            CustomToast.showToast(context, "请选择代金券有效期!");
            return false;
        } else {
            result = true;
        }

        // The agreement checkbox is the last gate, so the preview only opens once it is ticked.
        if (!supportCouponCkb.isChecked()) {
            CustomToast.showToast(context, "请先阅读并同意广告发布协议!");
            return false;
        } else {
            result = true;
        }
        return result;
    }

    protected void showOffineActionDialog() {
        // The confirm action sits on the negative button and cancel on the positive one; cancel's
        // null listener only dismisses the dialog. Confirming sets isEdit and takes the ad offline
        // using the id from the fragment arguments.
        CommonDialogs.simpleDialogBuilder(context).setTitle("提示")
                .setMessage("是否确定下架该代金券？")
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isEdit = true;
                        Timber.d(">>>>>>>>>>>>>>>>>>>>>> del coupon ad id is :" + getArguments().getString(EXTRA_COUPON_AD_ID));
                        offlineCouponAd(getArguments().getString(EXTRA_COUPON_AD_ID));
                    }
                }).setPositiveButton("取消", null).show();
    }

    protected void showDelActionDialog() {
        // Deletion uses the same button layout: the negative button deletes with the argument id,
        // and the positive one only dismisses.
        CommonDialogs.simpleDialogBuilder(context).setTitle("提示")
                .setMessage("删除后不可恢复，请确认?")
                .setNegativeButton("确定删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteCouponAd(getArguments().getString(EXTRA_COUPON_AD_ID));
                    }
                }).setPositiveButton("不删除", null).show();
    }

    private void createTimeSelect(final boolean isStartTime) {

        // The popup is built once; its dismiss listener does nothing.
        if (timePopupWindow == null) {
            timePopupWindow = new SelectTimePopupWindow(getActivity());
            //监听窗口的消失事件
            timePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
        }
        // The picker opens at the stored start or end date string, matching the field that was
        // tapped.
        if (isStartTime) {
            timePopupWindow.setAppointTime(couponAd.couponRules.startTime);
        } else {
            timePopupWindow.setAppointTime(couponAd.couponRules.endTime);
        }

        // The confirm listener is replaced on every call, so its captured isStartTime always
        // matches the current field.
        timePopupWindow.setIConfirmListenre(new SelectTimePopupWindow.IConfirmListener() {

            @Override
            public void onConfirm(Date date) {
                if (date == null) {
                    CustomToast.showToast(context, "日期选择结果为空");
                } else {
                    // Picking a start date resets the end to three months later and overrides any
                    // end chosen before; moving the start one month on moves the end one month on
                    // too.
                    if (isStartTime) {
                        Calendar c = Calendar.getInstance();
                        c.setTime(date);
                        tvAdsStartTime.setText(DateTimeUtils.getDate(c.getTime()));
                        couponAd.couponRules.startTime = tvAdsStartTime.getText().toString();
                        c = calcEndTime(c);
                        tvAdsEndTime.setText(DateTimeUtils.getDate(c.getTime()));
                        couponAd.couponRules.endTime = tvAdsEndTime.getText().toString();
                    } else {
                        // The picked end is checked against the stored start, parsed with
                        // DateTimeUtils.parse2; only a date before the start is rejected, so an
                        // equal date is accepted.
                        Date startDate = DateTimeUtils.parse2(couponAd.couponRules.startTime);
                        if (date.before(startDate)) {
                            CustomToast.showToast(context, "结束日期不能小于开始日期！");
                        } else {
                            tvAdsEndTime.setText(DateTimeUtils.getDate(date));
                            couponAd.couponRules.endTime = tvAdsEndTime.getText().toString();
                        }
                    }
                }
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_COUPON_LIMIT: {
                if (resultCode == Activity.RESULT_OK) {
                    // The picker returns the chosen LimitType as a Serializable extra named
                    // limitType. It goes into both the field and the rules, and the label is
                    // refreshed; couponReceiveStr stays as it was, so checkDataHasChange counts
                    // the new label as a change.
                    this.limitType = (LimitType) data.getSerializableExtra("limitType");
                    couponAd.couponRules.limitType = this.limitType;
                    String litv = getString(R.string.shk_p_day_o);
                    if (limitType == LimitType.LIMIT_ONE) {
                        litv = getString(R.string.shk_p_o);
                    } else if (limitType == LimitType.ONCE_DAY) {
                        litv = getString(R.string.shk_p_day_o);
                    } else if (limitType == LimitType.NOT_LIMIT) {
                        litv = getString(R.string.shk_no_limit);
                    }
                    tvCouponReceiveLimit.setText(litv);
                }
                break;
            }
            default: {
                super.onActivityResult(requestCode, resultCode, data);
                break;
            }

        }

    }


    void handleImageUploadResult(int requestCode, int resultCode, Intent data) {
        // onActivityResult does not pass image results on to uploadImage, so they reach it only
        // through this method.
        uploadImage.onActivityResult(requestCode, resultCode, data);
    }


    // 结束时间为开始时间后三个月
    private Calendar calcEndTime(Calendar calendar) {
        // Changes and returns the same Calendar. Calendar.add clamps the day to the target month,
        // so a start at the end of November ends at the end of February.
        calendar.add(Calendar.MONTH, 3);
        return calendar;
    }

    // 子类实现
    protected abstract void gotoPreView();

    // A 初始化数据
    protected void renderCoupon(CouponAd couponAd) {
        // Appends the loaded tags to loadFlowTags as the edit baseline; this copy stays apart from
        // flowTags, which later points at fastSelect itself.
        if (couponAd != null && couponAd.couponRules != null && couponAd.couponRules.fastSelect != null) {
            for (String s : couponAd.couponRules.fastSelect) {
                loadFlowTags.add(s);
            }
        }
        etCouponProvideNumber.setText(couponAd.couponRules.totalCoupons);
        etCouponDetail.setText(couponAd.coupon.description);
        // The dates are parsed and reformatted, so both the shown text and the startTime/endTime
        // baselines use getDate's format, the same one the pickers write.
        tvAdsStartTime.setText(DateTimeUtils.getDate(DateTimeUtils.parse2(couponAd.couponRules.startTime)));
        tvAdsEndTime.setText(DateTimeUtils.getDate(DateTimeUtils.parse2(couponAd.couponRules.endTime)));
        startTime = DateTimeUtils.getDate(DateTimeUtils.parse2(couponAd.couponRules.startTime));
        endTime = DateTimeUtils.getDate(DateTimeUtils.parse2(couponAd.couponRules.endTime));
        etRecommend.setText(couponAd.couponRules.recommendedNo);
        if (couponAd.couponRules.limitType == LimitType.LIMIT_ONE) {
            tvCouponReceiveLimit.setText(getString(R.string.shk_p_o));
            couponReceiveStr = getString(R.string.shk_p_o);
        } else if (couponAd.couponRules.limitType == LimitType.NOT_LIMIT) {
            tvCouponReceiveLimit.setText(getString(R.string.shk_no_limit));
            couponReceiveStr = getString(R.string.shk_no_limit);
        } else if (couponAd.couponRules.limitType == LimitType.ONCE_DAY) {
            tvCouponReceiveLimit.setText(getString(R.string.shk_p_day_o));
            couponReceiveStr = getString(R.string.shk_p_day_o);
        }
        // Images are loaded into the layout only when the list is non-empty.
        if (couponAd.coupon.imagePath != null && couponAd.coupon.imagePath.size() > 0) {
            uploadImage.initListImageView(couponAd.coupon.imagePath);
        }
        if (couponAd.couponRules.fastSelect != null) {
            flowTags = couponAd.couponRules.fastSelect;
            initFlowTagView(true);
        }
        // check() drives the radio listener, which sets hasLimitCoupons and shows or hides the
        // total-amount row.
        if (couponAd.couponRules.hasLimitCoupons == true) {
            selectLimitedAmountType.check(R.id.limited_amount);
        } else {
            selectLimitedAmountType.check(R.id.unlimited_amount);
        }
        otherInstructions.setText(couponAd.couponRules.otherDesc); // 其他说明

        // The status decides editing and buttons. A running ad is locked and shows only the
        // offline button. Expired and waiting ads are not locked and show preview and delete. An
        // offline ad is locked, and its offline button becomes a grey, disabled label with no
        // listener.
        if (couponAd.couponRules.status == CouponRules.Status.ADING) {
            setEnable(false);
            btnCouponOffline.setVisibility(View.VISIBLE);
            btnCouponPreview.setVisibility(View.GONE);
            btnCouponDel.setVisibility(View.GONE);
        } else if (couponAd.couponRules.status == CouponRules.Status.AD_EXPIRE) { // 已过期
            btnCouponPreview.setVisibility(View.VISIBLE);
            btnCouponDel.setVisibility(View.VISIBLE);
            btnCouponOffline.setVisibility(View.GONE);
        } else if (couponAd.couponRules.status == CouponRules.Status.AD_OFFIINE) { // 已下架
            setEnable(false);
            btnCouponOffline.setText("已下架");
            btnCouponOffline.setBackgroundResource(R.drawable.shk_btn_bg_long_gray_normal);
            btnCouponOffline.setEnabled(false);
            btnCouponOffline.setOnClickListener(null);
            btnCouponOffline.setVisibility(View.VISIBLE);
            btnCouponPreview.setVisibility(View.GONE);
            btnCouponDel.setVisibility(View.GONE);
        } else if (couponAd.couponRules.status == CouponRules.Status.WAIT_AD) { // 待投放
            btnCouponOffline.setVisibility(View.GONE);
            btnCouponPreview.setVisibility(View.VISIBLE);
            btnCouponDel.setVisibility(View.VISIBLE);
        }
    }

    // B 获取活动结果
    /***
     * 获取代金券对象的信息，界面数据复制到CouponAd对象
     ***/
    protected CouponAd getCouponAdBean() {
        // Writes the form into couponAd in place and returns that same object, which the caller
        // then shares with this fragment. An empty image list is stored as null, and fastSelect
        // receives the flowTags list itself.
        couponAd.coupon.description = etCouponDetail.getText().toString();
        couponAd.couponRules.totalCoupons = etCouponProvideNumber.getText().toString();
        if (uploadImage.getImageUrls() != null && uploadImage.getImageUrls().size() > 0) {
            couponAd.coupon.imagePath = uploadImage.getImageUrls();
        } else {
            couponAd.coupon.imagePath = null;
        }
        couponAd.couponRules.startTime = tvAdsStartTime.getText().toString();
        couponAd.couponRules.endTime = tvAdsEndTime.getText().toString();
        couponAd.couponRules.recommendedNo = etRecommend.getText().toString().trim();
        couponAd.couponRules.hasLimitCoupons = hasLimitCoupons;
        couponAd.couponRules.fastSelect = flowTags;
        couponAd.couponRules.otherDesc = otherInstructions.getText().toString();
        return couponAd;
    }


    // A parcelled copy of couponAd, for getCouponAdBean to fill while couponAd stays as loaded.
    protected CouponAd copyOfCouponAd() {
        // Round-trips couponAd through a Parcel. It writes the object, rewinds to position 0 so
        // the CREATOR reads from the start, builds the copy, then recycles the pooled Parcel. The
        // copy holds whatever CouponAd's parcel code writes and reads.
        Parcel parcel = Parcel.obtain();
        couponAd.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        CouponAd copy = CouponAd.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    // 设置是否可编辑
    protected void setEnable(boolean isEnable) {
        // isEdit is cleared whatever the argument. The tag row is rebuilt so each tag picks up the
        // new enabled state, and then every input, including both radio buttons, follows isEnable.
        isEdit = false;
        initFlowTagView(isEnable);
        selectLimitedAmountType.setEnabled(isEnable);
        limitedAmountButton.setEnabled(isEnable);
        unLimitedAmountButton.setEnabled(isEnable);
        etCouponDetail.setEnabled(isEnable);
        uploadImage.setEnabled(isEnable);
        tvAdsStartTime.setEnabled(isEnable);
        tvAdsEndTime.setEnabled(isEnable);
        etCouponProvideNumber.setEnabled(isEnable);
        supportCouponCkb.setEnabled(isEnable);
        tvCouponReceiveLimit.setEnabled(isEnable);
        otherInstructions.setEnabled(isEnable);
        etRecommend.setEnabled(isEnable);
    }


    @Override
    public void onClick(View v) {
        // Every registered view is dispatched here by id, and the preview opens only once
        // checkInput passes.
        if (v.getId() == R.id.tv_coupon_receive_limit) {
            gotoCouponLimitActivity();//代金券领取限制
        } else if (v.getId() == R.id.btn_coupon_offine) {
            showOffineActionDialog();//代金券下架
        } else if (v.getId() == R.id.btn_coupon_preview) { //跳转到代金券预览页面
            if (checkInput()) {
                gotoPreView();
            }
        } else if (v.getId() == R.id.btn_coupon_delete) {
            showDelActionDialog();//删除代金券
        } else if (v.getId() == R.id.tv_ads_start_time) {
            // createTimeSelect must run first, because it creates the popup on first use and sets
            // the listener for this field. Both pickers appear at the bottom centre of the window,
            // anchored through etCouponDetail.
            createTimeSelect(true);
            timePopupWindow.showAtLocation(etCouponDetail, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else if (v.getId() == R.id.tv_ads_end_time) {
            createTimeSelect(false);
            timePopupWindow.showAtLocation(etCouponDetail, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else if (v.getId() == R.id.coupon_release_agreement) {

            // Opens the agreement page with the context captured in onViewCreated.
            context.startActivity(AgreementActivity.actionMerchantGoodsAdsAgreement(context));


        }
    }


    // 判断数据是否变化
    public boolean checkDataHasChange(boolean isNewCoupon) {
        // The start, end and limit labels are compared against their baselines first, and a
        // difference there skips the edited-coupon comparisons. For an edited coupon, the images,
        // issue limit, description, other notes, limited flag and tags are compared against
        // couponAd. For a new coupon, any filled field, any image, a selected tag or the unlimited
        // choice counts as a change.
        boolean isChange = false;
        // 每个都检查一遍
        if (!(tvAdsStartTime.getText().toString().equals(startTime))) { // 开始时间变化
            isChange = true;
        } else if (!(tvAdsEndTime.getText().toString().equals(endTime))) {
            isChange = true;
        } else if (!(tvCouponReceiveLimit.getText().toString().equals(couponReceiveStr))) {
            isChange = true;
        } else if (!isNewCoupon) { // 编辑状态
            if (uploadImage != null &&
                    couponAd.coupon.imagePath != null && uploadImage.getImageUrls().size() != couponAd.coupon.imagePath.size()) {
                return true;
            }
            // Images are compared position by position. For example, loaded [a, b] and current [a,
            // c] have equal sizes, so the loop reaches index 1 and returns true.
            if (uploadImage != null && couponAd.coupon.imagePath != null) { // 判断图片变化
                for (int i = 0; i < uploadImage.getImageUrls().size(); i++) {
                    isChange = uploadImage.getImageUrls().get(i).equals(couponAd.coupon.imagePath.get(i));
                    if (!isChange) {
                        return true;
                    }
                }
            }

            // Each branch assigns isChange, so the true left over from matching images is replaced
            // here; only when all these fields match does the tag comparison decide.
            if (!etCouponProvideNumber.getText().toString().equals(couponAd.couponRules.totalCoupons)) { // 总金额变化
                isChange = true;
            } else if (!etCouponDetail.getText().toString().equals(couponAd.coupon.description)) {
                isChange = true;
            } else if (!otherInstructions.getText().toString().equals(couponAd.couponRules.otherDesc)) { // 其他说明
                isChange = true;
            } else if (hasLimitCoupons != couponAd.couponRules.hasLimitCoupons) {
                isChange = true;
            } else {
                isChange = hasFlowTagsChange(); // flowtag 变化
            }
        }

        // 新增代金券时判断数据是否变化
        if (isNewCoupon) {
            // This branch only ever sets true, so a change found above is never cleared.
            if (!TextUtils.isEmpty(etCouponProvideNumber.getText().toString().trim())) { // 总金额变化
                isChange = true;
            } else if (!TextUtils.isEmpty(etCouponDetail.getText().toString())) {
                isChange = true;
            } else if (uploadImage.getImageUrls().size() != 0) {
                isChange = true;
            } else if (!hasLimitCoupons) {
                isChange = true;
            } else if (flowTags.size() != 0) {
                isChange = true;
            } else if (!TextUtils.isEmpty(otherInstructions.getText().toString())) {
                isChange = true;
            }
        }
        return isChange;
    }

    // 判断编辑状态下是否修改过标签信息
    private boolean hasFlowTagsChange() {
        // Order is ignored and, at equal sizes, only membership is checked: loaded [x, y] against
        // current [y, x] reports no change, while any size difference reports one.
        if (loadFlowTags == null) {
            if (flowTags != null) {
                return true;
            } else {
                return false;
            }
        } else if (loadFlowTags.size() == flowTags.size()) {
            for (String flowTag : flowTags) {
                if (!loadFlowTags.contains(flowTag)) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }
}
