/*
 * Loads and saves extra details for one shop, using the shop id that the launching intent carries.
 * onCreate binds the views and then fetches the current details with a GET. The brand and
 * community rows open picker screens for a result, and onActivityResult appends each chosen item
 * to its row. The save button leads to saveInfo, which PUTs a JSON body, stores the returned
 * BrandOfficial locally and shows a dialog that moves on to OwnActivity. waitDialog is shown only
 * by saveInfo, and the onFinish callbacks of both requests dismiss it.
 */
package com.norvivik.solvelia.shop.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.norvivik.solvelia.common.app.CommonDialogs;
import com.norvivik.solvelia.common.http.ResultData;
import com.norvivik.solvelia.common.http.ResultDataResponseHandler;
import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.application.BaseActivity;
import com.norvivik.solvelia.shop.dao.impl.BrandOfficialDaoImpl;
import com.norvivik.solvelia.shop.model.BrandInfo;
import com.norvivik.solvelia.shop.model.BrandOfficial;
import com.norvivik.solvelia.shop.model.Community;
import com.norvivik.solvelia.shop.model.CompletedShopInfo;
import com.norvivik.solvelia.shop.utils.StringUtil;
import com.norvivik.solvelia.shop.utils.UrlCommand;
import com.norvivik.solvelia.shop.view.AddItemViewLayout;
import com.norvivik.solvelia.bpb.widget.CustomToast;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * 补充店铺信息
 */
public class CompleteShopInfoActivity extends BaseActivity implements
        View.OnClickListener {

    public static final String TAG = "CompleteShopInfoActivity";

    /**
     * Key shared by brandSelectResult and onActivityResult, so a picker that answers through
     * brandSelectResult delivers its brand exactly where this screen reads it.
     */
    public static final String EXTRA_BRAND = "extra_brand";
    public static final String EXTRA_SHOP_ID = "extra_shop_id";
    /**
     * Read once in onCreate and substituted into both the GET and the PUT URL templates; null if
     * the launching intent had no EXTRA_SHOP_ID.
     */
    public String shopId;
    /**
     * Request codes that let onActivityResult tell which picker answered.
     */
    public static final int REQUEST_SELECT_BRAND = 17;
    public static final int REQUEST_SELECT_COMMUNITY = 18;

    /**
     * initView caps addBrand at 10 entries and addVillage at 5.
     */
    public AddItemViewLayout addBrand, addVillage;
    /**
     * Assigned only when getInfo gets a response with resultOk true and non-null data.
     */
    public CompletedShopInfo completedShopInfo;


    /**
     * Builds the same intent as actionFromAuthentication, so both entry points open this screen
     * with only the shop id as input.
     */
    public static Intent actionFromOwnActivity(Context context, String shopId) {
        return new Intent(context, CompleteShopInfoActivity.class)
                .putExtra(EXTRA_SHOP_ID, shopId);
    }

    public static Intent actionFromAuthentication(Context context, String shopId) {
        return new Intent(context, CompleteShopInfoActivity.class)
                .putExtra(EXTRA_SHOP_ID, shopId);
    }


    /**
     * Result intent for the brand picker. The brand travels as a Parcelable extra.
     */
    public static Intent brandSelectResult(BrandInfo brandBean) {
        // The brand goes under EXTRA_BRAND, the key onActivityResult reads for
        // REQUEST_SELECT_BRAND.
        return new Intent()
                .putExtra(EXTRA_BRAND, brandBean);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shk_activity_complete_shop_info);
        shopId = getIntent().getStringExtra(EXTRA_SHOP_ID);
        initView();
        // initView runs first so the fields and rows are bound before any request callback can
        // touch the screen.
        getInfo();
    }

    public EditText detailShopInfo;

    private void initView() {
        addBrand = $(R.id.add_brands);
        addBrand.setMax(10);
        addBrand.setOnClickLis(new BrandClick());
        addVillage = $(R.id.add_villages);
        addVillage.setMax(5);
        addVillage.setOnClickLis(new CommunityClick());
        $(R.id.save_shop_info).setOnClickListener(this);
        detailShopInfo = $(R.id.shop_detail_info);
        // While a finger is on the detail field, the parent is asked not to intercept touches, so
        // the field can scroll its own text; ACTION_UP hands control back to the parent.
        detailShopInfo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (view.getId()) {
                    case R.id.shop_detail_info:
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        // Masking with ACTION_MASK strips the pointer index bits, so multi-touch
                        // events still compare against the plain action codes.
                        switch (event.getAction() & MotionEvent.ACTION_MASK) {

                            case MotionEvent.ACTION_UP:
                                view.getParent().requestDisallowInterceptTouchEvent(false);
                                break;
                        }
                }
                // Returning false leaves the event unconsumed, so the EditText still handles it
                // normally (cursor, selection, scrolling).
                return false;
            }
        });
    }


    private class BrandClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The picker's answer arrives in onActivityResult under REQUEST_SELECT_BRAND.
            Intent in = new Intent(CompleteShopInfoActivity.this, BrandSelectActivity.class);
            startActivityForResult(in, REQUEST_SELECT_BRAND);
        }
    }

    private class CommunityClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The community picker returns its choice under the extra key "result".
            Intent intent = SHKSelectCityActivity.actionPickForCommunity(CompleteShopInfoActivity.this);
            startActivityForResult(intent, REQUEST_SELECT_COMMUNITY);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent data) {
        super.onActivityResult(requestCode, responseCode, data);
        // A cancelled picker (responseCode other than RESULT_OK) adds nothing to either row.
        if (requestCode == REQUEST_SELECT_COMMUNITY) {
            if (responseCode == RESULT_OK && data != null) {
                Community community = data.getParcelableExtra("result");
                addVillage.addView(community);
            }
        } else if (requestCode == REQUEST_SELECT_BRAND) {
            if (responseCode == RESULT_OK) {
                BrandInfo brandInfo = data.getParcelableExtra(EXTRA_BRAND);
                addBrand.addView(brandInfo);
            }
        }

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.save_shop_info:
                // checkData returns true, so every tap on save goes straight to saveInfo.
                if (checkData()) {
                    saveInfo();
                }
                break;
        }
    }

    private boolean checkData() {
        return true;
    }


    public void getInfo() {
        // The URL is the GET template with shopId filled in; the response is parsed into
        // ResultData<CompletedShopInfo> through the token below.
        Skeleton.component().asyncHttpClient().get(this,
                StringUtil.formateString(UrlCommand.GET_COMPLETE_SHOP_INFO, shopId),
                new ResultDataResponseHandler<CompletedShopInfo>() {
                    @Override
                    protected TypeToken<ResultData<CompletedShopInfo>> responseTypeToken(boolean isFailure) {
                        return new TypeToken<ResultData<CompletedShopInfo>>() {
                        };
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, ResultData<CompletedShopInfo> response) {
                        Timber.d("--getInfo--" + rawJsonResponse);
                        // Both a positive result flag and non-null data are required; otherwise
                        // the server's own message is shown.
                        if (response.resultOk() && response.data != null) {
                            completedShopInfo = response.data;
                            initData();
                        } else {
                            CustomToast.showToast(CompleteShopInfoActivity.this, response.message);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, ResultData<CompletedShopInfo> errorResponse) {
                        CustomToast.showToast(CompleteShopInfoActivity.this, getString(R.string.shk_network_error));
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        waitDialog.dismiss();
                    }
                });
    }


    private void initData() {

    }

    public void saveInfo() {
        // Shown before the body is built; the PUT handler's onFinish dismisses it whatever the
        // outcome.
        waitDialog.show();
        // Every Java platform must support UTF-8, so the catch is not expected to run; if it did,
        // entity would stay null and be passed to put unchanged.
        StringEntity entity = null;
        try {
            entity = new StringEntity(this.convertToJson(), "UTF-8");
            entity.setContentEncoding("UTF-8");
            entity.setContentType("application/json;charset=UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Skeleton.component().asyncHttpClient().put(this,
                StringUtil.formateString(UrlCommand.PUT_COMPLETE_SHOP_INFO, shopId),
                entity, "application/json",
                new ResultDataResponseHandler<BrandOfficial>() {
                    @Override
                    public void onFinish() {
                        waitDialog.dismiss();
                    }

                    @Override
                    protected TypeToken<ResultData<BrandOfficial>> responseTypeToken(boolean isFailure) {
                        return new TypeToken<ResultData<BrandOfficial>>() {
                        };
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, ResultData<BrandOfficial> response) {
                        if (response.resultOk() && response.data != null) {
                            // The returned record is written to local storage before the
                            // completion dialog appears.
                            BrandOfficial tempBean = response.data;
                            BrandOfficialDaoImpl brandOfficialDao = new BrandOfficialDaoImpl(CompleteShopInfoActivity.this);
                            brandOfficialDao.insertBrandOfficialBy(tempBean);
                            showCompleteDialog();
                        } else {
                            CustomToast.showToast(CompleteShopInfoActivity.this, response.message);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, ResultData<BrandOfficial> errorResponse) {
                        CustomToast.showToast(CompleteShopInfoActivity.this, getString(R.string.shk_network_error));
                    }
                });
    }

    private void showCompleteDialog() {

        // The positive button opens OwnActivity and finishes this screen; setCancelable(false) is
        // applied to the dialog returned by show(), so back or an outside tap cannot close it and
        // the button is the only way out.
        CommonDialogs.simpleDialogBuilder(this)
                .setTitle(getString(R.string.shk_complete_dialog_title))
                .setMessage(getString(R.string.shk_complete_dialog_message))
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(OwnActivity.actionView(CompleteShopInfoActivity.this));
                        finish();
                    }
                })
                .show()
                .setCancelable(false);
    }

    /**
     * Source of the PUT body; as written it serializes a fresh JSONObject with no fields, which
     * gives the text {}.
     */
    public String convertToJson() {
        JSONObject jsonObject = new JSONObject();
        return jsonObject.toString();
    }
}
