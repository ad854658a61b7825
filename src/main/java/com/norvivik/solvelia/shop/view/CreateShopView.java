/*
 * Builds and drives a merchant shop form that either creates a new shop or edits the owner's
 * existing one, depending on the isCreateShop flag. The host activity constructs it, calls
 * setActivityRequestState and getInfo, and forwards onActivityResult plus onSaveState and
 * onRestoreState so that picker results and field values reach it. Submission runs the agreement
 * check, then checkData, then putMerchantInfo, which serializes the fields to JSON and sends them
 * through createShop (POST) or editShop (PUT). attributeId, categoriesIds and zoneCode are the
 * shared selection state: pickers, location lookup, server load and restore write them, and
 * validation and serialization read them. A 1121 server reply can lead to a confirmed resubmission
 * with hasContinueSave set to true.
 */
package com.norvivik.solvelia.shop.view;

import com.norvivik.solvelia.bpb.widget.CustomToast;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvivik.solvelia.common.app.CommonDialogs;
import com.norvivik.solvelia.common.app.WaitDialog;
import com.norvivik.solvelia.common.http.ResultData;
import com.norvivik.solvelia.common.http.ResultDataResponseHandler;
import com.norvivik.solvelia.common.http.ResultJsonResponseHandler;
import com.norvivik.solvelia.common.http.ResultNoData;
import com.norvivik.solvelia.common.http.ResultNoDataResponseHandler;
import com.norvivik.solvelia.common.util.ActivityRequestState;
import com.norvivik.solvelia.common.util.Texts;
import com.norvivik.solvelia.common.widget.ViewUtils;
import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.activity.AgreementActivity;
import com.norvivik.solvelia.shop.activity.BrandSelectActivity;
import com.norvivik.solvelia.shop.activity.Login;
import com.norvivik.solvelia.shop.activity.NewGoodActivity;
import com.norvivik.solvelia.shop.activity.NewServiceActivity;
import com.norvivik.solvelia.shop.activity.OwnActivity;
import com.norvivik.solvelia.shop.activity.RegisterShopActivity;
import com.norvivik.solvelia.shop.activity.SelectDepartmentDetailActivity;
import com.norvivik.solvelia.shop.activity.ShopDepartmentSelectActivity;
import com.norvivik.solvelia.shop.activity.TreeActivity;
import com.norvivik.solvelia.shop.dao.ICityDao;
import com.norvivik.solvelia.shop.dao.impl.SHKCityDaoImpl;
import com.norvivik.solvelia.shop.data.prefs.ShopPrefs;
import com.norvivik.solvelia.shop.model.Category;
import com.norvivik.solvelia.shop.model.Condition;
import com.norvivik.solvelia.shop.model.MerchantInfo;
import com.norvivik.solvelia.shop.model.SHKCity;
import com.norvivik.solvelia.shop.model.ShopAttribute;
import com.norvivik.solvelia.shop.model.ShopCategory;
import com.norvivik.solvelia.shop.utils.StringUtil;
import com.norvivik.solvelia.shop.utils.UrlCommand;
import com.norvivik.solvelia.shop.utils.Validations;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.norvivik.solvelia.skeleton.location.Geolocation;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Composite form view that also acts as the click listener for its own fields and as the checked
 * listener that keeps the first three delivery-range check boxes mutually exclusive.
 */
public class CreateShopView extends LinearLayout implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {
    /**
     * Shows the region text for zoneCode, taken from the city picker, the location lookup or a
     * loaded shop.
     */
    private TextView cityLayout;
    private EditText shopArea;
    private EditText addressArea;

    /**
     * Host activity, used for dialogs, toasts and starting activities; initView casts the
     * constructor context to it.
     */
    private Activity mContext;
    private ShopTVLayout shopAttLayout;
    /**
     * Maps location names to region codes and region codes back to named cities.
     */
    private ICityDao cityDao;
    /**
     * Region codes in province, city, district order. checkData requires the list to be non-empty
     * and free of -1, and putMerchantInfo reads indexes 0 to 2 directly, so it relies on checkData
     * having passed.
     */
    private List<Integer> zoneCode = new ArrayList<>();

    /**
     * Shows the comma-joined names of the chosen shop categories; the row is hidden in create
     * mode.
     */
    private ShopTVLayout shopStylesStyle;

    private ShopEDLayout shopTel;
    private ShopEDLayout shopNameLayout;
    private ShopEDLayout recommendLayout;
    private CheckBox checkboxAgreement;
    /**
     * Delivery switch; while it is checked, delvLayout with the range boxes and the minimum-order
     * box is visible.
     */
    private CheckBox isDelivery;
    private LinearLayout delvLayout;
    private CheckBox delvCB1;
    private CheckBox delvCB2;
    private CheckBox delvCB3;
    private CheckBox delvCB4;
    /**
     * Minimum-order amount, used only when delvCB4 is checked; putMerchantInfo parses it as an
     * int.
     */
    private EditText delvEd;
    /**
     * Selected shop attribute id. A value of zero or less counts as nothing chosen, so checkData
     * rejects it and putMerchantInfo leaves the key out.
     */
    private int attributeId;
    /**
     * 所选择的类型id
     */
    private ArrayList<Integer> categoriesIds = new ArrayList<>();
    /**
     * Choose ids stored in each fixed image view's request args; onActivityResult reads them back
     * to decide which image slot gets a picked image. Any other id, including the -1 default, goes
     * to upImageLayout.
     */
    private static final int CHOOSE_INNER_IMAGE = 1;
    private static final int CHOOSE_OUTER_IMAGE = 2;

    private static final int CHOOSE_STORAGE_IMAGE = 3;

    private static final int CHOOSE_RECOMMEND_IMAGE = 4;
    //保存状态key---用户选择的类型uid
    private static final String CHOOSE_KEY_ID = "chooseId";

    /**
     * imageOuter, imageInner and imageStorage are fixed photo slots whose non-empty URLs go first
     * in imagePaths in outer, inner, storage order. renderShopInfo reads indexes 0, 1 and 2 back
     * into them in that same order. upImageRecommend holds the recommender photo, which is sent
     * separately.
     */
    private ImageAndNameView imageInner;
    private ImageAndNameView imageOuter;
    private ImageAndNameView imageStorage;
    private ImageAndNameView upImageRecommend;

    /**
     * True when the form creates a shop (POST, recommender fields enabled, category row hidden);
     * false when it edits the existing shop (PUT).
     */
    private boolean isCreateShop;

    /**
     * Passed to the category picker, sent with a create request and saved to ShopPrefs after a
     * successful create.
     */
    private boolean isProductCategory;

    /**
     * Holds extra photos beyond the three fixed slots; checkData counts them toward the six-image
     * limit.
     */
    private UploadImageLayout upImageLayout;

    /**
     * Limit handed to upImageLayout.setMaxCount.
     */
    private static final int MAX_ROW_COUNT = 3;

    /**
     * The only constructor that builds the form. The flags must be assigned before initView runs,
     * because initView reads isCreateShop to choose visibility and enabled state. The context must
     * be an Activity, since initView casts it.
     */
    public CreateShopView(Context context, boolean isCreateShop,boolean isProductCategory) {
        this(context, null);
        this.isCreateShop = isCreateShop;
        this.isProductCategory = isProductCategory;
        initView(context);
    }
    /**
     * Created once in initView and reused by every request; its text is set again before each
     * show.
     */
    private WaitDialog waitDialog;
    /**
     * Only calls the superclass, so nothing is inflated and every view field stays null unless
     * initView runs afterwards.
     */
    public CreateShopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must be called after construction and before any image picker opens. Every image view shares
     * the same request state, and each fixed slot also gets its own Bundle holding its choose id;
     * onActivityResult reads the args from the request state to route the result. upImageLayout
     * gets no args, so its results reach the default branch.
     */
    public void setActivityRequestState(ActivityRequestState requestState) {
        imageInner.setActivityRequestState(requestState);
        imageInner.setRequestArgs(buildChooseImageArgs(CHOOSE_INNER_IMAGE));  //内部空间的时候传值类型
        imageOuter.setActivityRequestState(requestState);
        imageOuter.setRequestArgs(buildChooseImageArgs(CHOOSE_OUTER_IMAGE));
        imageStorage.setActivityRequestState(requestState);
        imageStorage.setRequestArgs(buildChooseImageArgs(CHOOSE_STORAGE_IMAGE));
        upImageRecommend.setActivityRequestState(requestState);
        upImageRecommend.setRequestArgs(buildChooseImageArgs(CHOOSE_RECOMMEND_IMAGE));
        upImageLayout.setActivityRequestState(requestState);
    }

    /**
     * Wraps one choose id under CHOOSE_KEY_ID. For example, CHOOSE_OUTER_IMAGE yields a Bundle
     * that maps that key to 2.
     */
    private Bundle buildChooseImageArgs(int id) {
        Bundle args = new Bundle();
        args.putInt(CHOOSE_KEY_ID, id);
        return args;
    }

    private void initView(Context context) {
        mContext = (Activity) context;
        waitDialog = new WaitDialog(context, 180, 180,R.layout.shk_wait_dialog,R.style.shk_wait_dialog);
        waitDialog.setContent("正在提交中");
        cityDao = new SHKCityDaoImpl(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflates straight into this view, so findViewById on this and on the returned view reach
        // the same children.
        View view = inflater.inflate(R.layout.shk_activity_shop_view, this);
        shopNameLayout = (ShopEDLayout) view.findViewById(R.id.shop_name);

        shopAttLayout = (ShopTVLayout) view.findViewById(R.id.shop_att);
        shopAttLayout.setOnClickListener(this);

        upImageRecommend = (ImageAndNameView) view.findViewById(R.id.upimageload_recommend);

        shopStylesStyle = (ShopTVLayout) view.findViewById(R.id.merchant_styles);
        shopStylesStyle.setOnClickListener(this);
        // The category row exists only in edit mode.
        if(isCreateShop){
            shopStylesStyle.setVisibility(GONE);
        }else{
            shopStylesStyle.setVisibility(VISIBLE);
        }
        shopArea = (EditText) view.findViewById(R.id.shop_area_et);
        cityLayout = (TextView) view.findViewById(R.id.city_layout);
        cityLayout.setOnClickListener(this);
        addressArea = (EditText) view.findViewById(R.id.address);
        ImageView addressImg = (ImageView) view.findViewById(R.id.address_img);
        addressImg.setOnClickListener(this);
        shopTel = (ShopEDLayout) view.findViewById(R.id.shop_tel);
        // Restricts the phone field to numeric input.
        shopTel.setInputType(InputType.TYPE_CLASS_NUMBER);
        isDelivery = (CheckBox)view.findViewById(R.id.is_delivery);
        delvEd = (EditText)view.findViewById(R.id.delivery_edit);
        delvCB1 = (CheckBox)findViewById(R.id.delivery_rg_one);
        delvCB2 = (CheckBox)findViewById(R.id.delivery_rg_two);
        delvCB3 = (CheckBox)findViewById(R.id.delivery_rg_three);
        delvCB4 = (CheckBox)findViewById(R.id.delivery_rg_four);
        // The listeners are attached before the default check below, so checking delvCB1 already
        // runs the exclusivity logic in onCheckedChanged.
        delvCB1.setOnCheckedChangeListener(this);
        delvCB2.setOnCheckedChangeListener(this);
        delvCB3.setOnCheckedChangeListener(this);
        delvCB4.setOnCheckedChangeListener(this);
        // The form starts with the first delivery range selected.
        delvCB1.setChecked(true);
        checkboxAgreement = (CheckBox)findViewById(R.id.checkbox_agreement);

        recommendLayout = (ShopEDLayout) view.findViewById(R.id.recommend_id);
        upImageLayout = (UploadImageLayout) view.findViewById(R.id.upimageload_create);
        upImageLayout.setMaxCount(MAX_ROW_COUNT);

        // One LayoutParams instance, with its computed left margin, is shared by all three fixed
        // image slots.
        LinearLayout.LayoutParams lp = setImageLayoutParams();

        imageOuter = (ImageAndNameView) findViewById(R.id.image_1);
        imageOuter.setLayoutParams(lp);
        imageInner = (ImageAndNameView) findViewById(R.id.image_2);
        imageInner.setLayoutParams(lp);
        imageStorage = (ImageAndNameView) findViewById(R.id.image_3);
        imageStorage.setLayoutParams(lp);


        Button sureButton = (Button) view.findViewById(R.id.sure);
        // Submit is registered through ViewUtils.debounceOnClick with this view as the listener,
        // so its taps still reach onClick under the sure id.
        ViewUtils.debounceOnClick(sureButton, this);

        delvLayout = (LinearLayout)view.findViewById(R.id.delivery_ll);
        // Delivery conditions are shown only while the delivery switch is on.
        isDelivery.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    delvLayout.setVisibility(VISIBLE);
                }else{
                    delvLayout.setVisibility(GONE);
                }
            }
        });
        // CompoundButton notifies its listener only on an actual change, so this call hides
        // delvLayout only if the box started checked in the layout.
        isDelivery.setChecked(false);

        TextView whatIsRecommend= (TextView)view.findViewById(R.id.what_is_recommend);
        // Underlines the help text that opens the recommender explanation dialog.
        whatIsRecommend.setPaintFlags(whatIsRecommend.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        whatIsRecommend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonDialogs.simpleDialogBuilder(mContext)
                        .setMessage(getResources().getString(R.string.shk_what_is_recommend_tip))
                        .setNegativeButton(getResources().getString(R.string.shk_sure), null)
                        .show();
            }
        });


        // A tap anywhere in the area row focuses the area input; see the ly_area branch of
        // onClick.
        view.findViewById(R.id.ly_area).setOnClickListener(this);

        view.findViewById(R.id.btn_link_agreement).setOnClickListener(this);

        // The recommender ID and photo can be entered only when creating a shop; in edit mode they
        // are shown but disabled.
        if (!isCreateShop) {
            recommendLayout.setEnabled(false);
            upImageRecommend.setEnabled(false);
        } else {
            recommendLayout.setEnabled(true);
            upImageRecommend.setEnabled(true);
        }
    }

    /**
     * Sizes each fixed image slot from dimension resources and spreads three slots across the
     * screen with equal gaps. The left margin is the leftover width split four ways. For example,
     * a 1080 px screen with 300 px slots gives (1080 - 900) / 4 = 45 px before each slot, which
     * also leaves 45 px at the right end.
     */
    private LinearLayout.LayoutParams setImageLayoutParams() {
        int dataWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        int imageWidth = mContext.getResources().getDimensionPixelSize(R.dimen.shk_add_image_layout_size_w);
        int imageHigh = mContext.getResources().getDimensionPixelSize(R.dimen.shk_add_image_layout_size_h);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                imageWidth, imageHigh);
        int itemInterval = (dataWidth - imageWidth * 3) / 4;
        lp.setMargins(itemInterval, 0, 0, 0);
        return lp;
    }

    /**
     * 城市省市区选择窗口
     */
    private SelectCityPopupWindow cityPopupWindow;

    /**
     * Creates the city picker once and keeps it for later taps. On confirm, the picker's codes
     * replace the contents of zoneCode in place and its address text fills cityLayout. When
     * zoneCode already holds codes from an earlier pick, the location lookup or a loaded shop, the
     * picker opens at that selection.
     */
    private void createCitySelectPPWindow() {
        if (cityPopupWindow == null) {
            cityPopupWindow = new SelectCityPopupWindow(mContext);
            cityPopupWindow.setIConfirmListenre(new SelectCityPopupWindow.IConfirmListener() {
                @Override
                public void onConfirm(String address,List<Integer> code) {
                    zoneCode.clear();
                    zoneCode.addAll(code);
                    cityLayout.setText(address);
                }
            });
        }
        if(!zoneCode.isEmpty()){
            cityPopupWindow.setSelectPosition(zoneCode);
        }
        // shopAttLayout only serves as the parent view for the popup; Gravity.BOTTOM with zero
        // offsets places it at the bottom of the window.
        cityPopupWindow.showAtLocation(shopAttLayout, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Single click dispatcher for the form's clickable views, keyed by view id.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Opens the attribute tree under request code 514 and passes the current attribute when
        // one is set; onActivityResult handles code 514.
        if (id == R.id.shop_att) {
            ArrayList<Integer> integerArrayList = new ArrayList<Integer>();
            if(this.attributeId>0){
                integerArrayList.add(this.attributeId);
            }
            Intent intent = TreeActivity.actionPick(mContext, 514, integerArrayList);
            mContext.startActivityForResult(intent, 514);
        } else if (id == R.id.city_layout) {
            createCitySelectPPWindow();
        } else if (id == R.id.sure) { // 提交信息
            // The service agreement box must be checked before validation runs. A submit from here
            // is always a first attempt, so hasContinueSave starts as false.
            if(!checkboxAgreement.isChecked()){
                CustomToast.showToast(mContext, "请先阅读并同意《周边优惠商家服务协议》");
            }else{
                try {
                    if (checkData()) {
                        putMerchantInfo(false);
                    }
                } catch (JSONException e) {
                    // A JSON build failure is only logged, and the form stays as it was.
                    e.printStackTrace();
                }
            }
        } else if (id == R.id.merchant_styles) {
            // Opens the category picker under request code 515 and passes the current ids; the
            // results arrive in onActivityResult.
            Intent intent = SelectDepartmentDetailActivity.editAction(mContext, isProductCategory, categoriesIds);
            mContext.startActivityForResult(intent, 515);

        }  else if (id == R.id.add_brand_btn) {
            /// 跳转到品牌
            Intent in=new Intent(mContext,BrandSelectActivity.class);
            mContext.startActivity(in);
        } else if(id == R.id.address_img){
            // 使用当前定位填写地址
            if(!setLocationInfo(Login.myLocation)){
                // Reached when there is no login location or it yields no region text; the address
                // and region are then left unchanged.
                CustomToast.showToast(mContext, mContext.getString(R.string.shk_get_location_failed));
            }
        } else if (id == R.id.ly_area) {
            // 点击区域时，输入框自动获取焦点，弹出输入法，光标移至尾部
            shopArea.requestFocus();
            // Flag value 1 is InputMethodManager.SHOW_IMPLICIT.
            InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(shopArea, 1);
            if (!TextUtils.isEmpty(shopArea.getText())) {
                // Places the cursor after any existing text so that typing appends.
                shopArea.setSelection(shopArea.getText().length());
            }
        } else if (id == R.id.btn_link_agreement) {
            mContext.startActivity(AgreementActivity.actionMerchantServiceAgreement(mContext));
        }
    }

    /**
     * 设置地址信息
     * @param location
     * @return     填写地址信息成功标志：true
     */
    public boolean setLocationInfo(Geolocation location) {
        // Joins province, city and district into one display string. When that string is blank, or
        // the location is null, nothing changes and false is returned. Otherwise the street
        // address fills the address box with the cursor at its end, zoneCode is replaced in place
        // by the codes looked up for the three names, and true is returned.
        boolean isSet=false;
        if (location != null) {
            String cityLocation = StringUtil.spliceAddress(location.getProvince(), location.getCity(), location.getDistrict());
            if (!Texts.isTrimmedEmpty(cityLocation)) {
                addressArea.setText(location.getStreetAddress());
                addressArea.requestFocus();
                addressArea.setSelection(addressArea.getText().length());
                zoneCode.clear();

                zoneCode.addAll(queryZoneCodeByLocationName(location));
                cityLayout.setText(cityLocation);
                isSet=true;
            }
        }
        return isSet;
    }

    /**
     * Looks the three location names up in the city DAO and copies the first three codes in
     * province, city, district order, the order that putMerchantInfo and renderShopInfo use. The
     * DAO result must hold at least three entries.
     */
    public List<Integer> queryZoneCodeByLocationName(Geolocation location) {
        List<Integer> resultList = new ArrayList<>();
        int[] codes = cityDao.getCodes(location.getProvince(), location.getCity(), location.getDistrict());
        resultList.add(codes[0]);
        resultList.add(codes[1]);
        resultList.add(codes[2]);
        return resultList;
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, showing that failure's
     * toast and returning false. It returns true only when every check passes. A blank name is
     * therefore reported before a bad phone or area, even when all of them are wrong.
     */
    private boolean checkData() {
        boolean isValid=false;
        // The name must be non-blank and match Validations.matchesShopNames.
        if (!StringUtil.isNotBlank(shopNameLayout.getMsgContent()) || !Validations.matchesShopNames(shopNameLayout.getMsgContent())) {
            CustomToast.showToast(mContext, "请输入3-20个字的店铺名称");
        }
        else if (!StringUtil.isNotBlank(shopTel.getMsgContent().trim())) {
            // The phone is only tested for being blank after trimming.
            CustomToast.showToast(mContext, "请输入正确的电话号码,如：0208126XXXX或13763347XXX");
        }
        else if(!StringUtil.isNotBlank(shopArea.getText().toString())){
            CustomToast.showToast(mContext, "请输入1-5位数字整数的店铺面积");
        }
        else{
            Integer size;
            try {
                // The area must parse as an int. Text such as "abc", or an overflowing value such
                // as "123456789012", throws here and is reported at once.
                size = Integer.parseInt(shopArea.getText().toString());
            } catch (Exception e) {
                CustomToast.showToast(mContext, "请输入1-5位数字整数的店铺面积");
                return isValid;
            }
            // The parsed area must lie between 1 and 99999. For example, "123456" parses but fails
            // this range test.
            if (size < 1 || size > 99999) {
                CustomToast.showToast(mContext, "请输入1-5位数字整数的店铺面积");
            } else if(attributeId<=0){
                CustomToast.showToast(mContext, "请选择店铺属性");
            } else if(categoriesIds==null||categoriesIds.isEmpty()){
                CustomToast.showToast(mContext, "请选择店铺分类");
            }
            else if(zoneCode.isEmpty() || zoneCode.contains(-1)){
                // A -1 code in any slot counts as an unresolved region.
                CustomToast.showToast(mContext, "请输入店铺的真实地址");
            }
            else if(!StringUtil.isNotBlank(addressArea.getText().toString())){
                CustomToast.showToast(mContext, "请输入4-50个字的店铺地址");
            }
            else if(!Validations.matchesShopAddress(addressArea.getText().toString())){
                // The address must also match Validations.matchesShopAddress; on failure, focus
                // moves to the address box.
                CustomToast.showToast(mContext, "请输入4-50个字的店铺地址");
                addressArea.requestFocus();
            }
            else{

                // Collects image URLs the same way putMerchantInfo does, so the count checked here
                // equals what would be sent.
                List<String> images = new ArrayList<>();
                if(!TextUtils.isEmpty(imageOuter.getImageUrl())){
                    images.add(imageOuter.getImageUrl());
                }
                if(!TextUtils.isEmpty(imageInner.getImageUrl())){
                    images.add(imageInner.getImageUrl());
                }
                if(!TextUtils.isEmpty(imageStorage.getImageUrl())){
                    images.add(imageStorage.getImageUrl());
                }
                if(upImageLayout.getImageUrls().size()!=0){
                    images.addAll(upImageLayout.getImageUrls());
                }

                // One to six images are required. For example, three filled fixed slots plus four
                // uploads makes seven and is rejected.
                if (images.isEmpty() || images.size() > 6) {
                    CustomToast.showToast(mContext, "请上传最少一张，最多6张图片");
                }else if(isDelivery.isChecked()&&getSelectedDelivery()==0&&!delvCB4.isChecked()){
                    CustomToast.showToast(mContext, "请关闭送货按钮，或选择送货条件");
                }else if(isDelivery.isChecked()&& delvCB4.isChecked()&& TextUtils.isEmpty(delvEd.getText())){
                    CustomToast.showToast(mContext, "请输入满多少送");
                }else if(isDelivery.isChecked()&& delvCB4.isChecked()&& !isIntText(delvEd.getText().toString())){
                    CustomToast.showToast(mContext, "请输入满多少送");
                }else if (isCreateShop && (TextUtils.isEmpty(recommendLayout.getMsgContent()) ^ TextUtils.isEmpty(upImageRecommend.getImageUrl()))) {
                    CustomToast.showToast(mContext, "推荐号与推荐人照片必须一起填写");
                }
                else {
                    isValid=true;
                }
            }
        }
        return isValid;
    }

    /**
     * Reports whether the text parses with Integer.parseInt. Empty text, decimals and values
     * beyond the int range all return false.
     */
    private boolean isIntText(String text) {
        try {
            Integer.parseInt(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Serializes the form into the JSON body and sends it. It reads three zone codes and parses
     * the delivery amount without checking them, so it assumes checkData has passed.
     * hasContinueSave is false on a first submit and true on a resend after the user accepts the
     * 1121 warnings.
     */
    private void putMerchantInfo(boolean hasContinueSave) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("name", shopNameLayout.getMsgContent());

        // The attribute key is left out entirely when no attribute is chosen.
        if(attributeId>0){
            object.put("shopAttribute",attributeId);
        }
        object.put("shopCategories", new JSONArray(categoriesIds));
        object.put("shopArea", shopArea.getText().toString());
        JSONObject shopZoneObject = new JSONObject();
        // The codes are sent as strings under province, city and region.
        String province = String.valueOf(zoneCode.get(0));
        String city = String.valueOf(zoneCode.get(1));
        String region = String.valueOf(zoneCode.get(2));
        shopZoneObject.put("province", province);
        shopZoneObject.put("city", city);
        shopZoneObject.put("region", region);
        object.put("shopZone", shopZoneObject);

        // Coordinates come from the shared login location, or 0.0 for both when none is known.
        object.put("lat", Login.myLocation==null?0.0:Login.myLocation.getLatitude());
        object.put("lng", Login.myLocation==null?0.0:Login.myLocation.getLongitude());

        object.put("address", addressArea.getText());
        // Images are ordered outer, inner, storage, then extra uploads, and empty fixed slots are
        // skipped.
        List<String> images = new ArrayList<>();
        if(!TextUtils.isEmpty(imageOuter.getImageUrl())){
            images.add(imageOuter.getImageUrl());
        }
        if(!TextUtils.isEmpty(imageInner.getImageUrl())){
            images.add(imageInner.getImageUrl());
        }
        if(!TextUtils.isEmpty(imageStorage.getImageUrl())){
            images.add(imageStorage.getImageUrl());
        }
        if(upImageLayout.getImageUrls().size()!=0){
            images.addAll(upImageLayout.getImageUrls());
        }
        object.put("imagePaths", new JSONArray(images));
        object.put("mobile", shopTel.getMsgContent());
        object.put("isDelivery", isDelivery.isChecked());
        // Each condition is an object with type and detail. For example, delivery on with range
        // box 2 and the minimum box holding "100" gives [{type: money, detail: 100}, {type: area,
        // detail: 2}]. With delivery off the array is empty.
        List<JSONObject> deliveryCondition = new ArrayList<>();
        if(isDelivery.isChecked()){
            if(delvCB4.isChecked()){
                JSONObject freeObject = new JSONObject();
                freeObject.put("type", "money");
                freeObject.put("detail", Integer.parseInt(delvEd.getText().toString()));
                deliveryCondition.add(freeObject);
            }
            int selectedDelivery = getSelectedDelivery();
            if(selectedDelivery>0){
                JSONObject areaObject = new JSONObject();
                areaObject.put("type", "area");
                areaObject.put("detail", selectedDelivery);
                deliveryCondition.add(areaObject);
            }
        }
        object.put("deliveryCondition",new JSONArray(deliveryCondition));
        // recommendId is sent in both modes; the photo path and isProductCategory are sent only
        // when creating.
        object.put("recommendId", recommendLayout.getMsgContent().trim());
        if(isCreateShop){
            object.put("recommendImagePath", upImageRecommend.getImageUrl());
            object.put("isProductCategory",isProductCategory);
        }
        Timber.d(" put_shop_info " + object.toString());

        // The body is sent as UTF-8 JSON.
        StringEntity entity = null;
        try {
            entity = new StringEntity(object.toString(), "UTF-8");
            entity.setContentType("application/json;charset=UTF-8");//设置请求头
            entity.setContentEncoding("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Edit mode PUTs to the shop's URL; create mode POSTs to the create endpoint.
        if (!isCreateShop) {
            editShop(entity, hasContinueSave);
        } else {
            createShop(entity, UrlCommand.POST_CREATE_SHOP, true, hasContinueSave);
        }
    }


    /**
     * Posts the shop and acts on the result code in the JSON reply. Code 0 with data stores the
     * new shop in ShopPrefs and moves on; 1120 shows the distance dialog; 1121 lists the server's
     * warnings and offers to resend; any other code shows the server message. The wait dialog is
     * dismissed before any branch runs.
     */
    private void createShop(StringEntity entity, String createShopUrl, final boolean showSuccessDialog, boolean hasContinueSave) {
       waitDialog.show("正在提交");
        Skeleton.component().asyncHttpClient()
                .post(mContext, createShopUrl+"?hasContinueSave="+hasContinueSave, entity, "application/json; charset=utf-8", new ResultJsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, JSONObject response) {
                        waitDialog.dismiss();
                        try {
                            if (response.getInt("result") == 0 && response.getJSONObject("data") != null ) {
                                // This runs only once the shop has been created.
                                if(!TextUtils.isEmpty(recommendLayout.getMsgContent())&&!TextUtils.isEmpty(upImageRecommend.getImageUrl())){
                                    // The has-recommended flag is recorded only when both
                                    // recommender fields were filled.
                                    ShopPrefs.getInstance().setHasRecommended(true);
                                }
                                // data must hold shopId as an int; a missing or malformed field
                                // lands in the JSONException branch and shows the data-error
                                // toast.
                                String shopId = String.valueOf(response.getJSONObject("data").getInt("shopId"));
                                ShopPrefs.getInstance().setOwnShop(true,shopId);
                                ShopPrefs.getInstance().setShopInfoCompleted(true);
                                ShopPrefs.getInstance().setShopMobile(shopTel.getMsgContent());
                                ShopPrefs.getInstance().setShopIsProductCategory(isProductCategory);
                                // Starts ShopDepartmentSelectActivity with a RegisterShopActivity
                                // intent built by actionFromAd.
                                mContext.startActivity(ShopDepartmentSelectActivity.actionJumpAndFinish(mContext, RegisterShopActivity.actionFromAd(mContext,null)));
                            }   else if(response.getInt("result") == 1120){
                                showSelectAddressDialog();
                            }  else if(response.getInt("result") == 1121){
                                showMakeSureUploadDialog(response.getString("message"));
                            } else {
                                CustomToast.showToast(mContext, response.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            CustomToast.showToast(mContext, R.string.shk_data_error);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, JSONObject errorResponse) {
                        // Transport failures only show a toast and close the wait dialog, so the
                        // form stays filled in for another try.
                        CustomToast.showToast(mContext, R.string.shk_network_error);
                        waitDialog.dismiss();
                    }
                });
    }

    /**
     * Picks the next screen from the stored product-category flag: a new-product screen when it is
     * true, a new-service screen otherwise. Either one is wrapped by ShopDepartmentSelectActivity,
     * and then the host activity is finished.
     */
    private void jumpOutAndFinishSelf() {
        if (ShopPrefs.getInstance().shopIsProductCategory()) {
            mContext.startActivity(ShopDepartmentSelectActivity.actionJumpAndFinish(mContext, NewGoodActivity.actionCreateProduct(mContext, true)));
        } else {
            mContext.startActivity(ShopDepartmentSelectActivity.actionJumpAndFinish(mContext, NewServiceActivity.actionCreateService(mContext, true)));
        }
        mContext.finish();
    }

    /**
     * Shows each ';'-separated part of the server message as its own row above a continue
     * question, so "a;b" gives two rows. Confirming calls putMerchantInfo(true), which resends the
     * current form with hasContinueSave=true without running checkData again. A null message shows
     * nothing.
     */
    public void showMakeSureUploadDialog(String tipMessage) {
        if (tipMessage != null) {
            String[] listMsg = tipMessage.split(";");
            View view = LayoutInflater.from(mContext).inflate(R.layout.shk_custom_list_dialog, null);
            LinearLayout listMessage = (LinearLayout) view.findViewById(R.id.custom_list_message);
            for (String aListMsg : listMsg) {
                View msgView = LayoutInflater.from(mContext).inflate(R.layout.shk_warning_messager_item, null);
                ((TextView) msgView.findViewById(R.id.warn_content)).setText(aListMsg);
                listMessage.addView(msgView);
            }
            ((TextView) view.findViewById(R.id.custom_dialog_message)).setText("是否继续提交？");
            CommonDialogs.simpleDialogBuilder(mContext).setTitle("提示").setView(view)
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    try {
                                        putMerchantInfo(true);
                                    } catch (JSONException e) {
                                        CustomToast.showToast(mContext, "数据异常，请稍候重试");
                                    }
                                }
                            }).setNegativeButton("取消", null).create().show();
        }
    }

    /**
     * 创建店铺成功后显示的Dialog
     */
    public void showCreateSuccessDialog() {
        // The dialog is not cancelable, so the user can leave it only through the confirm button,
        // which runs jumpOutAndFinishSelf.
        CommonDialogs.simpleDialogBuilder(mContext)
                .setTitle(mContext.getString(R.string.shk_create_shop_dialog_title))
                .setMessage(mContext.getString(R.string.shk_create_shop_dialog_message))
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        jumpOutAndFinishSelf();
                    }
                }).show().setCancelable(false);
    }


    /**
     * Shown for server result 1120. It only informs the user and takes no action on confirm.
     */
    public void showSelectAddressDialog() {
        CommonDialogs.simpleDialogBuilder(mContext)
                .setTitle("提示").setMessage("定位坐标与店铺地址距离太远，请移动到户外环境或信号较好的地方重试")
                .setPositiveButton("确定", null).show().setCancelable(false);
    }

    /**
     * 修改信息请求接口
     *
     * @param entity
     * @param hasContinueSave
     */
    private void editShop(StringEntity entity, boolean hasContinueSave) {
        // The query string is appended before String.format puts the shop id into PUT_EDIT_SHOP.
        // The appended text is only true or false, so it adds no format specifiers.
        String url = String.format(UrlCommand.PUT_EDIT_SHOP + "?hasContinueSave=" + hasContinueSave, ShopPrefs.getInstance().getShopId());
        waitDialog.setContent("正在提交");
        waitDialog.show();
        // Handles the same 1120 and 1121 codes as createShop. On success it opens OwnActivity,
        // finishes the host, and marks the info complete with the submitted phone.
        Skeleton.component().asyncHttpClient().put(mContext, url, entity, "application/json", new ResultNoDataResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, ResultNoData response) {
                if (response.resultOk()) {
                    CustomToast.showToast(mContext, "店铺信息修改成功!");
                    mContext.startActivity(OwnActivity.actionView(mContext));
                    mContext.finish();
                    ShopPrefs.getInstance().setShopInfoCompleted(true);
                    ShopPrefs.getInstance().setShopMobile(shopTel.getMsgContent());
                } else if(response.result.intValue() == 1120){
                    showSelectAddressDialog();
                }  else if(response.result.intValue() == 1121){
                    showMakeSureUploadDialog(response.message);
                }else {
                    CustomToast.showToast(mContext, response.message);
                }
                // Runs after every branch of a received reply.
                waitDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, ResultNoData errorResponse) {
                CustomToast.showToast(mContext, R.string.shk_network_error);
                waitDialog.dismiss();
            }
        });
    }


    /**
     * Loads the owner's shop by its stored id, fills the form through renderShopInfo, then judges
     * whether the shop info is complete.
     */
    private void getMerchantInfo() {
        waitDialog.setContent("正在载入");
        waitDialog.show();
        String url = String.format(UrlCommand.GET_SHOP_INFO, ShopPrefs.getInstance().getShopId());
        Skeleton.component().asyncHttpClient().get(url, new ResultDataResponseHandler<MerchantInfo>() {
            @Override
            protected TypeToken<ResultData<MerchantInfo>> responseTypeToken(boolean isFailure) {
                return new TypeToken<ResultData<MerchantInfo>>() {
                };
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, ResultData<MerchantInfo> merchantInfoResultData) {
                Timber.d("--getMerchantInfo--" + rawJsonResponse);
                boolean isShopInfoComplete = false;
                if (merchantInfoResultData.resultOk() && merchantInfoResultData.data != null) {
                    MerchantInfo merchantInfo = merchantInfoResultData.data;
                    renderShopInfo(merchantInfo);
                    // The info counts as complete only when the attribute exists with an id other
                    // than -1, the area is positive, the mobile is non-null, and the name, address
                    // and categories are all non-empty. The first missing item leaves the flag
                    // false.
                    if (merchantInfo.getShopAttribute() == null || merchantInfo.getShopAttribute().getId()==-1) {
                        isShopInfoComplete = false;
                    } else if (merchantInfo.getShopArea() <= 0) {
                        isShopInfoComplete = false;
                    } else if (merchantInfo.getMobile() == null) {
                        isShopInfoComplete = false;
                    }else if(TextUtils.isEmpty(merchantInfo.getName())){
                        isShopInfoComplete = false;
                    }else if(TextUtils.isEmpty(merchantInfo.getAddress())){
                        isShopInfoComplete = false;
                    } else if (merchantInfo.getShopCategories() == null || merchantInfo.getShopCategories().length == 0) {
                        isShopInfoComplete = false;
                    }  else {
                        isShopInfoComplete = true;
                    }
                    // The result is stored in ShopPrefs and reported to the host, which must be a
                    // RegisterShopActivity for the cast to succeed.
                    ShopPrefs.getInstance().setShopInfoCompleted(isShopInfoComplete);
                    ShopPrefs.getInstance().setShopMobile(merchantInfo.getMobile());
                    ((RegisterShopActivity)mContext).onShopInfoLoadComplete(isShopInfoComplete);
                } else {
                    // A reply that is not OK, or that has no data, shows the server message and
                    // leaves the form unfilled.
                    CustomToast.showToast(mContext, merchantInfoResultData.message);
                }
                waitDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, ResultData<MerchantInfo> merchantInfoResultData) {
                CustomToast.showToast(mContext, R.string.shk_network_error);
                waitDialog.dismiss();
            }
        });
    }

    /**
     * Reads the flag last stored in ShopPrefs, not the current state of the form fields.
     */
    public boolean isShopInfoComplete(){
       return ShopPrefs.getInstance().getShopInfoCompleted();
    }

    /**
     * Copies a loaded shop into the fields and the shared selection state. Null or empty values
     * mostly leave a field as it was, except the attribute label, which shows a placeholder when
     * no positive id exists.
     */
    private void renderShopInfo(MerchantInfo info) {
        if (info.getName() != null) {
            shopNameLayout.setMsgContent(info.getName());
        }
        if (info.getShopAttribute() != null&& info.getShopAttribute().getId()>0) {
            shopAttLayout.setMsgContent(info.getShopAttribute().getName());
            attributeId = info.getShopAttribute().getId();
        }else{
            shopAttLayout.setMsgContent("无");
        }
        if(info.getShopCategories()!=null){
            StringBuilder stringBuilder = new StringBuilder();
            // Names are joined with commas, and each id is appended to categoriesIds without
            // clearing the list first. Names A and B end up as "A,B" once the trailing comma is
            // cut.
            for (ShopCategory brandInfo : info.getShopCategories()) {
                stringBuilder.append(brandInfo.getName()).append(",");
                categoriesIds.add(brandInfo.getId());
            }
            if (stringBuilder.length() == 0) {
                shopStylesStyle.setMsgContent("");
            }else{
                shopStylesStyle.setMsgContent(stringBuilder.substring(0, stringBuilder.length()-1));
            }
        }
        if (info.getShopArea() > 0) {
            shopArea.setText(""+info.getShopArea());
        }
        if (info.getShopZone() != null) {
            zoneCode.clear();
            zoneCode.add(info.getShopZone().getProvince());
            zoneCode.add(info.getShopZone().getCity());
            zoneCode.add(info.getShopZone().getRegion());
        }
        if(info.getImagePaths()!=null){
            // Paths 0, 1 and 2 go to the outer, inner and storage slots; the rest go to
            // upImageLayout.
            int length=info.getImagePaths().length;
            if (length > 0)
                imageOuter.setImageFromNet(info.getImagePaths()[0]);
            if (length > 1)
                imageInner.setImageFromNet(info.getImagePaths()[1]);
            if (length > 2)
                imageStorage.setImageFromNet(info.getImagePaths()[2]);
            if(length>3){
                ArrayList<String> tempImageUrl  = new ArrayList<>();
                // The loop stops short by the number of uploads already held. Five paths with none
                // held copy indexes 3 and 4; with one held, only index 3 is copied.
                for (int i = 3; i < length-upImageLayout.getImageUrls().size(); i++) {
                    tempImageUrl.add(info.getImagePaths()[i]);
                }
                upImageLayout.initListImageView(tempImageUrl);
            }
        }
        if(info.getAddress()!=null)
            addressArea.setText(info.getAddress());
        if(info.getMobile()!=null){
            shopTel.setMsgContent(info.getMobile());
        }
        // Each condition is matched on its own. An area detail of 1 to 3 checks the matching range
        // box, whose listener clears the other two. A money detail of 0 or more checks the minimum
        // box and fills in its amount.
        if(info.isDelivery()){
            isDelivery.setChecked(true);
            delvLayout.setVisibility(VISIBLE);
            if(info.getDeliveryCondition()!=null){
                List<Condition> list = info.getDeliveryCondition();
                for (int i = 0; i < list.size(); i++) {
                    Condition con = list.get(i);
                    if(con.getType().equals("area")&&con.getDetail()==1){
                        delvCB1.setChecked(true);
                    }else if(con.getType().equals("area")&&con.getDetail()==2){
                        delvCB2.setChecked(true);
                    }else if(con.getType().equals("area")&&con.getDetail()==3){
                        delvCB3.setChecked(true);
                    }
                    if (con.getType().equals("money") && con.getDetail() >= 0) {
                        delvCB4.setChecked(true);
                        delvEd.setEnabled(true);
                        delvEd.setText("" + con.getDetail());
                    }else if(!delvCB4.isChecked()){
                        delvEd.setEnabled(false);
                    }
                }
            }
        }else{
            isDelivery.setChecked(false);
            delvLayout.setVisibility(GONE);
        }

        if(info.getRecommendId()!=null)
            recommendLayout.setMsgContent(info.getRecommendId());
        if(info.getRecommendImagePath() != null && !TextUtils.isEmpty(info.getRecommendImagePath())) {
            upImageRecommend.setImageFromNet(info.getRecommendImagePath());
            // A recommender photo loaded from the server is shown without its delete icon.
            upImageRecommend.setShowDelImg(false);
        }
        // The region text is built later, in a posted runnable, from zoneCode. It needs three
        // codes and a DAO hit for each; otherwise the not-available text is shown.
        cityLayout.post(new Runnable() {
            @Override
            public void run() {
                if (zoneCode.size() < 3) {
                    cityLayout.setText("暂未获取到地址");
                    return;
                }
                SHKCity province = cityDao.getCity(zoneCode.get(0));
                SHKCity city = cityDao.getCity(zoneCode.get(1));
                SHKCity district = cityDao.getCity(zoneCode.get(2));
                if (province != null && city != null && district != null) {
                    cityLayout.setText(StringUtil.spliceAddress(province.getName(), city.getName(), district.getName()));
                } else {
                    cityLayout.setText("暂未获取到地址");
                }
            }
        });
    }

    /**
     * Handles picker results for request codes 514 (attribute) and 515 (categories), then routes
     * everything else to an image view chosen by the choose id in requestState's args. A 514 or
     * 515 result that is cancelled, has no data or holds an empty list also falls through to the
     * image routing. requestState must not be null.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, ActivityRequestState requestState) {
        if (requestCode == 514) {
            if (data != null && resultCode == Activity.RESULT_OK) {
                /**
                 * 单选和多选同一回调接口
                 */
                List<Category> list = (ArrayList<Category>) data.getSerializableExtra("result_for_classify");
                StringBuilder builder = new StringBuilder();
                if (list != null && list.size() > 0) {
                    for (Category category : list) {
                        builder.append(category.getName()).append(",");
                        // Single and multiple selection share this callback. With several
                        // categories the last id wins, while the label lists every name.
                        attributeId = category.getId();
                        ShopAttribute shopAttribute  = new ShopAttribute();
                        shopAttribute.setId(category.getId());
                        shopAttribute.setName(category.getName());
                    }
                    if (builder.length() == 0) {
                        shopAttLayout.setMsgContent("");
                    } else {
                        shopAttLayout.setMsgContent(builder.substring(0, builder.length() - 1));
                    }
                    return;
                }
            }
        } else if (requestCode == 515) {
            if (data != null && resultCode == Activity.RESULT_OK) {
                /**
                 * 单选和多选同一回调接口
                 */
                List<Category> list = (ArrayList<Category>) data.getSerializableExtra("result_for_classify");
                StringBuilder builder = new StringBuilder();
                if (list != null && list.size() > 0) {
                    if(categoriesIds!=null){
                        // The categories are replaced, not merged.
                        categoriesIds.clear();
                    }
                    for (Category category : list) {
                        builder.append(category.getName()).append(",");
                        categoriesIds.add(category.getId());
                        ShopCategory sc  = new ShopCategory();
                        sc.setId(category.getId());

                    }
                    if (builder.length() == 0) {
                        shopStylesStyle.setMsgContent("");
                    } else {
                        shopStylesStyle.setMsgContent(builder.substring(0, builder.length() - 1));
                    }
                    return;
                }
            }
        }

        // Missing args or a missing key give -1, which lands in the default branch.
        Bundle requestArgs = requestState.getRequestArgs();
        int chooseId = -1;
        if (requestArgs != null) {
            chooseId = requestArgs.getInt(CHOOSE_KEY_ID, -1);
        }
        switch (chooseId) {
            case CHOOSE_INNER_IMAGE:
                imageInner.onActivityResult(requestCode, resultCode, data);
                break;
            case CHOOSE_OUTER_IMAGE:
                imageOuter.onActivityResult(requestCode, resultCode, data);
                break;
            case CHOOSE_STORAGE_IMAGE:
                imageStorage.onActivityResult(requestCode, resultCode, data);
                break;
            case CHOOSE_RECOMMEND_IMAGE:
                upImageRecommend.onActivityResult(requestCode, resultCode, data);
                break;
            default:
                upImageLayout.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Keeps range boxes 1 to 3 mutually exclusive: checking one unchecks the other two, whose own
     * callbacks then do nothing because they receive false. Box 4 is independent and only enables
     * the amount box when it is checked. Unchecking any box changes nothing else.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked){
            if(R.id.delivery_rg_one== (buttonView.getId())){
                delvCB2.setChecked(false);
                delvCB3.setChecked(false);
            }else if(R.id.delivery_rg_two== (buttonView.getId())){
                delvCB1.setChecked(false);
                delvCB3.setChecked(false);
            }else if(R.id.delivery_rg_three== (buttonView.getId())){
                delvCB1.setChecked(false);
                delvCB2.setChecked(false);
            }else if(R.id.delivery_rg_four== (buttonView.getId())){
                delvEd.setEnabled(true);
            }
        }
    }

    /**
     * Returns the range code 1, 2 or 3 of the first checked range box, or 0 when none is checked.
     * Because of the exclusivity in onCheckedChanged, at most one of them is checked.
     */
    public int getSelectedDelivery(){
        int result = 0;
        if(delvCB1.isChecked()){
            result = 1;
        } else if(delvCB2.isChecked()){
            result = 2;
        } else if(delvCB3.isChecked()){
            result = 3;
        }
        return result;
    }

    /**
     * Fetches the owner's shop only on a fresh start, with no saved bundle, for a user who already
     * owns a shop. Otherwise it fills the address and region from the login location.
     */
    public void getInfo(Bundle bundle) {
        if(ShopPrefs.getInstance().hasOwnShop()&&bundle==null){
            getMerchantInfo();
        }else{
            setLocationInfo(Login.myLocation);
        }
    }

    /**
     * Snapshots every field and the selection state into a new Bundle under the keys that
     * onRestoreState reads back. The zoneCode cast holds because the field only ever refers to an
     * ArrayList, either its initializer or one taken from a Bundle.
     */
    public Bundle onSaveState(){
        Bundle outState = new Bundle();
        outState.putInt("attributeId", attributeId);
        outState.putString("shopAtt",shopAttLayout.getMsgContent());
        outState.putIntegerArrayList("categoriesIds", categoriesIds);
        outState.putIntegerArrayList("zoneCode", (ArrayList<Integer>) zoneCode);
        outState.putString("shopStyles",shopStylesStyle.getMsgContent());
        outState.putString("city",cityLayout.getText().toString());
        outState.putString("shopName",shopNameLayout.getMsgContent());
        outState.putString("addressArea",addressArea.getText().toString());
        outState.putString("shopTel",shopTel.getMsgContent());
        outState.putString("recommend",recommendLayout.getMsgContent());
        outState.putString("shopArea",shopArea.getText().toString());
        outState.putString("imageInner",imageInner.getImageUrl());
        outState.putString("imageOuter",imageOuter.getImageUrl());
        outState.putString("imageStorage",imageStorage.getImageUrl());
        outState.putString("imageRecommend",upImageRecommend.getImageUrl());
        outState.putStringArrayList("upImages", upImageLayout.getImageUrls());
        outState.putBoolean("isDelivery",isDelivery.isChecked());
        outState.putBoolean("delvCB1", delvCB1.isChecked());
        outState.putBoolean("delvCB2", delvCB2.isChecked());
        outState.putBoolean("delvCB3", delvCB3.isChecked());
        outState.putBoolean("delvCB4", delvCB4.isChecked());
        outState.putString("delvEd", delvEd.getText().toString());
        return outState;
    }

    /**
     * Restores from onSaveState's keys and ignores a null bundle. categoriesIds and zoneCode are
     * replaced by the Bundle's lists rather than refilled.
     */
    public void onRestoreState(Bundle savedInstanceState) {
        if(savedInstanceState!=null){
            attributeId = savedInstanceState.getInt("attributeId");
            shopAttLayout.setMsgContent(savedInstanceState.getString("shopAtt"));
            categoriesIds = savedInstanceState.getIntegerArrayList("categoriesIds");
            shopStylesStyle.setMsgContent(savedInstanceState.getString("shopStyles"));
            zoneCode = savedInstanceState.getIntegerArrayList("zoneCode");
            cityLayout.setText(savedInstanceState.getString("city"));
            shopNameLayout.setMsgContent(savedInstanceState.getString("shopName"));
            addressArea.setText(savedInstanceState.getString("addressArea"));
            shopTel.setMsgContent(savedInstanceState.getString("shopTel"));
            recommendLayout.setMsgContent(savedInstanceState.getString("recommend"));
            shopArea.setText(savedInstanceState.getString("shopArea"));
            renderImage(savedInstanceState, imageInner, "imageInner");
            renderImage(savedInstanceState, imageOuter, "imageOuter");
            renderImage(savedInstanceState, imageStorage, "imageStorage");
            renderImage(savedInstanceState, upImageRecommend, "imageRecommend");
            upImageLayout.initListImageView(savedInstanceState.getStringArrayList("upImages"));
            // Delivery visibility is set explicitly below, because the switch listener fires only
            // when the checked state changes.
            boolean isChecked = savedInstanceState.getBoolean("isDelivery", false);
            isDelivery.setChecked(isChecked);
            // Restoring the range boxes one at a time gives a consistent result, because at most
            // one of them was saved as checked.
            restoreCheckBox(savedInstanceState, "delvCB1", delvCB1);
            restoreCheckBox(savedInstanceState, "delvCB2", delvCB2);
            restoreCheckBox(savedInstanceState, "delvCB3", delvCB3);
            restoreCheckBox(savedInstanceState, "delvCB4", delvCB4);
            delvEd.setText(savedInstanceState.getString("delvEd"));
            if(isChecked){
                delvLayout.setVisibility(VISIBLE);
            }else{
                delvLayout.setVisibility(GONE);
            }
        }
    }
    /**
     * A missing key restores as unchecked.
     */
    private void restoreCheckBox(Bundle savedInstanceState,String name,CheckBox checkBox) {
        checkBox.setChecked(savedInstanceState.getBoolean(name));
    }
    /**
     * Only a non-empty URL is loaded; otherwise the slot keeps its current image.
     */
    private void renderImage(Bundle savedInstanceState,ImageAndNameView image, String name) {
        String imageInnerUrl = savedInstanceState.getString(name);
        if(!TextUtils.isEmpty(imageInnerUrl)){
            image.setImageFromNet(imageInnerUrl);
        }
    }

    /**
     * Appends the given ids to categoriesIds without removing duplicates; null or empty input is
     * ignored.
     */
    public void setShopCategories(ArrayList<Integer> shopCategories) {
        if(shopCategories!=null&&!shopCategories.isEmpty()){
            categoriesIds.addAll(shopCategories);
        }
    }

    /**
     * Callback pair for a clickable text label: one method for clicks and one to adjust its
     * TextPaint.
     */
    public interface OnTextViewClickListener {
        public void clickTextView();
        public void setStyle(TextPaint textPaint);
    }
}
