/*
 * Lets a merchant create or edit a discount listing. Form fields are copied into one shared
 * Discount object, validated, and passed to a preview screen; in edit mode an existing listing is
 * loaded by product id and can be taken offline or deleted. onCreate either restores the Discount
 * from the saved Bundle or seeds default dates, and for an edit it calls queryDiscount, whose
 * result renderDiscount writes into the views. renderDiscount and offlineDiscount call updateUI,
 * which switches between a locked state showing only the offline button and an editable state with
 * preview and delete. updateUI also sets isReRelease, which onBackPressed combines with isChange
 * to decide whether to ask before leaving.
 */
package com.norvivik.solvelia.shop.activity.discount;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvivik.solvelia.common.app.CommonDialogs;
import com.norvivik.solvelia.common.task.SafeAsyncTask;
import com.norvivik.solvelia.common.util.ActivityRequestState;
import com.norvivik.solvelia.common.util.DateTimeUtils;
import com.norvivik.solvelia.common.widget.Toasts;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.ShopModel;
import com.norvivik.solvelia.shop.activity.AgreementActivity;
import com.norvivik.solvelia.shop.activity.TreeActivity;
import com.norvivik.solvelia.shop.application.BaseActivity;
import com.norvivik.solvelia.shop.model.Category;
import com.norvivik.solvelia.shop.model.CoverBean;
import com.norvivik.solvelia.shop.model.Discount;
import com.norvivik.solvelia.shop.utils.StringUtil;
import com.norvivik.solvelia.shop.utils.Validations;
import com.norvivik.solvelia.bpb.widget.CustomToast;
import com.norvivik.solvelia.shop.view.SelectAreaPopupWindow;
import com.norvivik.solvelia.shop.view.SelectTimePopupWindow;
import com.norvivik.solvelia.shop.view.TitleView;
import com.norvivik.solvelia.shop.view.UploadImageLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import timber.log.Timber;

/**
 * 快速发布优惠信息界面
 */
public class QuickReleaseDiscountActivity
        extends BaseActivity
        implements View.OnClickListener {

    /**
     * Bundle key for the parcelled Discount: onSaveInstanceState writes it and onCreate reads it
     * back.
     */
    private final String PRODUCT_INFO = "product_info";
    private final int COVER_LOAD_FAILED = 1;// 封面失败
    private final int QUERY_ADS_FAILED = 2;// 查询广告失败
    /**
     * Used twice: as the limit given to UploadImageLayout, and as the upper bound that
     * checkCondition enforces before preview.
     */
    private final int MAX_IMAGE_NUM = 6;// 最大上传图片
    /**
     * Stored in the saved state under the key "areaList"; the area click branch tests it for null.
     */
    ArrayList<CoverBean> coverBeanList = new ArrayList<>();
    /**
     * Alias for the activity, so anonymous listeners and tasks can pass it as a Context for
     * toasts, dialogs and intents.
     */
    private QuickReleaseDiscountActivity context = this;
    private TitleView titleView;
    private EditText discountNameEd;
    private LinearLayout discountClassifyLayout;
    private TextView discountClassify;
    private UploadImageLayout uploadImageLayout;
    private EditText discountDescribe;// 描述
    private EditText originalPriceEd, discountPriceEd;// 原价，优惠价
    private LinearLayout agreementLayout;
    private LinearLayout areaLayout, startTimeLayout, endTimeLayout;
    private TextView totalReceived, startTime, endTime, area;
    private Button previewBtn, deleteDiscountBtn, offlineBtn;
    private CheckBox checkBox;
    private TextView linkAgreement;

    private SelectAreaPopupWindow areaPopupWindow;
    private SelectTimePopupWindow timePopupWindow;
    private View vDim;

    /**
     * Shared model for the whole screen. The constructor creates it, initView and the date picker
     * write dates into it, and getDiscountObject copies the form into it. renderDiscount replaces
     * it with the loaded or restored instance, which may be null.
     */
    private Discount discount;

    /**
     * Read from the intent, defaulting to true. It picks the title and load path in onCreate and
     * is forwarded to the preview screen.
     */
    private boolean isNewDiscount;
    private String productId;
    /**
     * Baseline dates for isChange. They are set only by initDiscountState or by renderDiscount on
     * a fresh load (null Bundle), never from the saved state.
     */
    private String initStartTime, initEndTime;

    /**
     * Shared with uploadImageLayout and saved and loaded together with the instance state, so
     * image-pick request bookkeeping survives recreation.
     */
    private final ActivityRequestState requestState = new ActivityRequestState();

    private static final String NEW_OR_EDIT_DISCOUNT = "new_or_edit_discount";
    private static final String PRODUCT_ID = "product_id";

    /**
     * True only after updateUI(false), meaning the listing is editable again. onBackPressed asks
     * for confirmation only while it is true.
     */
    private boolean isReRelease = false;

    /**
     * Creating the Discount here means initView, which runs before any load or restore, can
     * already write the default dates into it.
     */
    public QuickReleaseDiscountActivity() {
        discount = new Discount();
    }

    /**
     * Passing isNewDiscount false with a non-empty productId makes onCreate load that listing.
     * Passing true opens an empty form.
     */
    public static Intent actionDiscount(Context context, boolean isNewDiscount, String productId) {
        return new Intent(context, QuickReleaseDiscountActivity.class)
                .putExtra(NEW_OR_EDIT_DISCOUNT, isNewDiscount)
                .putExtra(PRODUCT_ID, productId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shk_activity_quick_discount);

        // Gives the Discount a Category object, so discount.category is non-null for the classify
        // click and getDiscountObject until a pick or load replaces it.
        this.discount.category = new Category();
        // 初始化View
        initView();

        // A missing extra counts as a new discount.
        isNewDiscount = getIntent().getBooleanExtra(NEW_OR_EDIT_DISCOUNT, true);
        productId = getIntent().getStringExtra(PRODUCT_ID);

        // 恢复数据
        if (null != savedInstanceState) {
            // On recreation the whole Discount comes from the Bundle. renderDiscount then
            // reattaches the separately saved category and leaves the date baselines untouched. If
            // the parcel is absent, the views are not filled and this.discount becomes null.
            QuickReleaseDiscountActivity.this.discount = savedInstanceState.getParcelable(PRODUCT_INFO);
            renderDiscount(QuickReleaseDiscountActivity.this.discount, savedInstanceState);
        } else {
            // Runs after initView, so the dates it writes into discount replace those initView
            // wrote, and the baselines match them.
            initDiscountState();
            if (isNewDiscount) {
                titleView.setTitle("快速发布优惠信息");
            } else {
                titleView.setTitle("编辑优惠信息");
                // Edit mode hides the agreement row. checkCondition still reads the checkbox.
                agreementLayout.setVisibility(View.GONE);
                // With no product id the edit screen stays on the default form.
                if (!TextUtils.isEmpty(productId)) {
                    queryDiscount(productId);
                }
            }
        }
    }

    private void initView() {
        titleView = (TitleView) ViewFinder.findView(this, R.id.title_view);
        titleView.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuickReleaseDiscountActivity.this.onBackPressed();
            }
        });

        discountNameEd = (EditText) ViewFinder.findView(this, R.id.discount_goods_name_edit);

        // 分类
        discountClassifyLayout = (LinearLayout) ViewFinder.findView(this,
                R.id.discount_classify_layout);
        discountClassify = (TextView) ViewFinder.findView(this, R.id.discount_classify);
        // The tag keeps the baseline category name: empty for a new form, and the loaded name
        // after renderDiscount. isChange compares the current text with it, so picking a different
        // category counts as a change.
        discountClassify.setTag("");

        // 轮播图
        uploadImageLayout = (UploadImageLayout) ViewFinder.findView(this, R.id.upload_image_create);
        uploadImageLayout.setActivityRequestState(requestState);
        // The same limit is checked again in checkCondition.
        uploadImageLayout.setMaxCount(MAX_IMAGE_NUM);

        // 描述
        discountDescribe = (EditText) ViewFinder.findView(this, R.id.discount_describe_edit);
        // 原价，展示价格
        originalPriceEd = (EditText) ViewFinder.findView(this, R.id.original_price_edit);
        discountPriceEd = (EditText) ViewFinder.findView(this, R.id.discount_price_edit);

        agreementLayout = (LinearLayout) ViewFinder.findView(this, R.id.agreement_layout);
        // 地区
        areaLayout = (LinearLayout) ViewFinder.findView(this, R.id.discount_info_area_layout);
        // 开始时间
        startTimeLayout = (LinearLayout) ViewFinder.findView(this, R.id.discount_start_time_layout);
        // 结束时间
        endTimeLayout = (LinearLayout) ViewFinder.findView(this, R.id.discount_end_time_layout);

        totalReceived = (TextView) ViewFinder.findView(this, R.id.total_received);
        // 开始时间
        startTime = (TextView) ViewFinder.findView(this, R.id.discount_start_time);
        // 结束时间
        endTime = (TextView) ViewFinder.findView(this, R.id.discount_end_time);
        // 地区
        area = (TextView) ViewFinder.findView(this, R.id.discount_info_area);
        area.setTag("");

        previewBtn = (Button) ViewFinder.findView(this, R.id.discount_ads_preview);
        deleteDiscountBtn = (Button) ViewFinder.findView(this, R.id.discount_delete);
        offlineBtn = (Button) ViewFinder.findView(this, R.id.discount_ads_offline);
        checkBox = (CheckBox) ViewFinder.findView(this, android.R.id.checkbox);
        linkAgreement = (TextView) ViewFinder.findView(this, R.id.btn_link_agreement);

        vDim = ViewFinder.findView(this, R.id.v_dim);

        agreementLayout = (LinearLayout) ViewFinder.findView(this, R.id.agreement_layout);

        discountClassifyLayout.setOnClickListener(this);
        areaLayout.setOnClickListener(this);
        startTimeLayout.setOnClickListener(this);
        endTimeLayout.setOnClickListener(this);
        previewBtn.setOnClickListener(this);
        linkAgreement.setOnClickListener(this);
        deleteDiscountBtn.setOnClickListener(this);
        offlineBtn.setOnClickListener(this);

        // 初始化开始结束时间
        Date date = new Date();
        // Default period: the start is today and the end is three months later, both shown in the
        // date fields and stored in discount.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        startTime.setText(DateTimeUtils.getDate(c.getTime()));
        this.discount.startTime = startTime.getText().toString();
        // calcEndTime moves c itself forward three months. Calendar keeps the day within the
        // target month, so a start on the 31st ends on the last day of a shorter third-next month.
        c = calcEndTime(c);
        endTime.setText(DateTimeUtils.getDate(c.getTime()));
        this.discount.endTime = endTime.getText().toString();
    }

    /**
     * Only the input fields are toggled. The checkbox and the action buttons keep their state, and
     * updateUI handles button visibility.
     */
    private void setEnable(boolean e) {
        discountNameEd.setEnabled(e);
        discountClassifyLayout.setEnabled(e);
        uploadImageLayout.setEnabled(e);
        discountDescribe.setEnabled(e);
        originalPriceEd.setEnabled(e);
        discountPriceEd.setEnabled(e);
        areaLayout.setEnabled(e);
        startTimeLayout.setEnabled(e);
        endTimeLayout.setEnabled(e);
    }

    // 根据界面输入组装优惠信息
    private Discount getDiscountObject() {
        // Recreates the model if renderDiscount left it null, for example after a restore without
        // a parcel.
        if (null == this.discount) {
            this.discount = new Discount();
        }

        // Clears the old list before refilling, so calling this for a preview and then again for a
        // save does not duplicate image URLs.
        if (null != this.discount.imagePath) {
            this.discount.imagePath.clear();
        }

        // categoryId is taken from the category object, so it follows the latest pick made in
        // onActivityResult.
        if (null != this.discount.category) {
            this.discount.categoryId = this.discount.category.getId();
        }
        this.discount.name = discountNameEd.getText().toString();
        this.discount.imagePath.addAll(uploadImageLayout.getImageUrls());
        this.discount.description = discountDescribe.getText().toString();
        // An empty or non-numeric original price is stored as 0.0. renderDiscount shows an empty
        // field for 0.0, so 0.0 stands for "no original price" in both directions.
        if (StringUtil.isNumber(originalPriceEd.getText().toString())) {
            this.discount.originalPrice = Double.valueOf(originalPriceEd.getText().toString());
        } else {
            this.discount.originalPrice = 0.0;
        }
        // A non-numeric discount price leaves the previous value in place. checkCondition rejects
        // that input before preview anyway.
        if (StringUtil.isNumber(discountPriceEd.getText().toString())) {
            this.discount.discountPrice = Double.valueOf(discountPriceEd.getText().toString());
        }
        return this.discount;
    }

    /**
     * Checks the rules in a fixed order and stops at the first failure: it shows that rule's toast
     * and returns false. The rules are: name 1–10 chars, a category, 1–MAX_IMAGE_NUM images,
     * description up to 100 chars, an optional valid original price, a required valid discount
     * price, both dates, and the agreement box ticked.
     */
    private boolean checkCondition() {
        boolean result = false;
        String name = discountNameEd.getText().toString();
        if (TextUtils.isEmpty(name)) {
            CustomToast.showToast(context, "请输入优惠信息名称！");
            return result;
        } else {
            // Counts Java chars, so an 11-character name is rejected and a 10-character one
            // passes.
            if (name.length() > 10) {
                CustomToast.showToast(context, "优惠信息名称长度只能小于等于10！");
                return result;
            }
        }

        String classify = discountClassify.getText().toString();
        if (TextUtils.isEmpty(classify)) {
            CustomToast.showToast(context, "请选择优惠信息分类！");
            return result;
        }

        // getImageUrls is queried again for each bound, and both an empty list and one over the
        // limit block preview.
        if (uploadImageLayout.getImageUrls().size() == 0) {
            CustomToast.showToast(context, "最少需要上传1张图片！");
            return result;
        } else if (uploadImageLayout.getImageUrls().size() > MAX_IMAGE_NUM) {
            CustomToast.showToast(context, "最多只能上传" + MAX_IMAGE_NUM + "张图片！");
            return result;
        }

        String describeContent = discountDescribe.getText().toString();
        if (!TextUtils.isEmpty(describeContent)) {
            if (describeContent.length() > 100) {
                CustomToast.showToast(context, "优惠信息描述不能超过100个字！");
                return result;
            }
        }

        String originalPrice = originalPriceEd.getText().toString();
        // The original price is optional. It is validated only when the user typed something.
        if (!TextUtils.isEmpty(originalPrice)) {
            if (!Validations.matchesAdsPrice(originalPrice)) {
                CustomToast.showToast(context, "请输入有效的原价！");
                return result;
            }
        }

        String discountPrice = discountPriceEd.getText().toString();
        if (TextUtils.isEmpty(discountPrice)) {
            CustomToast.showToast(context, "请输入优惠价！");
            return result;
        } else {
            if (!Validations.matchesAdsPrice(discountPrice)) {
                CustomToast.showToast(context, "请输入有效的优惠价！");
                return result;
            }
        }

        if (TextUtils.isEmpty(startTime.getText())) {
            CustomToast.showToast(context, "请选择开始时间!");
            return result;
        }

        if (TextUtils.isEmpty(endTime.getText())) {
            CustomToast.showToast(context, "请选择结束时间!");
            return result;
        }

        // Applies in edit mode too, where the agreement row is hidden.
        if (!checkBox.isChecked()) {
            CustomToast.showToast(context, "请选择遵守商家协议");
            return result;
        }

        return true;
    }

    /**
     * 判断原数据是否修改
     */
    private boolean isChange() {
        // Compares trimmed form values with the current Discount. Empty price fields count as
        // "0.0" to match how getDiscountObject stores them; for example, an empty original price
        // against a stored 0.0 is equal. Images are compared only by count, and the category only
        // against the tag baseline.
        String name = discountNameEd.getText().toString().trim();
        String classify = discountClassify.getText().toString().trim();
        int size = uploadImageLayout.getImageUrls().size();
        String describeContent = discountDescribe.getText().toString().trim();
        String originalPrice = originalPriceEd.getText().toString().trim();
        String discountPrice = discountPriceEd.getText().toString().trim();
        if (TextUtils.isEmpty(originalPrice)) {
            originalPrice = "0.0";
        }
        if (TextUtils.isEmpty(discountPrice)) {
            discountPrice = "0.0";
        }

        // Any mismatch makes the negated conjunction true. The dates are compared between discount
        // and the baselines, since the picker writes straight into discount.
        try {
            return !(this.discount.name.equals(name)
                    && this.discount.description.equals(describeContent)
                    && Double.parseDouble(originalPrice) == this.discount.originalPrice
                    && classify.equals(discountClassify.getTag() + "")
                    && Double.parseDouble(discountPrice) == this.discount.discountPrice
                    && this.discount.startTime.equals(initStartTime)
                    && this.discount.endTime.equals(initEndTime)
                    && this.discount.imagePath.size() == size);
        } catch (NumberFormatException e) {
            // parseDouble throws for text such as "12a", and that input is treated as changed.
            return true;
        }
    }

    /**
     * 初始化状态
     */
    private void initDiscountState() {//初始化广告投放期次
        // Ensures a model exists before the dates are written.
        if (this.discount == null) {
            this.discount = new Discount();
        }

        Calendar c = Calendar.getInstance();
        // Both dates use the yyyy-MM-dd pattern and become the baselines, so an untouched form has
        // unchanged dates in isChange.
        this.discount.startTime = DateTimeUtils.getCustomizedDateTime(new Date(c.getTimeInMillis()), "yyyy-MM-dd");
        initStartTime = this.discount.startTime;
        // The same three-month default as initView, applied to a fresh Calendar.
        c = calcEndTime(c);
        this.discount.endTime = DateTimeUtils.getCustomizedDateTime(new Date(c.getTimeInMillis()), "yyyy-MM-dd");
        initEndTime = this.discount.endTime;
    }

    /**
     * 创建时间选择器
     */
    private void createTimeSelect(final boolean isStartTime) {
        // Created once and reused for both fields. Its dismiss listener hides the dim overlay that
        // onClick shows.
        if (timePopupWindow == null) {
            timePopupWindow = new SelectTimePopupWindow(context);
            timePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    vDim.setVisibility(View.GONE);
                }
            });
        }

        // Preselects the value currently stored for the field being edited.
        if (isStartTime) {
            timePopupWindow.setAppointTime(this.discount.startTime);
        } else {
            timePopupWindow.setAppointTime(this.discount.endTime);
        }
        // The listener is replaced on every open, so isStartTime always refers to the field that
        // was just tapped.
        timePopupWindow.setIConfirmListenre(new SelectTimePopupWindow.IConfirmListener() {
            @Override
            public void onConfirm(Date date) {
                if (date == null) {
                    CustomToast.showToast(context, "日期选择结果为空");
                } else {
                    // Choosing a start always resets the end to three months after it, replacing
                    // any end picked earlier.
                    if (isStartTime) {
                        Calendar c = Calendar.getInstance();
                        c.setTime(date);
                        startTime.setText(DateTimeUtils.getDate(c.getTime()));
                        QuickReleaseDiscountActivity.this.discount.startTime = startTime.getText().toString();

                        c = calcEndTime(c);
                        endTime.setText(DateTimeUtils.getDate(c.getTime()));
                        QuickReleaseDiscountActivity.this.discount.endTime = endTime.getText().toString();
                    } else {
                        // The end is checked against the stored start, parsed with parse2. An
                        // earlier end only shows a toast, and the old end stays in place.
                        Date startDate = DateTimeUtils.parse2(QuickReleaseDiscountActivity.this.discount.startTime);
                        if (date.before(startDate)) {
                            CustomToast.showToast(context, "结束日期不能小于开始日期！");
                        } else {
                            endTime.setText(DateTimeUtils.getDate(date));
                            QuickReleaseDiscountActivity.this.discount.endTime = endTime.getText().toString();
                        }
                    }
                }
            }
        });
    }

    /**
     * Mutates and returns the same Calendar, so callers may ignore or reassign the result. No
     * other value is ever added.
     */
    private Calendar calcEndTime(Calendar calendar) {
        //开始、结束日期
        calendar.add(Calendar.MONTH, 3);//默认投放到3个月后
        return calendar;
    }

    /**
     * 查询优惠信息
     */
    private void queryDiscount(final String productId) {
        // Shows the wait dialog and fetches the listing. Both the success and the failure
        // callbacks dismiss the dialog, and failures show the error text, falling back to the
        // network error string.
        waitDialog.show("正在载入");

        new SafeAsyncTask<Integer, Void, Discount>() {
            @Override
            protected Discount doTask(Integer... integers) throws Exception {
                return ShopModel.model().getDiscount(productId);
            }

            @Override
            protected void onException(Exception exception) {
                super.onException(exception);
                waitDialog.dismiss();
                String msg = Toasts.formatError(exception, getString(R.string.shk_network_error));
                CustomToast.showToast(QuickReleaseDiscountActivity.this, msg);
            }

            @Override
            protected void onSuccess(Discount discount) {
                super.onSuccess(discount);
                waitDialog.dismiss();
                // Passes a null Bundle, so renderDiscount takes the loaded dates as the baselines
                // for isChange.
                renderDiscount(discount, null);
            }
        }.executeOnDefaultThreadPool();
    }

    /**
     * Same dialog and error handling as queryDiscount. On success it opens the discount list and
     * finishes this screen, so the deleted listing is not left open behind it.
     */
    private void deleteDiscount(final String productId) {
        waitDialog.show("正在删除");

        new SafeAsyncTask<Integer, Void, Void>() {
            @Override
            protected Void doTask(Integer... integers) throws Exception {
                ShopModel.model().deleteDiscount(productId);
                return null;
            }

            @Override
            protected void onException(Exception exception) {
                super.onException(exception);
                waitDialog.dismiss();
                String msg = Toasts.formatError(exception, getString(R.string.shk_network_error));
                CustomToast.showToast(QuickReleaseDiscountActivity.this, msg);
            }

            @Override
            protected void onSuccess(Void v) {
                super.onSuccess(v);
                waitDialog.dismiss();

                CustomToast.showToast(context, "您的优惠信息已删除");

                startActivity(DiscountListActivity.actionView(
                        QuickReleaseDiscountActivity.this.context));

                finish();
            }
        }.executeOnDefaultThreadPool();
    }

    /**
     * On success the listing becomes editable again through updateUI(false), which also shows
     * preview and delete and enables the back-press change prompt.
     */
    private void offlineDiscount(final String productId) {
        waitDialog.show("正在下架");

        new SafeAsyncTask<Integer, Void, Void>() {
            @Override
            protected Void doTask(Integer... integers) throws Exception {
                ShopModel.model().offlineDiscount(productId);
                return null;
            }

            @Override
            protected void onException(Exception exception) {
                super.onException(exception);
                waitDialog.dismiss();
                String msg = Toasts.formatError(exception, getString(R.string.shk_network_error));
                CustomToast.showToast(QuickReleaseDiscountActivity.this, msg);
            }

            @Override
            protected void onSuccess(Void v) {
                super.onSuccess(v);
                waitDialog.dismiss();

                CustomToast.showToast(context, "下架优惠广告成功");

                updateUI(false);
            }
        }.executeOnDefaultThreadPool();
    }

    /**
     * 查询后渲染
     */
    private void renderDiscount(Discount discount, Bundle savedInstanceState) {
        if (null != discount) {
            if (null != savedInstanceState) {
                discount.category = savedInstanceState.getParcelable("category");
            }
            discountNameEd.setText(discount.name);
            // The tag is set to the same name, so it becomes the baseline that isChange compares
            // against.
            discountClassify.setText((null != discount.category ? discount.category.getName() : ""));
            discountClassify.setTag(discountClassify.getText().toString());
            // 轮播图
            uploadImageLayout.initListImageView(discount.imagePath);
            // 描述
            discountDescribe.setText(discount.description);
            // 原价，展示价格
            if (discount.originalPrice != 0.0) {
                // Fills the field only for a non-zero price, so a stored 0.0 shows as empty.
                originalPriceEd.setText(String.valueOf(discount.originalPrice));
            }
            discountPriceEd.setText(String.valueOf(discount.discountPrice));

            Timber.d("start is :" + discount.startTime + " end is :");
            if (null == savedInstanceState) {
                initStartTime = discount.startTime;
                initEndTime = discount.endTime;
            }
            startTime.setText(discount.startTime);
            endTime.setText(discount.endTime);

            // 按状态切换下架/编辑界面
            if (Discount.Status.AD_ING == discount.state
                    || (Discount.Status.AD_EXPIRE == discount.state)
                    || (Discount.Status.WAIT_AD == discount.state)) {
                // Active, expired and waiting listings are locked with only the offline button.
                // Offline listings become editable. Any other state leaves the buttons as they
                // were.
                updateUI(true);
            } else if (Discount.Status.AD_OFFLINE == discount.state) {
                updateUI(false);
            }
        }

        // Assigned even when null, so a failed restore leaves this.discount null until
        // getDiscountObject recreates it.
        this.discount = discount;
    }

    /**
     * 渲染UI
     */
    private void updateUI(boolean isShowOffline) {
        // true locks the form for a live listing. false reopens it with preview and delete for
        // re-release.
        if (isShowOffline) {
            this.offlineBtn.setVisibility(View.VISIBLE);
            this.previewBtn.setVisibility(View.GONE);
            this.deleteDiscountBtn.setVisibility(View.GONE);
            setEnable(false);
            isReRelease = false;
        } else {
            this.offlineBtn.setVisibility(View.GONE);
            this.previewBtn.setVisibility(View.VISIBLE);
            this.deleteDiscountBtn.setVisibility(View.VISIBLE);
            setEnable(true);
            isReRelease = true;
        }
    }

    /**
     * 视图点击事件
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.discount_classify_layout) {
            // Preselects the current category id. The value 516 is passed to TreeActivity and also
            // used as the request code that onActivityResult matches.
            ArrayList<Integer> integerList = new ArrayList<>();
            if (null != this.discount.category) {
                integerList.add(this.discount.category.getId());
            }
            Intent intent = TreeActivity.actionPick(context, 516, integerList);
            startActivityForResult(intent, 516);
        } else if (id == R.id.discount_info_area_layout) {
            if (coverBeanList == null) {

            }
        } else if (id == R.id.discount_start_time_layout) {
            createTimeSelect(true);
            // createTimeSelect has already made sure the window exists. The dim view stays visible
            // until the window's dismiss listener hides it.
            vDim.setVisibility(View.VISIBLE);
            // The area view serves only as the window token source. The popup is placed at the
            // bottom centre of the window.
            timePopupWindow.showAtLocation(area, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else if (id == R.id.discount_end_time_layout) {
            createTimeSelect(false);
            vDim.setVisibility(View.VISIBLE);
            timePopupWindow.showAtLocation(area, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else if (id == R.id.discount_ads_preview) {
            // 预览
            if (checkCondition()) {
                // The form is copied into discount only after validation passes, and the same
                // object is sent to the preview.
                startActivity(DiscountPreviewActivity.actionView(
                        context,
                        getDiscountObject(),
                        isNewDiscount,
                        productId));
            }
        } else if (id == R.id.discount_ads_offline) {
            // 下架
            CommonDialogs.simpleDialogBuilder(context)
                    .setTitle("提示")
                    .setMessage("是否下架？请确认")
                    .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Only the button labelled to confirm, registered as the negative
                            // button, triggers the offline request. The other button just closes
                            // the dialog.
                            offlineDiscount(productId);
                        }
                    })
                    .setPositiveButton("取消", null)
                    .show();
        } else if (id == R.id.discount_delete) {
            CommonDialogs.simpleDialogBuilder(context)
                    .setTitle("提示")
                    .setMessage("删除后不可恢复，请确认")
                    .setNegativeButton("确定删除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Deletion runs only from the confirming button. The other button
                            // closes the dialog without a request.
                            deleteDiscount(productId);
                        }
                    })
                    .setPositiveButton("不删除", null)
                    .show();
        } else if (id == R.id.btn_link_agreement) {
            startActivity(AgreementActivity.actionMerchantGoodsAdsAgreement(context));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the first picked category is used. Any other request code goes to uploadImageLayout
        // so it can handle image-pick results.
        if (516 == requestCode) {
            if (resultCode == RESULT_OK) {
                ArrayList<Category> list = (ArrayList<Category>) data.getSerializableExtra("result_for_classify");
                if (list != null && list.size() > 0) {
                    Category category = list.get(0);
                    // categoryId, the label and the category object are updated together. The tag
                    // stays the same, so isChange sees the new name as a change.
                    this.discount.categoryId = category.getId();
                    discountClassify.setText(category.getName());
                    this.discount.category = category;
                }
            }
        } else {
            uploadImageLayout.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // A new form never reaches updateUI unless restored, so isReRelease stays false and back
        // leaves at once. The prompt appears only for an editable listing whose form differs from
        // the loaded data.
        if (isReRelease && isChange()) {
            CommonDialogs.simpleDialogBuilder(context)
                    .setMessage("您的信息尚未保存，是否放弃发布？")
                    .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            QuickReleaseDiscountActivity.this.finish();
                        }
                    })
                    .setPositiveButton("取消", null)
                    .show();
        } else {
            finish();
        }
    }

    // 数据恢复
    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Restores the request bookkeeping shared with uploadImageLayout after the framework
        // restores the views.
        requestState.onLoad(savedInstanceState);
    }

    // 数据保存
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // getDiscountObject first copies the current form into discount. The category is saved
        // separately because renderDiscount reattaches it from its own key.
        outState.putParcelable(PRODUCT_INFO, getDiscountObject());
        outState.putParcelable("category", QuickReleaseDiscountActivity.this.discount.category);
        outState.putSerializable("areaList", coverBeanList);

        super.onSaveInstanceState(outState);

        // Saved after super, in the same Bundle that onRestoreInstanceState later passes to
        // requestState.onLoad.
        requestState.onSave(outState);
    }
}
