/*
 * Runs a form screen for creating or editing a service listing with a name, detail text, original
 * and current price, a category selection and up to six images. One of two intent builders starts
 * it, and initData then picks the data source: a ServiceBean saved in instance state, a server
 * fetch in edit mode, or an empty bean for a new service. The preview button checks the form in
 * checkCondition, copies the fields into the shared serviceBean through getServiceBean, and opens
 * PreviewServiceActivity. The category row opens TreeActivity with request code 513, and
 * onActivityResult turns the picked Category list into ServiceCategory entries on the same bean. A
 * broadcast receiver registered in onCreate and unregistered in onDestroy closes the screen when
 * it gets the "closed_new_service_receiver" action.
 */
package com.norvivik.solvelia.shop.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norvivik.solvelia.common.app.CommonDialogs;
import com.norvivik.solvelia.common.http.ResultData;
import com.norvivik.solvelia.common.http.ResultDataResponseHandler;
import com.norvivik.solvelia.common.util.ActivityRequestState;
import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.application.BaseActivity;
import com.norvivik.solvelia.shop.data.prefs.ShopPrefs;
import com.norvivik.solvelia.shop.model.Category;
import com.norvivik.solvelia.shop.model.ServiceBean;
import com.norvivik.solvelia.shop.model.ServiceCategory;
import com.norvivik.solvelia.shop.utils.ShkTextWatcher;
import com.norvivik.solvelia.shop.utils.UrlCommand;
import com.norvivik.solvelia.shop.utils.Validations;
import com.norvivik.solvelia.bpb.widget.CustomToast;
import com.norvivik.solvelia.shop.view.TitleView;
import com.norvivik.solvelia.shop.view.UploadImageLayout;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * The activity is its own click listener, and onClick routes by view id between the preview button
 * and the category row.
 */
@Deprecated
public class NewServiceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys read in initData; the edit builder sets the ad status and service id, and
     * the create builder leaves both null.
     */
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_AD_STATUS = "adStatus";
    private static final String EXTRA_COMMUNITY_SERVICE_ID = "communityServiceId";

    /**
     * When true, pressing back also opens OwnActivity after this screen finishes.
     */
    private static final String EXTRA_NEED_BACK_TO_MY_SHOP = "need_back_to_my_shop";

    // 服务的编辑和新增标志
    private static final int EXTRA_SERVICE_EDIT = 17;
    /**
     * EXTRA_SERVICE_NEW is also the default when EXTRA_TYPE is absent, and every check compares
     * against it, so any other value behaves as edit mode.
     */
    private static final int EXTRA_SERVICE_NEW = 18;

    /**
     * Bundle key under which onSaveInstanceState stores the current ServiceBean.
     */
    private final String SERVICE = "service";

    private int currentFlag;

    private EditText serviceName;
    private EditText serviceDetail;
    private EditText originalPrice, currentPrice;
    private TextView tvClass;
    private UploadImageLayout uploadImage;
    private String communityServiceId;
    /**
     * Defaults to "noAd" in initData when the intent has no ad status, which is always the case
     * for the create builder.
     */
    private String adStatus;

    private boolean needBackToMyShop;

    private static final String EXTRA_HAS_DISCOUNT = "hasDiscount";

    /**
     * Stays null in edit mode until the fetch succeeds; while it is null, taps on the category row
     * do nothing and no bean is saved on rotation.
     */
    private ServiceBean serviceBean;
    /**
     * Alias for this, used inside anonymous handlers where this would mean the inner object.
     */
    private NewServiceActivity context = this;

    /**
     * Shared with uploadImage and carried across instance-state save and restore.
     */
    private final ActivityRequestState requestState = new ActivityRequestState();

    /**
     * Never sets EXTRA_HAS_DISCOUNT, so the price fields stay editable for a new service.
     */
    public static Intent actionCreateService(Context context, boolean needBackToMyShop) {
        return new Intent(context, NewServiceActivity.class).putExtra(EXTRA_TYPE, EXTRA_SERVICE_NEW)
            .putExtra(EXTRA_NEED_BACK_TO_MY_SHOP, needBackToMyShop);
    }

    /**
     * Passing hasDiscount true makes initData disable both price fields, so an edit cannot change
     * prices.
     */
    public static Intent actionEditService(Context context, String serviceId, String adStatus, boolean hasDiscount) {
        return new Intent(context, NewServiceActivity.class).putExtra(EXTRA_TYPE, EXTRA_SERVICE_EDIT)
            .putExtra(EXTRA_AD_STATUS, adStatus).putExtra(EXTRA_COMMUNITY_SERVICE_ID, serviceId)
            .putExtra(EXTRA_HAS_DISCOUNT, hasDiscount);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shk_activity_new_service);
        // Views must be looked up before initData, because renderService and the discount check
        // write into them.
        initView();
        initData(savedInstanceState);
        registerClosedReceiver();
    }

    private void initData(Bundle savedInstanceState) {
        currentFlag = getIntent().getIntExtra(EXTRA_TYPE, EXTRA_SERVICE_NEW);
        communityServiceId = getIntent().getStringExtra(EXTRA_COMMUNITY_SERVICE_ID);
        adStatus = getIntent().getStringExtra(EXTRA_AD_STATUS);
        needBackToMyShop = getIntent().getBooleanExtra(EXTRA_NEED_BACK_TO_MY_SHOP, false);
        if (adStatus == null) {
            adStatus = "noAd";
        }
        // A restored bean takes priority and skips the network fetch, so edits made before
        // recreation are not overwritten by server data.
        if (savedInstanceState != null && savedInstanceState.getSerializable(SERVICE) != null) {
            serviceBean = (ServiceBean) savedInstanceState.getSerializable(SERVICE);
            renderService(serviceBean);
        } else {
            if (currentFlag != EXTRA_SERVICE_NEW) {
                queryServiceInfo();
            } else {
                serviceBean = new ServiceBean();
            }
        }
        TitleView titleview = (TitleView) findViewById(R.id.title_view);
        titleview.setLeftListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onBackPressed();
            }
        });
        if (currentFlag == EXTRA_SERVICE_NEW) {
            titleview.setTitle(getString(R.string.shk_title_new_service));
        } else {
            titleview.setTitle(getString(R.string.shk_title_edit_service));
            if (getIntent().getBooleanExtra(EXTRA_HAS_DISCOUNT, false)) {
                originalPrice.setEnabled(false);
                currentPrice.setEnabled(false);
            }
        }
    }

    /**
     * Fills the form from a bean and ignores null. Prices pass through BigDecimal, so "05.0" shows
     * as "5.0" and "+5" as "5", and a non-numeric price would throw NumberFormatException.
     */
    private void renderService(ServiceBean serviceBean) {
        if (serviceBean != null) {
            serviceName.setText(serviceBean.getName());
            serviceDetail.setText(serviceBean.getDescription());
            if (TextUtils.isEmpty(serviceBean.getOriginalPrice())) {
                originalPrice.setText("");
            } else {
                BigDecimal originalDecimal = new BigDecimal(serviceBean.getOriginalPrice());
                originalPrice.setText(originalDecimal.toString());
            }
            if (TextUtils.isEmpty(serviceBean.getCurrentPrice())) {
                currentPrice.setText("");
            } else {
                BigDecimal currPrice = new BigDecimal(serviceBean.getCurrentPrice());
                currentPrice.setText(currPrice.toString());
            }
            setClassificationText(serviceBean.getCommunityServiceCategories());
            // Images are only pushed into the upload grid when the list is non-empty.
            if (serviceBean.getImagePath() != null && serviceBean.getImagePath().size() > 0) {
                uploadImage.initListImageView(serviceBean.getImagePath());
            }
        }
    }

    /**
     * Joins category names with commas and cuts off the final comma, so names A and B become
     * "A,B," and then "A,B". An empty or null list leaves the previous text in place.
     */
    private void setClassificationText(List<ServiceCategory> serviceCategoryList) {
        if (serviceCategoryList != null) {
            StringBuilder temp = new StringBuilder();
            for (int i = 0; i < serviceCategoryList.size(); i++) {
                temp.append(serviceCategoryList.get(i).getName()).append(",");
            }
            if (temp.length() > 0) {
                tvClass.setText(temp.subSequence(0, temp.length() - 1));
            }
        }
    }

    private void initView() {
        serviceName = (EditText) findViewById(R.id.et_service_name);
        serviceDetail = (EditText) findViewById(R.id.et_service_detail);
        // The detail field sits inside a parent that could take over the touch; blocking
        // interception until ACTION_UP lets the field scroll its own text, and returning false
        // keeps normal EditText handling.
        serviceDetail.setOnTouchListener(new View.OnTouchListener() {

            @Override public boolean onTouch(View view, MotionEvent event) {

                if (view.getId() == R.id.et_service_detail) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    // Masking removes the pointer-index bits so multi-touch actions still match
                    // ACTION_UP.
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }

                return false;
            }
        });
        originalPrice = (EditText) findViewById(R.id.et_original_pr);
        currentPrice = (EditText) findViewById(R.id.et_present_pr);
        tvClass = (TextView) findViewById(R.id.tv_service_classfication);
        $(R.id.btn_service_preview).setOnClickListener(this);
        $(R.id.ly_service_classfication).setOnClickListener(this);
        uploadImage = (UploadImageLayout) findViewById(R.id.gridview_service);
        uploadImage.setActivityRequestState(requestState);
        // Matches the six-image limit that checkCondition also enforces.
        uploadImage.setMaxCount(6);
        currentPrice.addTextChangedListener(new ShkTextWatcher(currentPrice));
        originalPrice.addTextChangedListener(new ShkTextWatcher(originalPrice));
    }

    /**
     * Builds the URL from the stored shop id and communityServiceId. A success with an ok result
     * and data replaces serviceBean and renders it, and any other success shows the server
     * message. The wait dialog is dismissed on every path.
     */
    private void queryServiceInfo() {
        waitDialog.show();
        final String url = String.format(UrlCommand.GET_SERVICE_INFO, ShopPrefs.getInstance().getShopId(), communityServiceId);
        Skeleton.component().asyncHttpClient().get(url, new ResultDataResponseHandler<ServiceBean>() {
            // Gson needs the full generic type because erasure removes it at runtime; failure and
            // success responses use the same type.
            @Override protected TypeToken<ResultData<ServiceBean>> responseTypeToken(boolean isFailure) {
                return new TypeToken<ResultData<ServiceBean>>() {
                };
            }

            @Override public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, ResultData<ServiceBean> response) {
                if (response.resultOk() && response.data != null) {
                    serviceBean = response.data;
                    renderService(serviceBean);
                } else {
                    CustomToast.showToast(context, response.message);
                }
                waitDialog.dismiss();
            }

            @Override public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, ResultData<ServiceBean> errorResponse) {
                waitDialog.dismiss();
                // Offers a retry that calls this method again, or closes the screen.
                showLoadFailedDialog();
            }

        });
    }

    /**
     * Copies the form into the shared serviceBean in place rather than building a new one, so
     * preview and state saving both update the field. The name is trimmed and the description is
     * not. An empty image list is stored as null, and prices are stored as raw field text.
     * Categories are left alone here because onActivityResult sets them.
     */
    private ServiceBean getServiceBean() {
        if (serviceBean == null) {
            serviceBean = new ServiceBean();
        }
        serviceBean.setName(serviceName.getText().toString().trim());
        serviceBean.setDescription(serviceDetail.getText().toString());
        if (uploadImage.getImageUrls() != null && uploadImage.getImageUrls().size() > 0) {
            serviceBean.setImagePath(uploadImage.getImageUrls());
        } else {
            serviceBean.setImagePath(null);
        }
        serviceBean.setCommunityServiceId(communityServiceId);
        serviceBean.setImagePath(serviceBean.getImagePath());
        serviceBean.setadStatus(adStatus);
        serviceBean.setOriginalPrice(originalPrice.getText().toString());
        serviceBean.setCurrentPrice(currentPrice.getText().toString());
        return serviceBean;
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
        if (needBackToMyShop) {
            context.startActivity(OwnActivity.actionView(context));
        }
    }

    @Override public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_service_preview) {
            // Preview opens only when every validation rule passes, and new and edit mode use
            // different PreviewServiceActivity entries.
            if (checkCondition()) {
                if (currentFlag == EXTRA_SERVICE_NEW) {
                    startActivity(PreviewServiceActivity.actionFromNewService(context, getServiceBean()));
                } else {
                    startActivity(PreviewServiceActivity.actionFromEditService(context, getServiceBean()));
                }
            }
        } else if (id == R.id.ly_service_classfication) {
            if (serviceBean != null) {
                Intent intent;
                List<ServiceCategory> list = serviceBean.getCommunityServiceCategories();
                // IDs of the categories already chosen are passed so the picker can preselect
                // them.
                ArrayList<Integer> integerList = new ArrayList<>();
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        integerList.add(list.get(i).getCommunityServiceCategoryId());
                    }
                }
                // The code 513 goes to both actionPick and startActivityForResult, and
                // onActivityResult matches on it.
                intent = TreeActivity.actionPick(this, 513, integerList);
                startActivityForResult(intent, 513);
            }
        }
    }

    /**
     * Checks the rules in order and stops at the first failure, showing its message and returning
     * false. The name must be non-empty, not only spaces, and at most 20 characters after
     * trimming. The detail may have at most 100 trimmed characters. There may be at most six
     * images. Both prices must be present and match the price pattern, and the original must
     * exceed the current price. A category must be shown.
     */
    private boolean checkCondition() {
        String serviceName = this.serviceName.getText().toString();
        if (TextUtils.isEmpty(serviceName)) {
            CustomToast.showToast(context, "请输入服务名称！");
        } else if (!TextUtils.isEmpty(serviceName) && TextUtils.isEmpty(serviceName.trim())) {
            CustomToast.showToast(context, "服务名称不能只输入空格！");
        } else if (serviceName.trim().length() > 20) {
            CustomToast.showToast(context, "服务名称超长！");
        } else if (!TextUtils.isEmpty(serviceDetail.getText()) && serviceDetail.getText().toString().trim().length() > 100) {
            CustomToast.showToast(context, "服务详情范围为1-100个字");
        } else if (uploadImage.getImageUrls().size() > 6) {
            CustomToast.showToast(context, "商品图片最多只能上传６张!");
        } else if (TextUtils.isEmpty(currentPrice.getText())) {
            CustomToast.showToast(context, "请输入服务现价！");
        } else if (!Validations.matchesGOODSPrice(currentPrice.getText())) {
            CustomToast.showToast(context, R.string.shk_service_price_hint);
        } else if (TextUtils.isEmpty(originalPrice.getText())) {
            // A missing original price gets a dialog that cannot be cancelled, unlike the toasts
            // used for other failures.
            Dialog dialog = CommonDialogs.simpleDialogBuilder(context).setTitle("提示").setMessage("请务必填充原价，消费者才能更好的看到您的优惠").setPositiveButton("确定", null).show();
            dialog.setCancelable(false);
        } else if (!Validations.matchesGOODSPrice(originalPrice.getText())) {
            CustomToast.showToast(context, R.string.shk_service_price_hint);
        } else if (Double.valueOf(originalPrice.getText().toString()) <= Double.valueOf(currentPrice.getText().toString())) {
            Dialog dialog = CommonDialogs.simpleDialogBuilder(context).setTitle("提示").setMessage("原价不能小于或等于现价").setPositiveButton("确定", null).show();
            dialog.setCancelable(false);
        } else if (TextUtils.isEmpty(tvClass.getText())) {
            CustomToast.showToast(context, "请输入服务分类！");
        } else {
            return true;
        }
        return false;
    }

    /**
     * Request 513 carries the category picker result, and every other request code is passed to
     * uploadImage so it can handle its own image results.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 513:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The picker returns an ArrayList of Category under "result_for_classify", and
                    // each entry's id and name become one ServiceCategory.
                    @SuppressWarnings("unchecked") List<Category> tempList = (ArrayList<Category>) data.getSerializableExtra("result_for_classify");
                    // A null or empty result keeps the earlier selection in both the label and the
                    // bean.
                    if (tempList != null && tempList.size() > 0) {
                        List<ServiceCategory> list = new ArrayList<>();
                        for (Category category : tempList) {
                            list.add(new ServiceCategory(category.getId(), category.getName()));
                        }
                        setClassificationText(list);
                        // 更新serviceBean
                        if (serviceBean != null) {
                            serviceBean.setCommunityServiceCategories(list);
                        }
                    }
                }
                break;
            default:
                uploadImage.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    private final BroadcastReceiver mResetBroadcastReceiver = new BroadcastReceiver() {

        @Override public void onReceive(Context context, Intent intent) {
            // Any sender of this action closes the screen, without any check on the intent's
            // contents.
            if (intent.getAction().equals("closed_new_service_receiver")) {
                finish();
            }
        }
    };

    private void registerClosedReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("closed_new_service_receiver");
        // Registered against this activity, so it must be unregistered before the activity is
        // destroyed, or Android reports a leaked receiver.
        registerReceiver(mResetBroadcastReceiver, intentFilter);
    }

    private void unregisterBroadcastReceiver() {
        if (mResetBroadcastReceiver != null) {
            try {
                // unregisterReceiver throws IllegalArgumentException when the receiver is not
                // registered, and the catch keeps onDestroy from crashing.
                unregisterReceiver(mResetBroadcastReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override protected void onDestroy() {
        unregisterBroadcastReceiver();
        super.onDestroy();
    }

    @Override protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the request state that onSaveInstanceState wrote into the bundle.
        requestState.onLoad(savedInstanceState);
    }

    @Override protected void onSaveInstanceState(@NonNull Bundle outState) {
        if (serviceBean != null) {
            // getServiceBean captures the user's current input, so unsaved edits survive
            // recreation and initData renders them instead of fetching again.
            outState.putSerializable(SERVICE, getServiceBean());
        }
        super.onSaveInstanceState(outState);
        requestState.onSave(outState);
    }

    /**
     * Choosing reload runs the fetch again and any other choice finishes the activity, so edit
     * mode never stays open without data.
     */
    private void showLoadFailedDialog() {
        CommonDialogs.showLoadFailedDialog(context, getString(R.string.shk_dialog_message_load_failed), new CommonDialogs.OnLoadFailedDialogCallback() {
            @Override public void onResult(boolean reload) {
                if (reload) {
                    queryServiceInfo();
                } else {
                    finish();
                }
            }
        });
    }
}
