/*
 * A form screen for creating or editing one product, where the mode comes from an intent extra set
 * by the two factory methods. onCreate binds the views first, then initData fills one shared
 * GoodsBean from saved state, from a server query (edit mode) or as a blank bean (new mode).
 * Category picks go through TreeActivity and are written back into the bean; all other activity
 * results go to the image grid. The preview button runs checkInput, then getGoodsBean copies the
 * form into the bean and passes it to PreviewGoodActivity. Another screen can close this one with
 * a broadcast, whose receiver lives from onCreate to onDestroy.
 */
package com.norvivik.solvelia.shop.activity;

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
import com.norvivik.solvelia.shop.model.AdsStateEnum;
import com.norvivik.solvelia.shop.model.Category;
import com.norvivik.solvelia.shop.model.GoodsBean;
import com.norvivik.solvelia.shop.model.ProductCategory;
import com.norvivik.solvelia.shop.utils.UrlCommand;
import com.norvivik.solvelia.bpb.widget.CustomToast;
import com.norvivik.solvelia.shop.view.TitleView;
import com.norvivik.solvelia.shop.view.UploadImageLayout;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import timber.log.Timber;

/**
 * 新增商品activity
 */
@Deprecated
public class NewGoodActivity extends BaseActivity implements View.OnClickListener {


  /**
   * Intent extra keys. EXTRA_TYPE carries EXTRA_GOOD_EDIT (1) or EXTRA_GOOD_NEW (2), and initData
   * treats a missing type as new.
   */
  private static final String EXTRA_TYPE = "type";
  private static final int EXTRA_GOOD_EDIT = 1;
  private static final int EXTRA_GOOD_NEW = 2;
  private static final String EXTRA_PRODUCT_ID = "productId";
  private static final String EXTRA_AD_STATUS = "adStatus";
  private static final String EXTRA_HAS_DISCOUNT = "hasDiscount";
  private static final String EXTRA_NEED_BACK_TO_MY_SHOP = "need_back_to_my_shop";

  /**
   * New-product intent: it sets no product id or ad status. needBackToMyShop makes onBackPressed
   * open OwnActivity after this screen closes.
   */
  public static Intent actionCreateProduct(Context context, boolean needBackToMyShop) {
    return new Intent(context, NewGoodActivity.class)
        .putExtra(EXTRA_TYPE, EXTRA_GOOD_NEW)
        .putExtra(EXTRA_NEED_BACK_TO_MY_SHOP, needBackToMyShop);
  }

  /**
   * Edit intent: productId is used in the info query and is also stamped onto the bean by
   * getGoodsBean.
   */
  public static Intent actionEditProduct(Context context, String productId, String adStatus) {
    return new Intent(context, NewGoodActivity.class)
        .putExtra(EXTRA_TYPE, EXTRA_GOOD_EDIT)
        .putExtra(EXTRA_PRODUCT_ID, productId)
        .putExtra(EXTRA_AD_STATUS, adStatus);
  }

  // 编辑&新建商品名称
  private EditText productName;

  // 编辑&新建商品描述
  private EditText productDetail;
  // 编辑商品时商品的id
  private String productId;

  // 编辑商品时 商品的广告状态
  private String adStatus;

  // 编辑&新建商品的上传图片管理区
  private UploadImageLayout uploadImage;
  // 所有的商品类别
  private TextView tvClass;

  /**
   * Bundle key shared by onSaveInstanceState and initData for the serialized bean.
   */
  private final String PRODUCT_INFO = "product";


  // 当前页面的状态 1代表编辑, 2代表新建商品
  private int currentFlag;

  // 编辑 新建同一个 bean.重新编辑时 继续显示该bean的数据
  private GoodsBean goodsBean;

  /**
   * Lets the anonymous listeners and handlers reach the activity as a Context, since `this` inside
   * them is the inner object.
   */
  private NewGoodActivity context = this;

  /**
   * Read in initData; only actionCreateProduct can set it true.
   */
  private boolean needBackToMyShop;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // initView has to run before initData, because renderProduct writes into the views that
    // initView looks up.
    super.onCreate(savedInstanceState);
    setContentView(R.layout.shk_activity_new_good);
    initView();
    initData(savedInstanceState);
    registerClosedReceiver();
  }

  /**
   * 初始化状态.有保存的状态时直接加载bean, 编辑时查询商品信息, 新建时创建空bean
   */
  private void initData(Bundle savedInstanceState) {
    // Later checks only compare against EXTRA_GOOD_NEW, so any other value, 1 or not, runs in edit
    // mode.
    currentFlag = getIntent().getIntExtra(EXTRA_TYPE, EXTRA_GOOD_NEW);
    // 编辑商品时需要的参数
    adStatus = getIntent().getStringExtra(EXTRA_AD_STATUS);
    productId = getIntent().getStringExtra(EXTRA_PRODUCT_ID);
    needBackToMyShop = getIntent().getBooleanExtra(EXTRA_NEED_BACK_TO_MY_SHOP, false);

    // New-product intents carry no ad status, so it becomes NO_AD and getGoodsBean never stores
    // null for it.
    if (adStatus == null) {
      adStatus = AdsStateEnum.NO_AD.toString();
    }

    // After recreation a bean saved in onSaveInstanceState is used as is and no query is sent,
    // so unsaved edits in the form survive.
    if (savedInstanceState != null && savedInstanceState.getSerializable(PRODUCT_INFO) != null) {
      goodsBean = (GoodsBean) savedInstanceState.getSerializable(PRODUCT_INFO);
      renderProduct(goodsBean);
    } else {
      // 如果是编辑 查询商品信息; 如果是新建 创建空bean
      if (currentFlag != EXTRA_GOOD_NEW) {
        // In edit mode goodsBean stays null until the query succeeds. Until then the category
        // button does nothing and onSaveInstanceState saves no bean.
        queryGoodsInfo();
      } else {
        goodsBean = new GoodsBean();
      }
    }

    // The back arrow shares the onBackPressed path, so it also honours needBackToMyShop.
    TitleView titleview = (TitleView) findViewById(R.id.title_view);
    titleview.setLeftListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });
    if (currentFlag == EXTRA_GOOD_NEW) {
      titleview.setTitle(getString(R.string.shk_title_new_good));
    } else {
      titleview.setTitle(getString(R.string.shk_title_edit_good));
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 512 is the request code that onClick passes to TreeActivity. Every other code belongs to
    // uploadImage, which handles its own picker results.
    if (512 == requestCode) {
      if (resultCode == RESULT_OK) {
        ArrayList<Category> list = (ArrayList<Category>) data.getSerializableExtra(
            "result_for_classify");
        // A null or empty list leaves the current categories and label unchanged.
        if (list != null && list.size() > 0) {
          List<ProductCategory> productCategories = new ArrayList<>();
          for (Category category : list) {
            productCategories.add(new ProductCategory(category.getId(), category.getName()));
          }
          setClassificationText(productCategories);
          // getGoodsBean creates the bean if needed and also refreshes name, description and
          // images before the categories are set.
          getGoodsBean().setProductCategories(productCategories);
        }
      }
    } else {
      uploadImage.onActivityResult(requestCode, resultCode, data);
    }
  }

  /**
   * A null bean is ignored. The grid is only initialised when there is at least one path, so an
   * empty list leaves it as it is.
   */
  private void renderProduct(GoodsBean goodsBean) {
    if (goodsBean != null) {
      productName.setText(goodsBean.getName());
      productDetail.setText(goodsBean.getDescription());
      setClassificationText(goodsBean.getProductCategories());
      if (goodsBean.getImagePath() != null && goodsBean.getImagePath().size() > 0) {
        uploadImage.initListImageView(goodsBean.getImagePath());
      }
    }
  }

  /**
   * Joins names with commas and drops the last one: ["Tea","Cups"] builds "Tea,Cups," and shows
   * "Tea,Cups". An empty list leaves the previous text, and checkInput reads that text to decide
   * whether a category is chosen.
   */
  private void setClassificationText(List<ProductCategory> productCateList) {
    if (productCateList != null) {
      StringBuilder temp = new StringBuilder();
      for (int i = 0; i < productCateList.size(); i++) {
        temp.append(productCateList.get(i).getName()).append(",");
      }
      if (temp.length() > 0) {
        tvClass.setText(temp.subSequence(0, temp.length() - 1));
      }
    }
  }

  private void queryGoodsInfo() {

    // Both the success and the failure callback dismiss this dialog.
    waitDialog.show();
    // The template is filled with the shop id from prefs first, then the product id.
    String url = String.format(UrlCommand.GET_GOOD_INFO, ShopPrefs.getInstance().getShopId(),
        productId);

    Skeleton.component().asyncHttpClient()
        .get(url, new ResultDataResponseHandler<GoodsBean>() {
          @Override
          protected TypeToken<ResultData<GoodsBean>> responseTypeToken(boolean isFailure) {
            return new TypeToken<ResultData<GoodsBean>>() {
            };
          }

          @Override
          public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
              ResultData<GoodsBean> response) {
            Timber.d("NewGoods rawJsonResponse ==" + rawJsonResponse);
            // The server's bean replaces the field, and it is given the ad status from the intent,
            // not any status the server sent.
            if (response.resultOk() && response.data != null) {
              goodsBean = response.data;
              goodsBean.setAdStatus(adStatus);
              renderProduct(goodsBean);
            } else {
              // A rejected response only shows its message, so goodsBean stays null.
              CustomToast.showToast(context, response.message);
            }
            waitDialog.dismiss();
          }

          @Override
          public void onFailure(int statusCode, Header[] headers, Throwable throwable,
              String rawJsonData, ResultData<GoodsBean> errorResponse) {
            waitDialog.dismiss();
            // Reloading from the dialog sends the same query again; declining finishes the screen.
            showLoadFailedDialog();
          }
        });

  }

  private void initView() {
    productName = (EditText) findViewById(R.id.et_goods_name);
    productDetail = (EditText) findViewById(R.id.et_goods_detail);
    productDetail.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent event) {

        // 触摸商品描述时禁止父布局拦截事件, 手指抬起后恢复, 使描述框内可滚动

        if (view.getId() == R.id.et_goods_detail) {
          // Returning false below still lets the EditText handle the touch itself. Masking the
          // action removes pointer-index bits before it is compared with ACTION_UP.
          view.getParent().requestDisallowInterceptTouchEvent(true);
          switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
              view.getParent().requestDisallowInterceptTouchEvent(false);
              break;
            default:
              break;
          }
        }
        return false;
      }
    });
    tvClass = (TextView) findViewById(R.id.tv_goods_classfication);
    // 预览按钮
    View preview = findViewById(R.id.btn_goods_preview);
    preview.setOnClickListener(this);

    // 分类按钮
    findViewById(R.id.ly_goods_classfication).setOnClickListener(this);

    // 图片上传
    uploadImage = (UploadImageLayout) findViewById(R.id.gridview_goods);
    // The requestState field is set up when the object is constructed, so it is ready here. The
    // same object is saved and restored with the instance state.
    uploadImage.setActivityRequestState(requestState);
    // This cap of 6 matches the image-count check in checkInput.
    uploadImage.setMaxCount(6);
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.btn_goods_preview) {// 预览
      // 预览前检查输入
      if (checkInput()) {
        gotoPreView();
      }
    } else if (id == R.id.ly_goods_classfication) {// 商品分类

      if (goodsBean == null) {
        return;
      }
      // The ids of the current categories go to TreeActivity.actionPick with the same 512 code
      // that onActivityResult checks.
      ArrayList<Integer> integerList = new ArrayList<>();
      if (goodsBean.getProductCategories() != null) {
        for (ProductCategory productCategory : goodsBean.getProductCategories()) {
          integerList.add(productCategory.getProductCategoryId());
        }
      }
      Intent intent = TreeActivity.actionPick(NewGoodActivity.this, 512, integerList);
      startActivityForResult(intent, 512);
    }
  }

  @Override
  public void onBackPressed() {
    // super closes this screen as usual, and OwnActivity is started afterwards when the flag is
    // set.
    super.onBackPressed();
    if (needBackToMyShop) {
      context.startActivity(OwnActivity.actionView(context));
    }
  }

  /**
   * 获得当前界面的bean
   */
  private GoodsBean getGoodsBean() {
    // Each call writes the current form into the bean, so the bean always matches the screen. The
    // name is trimmed, the description is not, an empty image list is stored as null, and
    // productId is null for new products.
    if (goodsBean == null) {
      goodsBean = new GoodsBean();
    }
    goodsBean.setName(productName.getText().toString().trim());
    goodsBean.setDescription(productDetail.getText().toString());
    goodsBean.setAdStatus(adStatus);
    if (uploadImage.getImageUrls() != null && uploadImage.getImageUrls().size() > 0) {
      goodsBean.setImagePath(uploadImage.getImageUrls());
    } else {
      goodsBean.setImagePath(null);
    }
    goodsBean.setProductId(productId);
    return goodsBean;
  }


  // 预览商品
  public void gotoPreView() {
    // Only the mode decides which preview intent is built; both get the same freshly filled bean.
    if (currentFlag == EXTRA_GOOD_NEW) {

      startActivity(PreviewGoodActivity.actionFromNewProduct(context, getGoodsBean()));
    } else {
      startActivity(PreviewGoodActivity.actionFromEditProduct(context, getGoodsBean()));
    }
  }

  /**
   * 检查输入
   */
  private boolean checkInput() {
    // Checks run in order, and the first failure shows its message and returns false. For example,
    // a name of "   " passes the empty check and fails the spaces check. A 21-character trimmed
    // name fails the length check. An empty description passes.
    boolean result = false;
    String goodName = productName.getText().toString();

    if (TextUtils.isEmpty(goodName)) {
      CustomToast.showToast(context, "请输入商品名称！");
    } else if (!TextUtils.isEmpty(goodName) && TextUtils.isEmpty(goodName.trim())) {
      CustomToast.showToast(context, "商品名称不能只输入空格！");
    } else if (goodName.trim().length() > 20) {
      CustomToast.showToast(context, "商品名称超长！");
    } else if (!TextUtils.isEmpty(productDetail.getText())
        && productDetail.getText().toString().trim().length() > 100) {
      CustomToast.showToast(context, "商品详情范围为1-100个字");
    } else if (uploadImage.getImageUrls().size() > 6) {
      CustomToast.showToast(context, "商品图片最多只能上传６张!");
    } else if (TextUtils.isEmpty(tvClass.getText())) {
      CustomToast.showToast(context, "请选择商品分类！");
    } else if (goodsBean != null && goodsBean.getProductCategories() != null
        && goodsBean.getProductCategories().size() > 1) {
      // More than one chosen category is rejected with a dialog that has only a confirm button.
      Dialog dialog = CommonDialogs.simpleDialogBuilder(context)
          .setTitle("提示")
          .setMessage("只能选择一个分类，请重新选择")
          .setPositiveButton("确定", null)
          .show();

      // A back press or an outside tap cannot dismiss the dialog; only the button can.
      dialog.setCancelable(false);
    } else {
      result = true;
    }
    return result;
  }

  // 广播监听 退出当前Activity
  private final BroadcastReceiver mResetBroadcastReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // This action string must match the one added to the filter in registerClosedReceiver.
      if (intent.getAction().equals("closed_new_good_receiver")) {
        finish();// 关闭当前页面
      }
    }
  };

  // 注册关闭当前页面的广播
  private void registerClosedReceiver() {
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("closed_new_good_receiver");
    // Paired with unregisterBroadcastReceiver in onDestroy, so the receiver's lifetime matches the
    // activity's.
    registerReceiver(mResetBroadcastReceiver, intentFilter);
  }

  // 取消注册 关闭当前页面的广播收集
  private void unregisterBroadcastReceiver() {
    if (mResetBroadcastReceiver != null) {
      // unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
      // It is printed and swallowed, so onDestroy still reaches super.
      try {
        unregisterReceiver(mResetBroadcastReceiver);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  protected void onDestroy() {
    unregisterBroadcastReceiver();
    super.onDestroy();
  }

  private final ActivityRequestState requestState = new ActivityRequestState();

  @Override
  protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    // Restores the state object that uploadImage shares, the counterpart of onSave below.
    requestState.onLoad(savedInstanceState);
  }

  @Override
  protected void onSaveInstanceState(@NonNull Bundle outState) {
    // getGoodsBean() snapshots the current form input, so initData can restore it without a
    // network call. While an edit query is still pending nothing is saved, so it is sent again.
    if (goodsBean != null) {
      // The saved bean is a snapshot from getGoodsBean, so its categories, images and text all
      // reflect the form at save time.
      outState.putSerializable(PRODUCT_INFO, getGoodsBean());
    }
    super.onSaveInstanceState(outState);
    requestState.onSave(outState);
  }


  /**
   * 加载失败提示窗
   */
  private void showLoadFailedDialog() {
    CommonDialogs.showLoadFailedDialog(context,
        getString(R.string.shk_dialog_message_load_failed),
        new CommonDialogs.OnLoadFailedDialogCallback() {
          @Override
          public void onResult(boolean reload) {
            // reload is the user's choice in the failure dialog; either branch leaves the wait
            // dialog closed.
            if (reload) {
              queryGoodsInfo();
            } else {
              finish();
            }
          }
        });
  }

}
