/*
 * Implements BpbApi entirely in memory. Each method builds a new model object graph from
 * hard-coded values and wraps it in an ApiResponse or ApiResponseWithMessage, with no network
 * call. Arguments such as ids, paging values, status filters and request bodies are not read, so
 * repeated calls return equal content and each method's list size is fixed. Most methods first
 * call checkNotUiThread, which throws on the Android main thread, so callers must invoke them from
 * a background thread. The only state shared between calls is the Random used by nextPrice, and no
 * call order is required.
 */
package com.norvivik.solvelia.bpb.data.api;

import android.os.Looper;
import android.util.Log;

import com.norvivik.solvelia.bpb.model.BPBApplyAgent;
import com.norvivik.solvelia.bpb.model.BPBMerchantInfo;
import com.norvivik.solvelia.bpb.model.BPBProduct;
import com.norvivik.solvelia.bpb.model.BPBProductDetail;
import com.norvivik.solvelia.bpb.model.BPBProductPricesSection;
import com.norvivik.solvelia.bpb.model.BPBSeller;
import com.norvivik.solvelia.bpb.model.BpbOrderDetailsInfo;
import com.norvivik.solvelia.bpb.model.ConfirmReceipt;
import com.norvivik.solvelia.bpb.model.DefaultReceiverAddress;
import com.norvivik.solvelia.bpb.model.DeliveryMethod;
import com.norvivik.solvelia.bpb.model.DirectSelling;
import com.norvivik.solvelia.bpb.model.InfoPercent;
import com.norvivik.solvelia.bpb.model.MakeSureOrder;
import com.norvivik.solvelia.bpb.model.Merchant;
import com.norvivik.solvelia.bpb.model.Order;
import com.norvivik.solvelia.bpb.model.OrderDetailsLogi;
import com.norvivik.solvelia.bpb.model.OrderDetailsProduct;
import com.norvivik.solvelia.bpb.model.OrderDetailsRefundInfo;
import com.norvivik.solvelia.bpb.model.OrderDetailsStatus;
import com.norvivik.solvelia.bpb.model.OrderResult;
import com.norvivik.solvelia.bpb.model.OrderStatus;
import com.norvivik.solvelia.bpb.model.ProductsCategory;
import com.norvivik.solvelia.bpb.model.ProductsInfo;
import com.norvivik.solvelia.bpb.model.Receiver;
import com.norvivik.solvelia.bpb.model.RefundStatus;
import com.norvivik.solvelia.bpb.model.SellerShopDetail;
import com.norvivik.solvelia.bpb.model.SellerShopProduct;
import com.norvivik.solvelia.bpb.model.SellerShopZone;
import com.norvivik.solvelia.bpb.model.SkuInfo;
import com.norvivik.solvelia.bpb.model.SkuInfoNode;
import com.norvivik.solvelia.bpb.model.SkuTree;
import com.norvivik.solvelia.common.data.api.ApiException;
import com.norvivik.solvelia.common.data.api.ApiResponse;
import com.norvivik.solvelia.common.data.api.ApiResponseWithMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import retrofit.MockRestAdapter;
import retrofit.http.Body;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Every response object is created inside the method that returns it, so callers can mutate what
 * they receive without affecting later calls. The exception is a method that assigns one list to
 * several fields of the same response.
 */
public class FakeBpbApi implements BpbApi {

  final MockRestAdapter mock;

  /**
   * One generator serves every call to nextPrice. java.util.Random tolerates concurrent use from
   * several threads, which matters because these methods are meant to run off the main thread.
   */
  private final Random random = new Random();

  public FakeBpbApi(MockRestAdapter mock) {
    this.mock = mock;
  }

  /**
   * nextInt(10000) yields 0 to 9999, and dividing the float by 100 gives 0.00 to 99.99. The sum
   * with 0.1f is computed in float and then widened to double, so results carry float rounding.
   * For example, a draw of 2550 gives 25.5 + 0.1f, about 25.6, and the range runs from about 0.1
   * to 100.09.
   */
  double nextPrice() {
    return ((float) random.nextInt(10000)) / 100 + 0.1f;
  }

  @Override
  public ApiResponse<BPBMerchantInfo> getBPBMerchantInfo(@Path("dyId") AccountId dyId,
      @Path("merchantId") String merchantId)
      throws ApiException {
    // Fails fast with IllegalStateException before any object is built if the caller is on the
    // main thread.
    checkNotUiThread();

    BPBMerchantInfo info = new BPBMerchantInfo();
    info.merchantId = "12312";
    BPBSeller seller = new BPBSeller();
    seller.sellerId = "12312";
    seller.sellerName = "测试商户名称";
    info.seller = seller;
    // Four identical products are built. Each gets its own wholesale and agent price lists rather
    // than sharing one list across products.
    List<BPBProduct> bpbProducts = new ArrayList<>();
    for(int i = 0; i < 4; i++) {
      BPBProduct product = new BPBProduct();
      product.productImage = "http://images.example/aa.jpg";
      product.name = "测试商品名称";
      product.productId = "12312";
      List<BPBProductPricesSection> bpbProductPricesSection = new ArrayList<>();
      // This loop runs exactly once, so each price list holds a single tier: minimum quantity 3 at
      // price 69. The agent list below is built the same way.
      for (int j = 0; j < 1; j++) {
        BPBProductPricesSection sectionTwo = new BPBProductPricesSection();
        sectionTwo.min = 3;
        sectionTwo.price = 69;
        bpbProductPricesSection.add(sectionTwo);
      }
      product.wholeSalePrices = bpbProductPricesSection;
      List<BPBProductPricesSection> agentPrices = new ArrayList<>();
      for (int j = 0; j < 1; j++) {
        BPBProductPricesSection sectionTwo = new BPBProductPricesSection();
        sectionTwo.min = 3;
        sectionTwo.price = 69;
        agentPrices.add(sectionTwo);
      }
      product.agentPrices = agentPrices;
      product.status = BPBProduct.Status.NORMAL;
      bpbProducts.add(product);
    }
    info.products = bpbProducts;
    info.createTime = "2015-07-06 10:10:11";
    info.validTimeRange = "2015-07-06 10:10:11";
    info.amount = 50;
    info.status = BPBMerchantInfo.Status.NORMAL;
    // ScoreInfo is an inner class, so it can only be constructed through an existing
    // BPBMerchantInfo instance, here info.
    info.scoreInfo = info.new ScoreInfo();
    info.scoreInfo.isGiveScore = true;
    info.scoreInfo.score = "200";
    return new ApiResponse<>(info);
  }

  @Override public ApiResponse<BPBProductDetail> getBPBProductDetail(@Path("sellerId") String sellerId,
      @Path("productId") String productId,@Query("dyId") AccountId accountId) throws ApiException {
    checkNotUiThread();
    BPBProductDetail bpbProductDetail = new BPBProductDetail();
    bpbProductDetail.isSample = true;
    bpbProductDetail.isHasAgentPrice = true;
    bpbProductDetail.name = "示例";
    bpbProductDetail.status = BPBProduct.Status.NORMAL;
    bpbProductDetail.refundDescription = new ArrayList<>();
    bpbProductDetail.refundDescription.add("收到货后30天内可退");
    bpbProductDetail.refundDescription.add("退换不超过总量的10%");

    bpbProductDetail.seller = new BPBSeller();
    bpbProductDetail.seller.sellerId = "123456";
    bpbProductDetail.seller.sellerName = "示例小卖部";

    // Builds four tiers with min 100, 200, 300 and 400 and price 1.1 times the index. That gives
    // 0.0, 1.1, 2.2 and about 3.3, because double arithmetic makes 1.1 * 3 equal
    // 3.3000000000000003.
    List<BPBProductPricesSection> sections = new ArrayList<>();
    for (int i = 0; i < 4; i++) {
      BPBProductPricesSection sectionOne = new BPBProductPricesSection();
      sectionOne.min = 100 + i * 100;
      sectionOne.price = 1.1 * i;

      sections.add(sectionOne);
    }

    bpbProductDetail.wholeSalePrices = sections;
    // Both price fields now refer to the same list object. Changing tiers through one field also
    // changes what the other field shows.
    bpbProductDetail.agentPrices = sections;

    bpbProductDetail.productId = "1234567";
    String[] imageUrls = {
        "http://img2.3lian.com/2014/f2/37/d/40.jpg",
        "http://d.3987.com/sqmy_131219/001.jpg",
        "http://img2.3lian.com/2014/f2/37/d/39.jpg",
        "http://f.hiphotos.baidu.com/image/h%3D200/sign=1478eb74d5a20cf45990f9df460b4b0c/d058ccbf6c81800a5422e5fdb43533fa838b4779.jpg",
        "http://f.hiphotos.baidu.com/image/pic/item/09fa513d269759ee50f1971ab6fb43166c22dfba.jpg" };
    // Arrays.asList returns a fixed-size list backed by the array. Calling add or remove on
    // productImage throws UnsupportedOperationException, while set is allowed.
    bpbProductDetail.productImage = Arrays.asList(imageUrls);

    Log.d("fake api", "");
    return new ApiResponse<>(bpbProductDetail);
  }

  @Override public ApiResponseWithMessage<BPBApplyAgent> applyProductAgent(@Path("dyId") AccountId dyId,
      @Query("productId") String productId,
      @Query("merchantId") String merchantId) throws ApiException {
    checkNotUiThread();
    BPBApplyAgent bpbApplyAgent = new BPBApplyAgent();
    // The status code 7 and its message are constant whatever product or merchant ids are passed,
    // so every call reports the same outcome.
    bpbApplyAgent.resultStatus = 7;
    bpbApplyAgent.resultMessage = "您的商品代理资格已被供应商终止,将无法再次申请或以代理价进行采购。请与供应商联系或直接以批发价进行采购。";
    return new ApiResponseWithMessage<>(bpbApplyAgent);
  }

  /**
   * Compares the process's main Looper with the current thread's Looper. Looper.myLooper() returns
   * null on threads that never prepared a Looper, so ordinary worker threads pass. Only a thread
   * running the main Looper triggers the exception, which is unchecked and is not an ApiException,
   * so callers that catch only ApiException will not intercept it.
   */
  private void checkNotUiThread() {
    Looper uiLooper = Looper.getMainLooper();
    Looper myLooper = Looper.myLooper();
    if (uiLooper == myLooper) {
      throw new IllegalStateException("Should not execute network request in ui thread");
    }
  }


  @Override
  public ApiResponse<SellerShopDetail> getSellerShopDetail(@Path("sellerId") String sellerId)
      throws ApiException {
    checkNotUiThread();
    SellerShopDetail sellerShopDetail = new SellerShopDetail();
    sellerShopDetail.sellerShopId = "123123";
    sellerShopDetail.sellerShopName = "供应商名称供应商名称供应商名称供应商名称";
    sellerShopDetail.sellerShopLogo =
        "http://203.0.113.10:9101/uploadfiles/images/20150612/b0857e605d404149bdaff2cf0347b54f20150612_HH0518.jpg";
    sellerShopDetail.sellerShopZone = new SellerShopZone();
    sellerShopDetail.sellerShopZone.province = 44;
    sellerShopDetail.sellerShopZone.city = 123;
    sellerShopDetail.sellerShopZone.region = 1;
    sellerShopDetail.sellerShopAddress = "示例路61号";
    sellerShopDetail.sellerShopMobile = "123123134";
    // Five category entries, and below them five brand entries, all share the same id and name.
    // Code that keys items by id will therefore see duplicates.
    List<SellerShopDetail.SellerShopCategory> sellerShopCategoryList = new ArrayList<>();
    for (int i = 0; i < 5; i++) {
      // SellerShopCategory and SellerShopBrand are inner classes, created through
      // sellerShopDetail.new, which ties each instance to this detail object.
      SellerShopDetail.SellerShopCategory sellerShopCategory = sellerShopDetail.new SellerShopCategory();
      sellerShopCategory.categoryId = "1231";
      sellerShopCategory.categoryName = "类目";
      sellerShopCategoryList.add(sellerShopCategory);
    }
    sellerShopDetail.sellerShopCategory = sellerShopCategoryList;
    List<SellerShopDetail.SellerShopBrand> sellerShopBrandList = new ArrayList<>();
    for (int i = 0 ; i < 5; i++) {
      SellerShopDetail.SellerShopBrand sellerShopBrand = sellerShopDetail.new SellerShopBrand();
      sellerShopBrand.brandId = "12313";
      sellerShopBrand.brandName = "品牌";
      sellerShopBrandList.add(sellerShopBrand);
    }
    sellerShopDetail.sellerShopBrand = sellerShopBrandList;
    return new ApiResponse<>(sellerShopDetail);
  }

  @Override public ApiResponse<List<SellerShopProduct>> getSellerShopProducts(
      @Path("sellerId") String sellerId, @Query("dyId") AccountId accountId,
      @Query("page") int page,
      @Query("pageSize") int pageSize) throws ApiException {
    // page and pageSize are not read, so every call returns the same ten products whatever page is
    // requested.
    List<SellerShopProduct> sellerShopProductList = new ArrayList<>();
    for (int i = 0; i < 10; i++) {
      SellerShopProduct sellerShopProduct = new SellerShopProduct();
      sellerShopProduct.sellerShopProductId = "123123";
      sellerShopProduct.sellerShopProductImage =
          "http://203.0.113.10:9101/uploadfiles/images/20150612/b0857e605d404149bdaff2cf0347b54f20150612_HH0518.jpg";
      sellerShopProduct.sellerShopProductName = "商品名称";
      sellerShopProduct.wholesalePrices = new ArrayList<>();
      // Each product gets a single wholesale tier whose min is the string "5" and whose price is
      // 59. WholesalePrices is an inner class of the product.
      SellerShopProduct.WholesalePrices wholesalePrices = sellerShopProduct.new WholesalePrices();
      wholesalePrices.min = "5";
      wholesalePrices.price = 59;
      sellerShopProduct.wholesalePrices.add(wholesalePrices);
      sellerShopProductList.add(sellerShopProduct);
    }
    return new ApiResponse<>(sellerShopProductList);
  }

  @Override public ApiResponse<InfoPercent> getMerhInformation(@Path("shopId") String shopId) throws ApiException {
    checkNotUiThread();
    InfoPercent infoPercent = new InfoPercent();
    // perfectionDegree is carried as the string "90", not as a number.
    infoPercent.perfectionDegree = "90";

    return new ApiResponse<>(infoPercent);

  }

  @Override public ApiResponse<SkuTree> getProductProperty(@Path("productId") String productId)
      throws ApiException {
    checkNotUiThread();

    // The three arrays feed a tree three levels deep under one root node. Each color node has size
    // nodes under it, and some sizes carry one more level of style nodes taken from the sex array.
    String[] colors = { "黑色", "红色", "白色", "黄色" };
    String[] size = {"S", "M", "L", "XL", "XXL" };
    String[] sex = {"男", "女" };

    // This one tier list is shared by every SkuInfo in the tree, as both its agent and its
    // wholesale prices.
    List<BPBProductPricesSection> sections = new ArrayList<>();
    for (int i = 0; i < 4; i++) {
      BPBProductPricesSection sectionOne = new BPBProductPricesSection();
      sectionOne.min = 100 + i * 100;
      sectionOne.price = 1.1 * i;

      sections.add(sectionOne);
    }

    SkuTree skuTree = new SkuTree();
    skuTree.productId = "1234";
    SkuInfoNode colorInfoNode = new SkuInfoNode();
    colorInfoNode.childrenTitle = "颜色";
    // The root node carries only the title of its children level; its own name is empty.
    colorInfoNode.name = "";
    List<SkuInfoNode> colorValue = new ArrayList<>();
    for (int i = 0; i < colors.length; i++) {
      SkuInfoNode color = new SkuInfoNode();
      color.name = colors[i];
      color.childrenTitle = "尺码";
      // For the four colors, the chain sets sizeTemp equal to i, so color i offers sizes from
      // index i upward. colors[0] gets all five sizes, and colors[3] gets only the last two.
      int sizeTemp = 0;
      if (i == 0) {
        sizeTemp = 0;
      } else if (i == 1) {
        sizeTemp = 1;
      } else if (i == 2) {
        sizeTemp = 2;
      } else if (i == 3) {
        sizeTemp = 3;
      }
      List<SkuInfoNode> sizeValue = new ArrayList<>();
      for (int j = sizeTemp; j < size.length; j++) {
        List<SkuInfoNode> sexValue = new ArrayList<>();
        SkuInfoNode sizeNode = new SkuInfoNode();
        sizeNode.name = size[j];
        sizeNode.childrenTitle = "款式";
        // Even sizes branch further by style; odd sizes are leaves with their own SKU
        if (j % 2 == 0) {
          // Size index 2 starts at k = 1, so it gets only the second style. Sizes 0 and 4 get both
          // styles.
          int sexTemp = 0;
          if (j == 2) {
            sexTemp = 1;
          }
          for (int k = sexTemp; k < sex.length; k++) {
            SkuInfoNode skuInfoNode = new SkuInfoNode();
            skuInfoNode.name = sex[k];
            skuInfoNode.childrenTitle = "";
            SkuInfo skuInfo = new SkuInfo();
            // Style leaves take store 300 plus the color index, while the size leaves in the else
            // branch take 300 plus the size index.
            skuInfo.store = 300 + i;
            // This is string concatenation, not addition. For i = 0, j = 2, k = 1 the id is
            // "12345021". Size-leaf ids are one character shorter, for example "1234501" for i =
            // 0, j = 1, so the two kinds of id cannot match.
            skuInfo.skuId = "1234" + "5" + i + j + k;
            skuInfo.agentPrices = sections;
            skuInfo.wholesalePrices = sections;
            skuInfoNode.skuInfo = skuInfo;
            sexValue.add(skuInfoNode);
          }
          sizeNode.value = sexValue;
        } else {
          SkuInfo sizeSkuInfo = new SkuInfo();
          sizeSkuInfo.store = 300 + j;
          sizeSkuInfo.skuId = "1234" + "5" + i + j;
          sizeSkuInfo.agentPrices = sections;
          sizeSkuInfo.wholesalePrices = sections;
          sizeNode.skuInfo = sizeSkuInfo;
          // A leaf size has no children, so value is null rather than an empty list. Readers must
          // null-check value before iterating it.
          sizeNode.value = null;
        }
        sizeValue.add(sizeNode);
      }

      // Counting SKUs per color: colors[0] gets 2 + 1 + 1 + 1 + 2 = 7, colors[1] gets 5, colors[2]
      // gets 4 and colors[3] gets 3, for 19 in total.
      color.value = sizeValue;
      colorValue.add(color);
    }
    colorInfoNode.value = colorValue;
    skuTree.skuInfoNode = colorInfoNode;

    return new ApiResponse<>(skuTree);
  }

  @Override public ApiResponse<List<Receiver>> getReceiverAddressList(
      @Path("dyId") AccountId dyId) throws ApiException {
    checkNotUiThread();
    List<Receiver> addressInfoList = new ArrayList<>();
    // Builds twenty receivers, and only index 0 is marked default. All share receiverId "1234567",
    // so the entries differ only by the index appended to receiverName.
    for (int i = 0; i < 20; i++) {
      Receiver receiver = new Receiver();
      receiver.mobile = "13000000000";
      if(i == 0 ) {
        receiver.isDefault = true;
      } else {
        receiver.isDefault = false;
      }
      receiver.receiverName = "示例" + i;
      receiver.address = "广东省广州市示例区示例大道1号示例科技园";
      receiver.receiverId = "1234567";
      receiver.zip = "510000";
      receiver.zone = new SellerShopZone();
      receiver.zone.province = 44;
      receiver.zone.city = 4401;
      receiver.zone.region = 4401106;
      addressInfoList.add(receiver);
    }
    return new ApiResponse<>(addressInfoList);
  }

  @Override public ApiResponse<Receiver> getSpecialReceiverAddress(
      @Path("dyId") AccountId dyId, @Path("receiverId") String receiverId)
      throws ApiException {
    checkNotUiThread();

    Receiver addressInfo = new Receiver();
    addressInfo.mobile = "13000000000";
    addressInfo.receiverName = "示例";
    addressInfo.isDefault = true;
    addressInfo.address = "广东省广州市示例区示例大道1号示例科技园";
    addressInfo.receiverId = "1234567";
    addressInfo.zip = "510000";
    addressInfo.zone = new SellerShopZone();
    addressInfo.zone.province = 44;
    addressInfo.zone.city = 4401;
    addressInfo.zone.region = 4401106;
    // An ApiResponseWithMessage is returned where ApiResponse<Receiver> is declared. This compiles
    // only because ApiResponseWithMessage is a subtype of ApiResponse.
    return new ApiResponseWithMessage<>(addressInfo);
  }

  @Override public ApiResponseWithMessage createReceiverAddress(
      @Path("dyId") AccountId dyId, @Body Receiver receiver) throws ApiException {
    checkNotUiThread();
    Receiver addressInfo = new Receiver();
    addressInfo.mobile = "13000000000";
    addressInfo.isDefault = true;
    addressInfo.receiverName = "示例";
    addressInfo.address = "广东省广州市示例区示例大道1号示例科技园";
    addressInfo.receiverId = "1234567";
    addressInfo.zip = "510000";
    addressInfo.zone = new SellerShopZone();
    addressInfo.zone.province = 44;
    addressInfo.zone.city = 4401;
    addressInfo.zone.region = 4401106;
    return new ApiResponseWithMessage<>(addressInfo);
  }

  @Override public ApiResponseWithMessage modifyReceiverAddress(@Path("dyId") AccountId dyId,
      @Path("receiverAddressId") String receiverAddressId,
      @Body Receiver receiver) throws ApiException {
    // The modify, and below it the delete, also ignore their id and body and return the same fixed
    // default Receiver as create.
    checkNotUiThread();
    Receiver addressInfo = new Receiver();
    addressInfo.mobile = "13000000000";
    addressInfo.isDefault = true;
    addressInfo.receiverName = "示例";
    addressInfo.address = "广东省广州市示例区示例大道1号示例科技园";
    addressInfo.receiverId = "1234567";
    addressInfo.zip = "510000";
    addressInfo.zone = new SellerShopZone();
    addressInfo.zone.province = 44;
    addressInfo.zone.city = 4401;
    addressInfo.zone.region = 4401106;
    return new ApiResponseWithMessage<>(addressInfo);
  }

  @Override public ApiResponseWithMessage deleteReceiverAddress(
      @Path("dyId") AccountId dyId, @Path("receiverAddressId") String receiverAddressId)
      throws ApiException {
    checkNotUiThread();
    Receiver addressInfo = new Receiver();
    addressInfo.mobile = "13000000000";
    addressInfo.isDefault = true;
    addressInfo.receiverName = "示例";
    addressInfo.address = "广东省广州市示例区示例大道1号示例科技园";
    addressInfo.receiverId = "1234567";
    addressInfo.zip = "510000";
    addressInfo.zone = new SellerShopZone();
    addressInfo.zone.province = 44;
    addressInfo.zone.city = 4401;
    addressInfo.zone.region = 4401106;
    return new ApiResponseWithMessage<>(addressInfo);
  }

  @Override public ApiResponse<DefaultReceiverAddress> getDefaultReceiverAddress(
      @Query("shopId") String shopId, @Query("dyID") AccountId dyId,
      @Query("amount") int amount, @Query("productId") String productId) throws ApiException {
    checkNotUiThread();

    DefaultReceiverAddress defaultReceiverAddress = new DefaultReceiverAddress();
    // Only one delivery method, priced at 123, is offered alongside the default receiver, and
    // shopId, amount and productId are not read.
    DeliveryMethod deliverMethod = new DeliveryMethod();
    deliverMethod.deliveryMethodId = "123456";
    deliverMethod.name = "顺丰快递";
    deliverMethod.price = 123;
    // Unlike the other Receiver objects built in this class, this one has no receiverName
    // assigned.
    Receiver addressInfo = new Receiver();
    addressInfo.mobile = "13000000000";
    addressInfo.isDefault = true;
    addressInfo.address = "广东省广州市示例区示例大道1号示例科技园";
    addressInfo.receiverId = "1234567";
    addressInfo.zip = "510000";
    addressInfo.zone = new SellerShopZone();
    addressInfo.zone.province = 44;
    addressInfo.zone.city = 4401;
    addressInfo.zone.region = 4401106;
    defaultReceiverAddress.receiver = addressInfo;
    List<DeliveryMethod> deliveryMethodList = new ArrayList<>();
    deliveryMethodList.add(deliverMethod);

    defaultReceiverAddress.deliveryMethod = deliveryMethodList;
    return new ApiResponseWithMessage<>(defaultReceiverAddress);
  }

  @Override public ApiResponse<List<DeliveryMethod>> getDeliveryPrice(
      @Query("shopId") String shopId, @Query("receiverId") String receiverId,
      @Query("amount") int amount, @Query("product") String product) throws ApiException {
    checkNotUiThread();
    List<DeliveryMethod> deliveryPriceList = new ArrayList<>();
    // Builds twenty methods whose ids and names come from concatenation. For example, i = 0 gives
    // id "1234560" and i = 12 gives "12345612". Every price is 123.
    for (int i = 0; i < 20; i++) {
      DeliveryMethod deliveryMethod = new DeliveryMethod();
      deliveryMethod.deliveryMethodId = "123456" + i;
      deliveryMethod.name = "顺丰快递" + i;
      deliveryMethod.price = 123;
      deliveryPriceList.add(deliveryMethod);
    }

    return new ApiResponse<>(deliveryPriceList);
  }

  @Override public ApiResponseWithMessage payForOrder(@Path("dyId") AccountId dyId,
      @Path("orderId") String orderId, @Query("payType") String payType) throws ApiException {
    checkNotUiThread();
    // Only a message string is returned; the order id and pay type are not checked.
    String result = "确认支付成功";
    return new ApiResponseWithMessage<>(result);
  }

  @Override public ApiResponse<List<Order>> getOrderListByStatus(@Path("dyId") AccountId dyId, @Query("status")
          OrderStatus orderStatus, @Query("page") int page, @Query("pageSize") int pageSize) throws ApiException {
    // The requested status is not used. All ten orders report BEFORE_PAY, carry the same orderId,
    // and have the same totals and timestamps.
    List<Order> orderList = new ArrayList<>();
    for (int i = 0; i < 10; i++) {
      Order order = new Order();
      order.orderId = "201512241896";
      order.sellerShopId = "201512241896";
      order.sellerShopName = "广州发sdsd";
      order.totalPrice = 69.5;
      order.amount = 10;
      order.productImage = "";
      order.status = OrderStatus.BEFORE_PAY;
      order.statusDescription ="售后跟踪";
      order.createTime = "2015-07-03 05:08:41";
      order.payTime = "2015-07-04 03:08:41";
      order.deliveryTime = "2015-07-05 03:08:41";
      order.receivedTime = "2015-07-06 03:08:41";
      order.subOrderAmount = 3;
      order.isTimeOutRefund = false;
      orderList.add(order);
    }

    return new ApiResponse<>(orderList);
  }

  @Override public ApiResponseWithMessage cancelOrder(@Path("dyId") AccountId dyId,
      @Path("orderId") String orderId) throws ApiException {
    checkNotUiThread();
    // The order id is not read, and the reply is always the same message string.
    return new ApiResponseWithMessage<>("关闭订单成功");
  }

  @Override public ApiResponseWithMessage<OrderResult> makeSureOrder(@Path("dyId") AccountId dyId,@Body MakeSureOrder makeSureOrder) throws ApiException {
    checkNotUiThread();
    // orderId and payPrice are fixed, and the MakeSureOrder body is not read.
    OrderResult orderResult = new OrderResult();
    orderResult.orderId = "123456";
    orderResult.payPrice = 12.5;
    return new ApiResponseWithMessage<>(orderResult);
  }

  @Override public ApiResponse<List<Merchant>> getMerchantsInfo(@Path("shopId") AccountId accountId,
      @Query("page") int page,
      @Query("pageSize") int pageSize,
      @Query("status") String status) throws ApiException {
    // The shopId path value is bound to an AccountId parameter. Neither it nor the paging or
    // status arguments are read, so the result is always ten merchants.
    List<Merchant> merchantList = new ArrayList<>();
    for (int i = 0; i < 10; i++) {
      Merchant merchant = new Merchant();
      merchant.title = "美国LOYAL ARMY品牌服饰招商 美国LOYAL ARMY品牌服饰招商 美国LOYAL ARMY品牌服饰招商";
      merchant.merchantId = "12313";
      merchant.seller = new BPBSeller();
      merchant.seller.sellerName = "供应商名称 供应商名称 供应商名称 供应商名称";
      merchant.seller.sellerId = "123123";
      merchant.seller.sellerShopStatus = BPBSeller.SellerShopStatus.MERCHANT_SHOP_STATUS_NORMAL;
      // Each merchant gets three product previews. Each preview is created through that merchant
      // as an inner Products instance.
      ArrayList<Merchant.Products> products = new ArrayList<>();
      for (int j = 0; j <3; j++) {
        Merchant.Products productsList = merchant.new Products();
        productsList.productId = "123123";
        productsList.productImage =
            "http://203.0.113.10:9101/uploadfiles/images/20150612/b0857e605d404149bdaff2cf0347b54f20150612_HH0518.jpg";
        productsList.productName = "商品名称商品名称商品名称商品名称";
        products.add(productsList);
      }
      merchant.products = products;
      merchant.createTime = "2015-07-04";
      merchant.validTimeRange = "2015-07-04 至 2015-07-08";
      merchant.amount = "4";
      merchant.merchantStatus = Merchant.MerchantStatus.MERCHANT_STATUS_NORMAL;
      merchantList.add(merchant);
    }

    return new ApiResponse<>(merchantList);
  }

  @Override public ApiResponse<List<ProductsCategory>> getProductsCategory()
      throws ApiException {
    List<ProductsCategory> productsCategoryList = new ArrayList<>();
    for (int i = 0; i < 20; i++) {
      ProductsCategory productsCategory = new ProductsCategory();
      productsCategory.categoryId = "132";
      productsCategory.categoryName = "类目1";
      productsCategory.categoryLogo =
          "http://203.0.113.10:9101/uploadfiles/images/20150612/b0857e605d404149bdaff2cf0347b54f20150612_HH0518.jpg";
      // subCategory is assigned an empty list, so callers receive a non-null list with no entries.
      productsCategory.subCategory = new ArrayList<>();
      productsCategoryList.add(productsCategory);
    }
    return new ApiResponse<>(productsCategoryList);
  }

  @Override
  public ApiResponse<List<ProductsInfo>> getProductsList(@Query("categoryId") String categoryId,
      @Query("dyId") AccountId accountId, @Query("sort") String sort,
      @Query("page") int page, @Query("pageSize") int pageSize)
      throws ApiException {
    // categoryId, sort and paging are not read, so the result is always ten identical items.
    List<ProductsInfo> productsInfoList = new ArrayList<>();
    for (int i = 0; i < 10; i++) {
      ProductsInfo productsInfo = new ProductsInfo();
      productsInfo.productName = "Loyal 品牌服饰/飘逸显瘦宽松高腰阔腿裤";
      productsInfo.productImage =
          "http://203.0.113.10:9101/uploadfiles/images/20150612/b0857e605d404149bdaff2cf0347b54f20150612_HH0518.jpg";
      productsInfo.wholesalePrice = 59.0;
      productsInfo.wholesaleCondition = "10";
      productsInfo.hasAgent = true;
      // ProductsZone and District are inner classes of ProductsInfo, so each is built through
      // productsInfo. Province and city each carry both a display name and a string id.
      productsInfo.productZone = productsInfo.new ProductsZone();
      productsInfo.productZone.province = productsInfo.new District();
      productsInfo.productZone.city = productsInfo.new District();
      productsInfo.productZone.province.name = "广东省";
      productsInfo.productZone.province.id = "44";
      productsInfo.productZone.city.name = "广州市";
      productsInfo.productZone.city.id = "4401";
      productsInfoList.add(productsInfo);
    }
    return new ApiResponse<>(productsInfoList);
  }

  @Override
  public ApiResponse<List<ProductsInfo>> getSearchList(@Query("name") String productsName,
      @Query("dyId") AccountId accountId, @Query("sort") String sort,
      @Query("page") int page, @Query("pageSize") int pageSize)
          throws ApiException {
    // Builds the same ten items as getProductsList apart from the image. The search name, sort and
    // paging arguments are not read.
    List<ProductsInfo> productsInfoList = new ArrayList<>();
    for(int j = 0; j < 10; j ++) {
      ProductsInfo productsInfo = new ProductsInfo();
      productsInfo.productName = "Loyal 品牌服饰/飘逸显瘦宽松高腰阔腿裤";
      productsInfo.productImage = "http://img2.3lian.com/2014/f2/37/d/40.jpg";
      productsInfo.wholesalePrice = 59.0;
      productsInfo.wholesaleCondition = "10";
      productsInfo.hasAgent = true;
      productsInfo.productZone = productsInfo.new ProductsZone();
      productsInfo.productZone.province = productsInfo.new District();
      productsInfo.productZone.city = productsInfo.new District();
      productsInfo.productZone.province.name = "广东省";
      productsInfo.productZone.province.id = "44";
      productsInfo.productZone.city.name = "广州市";
      productsInfo.productZone.city.id = "4401";
      productsInfoList.add(productsInfo);
    }
    return new ApiResponse<>(productsInfoList);
  }

  @Override
  public ApiResponse<BpbOrderDetailsInfo> getOrderDetails(@Path("dyId") AccountId dyId,
      @Path("orderId") String orderId) throws ApiException {

    // Fills a full order view with status AFTER_RECEIVED. Create, pay, delivery and confirm times
    // are all set, along with a cancel reason and a timeout time.
    BpbOrderDetailsInfo bpbOrderDetailsInfo = new BpbOrderDetailsInfo();
    bpbOrderDetailsInfo.orderId = "12345";
    bpbOrderDetailsInfo.status = OrderDetailsStatus.AFTER_RECEIVED;
    bpbOrderDetailsInfo.statusDescription = "交易成功";
    bpbOrderDetailsInfo.createTime = "2015-07-01 05:08:41";
    bpbOrderDetailsInfo.payTime = "2015-07-03 05:08:41";
    bpbOrderDetailsInfo.deliveryTime = "2015-07-05 05:08:41";
    bpbOrderDetailsInfo.confirmTime = "2015-07-07 05:08:41";
    bpbOrderDetailsInfo.orderCancelReason = "买家关闭";
    bpbOrderDetailsInfo.timeOut = "2015-07-03 05:08:41";
    bpbOrderDetailsInfo.isSupportRefund = false;
    // totalPrice is an independent constant, not derived from the product. Price 59.0 times amount
    // 10 plus logistics 12.0 would give 602.0, not 583.0.
    bpbOrderDetailsInfo.totalPrice = 583.0;
    bpbOrderDetailsInfo.receiver = new Receiver();
    bpbOrderDetailsInfo.receiver.receiverId = "1234";
    bpbOrderDetailsInfo.receiver.receiverName = "张三";
    bpbOrderDetailsInfo.receiver.mobile = "13000000001";
    bpbOrderDetailsInfo.receiver.address = "示例路 6 号";
    bpbOrderDetailsInfo.product = new OrderDetailsProduct();
    bpbOrderDetailsInfo.product.subOrderId = "1234567";
    bpbOrderDetailsInfo.product.productId = "123456";
    bpbOrderDetailsInfo.product.productName = "七匹狼羽绒服";
    bpbOrderDetailsInfo.product.productImage = "http://img2.3lian.com/2014/f2/37/d/40.jpg";
    bpbOrderDetailsInfo.product.skuDescription = "蓝色 M";
    bpbOrderDetailsInfo.product.price = 59.0;
    bpbOrderDetailsInfo.product.amount = "10";
    bpbOrderDetailsInfo.seller = bpbOrderDetailsInfo.new OrderDetailsSeller();
    bpbOrderDetailsInfo.seller.sellerShopId = "123456789";
    bpbOrderDetailsInfo.seller.sellerShopName = "广州宏发商行";
    bpbOrderDetailsInfo.seller.sellerPhone = "13000000002";
    bpbOrderDetailsInfo.logi = new OrderDetailsLogi();
    bpbOrderDetailsInfo.logi.logiPrice = 12.0;
    bpbOrderDetailsInfo.logi.logiCorp = "物流公司";
    bpbOrderDetailsInfo.logi.logiCode = "1234567890";
    bpbOrderDetailsInfo.logi.logiCreate = "2015-07-03 05:08:41";


    bpbOrderDetailsInfo.isTimeOutRefund = true;
    return new ApiResponse<>(bpbOrderDetailsInfo);
  }

  @Override
  public ApiResponse<BpbOrderDetailsInfo> getOrderDetailsAfterSell(
      @Path("dyId") AccountId dyId, @Path("orderId") String orderId)
      throws ApiException {
    // This variant fills product, seller and a refund block of type REFUND, but assigns no status,
    // receiver or logistics. Those fields keep the defaults of the BpbOrderDetailsInfo model.
    BpbOrderDetailsInfo bpbOrderDetailsInfo = new BpbOrderDetailsInfo();
    bpbOrderDetailsInfo.product = new OrderDetailsProduct();
    bpbOrderDetailsInfo.product.subOrderId = "1234567";
    bpbOrderDetailsInfo.product.productId = "123456";
    bpbOrderDetailsInfo.product.productName = "七匹狼羽绒服";
    bpbOrderDetailsInfo.product.productImage = "http://img2.3lian.com/2014/f2/37/d/40.jpg";
    bpbOrderDetailsInfo.product.skuDescription = "蓝色 M";
    bpbOrderDetailsInfo.product.price = 59.0;
    bpbOrderDetailsInfo.product.amount = "10";
    bpbOrderDetailsInfo.refundInfo = new OrderDetailsRefundInfo();
    bpbOrderDetailsInfo.refundInfo.refundOrderId = "12313123";
    bpbOrderDetailsInfo.orderId = "12345";
    bpbOrderDetailsInfo.refundInfo.refundType = RefundStatus.REFUND;
    bpbOrderDetailsInfo.refundInfo.description= "退款或退货原因描述";
    bpbOrderDetailsInfo.refundInfo.createTime = "2015-07-01 05:08:41";
    bpbOrderDetailsInfo.createTime = "2015-07-01 05:08:41";
    bpbOrderDetailsInfo.seller = bpbOrderDetailsInfo.new OrderDetailsSeller();
    bpbOrderDetailsInfo.seller.sellerShopId = "123456789";
    bpbOrderDetailsInfo.seller.sellerShopName = "广州宏发商行";
    bpbOrderDetailsInfo.seller.sellerPhone = "13000000002";
    bpbOrderDetailsInfo.isTimeOutRefund = true;
    return new ApiResponse<>(bpbOrderDetailsInfo);
  }

  @Override
  public ApiResponse<List<ConfirmReceipt>> getPerpareConfirm(@Path("dyId") AccountId dyId,
      @Path("orderId")String orderId) throws ApiException {
    // Builds three identical entries. Each has a retail price range from 123.14 to 148.56, held in
    // a RetailPrice created through its receipt.
    List<ConfirmReceipt> confirmReceiptList = new ArrayList<>();
    for(int i = 0; i < 3; i++) {
      ConfirmReceipt confirmReceipt = new ConfirmReceipt();
      confirmReceipt.productName = "七匹狼羽绒服";
      confirmReceipt.productImage = "http://img2.3lian.com/2014/f2/37/d/40.jpg";
      confirmReceipt.productId = "123456";
      confirmReceipt.retailPrice = confirmReceipt.new RetailPrice();
      confirmReceipt.retailPrice.max = 148.56;
      confirmReceipt.retailPrice.min = 123.14;
      confirmReceiptList.add(confirmReceipt);
    }
    return new ApiResponse<>(confirmReceiptList);
  }

  @Override
  public ApiResponseWithMessage confirmReceipt(@Path("dyId") AccountId dyId,
      @Path("orderId") String orderId) throws ApiException {
    checkNotUiThread();
    // The order id is not read, and the reply is always the same message string.
    return new ApiResponseWithMessage<>("确认收货成功");
  }

  @Override
  public ApiResponse<List<DirectSelling>> getDirectSellingProducts(@Query("page") int page,
      @Query("pageSize") int pageSize) throws ApiException {
    // Builds ten identical entries with the same retail bounds as getPerpareConfirm, here stored
    // as flat min and max fields instead of a nested range object.
    List<DirectSelling> directSellingList = new ArrayList<>();
    for(int i = 0; i < 10; i++) {
      DirectSelling directSelling = new DirectSelling();
      directSelling.name = "七匹狼羽绒服";
      directSelling.logoPath = "http://img2.3lian.com/2014/f2/37/d/40.jpg";
      directSelling.productId = "123456";
      directSelling.maxRetailingPrice = 148.56;
      directSelling.minRetailingPrice = 123.14;
      directSellingList.add(directSelling);
    }
    return new ApiResponse<>(directSellingList);
  }

}
