/*
 * A LinearLayout form for completing a shop profile: attribute, categories, description, floor
 * area, images, nearby communities and brands. The constructor inflates and wires the child views,
 * then loads the current profile on a background task and renders it into the fields. Choosing an
 * attribute, categories, a brand or a community opens another activity through the host Activity,
 * so the host must pass each result to onActivityResult, which updates the shared fields
 * attributeId, categoriesIds and categoryNames or hands the result to the image layout. Saving
 * validates with checkData, builds a CompletedShopInfo from the fields, submits it, stores the
 * returned BrandOfficial locally and shows a completion dialog; onSaveState and onRestoreState let
 * the host carry the form across recreation.
 */
package com.norvivik.solvelia.shop.activity.shop;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.norvivik.solvelia.common.app.CommonDialogs;
import com.norvivik.solvelia.common.app.WaitDialog;
import com.norvivik.solvelia.common.task.SafeAsyncTask;
import com.norvivik.solvelia.common.util.ActivityRequestState;
import com.norvivik.solvelia.common.widget.Toasts;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.ShopModel;
import com.norvivik.solvelia.shop.activity.BrandSelectActivity;
import com.norvivik.solvelia.shop.activity.OwnActivity;
import com.norvivik.solvelia.shop.activity.SHKSelectCityActivity;
import com.norvivik.solvelia.shop.activity.SelectDepartmentDetailActivity;
import com.norvivik.solvelia.shop.activity.TreeActivity;
import com.norvivik.solvelia.shop.dao.impl.BrandOfficialDaoImpl;
import com.norvivik.solvelia.shop.data.prefs.ShopPrefs;
import com.norvivik.solvelia.shop.inferface.SerInterface;
import com.norvivik.solvelia.shop.model.BrandInfo;
import com.norvivik.solvelia.shop.model.BrandOfficial;
import com.norvivik.solvelia.shop.model.Category;
import com.norvivik.solvelia.shop.model.Community;
import com.norvivik.solvelia.shop.model.CompletedShopInfo;
import com.norvivik.solvelia.shop.model.ShopAttribute;
import com.norvivik.solvelia.shop.model.ShopCategory;
import com.norvivik.solvelia.shop.utils.StringUtil;
import com.norvivik.solvelia.shop.view.AddItemViewLayout;
import com.norvivik.solvelia.bpb.widget.CustomToast;
import com.norvivik.solvelia.shop.view.ShopTVLayout;
import com.norvivik.solvelia.shop.view.UploadImageLayout;

import java.util.ArrayList;
import java.util.List;

public class ImproveShopInfoView extends LinearLayout implements View.OnClickListener {
    private static final String CHOOSE_KEY_ID = "chooseId";
    /**
     * Same value as Activity.RESULT_OK, compared against the resultCode the host forwards.
     */
    private final static int RESULT_OK = -1;
    /**
     * The host Activity, cast in the constructor; every picker is launched through it so results
     * come back to the host, not to this view.
     */
    private Activity context;
    private WaitDialog waitDialog;
    public EditText detailShopInfo;
    private UploadImageLayout upImageLayout;
    public AddItemViewLayout addBrand;
    public AddItemViewLayout addVillage;
    /**
     * Zero or negative means no attribute chosen; strict validation needs it above zero, and it is
     * sent unchanged when saving.
     */
    private int attributeId;
    /**
     * Never reassigned, only cleared and refilled, so the null checks below never fire; it holds
     * only ids, with names kept apart in categoryNames.
     */
    private ArrayList<Integer> categoriesIds = new ArrayList<Integer>();
    private ShopTVLayout shopAttLayout;
    private ShopTVLayout shopClassify;
    private EditText shopArea;
    /**
     * Comma-joined category names shown in shopClassify and saved in the state bundle, because the
     * bundle stores categories by id only.
     */
    private String categoryNames = "";

    public ImproveShopInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The context must be an Activity or the cast throws; initView must run before getInfo because
     * getInfo shows waitDialog, and the profile load starts as soon as the view is built.
     */
    public ImproveShopInfoView(Context context) {
        super(context);
        this.context = (Activity) context;
        initView(context);
        getInfo();


    }


    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.shk_activity_complete_shop_info, this);
        waitDialog = new WaitDialog(context, 180, 180, R.layout.shk_wait_dialog,
                R.style.shk_wait_dialog);
        addBrand = (AddItemViewLayout) ViewFinder.findView(view, R.id.add_brands);
        // Caps the picked brands at 10 and the communities at 5.
        addBrand.setMax(10);
        addBrand.setOnClickLis(new BrandClick());
        addVillage = (AddItemViewLayout) ViewFinder.findView(view, R.id.add_villages);
        addVillage.setMax(5);
        addVillage.setOnClickLis(new CommunityClick());
        ViewFinder.findView(view, R.id.save_shop_info).setOnClickListener(this);
        detailShopInfo = (EditText) ViewFinder.findView(view, R.id.shop_detail_info);
        detailShopInfo.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Keep the parent from scrolling while the description field is touched
                if (v.getId() == R.id.shop_detail_info) {
                    // Stops the parent from taking the gesture so the multi-line field can scroll
                    // its own text, and releases it on ACTION_UP; ACTION_MASK strips the
                    // pointer-index bits from the action.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }

                // Returning false leaves the event to the EditText, so typing and cursor placement
                // still work.
                return false;
            }
        });
        upImageLayout = (UploadImageLayout) ViewFinder.findView(view, R.id.upimageload_create);
        // Six images, the same upper bound checkData enforces in strict mode.
        upImageLayout.setMaxCount(6);
        // Both ShopTVLayouts use this view's onClick, which tells them apart by view id.
        shopAttLayout = (ShopTVLayout) view.findViewById(R.id.shop_att);
        shopAttLayout.setOnClickListener(this);
        shopClassify = (ShopTVLayout) view.findViewById(R.id.shop_classify);
        shopClassify.setOnClickListener(this);
        shopArea = (EditText) ViewFinder.findView(view, R.id.shop_area_et);
    }

    public static final String EXTRA_BRAND = "extra_brand";
    public static final String EXTRA_SHOP_ID = "extra_shop_id";

    /**
     * Chooses strict validation in checkData when true; it is carried through the saved state
     * bundle.
     */
    private boolean hasRecommendId;

    public void setHasRecommendId(boolean hasRecommendId) {
        this.hasRecommendId = hasRecommendId;
    }

    /**
     * Strict mode needs an attribute, at least one category, 1 to 6 images, a non-empty
     * description and a non-blank area; lenient mode only limits the description to 200 chars and,
     * if an area is typed, needs it to parse to 1..99999. Each failure shows a toast and returns
     * false.
     */
    private boolean checkData() {
        if (hasRecommendId) {
            if (attributeId <= 0) {
                CustomToast.showToast(context, "请选择店铺属性");
            } else if (categoriesIds == null || categoriesIds.isEmpty()) {
                CustomToast.showToast(context, "请最少选择1个店铺分类");
            } else {
                List<String> images = new ArrayList<String>();
                // Copies the uploader's URLs into a local list so the count can be checked.
                if (upImageLayout.getImageUrls().size() != 0) {
                    images.addAll(upImageLayout.getImageUrls());
                }
                if (images.isEmpty() || images.size() > 6) {
                    CustomToast.showToast(context, "请上传最少一张，最多6张图片");
                } else if (TextUtils.isEmpty(detailShopInfo.getText().toString())) {
                    CustomToast.showToast(context, "请将店铺介绍内容补充完整");
                } else if (!StringUtil.isNotBlank(shopArea.getText().toString())) {
                    CustomToast.showToast(context, "请输入店铺面积");
                } else {
                    return true;
                }
            }
        } else {
            // Counts the untrimmed text, so 201 characters including spaces are rejected.
            if (!TextUtils.isEmpty(detailShopInfo.getText().toString())
                    && detailShopInfo.getText().toString().length() > 200) {
                CustomToast.showToast(context, "请将店铺介绍控制在200字以内");
            } else {
                if (StringUtil.isNotBlank(shopArea.getText().toString())) {
                    Integer integer = null;
                    try {
                        // Trimmed before parsing, so " 250 " gives 250, while "12.5" or "abc"
                        // throw and are rejected.
                        integer = Integer.parseInt(shopArea.getText().toString().trim());
                    } catch (Exception e) {
                        CustomToast.showToast(context, "店铺面积输入有误，请输入1-5位整数");
                        return false;
                    }

                    // Example: "0" and "-5" parse but fail, "123456" fails as too large, "99999"
                    // passes; this is the 1-to-5-digit rule.
                    if (integer.intValue() < 1 || integer.intValue() > 99999) {
                        CustomToast.showToast(context, "店铺面积输入有误，请输入1-5位整数");
                        return false;
                    }
                }
                // A blank area passes here; getCompletedShopInfo then sends "-1" for it.
                return true;
            }
        }

        // Reached after any strict-mode toast or the description-length toast.
        return false;
    }

    /**
     * Shows the wait dialog, fetches the profile on the default thread pool, and renders it before
     * dismissing the dialog; on failure it dismisses and shows the error, falling back to the
     * network-error string.
     */
    private void getInfo() {
        waitDialog.show("正在载入");
        new SafeAsyncTask<Integer, Void, CompletedShopInfo>() {

            @Override
            protected CompletedShopInfo doTask(Integer... params) throws Exception {
                return ShopModel.model().getImproveShopInfo();
            }

            @Override
            protected void onException(Exception e) {
                super.onException(e);
                waitDialog.dismiss();
                Toasts.show(context,
                        Toasts.formatError(e, context.getString(R.string.shk_network_error)));
            }

            @Override
            protected void onSuccess(CompletedShopInfo model) {
                super.onSuccess(model);
                renderInfo(model);
                waitDialog.dismiss();
            }
        }.executeOnDefaultThreadPool();
    }

    /**
     * Submits the built profile; only a non-null BrandOfficial is stored through
     * BrandOfficialDaoImpl and followed by the completion dialog, while a null result just closes
     * the wait dialog.
     */
    private void saveInfo(final CompletedShopInfo info) {
        waitDialog.show("正在提交");
        new SafeAsyncTask<Integer, Void, BrandOfficial>() {

            @Override
            protected BrandOfficial doTask(Integer... params) throws Exception {
                return ShopModel.model().improveShopInfo(info);

            }

            @Override
            protected void onException(Exception e) {
                super.onException(e);
                waitDialog.dismiss();
                Toasts.show(context,
                        Toasts.formatError(e, context.getString(R.string.shk_network_error)));
            }

            @Override
            protected void onSuccess(BrandOfficial model) {
                super.onSuccess(model);
                if (model != null) {
                    BrandOfficialDaoImpl bo = new BrandOfficialDaoImpl(context);
                    bo.insertBrandOfficialBy(model);
                    showCompleteDialog();
                }

                waitDialog.dismiss();
            }
        }.executeOnDefaultThreadPool();
    }

    /**
     * Turns the current field values into a CompletedShopInfo, used both for saving and by
     * onSaveState; the attribute and categories carry ids only, with no names.
     */
    private CompletedShopInfo getCompletedShopInfo() {
        CompletedShopInfo info = new CompletedShopInfo();
        ShopAttribute at = new ShopAttribute();
        at.setId(attributeId);
        info.shopAttribute = at;
        info.description = detailShopInfo.getText().toString().trim();
        List<ShopCategory> categories = new ArrayList<ShopCategory>();
        if (categoriesIds != null) {
            for (Integer id : categoriesIds) {
                ShopCategory c = new ShopCategory();
                c.setId(id);
                categories.add(c);
            }
        }

        info.shopCategories = categories;
        List<SerInterface> serInterfaceList = addVillage.getList();
        if (serInterfaceList != null) {
            List<Community> list = new ArrayList<Community>();
            for (SerInterface serInterface : serInterfaceList) {
                // Null entries are skipped because renderInfo puts a null placeholder at the front
                // of the item lists.
                if (serInterface != null) {
                    list.add(new Community(serInterface.getName(), serInterface.getId()));
                }

            }
            info.nearbyCommunity = list;
        }
        // Brands are gathered the same way as communities, with null entries dropped.
        serInterfaceList = addBrand.getList();
        if (serInterfaceList != null) {
            List<BrandInfo> list = new ArrayList<BrandInfo>();
            list.clear();
            for (SerInterface serInterface : serInterfaceList) {
                if (serInterface != null) {
                    list.add(new BrandInfo(serInterface.getName(), serInterface.getId()));
                }

            }
            info.brands = list;
        }
        info.imagePaths = upImageLayout.getImageUrls();
        info.shopArea = shopArea.getText().toString().trim();
        // A blank area is sent as "-1", which renderInfo reads back as no area and shows as an
        // empty field.
        if (TextUtils.isEmpty(info.shopArea)) {
            info.shopArea = "-1";
        }

        return info;
    }

    /**
     * Shown after a successful save; the dialog returned by show() is made non-cancelable, so the
     * positive button, which opens OwnActivity, is the way out.
     */
    private void showCompleteDialog() {
        CommonDialogs.simpleDialogBuilder(context)
                .setTitle(context.getString(R.string.shk_complete_dialog_title))
                .setMessage(context.getString(R.string.shk_complete_dialog_message))
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(OwnActivity.actionView(context));

                    }
                }).show().setCancelable(false);

    }

    @Override
    public void onClick(View v) {
        Intent intent;

        int id = v.getId();
        // Saving happens only when validation passes; the values are read from the fields at tap
        // time.
        if (id == R.id.save_shop_info) {
            if (checkData()) {
                saveInfo(getCompletedShopInfo());
            }
        } else if (id == R.id.shop_att) {
            // Passes the current attribute as the preselection, as one id or an empty list when
            // none is chosen yet.
            ArrayList<Integer> integerArrayList = new ArrayList<Integer>();
            if (attributeId > 0) {
                integerArrayList.add(attributeId);
            }
            // Request code 514 must match the attribute branch in onActivityResult.
            intent = TreeActivity.actionPick(context, 514, integerArrayList);
            context.startActivityForResult(intent, 514);
        } else if (id == R.id.shop_classify) {
            // Passes the current category ids as the preselection and uses 515, the category
            // branch in onActivityResult.
            intent = SelectDepartmentDetailActivity.editAction(context,
                    ShopPrefs.getInstance().shopIsProductCategory(), categoriesIds);
            context.startActivityForResult(intent, 515);
        } else if (id == R.id.add_brand_btn) {
            Intent in = new Intent(context, BrandSelectActivity.class);
            context.startActivity(in);
        } else if (id == R.id.ly_area) {
            // Tapping the area row focuses the field, asks for the soft keyboard and moves the
            // cursor to the end of any text.
            shopArea.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);

            inputManager.showSoftInput(shopArea, InputMethodManager.SHOW_IMPLICIT);
            if (!TextUtils.isEmpty(shopArea.getText())) {
                shopArea.setSelection(shopArea.getText().length());
            }
        }

    }

    /**
     * Forwarded to the image layout so its later result handling has the request context.
     */
    public void setActivityRequestState(ActivityRequestState requestState) {
        upImageLayout.setActivityRequestState(requestState);
    }

    /**
     * Must be called by the host for every result. For 514 the last picked category becomes
     * attributeId while all names are shown; for example [A(3), B(7)] gives attributeId 7 and text
     * "A,B". An empty or missing list leaves earlier values as they are.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data,
                                 ActivityRequestState requestState) {
        if (requestCode == 514) {
            if (data != null) {

                if (resultCode == RESULT_OK) {
                    List<Category> list = (ArrayList<Category>) data
                            .getSerializableExtra("result_for_classify");
                    StringBuilder builder = new StringBuilder();
                    if (list != null && list.size() > 0) {

                        for (Category category : list) {
                            builder.append(category.getName()).append(",");
                            attributeId = category.getId();
                            ShopAttribute sa = new ShopAttribute();
                            sa.setId(category.getId());
                            sa.setName(category.getName());
                        }
                        if (builder.length() == 0) {
                            shopAttLayout.setMsgContent("");
                        } else {

                            // Drops the trailing comma added after each name.
                            shopAttLayout.setMsgContent(builder.substring(0,
                                    builder.length() - 1));
                        }
                    }
                }

            }

        } else if (requestCode == 515) {
            if (data != null) {

                // Unlike 514, this branch replaces the whole id list, then sets both the display
                // text and categoryNames from the joined names.
                if (resultCode == RESULT_OK) {
                    List<Category> list = (ArrayList<Category>) data
                            .getSerializableExtra("result_for_classify");
                    StringBuilder builder = new StringBuilder();
                    if (list != null && list.size() > 0) {
                        if (categoriesIds != null) {
                            categoriesIds.clear();
                        }
                        for (Category category : list) {
                            builder.append(category.getName()).append(",");
                            categoriesIds.add(category.getId());
                            ShopCategory sc = new ShopCategory();
                            sc.setId(category.getId());
                        }
                        if (builder.length() == 0) {
                            shopClassify.setMsgContent("");
                        } else {
                            categoryNames = builder.substring(0, builder.length() - 1);
                            shopClassify.setMsgContent(categoryNames);
                        }
                    }
                }

            }

        } else if (requestCode == REQUEST_SELECT_COMMUNITY) {
            if (resultCode == RESULT_OK && data != null) {
                // A single picked community is appended to the village list, which enforces its
                // own cap.
                Community community = data.getParcelableExtra("result");
                addVillage.addView(community);

            }

        } else if (requestCode == REQUEST_SELECT_BRAND) {
            if (resultCode == RESULT_OK) {
                // The picked brand is read under EXTRA_BRAND and appended to the brand list.
                BrandInfo brand = data.getParcelableExtra(EXTRA_BRAND);
                addBrand.addView(brand);
            }

        } else {
            Bundle requestArgs = requestState.getRequestArgs();
            if (requestArgs != null) {
                requestArgs.getInt(CHOOSE_KEY_ID, -1);
            }
            // Codes not matched above are assumed to be image picks and go to the upload layout,
            // so other request codes must not collide with 514, 515, 17 or 18.
            upImageLayout.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Appends to the current ids without clearing them or removing duplicates; renderInfo later
     * replaces the list when the loaded profile has categories.
     */
    public void setShopCategories(ArrayList<Integer> shopCategories) {
        if (shopCategories != null && !shopCategories.isEmpty()) {
            categoriesIds.addAll(shopCategories);
        }
    }

    /**
     * Fills the form from a loaded profile; a missing or non-positive attribute shows the prompt
     * text and leaves attributeId unchanged.
     */
    private void renderInfo(CompletedShopInfo info) {

        if (info.shopAttribute != null && info.shopAttribute.getId() > 0) {
            shopAttLayout.setMsgContent(info.shopAttribute.getName());
            attributeId = info.shopAttribute.getId();
        } else {
            shopAttLayout.setMsgContent("选择您的店铺属性");
        }
        if (info.shopCategories != null) {
            StringBuilder stringBuilder = new StringBuilder();
            // The category ids are replaced, not merged, and categoryNames is rebuilt alongside
            // them.
            categoriesIds.clear();
            for (ShopCategory category : info.shopCategories) {
                stringBuilder.append(category.getName()).append(",");
                categoriesIds.add(category.getId());
            }
            if (stringBuilder.length() == 0) {
                categoryNames = "";
                shopClassify.setMsgContent("");
            } else {
                categoryNames = stringBuilder.substring(0, stringBuilder.length() - 1);
                shopClassify.setMsgContent(categoryNames);
            }
        }

        if (info.brands != null) {
            if (addBrand.getList() != null) {
                // The item list is reset to a single null entry before refilling;
                // getCompletedShopInfo skips that null entry.
                addBrand.getList().clear();
                addBrand.getList().add(null);
            }

            for (BrandInfo brandInfo : info.brands) {
                addBrand.addView(brandInfo);
            }
        }

        if (info.nearbyCommunity != null) {
            if (addVillage.getList() != null) {
                addVillage.getList().clear();
                addVillage.getList().add(null);
            }
            for (Community community : info.nearbyCommunity) {
                addVillage.addView(community);
            }

        }
        boolean noArea;
        try {
            // Null or negative means no area, so "-1" shows as blank and "120" as "120"; a
            // non-numeric value such as "abc" makes noArea false and is shown as is.
            noArea = info.shopArea == null || Integer.parseInt(info.shopArea) < 0;
        } catch (NumberFormatException e) {
            noArea = false;
        }
        if (noArea) {
            shopArea.setText("");
        } else {
            shopArea.setText("" + info.shopArea);
        }
        upImageLayout.initListImageView(info.imagePaths);

        detailShopInfo.setText(info.description == null ? "" : info.description.trim());

    }

    /**
     * Builds the state bundle; categories, brands and communities come from getCompletedShopInfo,
     * so categories are saved by id and their display text separately as categoryNames.
     */
    public Bundle onSaveState() {

        Bundle outState = new Bundle();
        outState.putString("description", detailShopInfo.getText().toString().trim());
        outState.putString("area", shopArea.getText().toString().trim());
        outState.putStringArrayList("image", upImageLayout.getImageUrls());
        outState.putInt("attribute", attributeId);
        outState.putBoolean("hasRecommendId", hasRecommendId);
        ArrayList<ShopCategory> shopCategories = new ArrayList<ShopCategory>();
        CompletedShopInfo info = getCompletedShopInfo();
        // The category list is never null because getCompletedShopInfo always sets it.
        shopCategories.addAll(info.shopCategories);
        outState.putParcelableArrayList("category", shopCategories);
        outState.putString("categoryNames", categoryNames);
        if (info.brands != null) {
            outState.putParcelableArrayList("brand", new ArrayList<BrandInfo>(info.brands));
        }
        if (info.nearbyCommunity != null) {
            outState.putParcelableArrayList("community",
                    new ArrayList<Community>(info.nearbyCommunity));
        }
        return outState;

    }

    public void onRestoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restores the raw values as saved, with no validation or "-1" handling for the area.
            detailShopInfo.setText(savedInstanceState.getString("description"));
            shopArea.setText(savedInstanceState.getString("area"));
            upImageLayout.initListImageView(savedInstanceState.getStringArrayList("image"));
            attributeId = savedInstanceState.getInt("attribute");
            hasRecommendId = savedInstanceState.getBoolean("hasRecommendId");
            List<ShopCategory> shopCategoryList = savedInstanceState
                    .getParcelableArrayList("category");
            if (shopCategoryList != null) {
                // The ids are replaced only when the bundle has a category list; categoryNames
                // falls back to "" if absent.
                categoriesIds.clear();
                for (ShopCategory category : shopCategoryList) {
                    categoriesIds.add(category.getId());
                }
                categoryNames = savedInstanceState.getString("categoryNames", "");
                shopClassify.setMsgContent(categoryNames);

            }
            List<BrandInfo> brandList = savedInstanceState.getParcelableArrayList("brand");
            if (brandList != null) {
                // Restored brands and communities are appended to whatever the item lists already
                // hold, without the reset renderInfo does.
                for (BrandInfo brandInfo : brandList) {
                    addBrand.addView(brandInfo);
                }
            }
            List<Community> communityList = savedInstanceState
                    .getParcelableArrayList("community");
            if (communityList != null) {
                for (Community community : communityList) {
                    addVillage.addView(community);
                }
            }

        }

    }

    /**
     * Opens the brand picker with REQUEST_SELECT_BRAND; the chosen brand comes back through
     * onActivityResult.
     */
    private class BrandClick implements OnClickListener {

        @Override
        public void onClick(View v) {
            Intent in = new Intent(context, BrandSelectActivity.class);
            context.startActivityForResult(in, REQUEST_SELECT_BRAND);

        }

    }

    private class CommunityClick implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Opens the city or community picker with REQUEST_SELECT_COMMUNITY; the chosen
            // Community comes back through onActivityResult.
            Intent intent = SHKSelectCityActivity.actionPickForCommunity(context);
            context.startActivityForResult(intent, REQUEST_SELECT_COMMUNITY);

        }

    }

    public static final String TAG = "ImproveShopInfoView";
    /**
     * These codes must stay distinct from 514, 515 and the image layout's codes, since unmatched
     * results go to the image layout.
     */
    public static final int REQUEST_SELECT_BRAND = 17;
    public static final int REQUEST_SELECT_COMMUNITY = 18;
    public String shopId;
    public CompletedShopInfo completedShopInfo;
}
