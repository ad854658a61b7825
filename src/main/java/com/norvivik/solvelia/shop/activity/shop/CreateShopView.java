/*
 * Builds the shop form that is used both to create a new shop and to edit an existing one, and
 * inflates it into this LinearLayout inside the host Activity. The host must pass in its request
 * state, forward activity results and save and restore state through this view. Edits to fields,
 * location picks and license image results each add a weighted share to totalProgress through
 * setProgress. idSet records which shares are already counted, so none is added twice, and
 * clearing a field subtracts its share again. On confirm, checkData validates the fields in a
 * fixed order, then putMerchantInfo builds a MerchantInfo and sends it to createShop or editShop,
 * which call ShopModel on a background task. Server result codes 1120 and 1121 open confirmation
 * dialogs, and their positive button resubmits with hasContinueSave set to true.
 */
package com.norvivik.solvelia.shop.activity.shop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvivik.solvelia.common.app.CommonDialogs;
import com.norvivik.solvelia.common.app.WaitDialog;
import com.norvivik.solvelia.common.data.api.ApiException;
import com.norvivik.solvelia.common.task.SafeAsyncTask;
import com.norvivik.solvelia.common.util.ActivityRequestState;
import com.norvivik.solvelia.common.util.Intents;
import com.norvivik.solvelia.common.util.Texts;
import com.norvivik.solvelia.common.widget.Toasts;
import com.norvivik.solvelia.common.widget.ViewUtils;
import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.ShopModel;
import com.norvivik.solvelia.shop.activity.AgreementActivity;
import com.norvivik.solvelia.shop.activity.Login;
import com.norvivik.solvelia.shop.activity.OwnActivity;
import com.norvivik.solvelia.shop.dao.ICityDao;
import com.norvivik.solvelia.shop.dao.impl.SHKCityDaoImpl;
import com.norvivik.solvelia.shop.data.prefs.ShopPrefs;
import com.norvivik.solvelia.shop.model.Authentication;
import com.norvivik.solvelia.shop.model.Category;
import com.norvivik.solvelia.shop.model.ImproveDegree;
import com.norvivik.solvelia.shop.model.MerchantInfo;
import com.norvivik.solvelia.shop.model.SHKCity;
import com.norvivik.solvelia.shop.model.Shop;
import com.norvivik.solvelia.shop.model.ShopZone;
import com.norvivik.solvelia.shop.utils.StringUtil;
import com.norvivik.solvelia.shop.utils.Validations;
import com.norvivik.solvelia.bpb.widget.CustomToast;
import com.norvivik.solvelia.shop.view.ImageAndNameView;
import com.norvivik.solvelia.shop.view.ImproveInfoWidget;
import com.norvivik.solvelia.shop.view.SelectCityPopupWindow;
import com.norvivik.solvelia.shop.view.ShopEDLayout;
import com.norvivik.solvelia.shop.view.ShopTVLayout;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.norvivik.solvelia.skeleton.location.Geolocation;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * 创建商铺
 */
public class CreateShopView extends LinearLayout implements View.OnClickListener {

  private static final String SERVICE_TEL = "4000000000";
  /**
   * Tag put on the license, photo and recommender widgets when the account already has a shop;
   * click and focus handlers compare against it to refuse edits.
   */
  private static final String TAG_CONNOT_MODIRY = "cannot_modify";
  /**
   * Request code for the map picker, also reused as the idSet key for the address progress share,
   * so it shares one key space with view ids and CHOOSE_LICENSE_IMAGE.
   */
  private static final int REQUEST_CODE_SELECT_LOCATION = 101;
  /**
   * Bundle key naming which picker a generic activity result belongs to; onActivityResult reads it
   * back with -1 when absent.
   */
  private static final String CHOOSE_KEY_ID = "chooseId";

  /**
   * Images per row that setImageLayoutParams uses when it splits the spare screen width.
   */
  private static final int MAX_ROW_COUNT = 3;
  /**
   * Marks the license image picker in the request args and doubles as the idSet key of the license
   * image share.
   */
  private static final int CHOOSE_LICENSE_IMAGE = 4;


  /**
   * Running sum of the counted shares shown by infoPercentView; setProgress clamps it at zero
   * after plain-number updates.
   */
  private int totalProgress = 0;
  /**
   * isCreateShop picks createShop over editShop, and it gates the license checks and the address
   * and license-image shares; isProductCategory is sent only on create and stored on success.
   */
  private boolean isCreateShop, isProductCategory;
  /**
   * Host Activity, cast in initView; a context that is not an Activity makes that cast throw
   * ClassCastException.
   */
  private Activity mContext;
  private ShopEDLayout shopNameLayout;
  private ShopEDLayout shopLicenseLayout;
  private ShopEDLayout shopTel;
  private ShopEDLayout recommendLayout;
  private EditText addressArea;
  /**
   * Set of keys whose share has already been added to totalProgress; each value equals its key.
   * Keys mix view ids (name, tel, license, address) with REQUEST_CODE_SELECT_LOCATION for the
   * address share and CHOOSE_LICENSE_IMAGE for the license image. Each share is added at most
   * once and subtracted only when present.
   */
  private SparseArray<Integer> idSet = new SparseArray<>();
  private ImproveInfoWidget infoPercentView; // 店铺资料完成度
  private LinearLayout selectLocation; // 选择地址
  private TextView locationFlag;
  private ShopTVLayout cityLayout;
  private Button commitLicensePhoto;
  private ImageAndNameView uploadLicense;
  private ImageView addressImg;
  private ImageView placeHolder;
  private ImageView deleteImage;
  private Button sureButton;
  /**
   * Created on the first city tap and reused after that.
   */
  private SelectCityPopupWindow cityPopupWindow;
  private ArrayList<Category> categoryList;
  private CheckBox checkboxAgreement;
  /**
   * Province, city and district codes, in that order; checkData and putMerchantInfo use them only
   * when at least three are held.
   */
  private List<Integer> zoneCode = new ArrayList<>();
  /**
   * Index 0 holds the latitude and index 1 the longitude; several checks treat values at or below
   * 0.00001 as not yet marked.
   */
  private double[] location = new double[2]; // 店铺位置坐标
  /**
   * Used in both directions: area names to codes after a location pick, and codes back to names
   * when rendering loaded data.
   */
  private ICityDao cityDao;
  /**
   * Shown while each request runs and dismissed in every task callback.
   */
  private WaitDialog waitDialog;


  /**
   * Does not run initView, so when this constructor is used alone every view field stays null.
   */
  public CreateShopView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Sets both flags before initView wires the watchers that later read isCreateShop.
   */
  public CreateShopView(Context context, boolean isCreateShop, boolean isProductCategory) {
    this(context, null);
    this.isCreateShop = isCreateShop;
    this.isProductCategory = isProductCategory;
    initView(context);
  }

  /**
   * Tags the license image request with CHOOSE_LICENSE_IMAGE so onActivityResult can tell its
   * result apart from the location picker.
   */
  public void setActivityRequestState(ActivityRequestState requestState) {
    // Works only after initView, because uploadLicense is assigned there.
    uploadLicense.setActivityRequestState(requestState);
    uploadLicense.setRequestArgs(buildChooseImageArgs(CHOOSE_LICENSE_IMAGE));
  }

  /**
   * Wraps the picker id under CHOOSE_KEY_ID; onActivityResult reads it back from the request state
   * to route the result.
   */
  private Bundle buildChooseImageArgs(int id) {
    Bundle args = new Bundle();
    args.putInt(CHOOSE_KEY_ID, id);
    return args;
  }

  /**
   * Only the false branch does anything: it tags the license, photo and recommender widgets and
   * sends focus back to the shop name with a dialog. Passing true leaves the widgets as they are.
   */
  private void setUIEnable(boolean isCanUse) {
    if (!isCanUse) {
      shopLicenseLayout.setTag(TAG_CONNOT_MODIRY);
      shopLicenseLayout.getEditView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
          // Moving focus to the name field and hiding the cursor keeps the locked field from
          // taking input before the dialog offers the service call.
          if (hasFocus) {
            shopNameLayout.requestFocus();
            shopLicenseLayout.getEditView().setCursorVisible(false);
            showCannotModifyDialog();
          }
        }
      });

      // onClick checks these tags for the upload button, the placeholder and the image.
      commitLicensePhoto.setTag(TAG_CONNOT_MODIRY);
      uploadLicense.setTag(TAG_CONNOT_MODIRY);


      recommendLayout.setTag(TAG_CONNOT_MODIRY);
      recommendLayout.getEditView().setOnFocusChangeListener(new OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
          if (hasFocus) {
            shopNameLayout.requestFocus();
            recommendLayout.getEditView().setCursorVisible(false);
            showCannotModifyDialog();
          }
        }
      });
    }
  }

  private void initView(Context context) {
    // mContext is set first because the dialogs and listeners created below use it.
    this.mContext = (Activity) context;

    waitDialog = new WaitDialog(context, 180, 180, R.layout.shk_wait_dialog,
        R.style.shk_wait_dialog);
    waitDialog.setContent("正在提交中");

    cityDao = new SHKCityDaoImpl(context);

    LayoutInflater inflater = LayoutInflater.from(context);
    View view = inflater.inflate(R.layout.shk_activity_shop_view, this);

    shopNameLayout = (ShopEDLayout) view.findViewById(R.id.shop_name);
    shopNameLayout.requestFocus();
    // Each watcher is keyed by its view id, and that id becomes the idSet key for the field's
    // progress share.
    shopNameLayout.addTextWatcherListener(new EditImproveWatcher(R.id.shop_name));
    shopLicenseLayout = (ShopEDLayout) view.findViewById(R.id.shop_business_license);
    shopLicenseLayout.addTextWatcherListener(new EditImproveWatcher(R.id.shop_business_license));

    uploadLicense = (ImageAndNameView) view.findViewById(R.id.upload_image);

    //营业执照
    uploadLicense.setImageAttr();
    uploadLicense.setDeleteImgListener(new ImageAndNameView.IDeleteImgListener() {
      @Override
      public void onDelete(ImageAndNameView img) {
        placeHolder.setVisibility(View.VISIBLE);
        uploadLicense.setVisibility(View.GONE);
        // Subtracts the image share only if it was counted, then removes the key so a later pick
        // can add it again; with LICENSE_IMAGE worth v, setProgress gets "-v".
        if (idSet.get(CHOOSE_LICENSE_IMAGE) != null) {
          String imgProgress = String.valueOf("-" + ImproveDegree.LICENSE_IMAGE.value());
          setProgress(imgProgress);
          idSet.remove(CHOOSE_LICENSE_IMAGE);
        }
      }
    });
    uploadLicense.setOnClickListener(this);
    // Looked up so that its visibility can be saved and restored.
    deleteImage = (ImageView) uploadLicense.findViewById(R.id.delete_image);


    // 商铺信息完成度
    infoPercentView = (ImproveInfoWidget) view.findViewById(R.id.info_percent_view);
    // Starts the display at zero, matching the initial totalProgress.
    infoPercentView.setPercent("0");

    // 地址
    selectLocation = (LinearLayout) view.findViewById(R.id.select_location);
    selectLocation.setOnClickListener(this);
    locationFlag = (TextView) view.findViewById(R.id.flag);

    cityLayout = (ShopTVLayout) view.findViewById(R.id.city_layout);
    cityLayout.setOnClickListener(this); // 设置点击事件
    commitLicensePhoto = (Button) view.findViewById(R.id.upload_shop_business_license);
    commitLicensePhoto.setOnClickListener(this);

    addressArea = (EditText) view.findViewById(R.id.address);
    addressArea.addTextChangedListener(new EditImproveWatcher(R.id.address));
    addressImg = (ImageView) view.findViewById(R.id.address_img);
    placeHolder = (ImageView) view.findViewById(R.id.place_holder);
    placeHolder.setOnClickListener(this);

    shopTel = (ShopEDLayout) view.findViewById(R.id.shop_tel);
    // Numeric keyboard only; checkData still checks the format through Validations.
    shopTel.setInputType(InputType.TYPE_CLASS_NUMBER);
    shopTel.addTextWatcherListener(new EditImproveWatcher(R.id.shop_tel));
    // Read in onClick before validation; an unchecked box blocks the submit with a toast.
    checkboxAgreement = (CheckBox) findViewById(R.id.checkbox_agreement);
    recommendLayout = (ShopEDLayout) view.findViewById(R.id.recommend_id);
    sureButton = (Button) view.findViewById(R.id.sure);

    // Registers this view through ViewUtils.debounceOnClick, so confirm clicks reach the sure
    // branch of onClick.
    ViewUtils.debounceOnClick(sureButton, this);
    TextView whatIsRecommend = (TextView) view.findViewById(R.id.what_is_recommend);
    // ORs in the underline flag so the existing paint flags are kept.
    whatIsRecommend.setPaintFlags(whatIsRecommend.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    whatIsRecommend.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        CommonDialogs.simpleDialogBuilder(mContext)
            .setMessage(getResources().getString(R.string.shk_what_is_recommend_tip))
            .setNegativeButton(getResources().getString(R.string.shk_sure), null).show();
      }
    });

    view.findViewById(R.id.btn_link_agreement).setOnClickListener(this);

    ((Button) view.findViewById(R.id.btn_link_agreement)).setText(
        Html.fromHtml(
            getResources().getString(R.string.shk_merchant_service_agreement)));

    // An existing shop locks the license and recommender fields for as long as this view lives.
    if (ShopPrefs.getInstance().hasShop()) {
      setUIEnable(false);
    } else {
      setUIEnable(true);
    }
  }

  /**
   * Splits the width left after MAX_ROW_COUNT images into four equal gaps and uses one gap as the
   * left margin; 1080 px wide with 300 px images gives (1080 - 900) / 4 = 45 px.
   */
  private LinearLayout.LayoutParams setImageLayoutParams() {
    int windowWidth = mContext.getResources().getDisplayMetrics().widthPixels;
    int imageWidth =
        mContext.getResources().getDimensionPixelSize(R.dimen.shk_add_image_layout_size_w);
    int imageHigh =
        mContext.getResources().getDimensionPixelSize(R.dimen.shk_add_image_layout_size_h);
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageWidth, imageHigh);
    int itemInterval = (windowWidth - imageWidth * MAX_ROW_COUNT) / 4; // 计算间隙
    lp.setMargins(itemInterval, 0, 0, 0);
    return lp;
  }

  /**
   * The stored reference goes into MerchantInfo.shopCategories on submit and is null if this is
   * never called.
   */
  public void setCategoryList(ArrayList<Category> categoryList) {
    this.categoryList = categoryList;
  }

  /**
   * Creates the popup on the first call; every call preselects the saved codes and shows the popup
   * at the bottom of the window that holds shopLicenseLayout.
   */
  private void createCitySelectPPWindow() {
    if (cityPopupWindow == null) {
      cityPopupWindow = new SelectCityPopupWindow(mContext);
      cityPopupWindow.setIConfirmListenre(new SelectCityPopupWindow.IConfirmListener() {
        @Override
        public void onConfirm(String address, List<Integer> code) {
          // Replaces the codes with the user's pick. The address share is added here only on
          // create, with street text present and a map mark whose coordinates are both above
          // 0.00001.
          zoneCode.clear();
          zoneCode.addAll(code);
          cityLayout.setMsgContent(address);
          if (!TextUtils.isEmpty(cityLayout.getMsgContent()) &&
              !TextUtils.isEmpty(addressArea.getText().toString())) {
            if (idSet.get(REQUEST_CODE_SELECT_LOCATION) == null && isCreateShop) {
              if (location[0] > 0.00001 && location[1] > 0.00001) {
                setProgress(String.valueOf(ImproveDegree.ADDRESS.value()));
                idSet.put(REQUEST_CODE_SELECT_LOCATION, REQUEST_CODE_SELECT_LOCATION);
              }
            }
          }
        }
      });
    }
    if (!zoneCode.isEmpty()) {
      cityPopupWindow.setSelectPosition(zoneCode);
    }
    cityPopupWindow.showAtLocation(shopLicenseLayout,
        Gravity.BOTTOM, 0, 0);
  }


  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.city_layout) {
      createCitySelectPPWindow();
    } else if (id == R.id.sure) {
      // The agreement check runs before field validation, so an unchecked box shows only the
      // agreement toast.
      if (!checkboxAgreement.isChecked()) {
        CustomToast.showToast(mContext, "请先阅读并同意《商家服务协议》");
      } else {
        if (checkData()) {
          // false marks a first attempt; only the confirmation dialogs resubmit with true.
          putMerchantInfo(false);
        }
      }
    } else if (id == R.id.select_location) {
      // Opens the map picker at the current coordinates (0,0 when unmarked) with the typed street
      // text; the result comes back through the host to onActivityResult.
      Intent actionSelectLocation =
          Skeleton.component().mapNavigator().actionShowSelectLocation(mContext, location[0], location[1],
              addressArea.getText().toString());
      mContext.startActivityForResult(actionSelectLocation, REQUEST_CODE_SELECT_LOCATION);
    } else if (id == R.id.btn_link_agreement) {
      mContext.startActivity(AgreementActivity.actionMerchantServiceAgreement(mContext));
    } else if (id == R.id.upload_shop_business_license || id == R.id.place_holder) {
      if (!TAG_CONNOT_MODIRY.equals(uploadLicense.getTag())) {
        uploadLicense.showPopup();
      } else {
        showCannotModifyDialog();
      }
    } else if (id == R.id.upload_image) {
      // Tapping the shown image does nothing while it is unlocked.
      if (TAG_CONNOT_MODIRY.equals(uploadLicense.getTag())) {
        showCannotModifyDialog();
      }
    }
  }

  /**
   * ACTION_CALL dials straight away and needs the CALL_PHONE permission.
   */
  private void showCannotModifyDialog() {
    CommonDialogs.simpleDialogBuilder(mContext)
        .setTitle("提示")
        .setMessage(mContext.getString(R.string.shk_cannot_modify))
        .setPositiveButton("拨打电话", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int whichButton) {
            mContext.startActivity(
                new Intent(Intent.ACTION_CALL, Uri.parse("tel://" + SERVICE_TEL)));
          }
        }).setNegativeButton("取消", null).create().show();
  }

  /**
   * Cannot be dismissed by tapping outside or pressing back; OK opens the system location source
   * settings.
   */
  private void showOpenGPSDialog() {
    Dialog openingDialog = CommonDialogs.simpleDialogBuilder(mContext)
        .setTitle("提示").setMessage("获取定位失败，需要授权APP获取定位或者开启GPS哦\n")
        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            mContext.startActivity(Intents.locationSourceSettings(mContext));
          }
        }).setNegativeButton("取消", null).show();
    openingDialog.setCanceledOnTouchOutside(false);
    openingDialog.setCancelable(false);
  }

  /**
   * Fills the address fields from a geolocation and returns whether it did. Null resets the
   * coordinates to 0, marks the form as unmarked and opens the GPS dialog. Blank province, city
   * and district return false after the flag already reads marked, and leave the coordinates
   * unchanged.
   */
  public boolean setLocationInfo(Geolocation loc) {
    if (loc == null) {
      locationFlag.setText("请标注");
      location[0] = 0;
      location[1] = 0;
      showOpenGPSDialog();
      return false;
    }
    locationFlag.setText("已标注");
    String cityLocation =
        StringUtil.spliceAddress(loc.getProvince(), loc.getCity(), loc.getDistrict());
    if (Texts.isTrimmedEmpty(cityLocation)) {
      return false;
    }
    addressArea.setText(loc.getStreetAddress());
    addressArea.requestFocus();
    // Puts the cursor at the end of the new street text.
    addressArea.setSelection(addressArea.getText().length());
    zoneCode.clear();
    zoneCode.addAll(queryZoneCodeByLocationName(loc));
    cityLayout.setMsgContent(cityLocation);
    location[0] = loc.getLatitude();
    location[1] = loc.getLongitude();

    // Records the address share and adds ADDRESS.value(); getInfo calls this with the login
    // location when no shop is loaded.
    idSet.put(REQUEST_CODE_SELECT_LOCATION, REQUEST_CODE_SELECT_LOCATION);
    String addProgress = String.valueOf(ImproveDegree.ADDRESS.value());
    setProgress(addProgress);
    return true;
  }

  /**
   * Returns the first three codes from the DAO, in province, city and district order; an array
   * shorter than three throws ArrayIndexOutOfBoundsException.
   */
  public List<Integer> queryZoneCodeByLocationName(Geolocation location) {
    List<Integer> resultList = new ArrayList<>();
    int[] codes = cityDao.getCodes(location.getProvince(), location.getCity(), location.getDistrict
        ());
    resultList.add(codes[0]);
    resultList.add(codes[1]);
    resultList.add(codes[2]);
    return resultList;
  }

  /**
   * 检查输入数据是不是符合规范
   */
  private boolean checkData() {
    // 店铺名称3-20个字
    boolean result = false;
    // Each check runs only if the previous one passed, so one toast names the first failing field:
    // name, mark, area codes, phone, address, then license number and image on create.
    if (StringUtil.isNotBlank(shopNameLayout.getMsgContent()) &&
        Validations.matchesShopNames(shopNameLayout.getMsgContent())) {
      // Passes whenever the login location exists, even if this form has no mark of its own.
      if (Login.myLocation != null || (location[0] >= 0.00001 && location[1] >= 0.00001)) {// 经纬度等于零的是不能够被获取到的
        if (zoneCode.size() >= 3) {
          // The phone is optional: a blank value passes, and anything else must match the
          // tel-or-phone pattern.
          if (!StringUtil.isNotBlank(shopTel.getMsgContent()) ||
              Validations.matchesTelOrPhoneNumber(shopTel.getMsgContent())) {
            if (StringUtil.isNotBlank(addressArea.getText().toString())) {
              if (Validations.matchesShopAddress(addressArea.getText().
                  toString())) {
                if (isCreateShop) {
                  if (StringUtil.isNotBlank(shopLicenseLayout.getMsgContent())) {
                    int length = shopLicenseLayout.getMsgContent().length();
                    // Only lengths 14, 15 or 18 pass; a 16-character number gets the length toast.
                    if (length == 14 || length == 15 || length == 18) {
                      // Collects the image URL the same way putMerchantInfo does; an empty URL
                      // means no image and blocks the submit.
                      List<String> images = new ArrayList<String>();
                      if (!TextUtils.isEmpty(uploadLicense.getImageUrl())) {
                        images.add(uploadLicense.getImageUrl());
                      }
                      if (!images.isEmpty()) {
                        result = true;
                      } else {
                        CustomToast.showToast(mContext, "请上传您的营业执照");
                      }
                    } else {
                      CustomToast.showToast(mContext, "请输入14位或15位或18位营业执照号码");
                    }

                  } else {
                    CustomToast.showToast(mContext, "请输入14位或15位或18位营业执照号码");
                  }
                } else {
                  // Editing skips the license number and image checks.
                  result = true;
                }
              } else {
                CustomToast.showToast(mContext, "请输入4-50个字的店铺地址");
                addressArea.requestFocus();
              }
            } else {
              CustomToast.showToast(mContext, "请输入4-50个字的店铺地址");
            }
          } else {
            CustomToast.showToast(mContext, "请输入正确的电话号码,如：0201234XXXX或13812345XXX");
          }
        } else {
          CustomToast.showToast(mContext, "请选择省市区");
        }
      } else {
        CustomToast.showToast(mContext, "请在地图上标注您的店铺");
      }
    } else {
      CustomToast.showToast(mContext, "请输入3-20个字的店铺名称");
    }
    return result;
  }

  /**
   * Reads every field again on each call, so a resubmit from a confirmation dialog sends the
   * current screen contents with hasContinueSave true.
   */
  private void putMerchantInfo(final boolean hasContinueSave) {
    final MerchantInfo info = new MerchantInfo();
    info.name = shopNameLayout.getMsgContent();
    info.shopCategories = categoryList;
    ShopZone shopZone = new ShopZone();
    // Below three codes the ShopZone keeps its defaults.
    if (zoneCode.size() >= 3) {
      shopZone.province = zoneCode.get(0);
      shopZone.city = zoneCode.get(1);
      shopZone.region = zoneCode.get(2);
    }
    info.shopZone = shopZone;
    info.lat = location[0];
    info.lng = location[1];
    info.address = addressArea.getText().toString().trim();
    info.mobile = shopTel.getMsgContent();
    // May be empty; the success path in createShop uses that to choose the next screen.
    info.recommendId = recommendLayout.getMsgContent();

    List<String> images = new ArrayList<>();
    if (!TextUtils.isEmpty(uploadLicense.getImageUrl())) {
      images.add(uploadLicense.getImageUrl());

    }
    Authentication authentication = new Authentication();
    authentication.businessLicense = shopLicenseLayout.getMsgContent();
    authentication.licenseImagePath = images;
    info.authentication = authentication;
    // Only create sets isProductCategory; an edit leaves the MerchantInfo default.
    if (isCreateShop) {
      info.isProductCategory = isProductCategory;
    }
    if (!isCreateShop) {
      editShop(info, hasContinueSave);
    } else {
      createShop(info, hasContinueSave);
    }
  }

  private void createShop(final MerchantInfo info, final boolean hasContinueSave) {
    waitDialog.show("正在提交");
    // Runs ShopModel.createShop on SafeAsyncTask's default pool; the callbacks below handle the
    // result.
    new SafeAsyncTask<Integer, Void, Shop>() {

      @Override
      protected Shop doTask(Integer... params) throws Exception {
        return ShopModel.model().createShop(info, hasContinueSave);
      }

      @Override
      protected void onException(Exception exception) {
        super.onException(exception);
        waitDialog.dismiss();
        final String message =
            Toasts.formatError(exception, mContext.getString(R.string.shk_network_error));
        // A result error with code 1120 or 1121 opens a dialog in place of a toast. An
        // ApiException that is not a result error only dismisses the wait dialog.
        if (exception instanceof ApiException) {
          ApiException apiException = (ApiException) exception;
          if (apiException.isResultError()) {
            // The numeric result code is carried by the exception's cause.
            ApiException.ResultError error =
                (ApiException.ResultError) exception.getCause();
            switch (error.result) {
              case 1120: // 地址与标注位置距离太远
                showSelectAddressDialog();
                break;
              case 1121: // 需确认后继续提交
                // message is the formatted server text, which the dialog splits on semicolons.
                showMakeSureUploadDialog(message);
                break;
              default:
                Toasts.show(mContext, message);
                break;
            }
          }
        } else {
          Toasts.show(mContext, message);
        }
      }

      @Override
      protected void onSuccess(Shop shop) {
        super.onSuccess(shop);
        waitDialog.dismiss();
        // A null shop only dismisses the wait dialog.
        if (shop != null) {
          // Stores ownership with the new shop id as a string, plus the phone and the category
          // flag, in ShopPrefs.
          ShopPrefs.getInstance().setOwnShop(true, String.valueOf(shop.getShopId()));
          ShopPrefs.getInstance().setShopMobile(shopTel.getMsgContent());
          ShopPrefs.getInstance().setShopIsProductCategory(isProductCategory);
          // A filled recommender goes straight to ImproveShopInfoActivity with false; otherwise
          // the success dialog offers it with true.
          if (!TextUtils.isEmpty(recommendLayout.getMsgContent())) {
            // 已经输入推荐人
            ShopPrefs.getInstance().setHasRecommended(true);
            mContext.startActivity(
                ImproveShopInfoActivity.actionView(mContext, false));
          } else {
            // 如果没有输入推荐人ID，弹出创建成功对话框
            showCreateSuccessDialog();
          }
        }
      }
    }.executeOnDefaultThreadPool();
  }

  /**
   * A null message shows nothing. "a;b" gives two warning rows, "a" and "b", above the fixed
   * question, and confirming resubmits with hasContinueSave true.
   */
  public void showMakeSureUploadDialog(String tipMessage) {
    if (tipMessage != null) {
      String[] listMsg = tipMessage.split(";");
      View view =
          LayoutInflater.from(mContext).inflate(R.layout.shk_custom_list_dialog, null);
      LinearLayout listMessage =
          (LinearLayout) view.findViewById(R.id.custom_list_message);
      for (String aListMsg : listMsg) {
        View msgView =
            LayoutInflater.from(mContext).inflate(R.layout.shk_warning_messager_item,
                null);
        ((TextView) msgView.findViewById(R.id.warn_content)).setText(aListMsg);
        listMessage.addView(msgView);
      }
      ((TextView) (view.findViewById(R.id.custom_dialog_message)))
          .setText("是否继续提交？");
      CommonDialogs.simpleDialogBuilder(mContext)
          .setTitle("提示")
          .setView(view)
          .setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
                                int whichButton) {
              putMerchantInfo(true);
            }
          }).setNegativeButton("取消", null).create().show();
    }
  }

  /**
   * Cannot be cancelled: the user must either improve the info now or go to OwnActivity, and
   * neither button finishes this Activity.
   */
  public void showCreateSuccessDialog() {
    CommonDialogs.simpleDialogBuilder(mContext)
        .setTitle(mContext.getString(R.string.shk_create_shop_dialog_title))
        .setMessage(mContext.getString(R.string.shk_create_shop_dialog_message))
        .setPositiveButton("立即完善", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            mContext.startActivity(ImproveShopInfoActivity.actionView(mContext,
                true));
          }
        })
        .setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            mContext.startActivity(OwnActivity.actionView(mContext));
          }
        }).show().setCancelable(false);
  }

  /**
   * Shown for result 1120; confirming resubmits with hasContinueSave true, and cancelling leaves
   * the form open for correction.
   */
  public void showSelectAddressDialog() {
    CommonDialogs.simpleDialogBuilder(mContext)
        .setTitle("提示")
        .setMessage("填写的地址与地图标注的位置距离太远，是否确认提交？")
        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            putMerchantInfo(true);
          }
        }).setNegativeButton("取消", null).show().setCancelable(false);
  }

  /**
   * 修改信息的请求
   */
  private void editShop(final MerchantInfo info, final boolean hasContinueSave) {
    waitDialog.show("正在提交");
    new SafeAsyncTask<Integer, Void, Void>() {

      @Override
      protected Void doTask(Integer... params) throws Exception {
        // The result is discarded; success is signalled only by the absence of an exception.
        ShopModel.model().editShopInfo(info, hasContinueSave);
        return null;
      }

      @Override
      protected void onException(Exception exception) {
        super.onException(exception);
        waitDialog.dismiss();
        final String message =
            Toasts.formatError(exception, mContext.getString(R.string.shk_network_error));
        // Routes errors the same way as createShop.
        if (exception instanceof ApiException) {
          ApiException apiException = (ApiException) exception;
          if (apiException.isResultError()) {
            ApiException.ResultError error =
                (ApiException.ResultError) exception.getCause();
            switch (error.result) {
              case 1120: // 地址与标注位置距离太远
                showSelectAddressDialog();
                break;
              case 1121: // 需确认后继续提交
                showMakeSureUploadDialog(message);
                break;
              default:
                Toasts.show(mContext, message);
                break;
            }
          }
        } else {
          Toasts.show(mContext, message);
        }
      }

      @Override
      protected void onSuccess(Void aVoid) {
        super.onSuccess(aVoid);
        CustomToast.showToast(mContext, "店铺信息修改成功!");
        // Opens OwnActivity and finishes the host, then stores the phone and dismisses the wait
        // dialog.
        mContext.startActivity(OwnActivity.actionView(mContext));
        mContext.finish(); // 关闭当前的页面
        ShopPrefs.getInstance().setShopMobile(shopTel.getMsgContent());
        waitDialog.dismiss();
      }
    }.executeOnDefaultThreadPool();
  }

  /**
   * 获取店铺信息
   */
  private void getShopInfo() {
    // Loads the shop in the background, fills the form, stores the phone, then reports
    // completeness to the host.
    waitDialog.show("正在载入");
    new SafeAsyncTask<Integer, Void, MerchantInfo>() {

      @Override
      protected MerchantInfo doTask(Integer... params) throws Exception {
        return ShopModel.model().getShopInfo();
      }

      @Override
      protected void onSuccess(MerchantInfo info) {
        super.onSuccess(info);
        renderShopInfo(info); // 显示信息
        ShopPrefs.getInstance().setShopMobile(info.mobile);
        ((RegisterShopActivity) mContext).onShopInfoLoadComplete(isShopInfoComplete());
        waitDialog.dismiss();

      }

      @Override
      protected void onException(Exception exception) {
        super.onException(exception);
        waitDialog.dismiss();
        Toasts.show(mContext, Toasts.formatError(exception,
            mContext.getString(R.string.shk_network_error)));
      }
    }.executeOnDefaultThreadPool();
  }


  /**
   * Reads the flag from ShopPrefs, not from the fields on screen.
   */
  public boolean isShopInfoComplete() {
    return ShopPrefs.getInstance().getShopInfoCompleted();
  }

  /**
   * Puts the name, phone and license keys into idSet before setting their text, so their watchers
   * find the key and add no progress. The location and image shares are not recorded here.
   */
  private void renderShopInfo(final MerchantInfo info) {
    locationFlag.setText("已标注");
    if (info.name != null) {
      idSet.put(R.id.shop_name, R.id.shop_name);
      shopNameLayout.setMsgContent(info.name);
    }
    // Copies both coordinates when either one is non-negative; lat 0 with lng -1 still copies
    // both.
    if (info.lat >= 0 || info.lng >= 0) {
      location[0] = info.lat;
      location[1] = info.lng;
    }
    // A missing zone or a missing address sets the flag back to unmarked.
    if (info.shopZone != null) {
      zoneCode.clear();
      zoneCode.add(info.shopZone.getProvince());
      zoneCode.add(info.shopZone.getCity());
      zoneCode.add(info.shopZone.getRegion());
    } else {
      locationFlag.setText("请标注");
    }
    if (info.address != null) {
      addressArea.setText(info.address);
    } else {
      locationFlag.setText("请标注");
    }
    if (info.mobile != null && !TextUtils.isEmpty(info.mobile.trim())) {
      idSet.put(R.id.shop_tel, R.id.shop_tel);
      shopTel.setMsgContent(info.mobile);
    }
    if (info.recommendId != null) {
      recommendLayout.setMsgContent(info.recommendId);
    }

    // 营业执照的相关信息
    if (info.authentication != null) {
      // Shows only the first stored path and hides the delete icon, so the stored image cannot be
      // removed from here.
      if (info.authentication.licenseImagePath != null) {
        uploadLicense.showImageUri(info.authentication.licenseImagePath.get(0),
            R.dimen.shk_add_image_layout_size_xw,
            R.dimen.shk_add_image_layout_size_xh);
        uploadLicense.setShowDelImg(false);
        uploadLicense.setVisibility(VISIBLE);
        placeHolder.setVisibility(GONE);
      }

      if (info.authentication.businessLicense != null &&
          !TextUtils.isEmpty(info.authentication.businessLicense.trim())) {
        idSet.put(R.id.shop_business_license, R.id.shop_business_license);
        shopLicenseLayout.setMsgContent(info.authentication.businessLicense);
      }

    }
    // Runs later on the UI thread and reads the first three zone codes. The text falls back to a
    // placeholder when fewer than three are held or any code is not found by cityDao.
    cityLayout.post(new Runnable() {
      @Override
      public void run() {
        if (zoneCode.size() < 3) {
          cityLayout.setMsgContent("暂未获取到地址");
          return;
        }
        SHKCity province = cityDao.getCity(zoneCode.get(0));
        SHKCity city = cityDao.getCity(zoneCode.get(1));
        SHKCity district = cityDao.getCity(zoneCode.get(2));
        if (province != null && city != null && district != null) {
          cityLayout.setMsgContent(StringUtil.spliceAddress(
              province.getName(), city.getName(), district.getName()));
        } else {
          cityLayout.setMsgContent("暂未获取到地址");
        }
      }
    });

  }

  /**
   * Takes one of two routes: the map picker by request code, or any other code by the
   * CHOOSE_KEY_ID in requestState's args, which needs requestState to be non-null.
   */
  public void onActivityResult(int requestCode, int resultCode, Intent data,
                               ActivityRequestState requestState) {
    // 选择店铺位置（标注完成）
    if (requestCode == REQUEST_CODE_SELECT_LOCATION) {
      if (resultCode == Activity.RESULT_OK) {
        Geolocation geolocation = (Geolocation) data
            .getSerializableExtra("selected_geolocation");
        // The street, area text and codes are filled from the pick only when there is neither a
        // login location nor an existing mark; otherwise the typed address stays.
        if (Login.myLocation == null && (location[0] < 0.00001 || location[1] < 0.00001)) {
          String cityLocation =
              StringUtil.spliceAddress(geolocation.getProvince(), geolocation
                  .getCity(), geolocation.getDistrict());
          if (!Texts.isTrimmedEmpty(cityLocation)) {
            addressArea.setText(geolocation.getStreetAddress());
            addressArea.requestFocus();
            addressArea.setSelection(addressArea.getText().length());
            zoneCode.clear();
            zoneCode.addAll(queryZoneCodeByLocationName(geolocation));
            cityLayout.setMsgContent(cityLocation);
          }
        }
        // On OK the coordinates always update, even when the address fields were left alone.
        location[0] = geolocation.getLatitude(); // 获取到传递的位置
        location[1] = geolocation.getLongitude();
        locationFlag.setText("已标注");
        if (!TextUtils.isEmpty(cityLayout.getMsgContent())) {
          if (!TextUtils.isEmpty(addressArea.getText().toString())) {
            // Counts the address share once, only on create, when both the area and street text
            // are present.
            if (idSet.get(REQUEST_CODE_SELECT_LOCATION) == null && isCreateShop) {
              setProgress(String.valueOf(ImproveDegree.ADDRESS.value()));
              idSet.put(REQUEST_CODE_SELECT_LOCATION, REQUEST_CODE_SELECT_LOCATION);
            }
          }
        }

      }
    } else {
      Bundle requestArgs = requestState.getRequestArgs();
      int chooseId = -1;
      if (requestArgs != null) {
        chooseId = requestArgs.getInt(CHOOSE_KEY_ID, -1);
      }
      switch (chooseId) {
        case CHOOSE_LICENSE_IMAGE: // 选择营业执照的图片
          // OK shows the picked image and passes the result to uploadLicense; any other result
          // code shows the placeholder and hides the image view.
          if (resultCode == Activity.RESULT_OK) {
            placeHolder.setVisibility(View.GONE);
            uploadLicense.setVisibility(View.VISIBLE);
            uploadLicense.onActivityResult(requestCode, resultCode, data);
            if (idSet.get(CHOOSE_LICENSE_IMAGE) == null && isCreateShop) {
              setProgress(String.valueOf(ImproveDegree.LICENSE_IMAGE.value()));
              idSet.put(CHOOSE_LICENSE_IMAGE, CHOOSE_LICENSE_IMAGE);
            }
          } else {
            placeHolder.setVisibility(View.VISIBLE);
            uploadLicense.setVisibility(View.GONE);
          }
        // CHOOSE_LICENSE_IMAGE runs on into default, which only breaks.
        default:
          break;
      }
    }

  }

  public void getInfo(Bundle bundle) {
    // Loads server data only for an owned shop on a fresh start; otherwise it fills from
    // Login.myLocation, and a null login location opens the GPS dialog.
    if (ShopPrefs.getInstance().hasOwnShop() && bundle == null) {
      getShopInfo();
    } else {
      setLocationInfo(Login.myLocation);
    }
  }

  public Bundle onSaveState() {
    Bundle outState = new Bundle();
    // The cast needs zoneCode to be an ArrayList; onRestoreState later assigns the list read from
    // the Bundle.
    outState.putIntegerArrayList("zoneCode", (ArrayList<Integer>) zoneCode);
    outState.putString("city", cityLayout.getMsgContent());
    outState.putString("shopName", shopNameLayout.getMsgContent());
    outState.putString("addressArea", addressArea.getText().toString());
    outState.putString("shopTel", shopTel.getMsgContent());
    outState.putString("recommend", recommendLayout.getMsgContent());
    outState.putString("licenseImagePath", uploadLicense.getImageUrl());
    outState.putString("businessLicense", shopLicenseLayout.getMsgContent());
    outState.putInt("placeHolder", placeHolder.getVisibility());
    outState.putInt("uploadImage", uploadLicense.getVisibility());
    outState.putInt("deleteImage", deleteImage.getVisibility());
    return outState;

  }

  /**
   * A null bundle does nothing. addressArea.setText here fires its EditImproveWatcher, so
   * restoring can change the progress.
   */
  public void onRestoreState(Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      zoneCode = savedInstanceState.getIntegerArrayList("zoneCode");
      cityLayout.setMsgContent(savedInstanceState.getString("city"));
      shopNameLayout.setMsgContent(savedInstanceState.getString("shopName"));
      addressArea.setText(savedInstanceState.getString("addressArea"));
      shopTel.setMsgContent(savedInstanceState.getString("shopTel"));
      recommendLayout.setMsgContent(savedInstanceState.getString("recommend"));
      shopLicenseLayout.setMsgContent(savedInstanceState.getString("businessLicense"));
      renderImage(savedInstanceState, uploadLicense, "licenseImagePath");
      // Any saved visibility other than VISIBLE comes back as GONE, so INVISIBLE is restored as
      // GONE.
      placeHolder.setVisibility(savedInstanceState.getInt("placeHolder") == View.VISIBLE ?
          View.VISIBLE : View.GONE);
      uploadLicense.setVisibility(savedInstanceState.getInt("uploadImage") == View.VISIBLE ?
          View.VISIBLE : View.GONE);
      deleteImage.setVisibility(savedInstanceState.getInt("deleteImage") == View.VISIBLE ?
          View.VISIBLE : View.GONE);
    }
  }

  /**
   * A missing or empty URL leaves the image unchanged.
   */
  private void renderImage(Bundle savedInstanceState, ImageAndNameView image, String name) {
    String imageInnerUrl = savedInstanceState.getString(name);
    if (!TextUtils.isEmpty(imageInnerUrl)) {
      image.setImageFromNet(imageInnerUrl);
    }
  }

  /**
   * Takes a signed integer string or one with a percent sign. Total 30 with "-10" gives 20; total
   * 5 with "-10" gives -5, clamped to 0; "40%" adds 40 with no clamp. Non-numeric text throws
   * NumberFormatException, and null or empty text only refreshes the display.
   */
  public void setProgress(String percent) {
    if (!TextUtils.isEmpty(percent)) {
      if (!percent.contains("%")) {
        totalProgress += Integer.parseInt(percent);
        if (totalProgress < 0) {
          totalProgress = 0;
        }
      } else {
        // split drops trailing empty strings, so "%" alone gives length 0 and adds nothing.
        if ((percent.contains("%") && percent.split("%").length > 0)) {
          totalProgress += Integer.parseInt(percent.split("%")[0]);
        }
      }
    }

    Timber.d("progress " + totalProgress + " " + percent);
    infoPercentView.setPercent(String.valueOf(totalProgress));
  }

  /**
   * Two hooks: one styles the text paint, the other handles the click.
   */
  public interface OnTextViewClickListener {
    void setStyle(TextPaint ds);

    void clickTextView();
  }


  /**
   * Adds a field's share when its text turns non-blank and subtracts it when the text turns blank;
   * idSet makes the total change once per transition. Typing "a" into the name adds SHOP_NAME and
   * records the key, "ab" returns early, and clearing subtracts the share and removes the key.
   */
  public class EditImproveWatcher implements TextWatcher {
    private int viewId;

    public EditImproveWatcher(int viewId) {
      this.viewId = viewId;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
      // Text made only of whitespace counts as blank and goes to the subtract branch.
      if (!TextUtils.isEmpty(s.toString()) && !TextUtils.isEmpty(s.toString().trim())) {
        if (viewId == R.id.shop_name) {
          if (idSet.get(R.id.shop_name) == null) {
            setProgress(String.valueOf(ImproveDegree.SHOP_NAME.value()));
          } else {
            return;
          }
        } else if (viewId == R.id.shop_tel) {
          if (idSet.get(R.id.shop_tel) == null) {
            setProgress(String.valueOf(ImproveDegree.TEL.value()));
          } else {
            return;
          }

        } else if (viewId == R.id.shop_business_license) {
          if (idSet.get(R.id.shop_business_license) == null) {
            setProgress(String.valueOf(ImproveDegree.LICENSE.value()));
          } else {
            return;
          }

        } else if (viewId == R.id.address) {
          // The address share is counted under REQUEST_CODE_SELECT_LOCATION and only on create,
          // with area text and a mark above 0.00001 on both axes.
          if (!TextUtils.isEmpty(cityLayout.getMsgContent())) {
            if (!TextUtils.isEmpty(addressArea.getText().toString())) {
              if (idSet.get(REQUEST_CODE_SELECT_LOCATION) == null && isCreateShop) {
                if (location[0] > 0.00001 && location[1] > 0.00001) {
                  setProgress(String.valueOf(ImproveDegree.ADDRESS.value()));
                  idSet.put(REQUEST_CODE_SELECT_LOCATION, REQUEST_CODE_SELECT_LOCATION);
                  return;
                }
              }
            }
          }
        }
        // Reached for the name, phone and license after their share is added, and for the address
        // when its share was not added above.
        idSet.put(viewId, viewId);

      } else {
        if (viewId == R.id.shop_name) {
          if (idSet.get(R.id.shop_name) != null) {
            String shopnamePercent = "-" + ImproveDegree.SHOP_NAME.value();
            setProgress(String.valueOf(shopnamePercent));
          }
        } else if (viewId == R.id.shop_tel) {
          if (idSet.get(R.id.shop_tel) != null) {
            String telPercent = "-" + ImproveDegree.TEL.value();
            setProgress(String.valueOf(telPercent));

          }
        } else if (viewId == R.id.shop_business_license) {
          if (idSet.get(R.id.shop_business_license) != null) {
            String licensePercent = "-" + ImproveDegree.LICENSE.value();
            setProgress(String.valueOf(licensePercent));

          }
        } else if (viewId == R.id.address) {
          // Clearing the street text subtracts the address share even when setLocationInfo or the
          // map result added it.
          if (idSet.get(REQUEST_CODE_SELECT_LOCATION) != null) {
            String addressPercent = "-" + ImproveDegree.ADDRESS.value();
            setProgress(String.valueOf(addressPercent));
            idSet.remove(REQUEST_CODE_SELECT_LOCATION);
          }
        }
        // Removes the field's own key so the next non-blank text adds the share again.
        if (idSet.get(viewId) != null) {
          idSet.remove(viewId);
        }
      }

    }
  }
}
