/*
 * Runs the form on which a merchant creates or edits a direct-selling discount entry for a
 * product. On a fresh start it sets default dates (today, and three months later) and then loads
 * either the product (new entry) or the saved discount (edit) in a background task. After
 * recreation it rebuilds the form from the saved bundle and makes no network call. The `discount`
 * field is the shared model: the render methods, the category picker result and the date popup
 * write into it, and getDiscountObject copies the form back into it before preview or state
 * saving. Preview runs a chain of checks, and some of them show a dialog that opens the preview
 * itself; offline and delete call the server, and updateUI switches between a locked layout and an
 * editable one.
 */
package com.norvivik.solvelia.shop.activity.direct;

import android.app.Activity;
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
import com.norvivik.solvelia.shop.activity.discount.DiscountListActivity;
import com.norvivik.solvelia.shop.application.BaseActivity;
import com.norvivik.solvelia.shop.model.Category;
import com.norvivik.solvelia.shop.model.CoverBean;
import com.norvivik.solvelia.shop.model.DirectSellingCategory;
import com.norvivik.solvelia.shop.model.DirectSellingProductDetail;
import com.norvivik.solvelia.shop.model.DirectSellingProductDiscountInfo;
import com.norvivik.solvelia.shop.utils.StringUtil;
import com.norvivik.solvelia.shop.utils.Units;
import com.norvivik.solvelia.shop.utils.Validations;
import com.norvivik.solvelia.bpb.widget.CustomToast;
import com.norvivik.solvelia.shop.view.SelectAreaPopupWindow;
import com.norvivik.solvelia.shop.view.SelectTimePopupWindow;
import com.norvivik.solvelia.shop.view.TitleView;
import com.norvivik.solvelia.shop.view.UploadImageLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

/**
 * A single onClick handler serves every clickable view registered in initView and tells them apart
 * by view id.
 */
public class ReleaseDirectSellingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Bundle key for the serialized discount model, written in onSaveInstanceState and read back
     * in onCreate on recreation.
     */
    private final String DISCOUNT_INFO = "discount_info";
    private final String PRODUCT_INFO = "product_info";
    /**
     * Intent extra keys written by actionDiscount and read in onCreate; a missing new-or-edit
     * extra defaults to true (new) and a missing product-or-discount extra defaults to false.
     */
    private static final String NEW_OR_EDIT_DISCOUNT = "new_or_edit_discount";
    private static final String PRODUCT_ID = "product_id";
    private static final String PRODUCT_OR_PRODUCT_DISCOUNT="product_or_product_discount";
    private final int COVER_LOAD_FAILED = 0x1;
    private final int QUERY_ADS_FAILED = 0x2;
    /**
     * Caps both the upload layout and the image lists loaded from the server; longer lists are cut
     * to their first six entries before display.
     */
    private final int MAX_IMAGE_NUM = 6;
    /**
     * Shared model that every part of the form reads and writes; the constructor creates it,
     * renderDiscount may replace it, and getDiscountObject refreshes it from the widgets.
     */
    private DirectSellingProductDiscountInfo discount;
    /**
     * 是否可重新发布广告, 广告投放中、已过期或待投放时为 false
     */
    private boolean isReRelease;
    /**
     * 是否是新建直销广告, false 为修改广告
     */
    private boolean isNewDiscount;
    /**
     * Lower price bound taken from the product; isProductDiscountValidate asks for confirmation
     * when the discount price falls below it, and a product without one gives 0.0.
     */
    private double minRetailingPrice;
    /**
     * Set only when the product has neither a max nor a min retailing price; checkCondition then
     * requires the market price field to be non-empty.
     */
    private boolean isMustNeedMarketPrice = false;
    private UploadImageLayout uploadImageLayout;
    /*控件*/
    private TitleView titleView;
    /**
     * Holds this activity, so anonymous listeners and tasks can pass it to toasts and dialogs,
     * where `this` would mean the listener.
     */
    private ReleaseDirectSellingActivity context;
    private EditText discountNameEd, discountPriceEd, originalPriceEd, discountDescribe;
    private LinearLayout discountClassifyLayout, startTimeLayout, endTimeLayout, agreementLayout, areaLayout;
    private Button previewBtn, deleteDiscountBtn, offlineBtn;
    private CheckBox checkBox;
    /**
     * Saved under "areaList" in onSaveInstanceState.
     */
    ArrayList<CoverBean> coverBeanList = new ArrayList<>();
    private TextView discountClassify, startTime, endTime, area, totalReceived;
    private TextView linkAgreement;
    private SelectAreaPopupWindow areaPopupWindow;
    private View vDim;
    private SelectTimePopupWindow timePopupWindow;
    /**
     * initStartTime and initEndTime are set only by initDiscountState and renderDiscount, and
     * isChange compares them with the current discount times.
     */
    private String initStartTime, initEndTime, productId;//初始时间,用于对比编辑时间是否改变;用于提交时的id
    /**
     * Shared with uploadImageLayout and saved and restored with the instance state, so image
     * requests in progress survive recreation.
     */
    private final ActivityRequestState requestState = new ActivityRequestState();
    /**
     * Discount price as first rendered (0.0 for a product load, otherwise the loaded positive
     * price); isChange uses it as the baseline.
     */
    private double discountPriceTemp;
    /**
     * Decides which query showFailDialog retries.
     */
    private boolean isProductDiscount;
    /**
     * Builds the launch intent; with isNewDiscount true onCreate loads the product for productId,
     * otherwise it loads the existing discount under the same id.
     */
    public static Intent actionDiscount(Context context,boolean isNewDiscount,String productId,boolean isProductDiscount) {
        return new Intent(context, ReleaseDirectSellingActivity.class).putExtra(NEW_OR_EDIT_DISCOUNT,isNewDiscount).putExtra(PRODUCT_ID,productId)
                .putExtra(PRODUCT_OR_PRODUCT_DISCOUNT,isProductDiscount);
    }

    /**
     * The model exists before onCreate, and isReRelease starts true, so the back key checks for
     * unsaved changes until updateUI(true) locks the form.
     */
    public ReleaseDirectSellingActivity() {
        context = this;
        discount = new DirectSellingProductDiscountInfo();
        isReRelease = true;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shk_activity_release_direct_selling);
        // Gives the model a non-null category, so queryProduct's success callback can write the
        // name and id into it.
        discount.category=new DirectSellingCategory();
        initView();
        isNewDiscount = getIntent().getBooleanExtra(NEW_OR_EDIT_DISCOUNT, true);
        productId = getIntent().getStringExtra(PRODUCT_ID);
        isProductDiscount=getIntent().getBooleanExtra(PRODUCT_OR_PRODUCT_DISCOUNT,false);
        // Recreation path: initDiscountState is not called, so the dates come from the saved
        // discount through renderDiscount.
        if (savedInstanceState != null) {//重建
            titleView.setTitle(isNewDiscount ? "快速发直销信息" : "编辑直销信息");
            if (!isNewDiscount) {
                agreementLayout.setVisibility(View.GONE);
            }
            minRetailingPrice = savedInstanceState.getDouble("minRetailingPrice");
            isMustNeedMarketPrice = savedInstanceState.getBoolean("isMustNeedMarketPrice");
            discount = (DirectSellingProductDiscountInfo) savedInstanceState.getSerializable(DISCOUNT_INFO);
            // Passing the bundle makes renderDiscount replace the category with the one saved
            // under "category"; it also stores the restored object back into the field.
            renderDiscount(discount,savedInstanceState);
            // Applied after rendering, so the saved enabled flags override any setEnable call that
            // updateUI made inside renderDiscount.
            originalPriceEd.setEnabled(savedInstanceState.getBoolean("originalPriceEnabled", true));
            discountPriceEd.setEnabled(savedInstanceState.getBoolean("discountPriceEnabled", true));
        } else {
            // Default dates are filled before the query; in edit mode renderDiscount later
            // overwrites them and the baselines with the loaded times.
            initDiscountState();
            if (isNewDiscount) {
                titleView.setTitle("快速发直销信息");
                queryProduct(productId);
            } else {
                titleView.setTitle("编辑直销信息");
                agreementLayout.setVisibility(View.GONE);
                queryDiscount(productId);
            }
        }

    }

    private void initView() {
        titleView = ViewFinder.findView(this, R.id.title_view);
        titleView.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        discountNameEd = ViewFinder.findView(this, R.id.discount_goods_name_edit);
        discountClassifyLayout = ViewFinder.findView(this, R.id.discount_classify_layout);
        discountClassify = ViewFinder.findView(this, R.id.discount_classify);
        // The tag keeps the category name as loaded; isChange compares the current label with it.
        discountClassify.setTag("");
        uploadImageLayout = ViewFinder.findView(this, R.id.upload_image_create);
        // The request state has to be attached before the layout starts any picker, so its results
        // can be tracked across recreation.
        uploadImageLayout.setActivityRequestState(requestState);
        uploadImageLayout.setMaxCount(MAX_IMAGE_NUM);
        discountDescribe = ViewFinder.findView(this, R.id.discount_describe_edit);
        originalPriceEd = ViewFinder.findView(this, R.id.original_price_edit);
        discountPriceEd = ViewFinder.findView(this, R.id.discount_price_edit);
        agreementLayout = ViewFinder.findView(this, R.id.agreement_layout);
        areaLayout = ViewFinder.findView(this, R.id.discount_info_area_layout);
        startTimeLayout = ViewFinder.findView(this, R.id.discount_start_time_layout);
        endTimeLayout = ViewFinder.findView(this, R.id.discount_end_time_layout);
        totalReceived = ViewFinder.findView(this, R.id.total_received);
        startTime = ViewFinder.findView(this, R.id.discount_start_time);
        endTime = ViewFinder.findView(this, R.id.discount_end_time);
        area = ViewFinder.findView(this, R.id.discount_info_area);
        area.setTag("");
        previewBtn = ViewFinder.findView(this, R.id.discount_ads_preview);
        deleteDiscountBtn = ViewFinder.findView(this, R.id.discount_delete);
        offlineBtn = ViewFinder.findView(this, R.id.discount_ads_offline);
        checkBox = ViewFinder.findView(this, android.R.id.checkbox);
        linkAgreement = ViewFinder.findView(this, R.id.btn_link_agreement);
        vDim = ViewFinder.findView(this, R.id.v_dim);
        agreementLayout = ViewFinder.findView(this, R.id.agreement_layout);

        // Every clickable row and button sends its clicks to onClick, which dispatches on view id.
        discountClassifyLayout.setOnClickListener(ReleaseDirectSellingActivity.this);
        areaLayout.setOnClickListener(ReleaseDirectSellingActivity.this);
        startTimeLayout.setOnClickListener(ReleaseDirectSellingActivity.this);
        endTimeLayout.setOnClickListener(ReleaseDirectSellingActivity.this);
        previewBtn.setOnClickListener(ReleaseDirectSellingActivity.this);
        linkAgreement.setOnClickListener(this);
        deleteDiscountBtn.setOnClickListener(ReleaseDirectSellingActivity.this);
        offlineBtn.setOnClickListener(ReleaseDirectSellingActivity.this);
    }

    /**
     * Toggles the editable inputs; the market price field, the agreement box and the buttons are
     * not touched here.
     */
    private void setEnable(boolean isEnable) {
        discountNameEd.setEnabled(isEnable);
        discountClassifyLayout.setEnabled(isEnable);
        uploadImageLayout.setEnabled(isEnable);
        discountDescribe.setEnabled(isEnable);
        discountPriceEd.setEnabled(isEnable);
        areaLayout.setEnabled(isEnable);
        startTimeLayout.setEnabled(isEnable);
        endTimeLayout.setEnabled(isEnable);
    }
    /**
     * Copies the form into the shared model and returns it. The image list is emptied and refilled
     * from the upload layout. The market price is 0 when the field is empty or does not parse
     * ("12.5" gives 12.5, "abc" gives 0). The discount price is 0 unless StringUtil.isNumber
     * accepts the text. The dates come from the labels.
     */
    private DirectSellingProductDiscountInfo getDiscountObject() {
        if (discount == null) {
            discount = new DirectSellingProductDiscountInfo();
        }
        if (discount.imagePath != null)
            discount.imagePath.clear();
        else
            discount.imagePath = new ArrayList<>();
        // The category id is synced only when a category object exists; otherwise the earlier
        // categoryId, such as the one from onActivityResult, stays.
        if(discount.category!=null)
        discount.categoryId=discount.category.id;
        discount.name = discountNameEd.getText().toString();
        discount.imagePath.addAll(uploadImageLayout.getImageUrls());
        discount.description = discountDescribe.getText().toString();
        if (!TextUtils.isEmpty(originalPriceEd.getText().toString())){
            try {
                discount.marketPrice = Double.valueOf(originalPriceEd.getText().toString());
            } catch (NumberFormatException e) {
                discount.marketPrice = 0d;
            }
         }else{
            discount.marketPrice=0d;
        }
        if(StringUtil.isNumber(discountPriceEd.getText().toString())){
            discount.discountPrice=Double.valueOf(discountPriceEd.getText().toString());
        }else{
            discount.discountPrice=0d;
        }
        discount.startTime=startTime.getText().toString();
        discount.endTime=endTime.getText().toString();
        return discount;
    }

    /**
     * Returns false with a toast for an empty name, shows a continue-or-edit dialog for names over
     * 10 chars (an 11-char name triggers it), and returns true otherwise.
     */
    private boolean isNameValidate() {
        String name = discountNameEd.getText().toString();
        if (TextUtils.isEmpty(name)) {
            CustomToast.showToast(context, "请输入名称");
            return false;
        } else if (name.length() > 10) {
            CommonDialogs.simpleDialogBuilder(context).setMessage("名称超过10个字，可能无法显示全，仍然继续？").setNegativeButton("返回修改", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).setPositiveButton("继续", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (isProductDiscountValidate() && isTimeAndAgreementValidate()) {
                        startActivity(DirectSellingPreviewActivity.actionView(context, getDiscountObject(), isNewDiscount, productId));
                    }
                }
            }).show();
            // Returns false even when the user chooses to continue; the continue button reruns
            // the discount price, time and agreement checks and opens the preview itself.
            return false;
        }
        return true;
    }

    /**
     * 页面跳转验证操作(预览,提交),此处只用验证优惠价
     */
    private boolean isProductDiscountValidate() {
        // Only the discount price is trimmed; the market price is passed as typed.
        String discountPrice = discountPriceEd.getText().toString().trim();
        String originalPrice = originalPriceEd.getText().toString();
        // A non-empty discount price that fails the price format is rejected at once.
        if (!TextUtils.isEmpty(discountPrice) && !Validations.matchesAdsPrice(discountPrice)) {
            CustomToast.showToast(context, "请输入正确的优惠价");
            return false;
        } else if (Validations.matchesAdsPrice(discountPrice) && Validations.matchesAdsPrice(originalPrice)) {
            if (Double.valueOf(discountPrice)<minRetailingPrice) {
                CommonDialogs.simpleDialogBuilder(context)
                        .setMessage(getString(R.string.shk_discount_price_less_than_min_retailing_price, Units.wrapPrice(minRetailingPrice)))
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (isTimeAndAgreementValidate()) {
                            startActivity(DirectSellingPreviewActivity.actionView(context, getDiscountObject(), isNewDiscount, productId));
                        }
                    }
                }).show();
                // Returns false because the dialog now owns the rest of the flow; returning true
                // would open the preview before the user answers.
                return false;
            }
        }
        return true;

    }

    /**
     * 点击预览按钮弹出验证
     */
    private boolean checkCondition() {
        // Checks run in this order: category, image count, description, market price, discount
        // price vs market price, then name, minimum price, dates and agreement; the first failure
        // shows its message and stops.
        String classify = discountClassify.getText().toString();
        if (TextUtils.isEmpty(classify)) {
            CustomToast.showToast(context, "请选择优惠信息分类");
            return false;
        } else if (uploadImageLayout.getImageUrls().size() == 0) {
            CustomToast.showToast(context, "还没上传照片哦");
            return false;
        } else if (uploadImageLayout.getImageUrls().size() > 6) {
            CustomToast.showToast(context, "最多只能上传6张照片");
            return false;
        }
        String describeContent = discountDescribe.getText().toString();
        // Descriptions longer than 100 chars are rejected; an empty description is allowed.
        if (!TextUtils.isEmpty(describeContent) && describeContent.length() > 100) {
            CustomToast.showToast(context, "请把描述控制在100个字以内");
            return false;
        } else {
            String originalPrice = originalPriceEd.getText().toString();
            // When a market price is required only emptiness is checked here; the format check
            // below runs only for an optional price.
            if (isMustNeedMarketPrice) {
                if (TextUtils.isEmpty(originalPrice)) {
                    CustomToast.showToast(context, "请输入市场价");
                    return false;
                }
            } else {
                if (!TextUtils.isEmpty(originalPrice) && !Validations.matchesAdsPrice(originalPrice)) {
                    CustomToast.showToast(context, "请输入正确的市场价");
                    return false;
                }
            }
            String discountPrice = discountPriceEd.getText().toString();
            if (!TextUtils.isEmpty(discountPrice)) {
                if (!Validations.matchesAdsPrice(discountPrice)) {
                    CustomToast.showToast(context, "请输入正确的优惠价");
                    return false;
                } else if (!TextUtils.isEmpty(originalPrice) && Double.parseDouble(discountPrice) > Double.parseDouble(originalPrice)) {
                    CustomToast.showToast(context, "优惠价不得大于市场价");
                    return false;
                }
            }
            // The name check comes first; if it shows its dialog, the later checks run only from
            // that dialog's continue button.
            if (isNameValidate() && isProductDiscountValidate()) {
               return isTimeAndAgreementValidate();
            }

        }
        return false;
    }

    /**
     * 文本内容及时间是否改变
     */
    private boolean isChange() {
        // Compares the trimmed form with the model and the baselines and returns true if anything
        // differs. An empty market price counts as "0.0", so it matches a model market price of 0.
        // An empty discount price counts as unchanged. The category label is compared with its
        // tag. Images are compared only by count.
        String name = discountNameEd.getText().toString().trim();
        String classify = discountClassify.getText().toString().trim();
        int size = uploadImageLayout.getImageUrls().size();
        String describeContent = discountDescribe.getText().toString().trim();
        String originalPrice = originalPriceEd.getText().toString().trim();
        String discountPrice = discountPriceEd.getText().toString().trim();
        if (TextUtils.isEmpty(originalPrice)){
            originalPrice="0.0";
        }
        return !(name.equals(discount.name) &&
                describeContent.equals(discount.description) && (TextUtils.isEmpty(originalPrice) || isSamePrice(originalPrice, discount.marketPrice)) &&
                classify.equals(discountClassify.getTag()+"") && (TextUtils.isEmpty(discountPrice) || isSamePrice(discountPrice, discountPriceTemp)) &&
                initStartTime.equals(discount.startTime) && initEndTime.equals(discount.endTime) &&
                !(discount.imagePath.size() != size));
    }

    /**
     * Exact double equality after parsing, so "12.50" matches 12.5; text that does not parse
     * counts as different.
     */
    private boolean isSamePrice(String price, double value) {
        try {
            return Double.parseDouble(price) == value;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Checks the start date, then the end date, then the agreement checkbox, and shows a toast for
     * the first one that is missing.
     */
    private boolean isTimeAndAgreementValidate() {
        if (TextUtils.isEmpty(startTime.getText())) {
            CustomToast.showToast(context, "请选择开始时间");
            return false;
        } else if (TextUtils.isEmpty(endTime.getText())) {
            CustomToast.showToast(context, "请选择结束时间");
            return false;
        } else if (!checkBox.isChecked()) {
            CustomToast.showToast(context, "请选择遵守商家协议");
            return false;
        }
        return true;
    }

    /**
     * 默认开始时间及结束时间, 开始时间是当日, 结束时间是开始时间的后三个月
     */
    private void initDiscountState() {
        if (discount == null) {
            discount = new DirectSellingProductDiscountInfo();
        }
        // Both dates come from one Calendar: the start is formatted first, then calcEndTime moves
        // the same instance three months ahead. Calendar clamps the day, so a 31st start lands on
        // the last day of a shorter month.
        Date date = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        startTime.setText(DateTimeUtils.getDate(c.getTime()));
        discount.startTime=startTime.getText().toString();
        initStartTime=startTime.getText().toString();

        c = calcEndTime(c);
        endTime.setText(DateTimeUtils.getDate(c.getTime()));
        discount.endTime=endTime.getText().toString();
        initEndTime = endTime.getText().toString();
    }

    /**
     * @param isStartTime true为开始时间被点击, false为结束时间被点击
     */
    private void createTimeSelect(final boolean isStartTime) {

        // The popup is built once and reused; its dismiss hides the dim overlay that onClick
        // shows.
        if (timePopupWindow == null) {
            timePopupWindow = new SelectTimePopupWindow(context);
            timePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    vDim.setVisibility(View.GONE);
                }
            });
        }
        if (isStartTime){
            // Preselects the value already held for the field being edited.
            timePopupWindow.setAppointTime(discount.startTime);
        }else{
            timePopupWindow.setAppointTime(discount.endTime);
        }
        // The listener is set again on every call, so the captured isStartTime always matches the
        // row that was tapped.
        timePopupWindow.setIConfirmListenre(new SelectTimePopupWindow.IConfirmListener() {
            @Override
            public void onConfirm(Date time) {
                if(time==null){
                    CustomToast.showToast(context,"日期选择结果为空");
                }else {
                    // Choosing a start date also resets the end date to three months later, which
                    // replaces any end date chosen before.
                    if (isStartTime) {
                        Calendar c = Calendar.getInstance();
                        c.setTime(time);
                        startTime.setText(DateTimeUtils.getDate(c.getTime()));
                        discount.startTime=startTime.getText().toString();
                        c = calcEndTime(c);
                        endTime.setText(DateTimeUtils.getDate(c.getTime()));
                        discount.endTime=endTime.getText().toString();

                    } else {
                        // An end date earlier than the stored start is refused with a toast; the
                        // same day is accepted because before() is false for equal times.
                        Date startDate = DateTimeUtils.parse2(discount.startTime);
                        if (time.before(startDate)){
                            CustomToast.showToast(context,"结束日期不能小于开始日期！");
                        }else{
                            endTime.setText(DateTimeUtils.getDate(time));
                            discount.endTime=endTime.getText().toString();
                        }
                    }

                }
            }
        });
    }

    /**
     * Changes the given calendar in place and returns the same instance.
     */
    private Calendar calcEndTime(Calendar calendar) {
        calendar.add(Calendar.MONTH, 3);
        return calendar;
    }

    /**
     * Loads the existing discount in the background behind a wait dialog; success renders it
     * without a bundle, and failure opens the retry dialog.
     */
    private void queryDiscount(final String productId) {
        waitDialog.show("正在载入");
        new SafeAsyncTask<Integer, Void, DirectSellingProductDiscountInfo>() {
            @Override
            protected DirectSellingProductDiscountInfo doTask(Integer... integers) throws Exception {
                return ShopModel.model().getDirectSellingProductDiscountInfo(productId);
            }

            @Override
            protected void onException(Exception e) {
                super.onException(e);
                waitDialog.dismiss();
                String msg = Toasts.formatError(e, getString(R.string.shk_network_error));
                showFailDialog(msg);
            }

            @Override
            protected void onSuccess(DirectSellingProductDiscountInfo discount) {
                super.onSuccess(discount);
                waitDialog.dismiss();
                // renderDiscount assigns the loaded object to the field, replacing the model
                // prepared in onCreate along with its default dates.
                renderDiscount(discount,null);
            }
        }.executeOnDefaultThreadPool();
    }

    /**
     * Loads the product in the background; on success the category name and id are copied into the
     * existing model before rendering.
     */
    private void queryProduct(final String productId) {
        waitDialog.show("正在载入");
        new SafeAsyncTask<Integer, Void, DirectSellingProductDetail>() {
            @Override
            protected DirectSellingProductDetail doTask(Integer... integers) throws Exception {
                return ShopModel.model().getDirectSellingProductInfo(productId);
            }

            @Override
            protected void onException(Exception e) {
                super.onException(e);
                waitDialog.dismiss();
                String msg = Toasts.formatError(e, getString(R.string.shk_network_error));
                showFailDialog(msg);
            }

            @Override
            protected void onSuccess(DirectSellingProductDetail productDetail) {
                super.onSuccess(productDetail);
                waitDialog.dismiss();
                if (productDetail != null && productDetail.category != null) {
                    discount.category.name=productDetail.category.getName();
                    discount.category.id=productDetail.category.getId();
                }
                renderProductInfo(productDetail,null);
            }
        }.executeOnDefaultThreadPool();
    }

    /**
     * Retry picks the query by isProductDiscount; declining goes through onBackPressed, which may
     * first ask whether to discard changes.
     */
    private void showFailDialog(String message) {
        CommonDialogs.showLoadFailedDialog(this, message, new CommonDialogs.OnLoadFailedDialogCallback() {
            @Override
            public void onResult(boolean reload) {
                if (reload) {
                    if (isProductDiscount) {
                        queryDiscount(productId);
                    } else {
                        queryProduct(productId);
                    }
                } else {
                    onBackPressed();
                }
            }
        });
    }

    /**
     * On success shows a toast, opens the discount list and finishes this screen; on failure only
     * a toast is shown and the form stays open.
     */
    private void deleteDiscount(final String productId) {
        waitDialog.show("正在删除");
        new SafeAsyncTask<Integer, Void, Void>() {
            @Override
            protected Void doTask(Integer... integers) throws Exception {
                ShopModel.model().deleteDirectSellingProductDiscountInfo(productId);
                return null;
            }

            @Override
            protected void onException(Exception e) {
                super.onException(e);
                waitDialog.dismiss();
                String msg = Toasts.formatError(e, getString(R.string.shk_network_error));
                CustomToast.showToast(ReleaseDirectSellingActivity.this, msg);
            }

            @Override
            protected void onSuccess(Void aVoid) {
                super.onSuccess(aVoid);
                waitDialog.dismiss();
                CustomToast.showToast(context, "您的直销信息已删除");
                startActivity(DiscountListActivity.actionView(context));
                finish();
            }
        }.executeOnDefaultThreadPool();
    }

    /**
     * On success updateUI(false) unlocks the form and shows preview and delete again; failure only
     * shows a toast.
     */
    private void offlineDiscount(final String productId) {
        waitDialog.show("正在下架");
        new SafeAsyncTask<Integer, Void, Void>() {
            @Override
            protected Void doTask(Integer... integers) throws Exception {
                ShopModel.model().offlineDirectSellingProductDiscountInfo(productId);
                return null;
            }

            @Override
            protected void onException(Exception e) {
                super.onException(e);
                waitDialog.dismiss();
                String msg = Toasts.formatError(e, getString(R.string.shk_network_error));
                CustomToast.showToast(ReleaseDirectSellingActivity.this, msg);
            }

            @Override
            protected void onSuccess(Void aVoid) {
                super.onSuccess(aVoid);
                waitDialog.dismiss();
                CustomToast.showToast(context, "下架优惠广告成功");
                updateUI(false);
            }
        }.executeOnDefaultThreadPool();
    }
    /**
     * Fills the form from a product; in this class it is called only with a null bundle, so the
     * category comes from the product.
     */
    private void renderProductInfo(DirectSellingProductDetail productInfo,Bundle savedInstanceState){
        if (productInfo != null) {
            if (savedInstanceState!=null){
                discount.category=(DirectSellingCategory) savedInstanceState.getSerializable("category");
            }
            discountNameEd.setText(productInfo.name);
            discountClassify.setText(productInfo.category == null ? "" : productInfo.category.getName());
            discountClassify.setTag(discountClassify.getText().toString());

            // Only the first MAX_IMAGE_NUM images are shown, e.g. 8 loaded paths display as the
            // first 6.
            if (productInfo.imagePath != null && productInfo.imagePath.size() > MAX_IMAGE_NUM) {
                List<String> imagePath = new ArrayList<>();
                for (int i = 0; i < MAX_IMAGE_NUM; i++) {
                    imagePath.add(productInfo.imagePath.get(i));
                }
                uploadImageLayout.initListImageView(imagePath);
            } else {
                uploadImageLayout.initListImageView(productInfo.imagePath);
            }
            discountDescribe.setText(productInfo.description);
            // Three price cases follow. A max retailing price above 0 becomes the locked market
            // price and the discount price stays editable. With only a min price, e.g. 30, the
            // market field shows "30.0" and both fields are locked. With neither, a market price
            // is required and the discount field is locked.
            minRetailingPrice = productInfo.minRetailingPrice == null ? 0.0 : productInfo.minRetailingPrice;
            if (productInfo.maxRetailingPrice!=null&& productInfo.maxRetailingPrice > 0) {
                originalPriceEd.setEnabled(false);
                originalPriceEd.setText(String.valueOf(productInfo.maxRetailingPrice));
                discountPriceEd.setEnabled(true);
                originalPriceEd.setEnabled(false);
                discount.marketPrice=productInfo.maxRetailingPrice;
            }else if (productInfo.minRetailingPrice!=null){
               //此时商品只有最低零售价格, 以其作为市场价
                originalPriceEd.setEnabled(false);
                originalPriceEd.setText(String.valueOf(productInfo.minRetailingPrice));
                discountPriceEd.setEnabled(false);
                originalPriceEd.setEnabled(false);
                discount.marketPrice=productInfo.minRetailingPrice;
            }else {
                isMustNeedMarketPrice=true;
                originalPriceEd.setEnabled(true);
                originalPriceEd.setHint(R.string.shk_goods_input_info);
                originalPriceEd.setEnabled(true);
                discountPriceEd.setEnabled(false);
            }
            // The model keeps the product's full list; getDiscountObject later clears and refills
            // whatever list this field refers to.
            discount.imagePath = productInfo.imagePath;
            if (productInfo.category!=null) {
                discount.category.name=productInfo.category.getName();
                discount.category.id=productInfo.category.getId();
            }
            discount.name=productInfo.name;
            discount.description=productInfo.description;
            // The discount price and its baseline both start at 0.0 for a new entry, so an empty
            // discount field reads as unchanged.
            discount.discountPrice=0.0;
            discountPriceTemp=discount.discountPrice;
        }
    }
    /**
     * The parameter shadows the field, and this method writes the form from the parameter. A
     * market price of 0 leaves that field empty. A discount price of 0 or less leaves the field
     * empty and the baseline untouched.
     */
    private void renderDiscount(DirectSellingProductDiscountInfo discount,Bundle savedInstanceState) {
        if (discount!=null){
            if (savedInstanceState!=null){
                discount.category=(DirectSellingCategory) savedInstanceState.getSerializable("category");
            }
            discountNameEd.setText(discount.name);
            discountClassify.setText(discount.category == null ? "" : discount.category.name);
            discountClassify.setTag(discountClassify.getText().toString());

            if (discount.imagePath != null && discount.imagePath.size() > MAX_IMAGE_NUM) {
                List<String> imagePath = new ArrayList<String>();
                for (int i = 0; i < MAX_IMAGE_NUM; i++) {
                    imagePath.add(discount.imagePath.get(i));
                }
                uploadImageLayout.initListImageView(imagePath);
            } else {
                uploadImageLayout.initListImageView(discount.imagePath);
            }
            discountDescribe.setText(discount.description);
            if (discount.marketPrice!=0) {
                originalPriceEd.setText(String.valueOf(discount.marketPrice));
            }
            if (discount.discountPrice > 0){
                discountPriceEd.setText(String.valueOf(discount.discountPrice));
                discountPriceTemp=discount.discountPrice;
            }

            Timber.d("start is :" + discount.startTime + " end is :");
            startTime.setText(discount.startTime);
            endTime.setText(discount.endTime);
            initStartTime = discount.startTime;
            initEndTime = discount.endTime;
        // Running, expired or waiting entries lock the form with only the offline button; an
        // offline entry unlocks it; other states keep the buttons as the layout defines them.
        if (DirectSellingProductDiscountInfo.Status.AD_ING != discount.state
                && DirectSellingProductDiscountInfo.Status.AD_EXPIRE != discount.state
                && DirectSellingProductDiscountInfo.Status.WAIT_AD != discount.state) {
            if (DirectSellingProductDiscountInfo.Status.AD_OFFLINE == discount.state) {//广告下架了
                updateUI(false);
            }
        } else {
            updateUI(true);
        }
    }
    // Makes the rendered object the shared model, for both the server and the recreation path.
    this.discount=discount;
    }

    /**
     * true: shows only the offline button, disables the inputs, and clears isReRelease so back
     * leaves without asking; false reverses all three.
     */
    private void updateUI(boolean isShowOffline) {
        if (isShowOffline) {
            offlineBtn.setVisibility(View.VISIBLE);
            previewBtn.setVisibility(View.GONE);
            deleteDiscountBtn.setVisibility(View.GONE);
            setEnable(false);
            isReRelease = false;
        } else {
            offlineBtn.setVisibility(View.GONE);
            previewBtn.setVisibility(View.VISIBLE);
            deleteDiscountBtn.setVisibility(View.VISIBLE);
            setEnable(true);
            isReRelease = true;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.discount_classify_layout) {
            // The current category id is passed as the preselection; request code 516 is matched
            // in onActivityResult.
            ArrayList<Integer> integerList = new ArrayList<>();
            if(discount.category!=null)
            integerList.add(discount.category.id);
            Intent intent = TreeActivity.actionPick(this, 516, integerList);
            startActivityForResult(intent, 516);
        } else if (id == R.id.discount_info_area_layout) {
            if (coverBeanList == null) {
            }
        } else if (id == R.id.discount_start_time_layout) {
            // createTimeSelect must run before showAtLocation, so the popup already holds the
            // right date and listener; it is anchored at the bottom of the window through the area
            // view.
            createTimeSelect(true);
            vDim.setVisibility(View.VISIBLE);
            timePopupWindow.showAtLocation(area, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else if (id == R.id.discount_end_time_layout) {
            createTimeSelect(false);
            vDim.setVisibility(View.VISIBLE);
            timePopupWindow.showAtLocation(area, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else if (id == R.id.discount_ads_preview) {
            // The preview opens only after every check passes, and getDiscountObject refreshes the
            // model from the form first.
            if (checkCondition()) {
                startActivity(DirectSellingPreviewActivity.actionView(context, getDiscountObject(), isNewDiscount, productId));
            }
        } else if (id == R.id.discount_ads_offline) {
            // The negative button carries the confirm action that calls offlineDiscount; the
            // positive button just closes the dialog.
            CommonDialogs.simpleDialogBuilder(context).setTitle("提示").setMessage("是否下架？请确认").setNegativeButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    offlineDiscount(productId);
                }
            }).setPositiveButton("取消", null).show();
        } else if (id == R.id.discount_delete) {
            // As with offline, the negative button deletes and the positive button closes the
            // dialog.
            CommonDialogs.simpleDialogBuilder(context).setTitle("提示").setMessage("删除后不可恢复，请确认").setNegativeButton("确定删除", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deleteDiscount(productId);
                }
            }).setPositiveButton("不删除", null).show();
        } else if (id == R.id.btn_link_agreement) {
            startActivity(AgreementActivity.actionMerchantGoodsAdsAgreement(context));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the first picked category is used, and it updates both categoryId and the category
        // object; the tag is left alone, so isChange sees a new category. A cancel or an empty
        // list changes nothing.
        if (516 == requestCode) {

            if (resultCode == Activity.RESULT_OK) {
                ArrayList<Category> list = (ArrayList<Category>) data
                        .getSerializableExtra("result_for_classify");
                if (list != null && list.size() > 0) {
                    Category category =list.get(0);
                    discount.categoryId=category.getId();
                    discountClassify.setText(category.getName());
                    DirectSellingCategory directSellingCategory=new DirectSellingCategory();
                    directSellingCategory.id=category.getId();
                    directSellingCategory.name=category.getName();
                    discount.category=directSellingCategory;
                }
            }

        } else {
            // Every other request code belongs to the image picker flow and goes to the upload
            // layout.
            uploadImageLayout.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Asks before leaving only when the form is editable and isChange finds a difference;
        // otherwise it finishes at once.
        if (isReRelease && isChange()) {
            CommonDialogs.simpleDialogBuilder(context).setMessage("是否放弃发布？").setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }).show();
        } else {
            finish();
        }
    }

    @Override protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores image request state after the framework restores the views.
        requestState.onLoad(savedInstanceState);
    }

    @Override protected void onSaveInstanceState(@NonNull Bundle outState) {
        // The model is refreshed from the form before saving, so typed but unsubmitted values
        // survive. The category is also saved on its own key, which the render methods read back.
        outState.putSerializable(DISCOUNT_INFO, getDiscountObject());
        outState.putSerializable("category", discount.category);
        outState.putSerializable("areaList", coverBeanList);
        outState.putDouble("minRetailingPrice", minRetailingPrice);
        outState.putBoolean("isMustNeedMarketPrice", isMustNeedMarketPrice);
        // The enabled flags are saved because recreation does not reload the product, and the
        // loading step is what set them.
        outState.putBoolean("originalPriceEnabled", originalPriceEd.isEnabled());
        outState.putBoolean("discountPriceEnabled", discountPriceEd.isEnabled());
        super.onSaveInstanceState(outState);
        requestState.onSave(outState);
    }

}
