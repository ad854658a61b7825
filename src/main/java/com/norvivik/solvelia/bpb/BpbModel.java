/*
 * Holds the process-wide state of the purchase feature: the application, the signed-in account id,
 * a REST API client and a UI event bus. BpbExt.initialize creates the single instance; until then
 * model() returns null, and app() and uiBus() throw a NullPointerException. Each data method makes
 * a blocking API call with the shared account id and returns the response or its data. Methods
 * that change orders or addresses then queue a matching event, which postToUi delivers later on
 * the main thread. Paged lists come back as PageCallable objects that call the API each time a
 * page is loaded.
 */
package com.norvivik.solvelia.bpb;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.norvivik.solvelia.bpb.data.api.AccountId;
import com.norvivik.solvelia.bpb.data.api.BpbApi;
import com.norvivik.solvelia.bpb.data.api.FakeBpbApi;
import com.norvivik.solvelia.bpb.event.BeforePayEvent;
import com.norvivik.solvelia.bpb.event.CancelOrderEvent;
import com.norvivik.solvelia.bpb.event.ConfirmReceiptEvent;
import com.norvivik.solvelia.bpb.event.DefaultReceiverAddressChangedEvent;
import com.norvivik.solvelia.bpb.event.ProductStatusChangedEvent;
import com.norvivik.solvelia.bpb.event.ProductStoreChangedEvent;
import com.norvivik.solvelia.bpb.event.ReceiverAddressChangedEvent;
import com.norvivik.solvelia.bpb.event.ReceiverAddressEmptyEvent;
import com.norvivik.solvelia.bpb.model.BPBApplyAgent;
import com.norvivik.solvelia.bpb.model.BPBMerchantInfo;
import com.norvivik.solvelia.bpb.model.BPBProductDetail;
import com.norvivik.solvelia.bpb.model.BpbOrderDetailsInfo;
import com.norvivik.solvelia.bpb.model.ConfirmReceipt;
import com.norvivik.solvelia.bpb.model.CreateAddressResult;
import com.norvivik.solvelia.bpb.model.DefaultReceiverAddress;
import com.norvivik.solvelia.bpb.model.DeliveryMethod;
import com.norvivik.solvelia.bpb.model.DirectSelling;
import com.norvivik.solvelia.bpb.model.InfoPercent;
import com.norvivik.solvelia.bpb.model.MakeSureOrder;
import com.norvivik.solvelia.bpb.model.Merchant;
import com.norvivik.solvelia.bpb.model.Order;
import com.norvivik.solvelia.bpb.model.OrderResult;
import com.norvivik.solvelia.bpb.model.OrderStatus;
import com.norvivik.solvelia.bpb.model.PayOrder;
import com.norvivik.solvelia.bpb.model.ProductsCategory;
import com.norvivik.solvelia.bpb.model.ProductsInfo;
import com.norvivik.solvelia.bpb.model.Receiver;
import com.norvivik.solvelia.bpb.model.SellerShopDetail;
import com.norvivik.solvelia.bpb.model.SellerShopProduct;
import com.norvivik.solvelia.bpb.model.SkuTree;
import com.norvivik.solvelia.common.data.DataException;
import com.norvivik.solvelia.common.data.PageCallable;
import com.norvivik.solvelia.common.data.api.ApiException;
import com.norvivik.solvelia.common.data.api.ApiResponseWithMessage;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.squareup.otto.Bus;

import java.util.Collection;
import java.util.List;

import retrofit.MockRestAdapter;
import retrofit.RestAdapter;

import timber.log.Timber;

public class BpbModel {

  /**
   * Package-private so BpbExt can replace it; it is replaced whenever initialize sees a different
   * Application.
   */
  static BpbModel singleton;

  public static BpbModel model () { return singleton; }
  public static Application app () { return singleton.app; }
  public static BpbEventBus uiBus () { return singleton.uiEventBus; }

  final Application app;
  private final BpbApi api;
  private final BpbEventBus uiEventBus;
  final AccountId accountId;
  /**
   * Main-looper Handler, used only by postToUi so bus delivery happens on the main thread
   * whichever thread made the API call.
   */
  final Handler uiThread = new Handler(Looper.getMainLooper());
  private final BpbApi fakeApi;

  BpbModel(Application app, boolean fakeApi) {
    this.app = app;
    accountId = new AccountId();
    // The client is built from whatever adapter the Skeleton component supplies, shared by the
    // real and fake APIs.
    final RestAdapter apiAdapter = Skeleton.component().apiAdapter();
    this.fakeApi = createFakeApi(apiAdapter);
    // The fake API is built but requests always go to the real one.
    this.api = apiAdapter.create(BpbApi.class);
    uiEventBus = new BpbEventBus(new Bus());
  }

  private BpbApi createFakeApi(RestAdapter restAdapter) {
    final MockRestAdapter fakeRestAdapter = MockRestAdapter.from(restAdapter);
    // No simulated failures, and each fake response waits 2500 ms varied by 10%, so roughly 2250
    // to 2750 ms.
    fakeRestAdapter.setErrorPercentage(0);
    fakeRestAdapter.setDelay(2500);
    fakeRestAdapter.setVariancePercentage(10);
    // Calls on the returned BpbApi are routed to the FakeBpbApi instance, wrapped with the delay
    // and error settings above.
    return fakeRestAdapter.create(BpbApi.class, new FakeBpbApi(fakeRestAdapter));
  }

  /**
   * Queues the post on the main looper instead of posting directly, because a default Otto Bus
   * accepts posts only from the main thread. The event reaches subscribers after the calling
   * method has returned. Events queued from one thread arrive in the order they were posted.
   */
  private void postToUi (final Object event) {
    uiThread.post (new Runnable() {
      @Override public void run () {
        uiEventBus.postSync(event);
      }
    });
  }

  /**
   * False both before any account is set and when the id is null or an empty string.
   */
  public boolean hasAccountId () {
    return !TextUtils.isEmpty(accountId.get());
  }

  public String getAccountId () {
    return accountId.get();
  }

  /**
   * Like most getters here, this sends the current AccountId object and returns only the data
   * field of the response.
   */
  public BPBMerchantInfo getBPBMerchantInfo (String merchantId) throws ApiException {
    Timber.d(">>>>>>>>>>>>>>>>>>>  acc id is :"+accountId);
    return api.getBPBMerchantInfo(accountId, merchantId).data;
  }

  public BPBProductDetail getBPBProductDetail (@Nullable String sellerId, @Nullable String productId) throws ApiException {
    return api.getBPBProductDetail(sellerId,productId,accountId).data;
  }

  /**
   * Returns a new ApiResponseWithMessage built from just the data of the API response, not the
   * response object itself.
   */
  public ApiResponseWithMessage<BPBApplyAgent> applyAgent(@Nullable  String productId, @Nullable  String merchantId) throws ApiException {

    ApiResponseWithMessage<BPBApplyAgent> applyAgentApiResponseWithMessage = new ApiResponseWithMessage<>(api.applyProductAgent(accountId,productId,merchantId).data);

    return applyAgentApiResponseWithMessage;
  }

  public PageCallable<Merchant> getMerchantsInfo(final String status, int pageSize) {
    // These two calls run when the pager is created, before any page loads. Merely opening the
    // list therefore resets the unread count and clears merchant notifications, even if loading
    // later fails.
    Skeleton.component().guideNavigator().resetUnreadMerchantsCount();
    Skeleton.component().guideNavigator().cleanMerchantsNotification();
    return new PageCallable.Simple<Merchant>(1, pageSize) {
      // The pageIndex that PageCallable supplies is passed straight through as the API page
      // number, with the pageSize captured from the method argument; the other pagers below work
      // the same way.
      @Override protected Collection<Merchant> loadResources(int pageIndex) throws DataException {
        return api.getMerchantsInfo(accountId, pageIndex, pageSize, status).data;
      }
    };
  }

  public SellerShopDetail getSellerShopDetail(String sellerId) throws ApiException {
    return api.getSellerShopDetail(sellerId).data;
  }

  public  List<SellerShopProduct> getSellerShopProducts(String sellerId,int pageNo, int pageSize) throws ApiException{

    return api.getSellerShopProducts(sellerId,accountId,pageNo,pageSize).data;
  }

  public InfoPercent getMerchSummaryInfo(String shopId) throws ApiException {
    return api.getMerhInformation(shopId).data;
  }

  public SkuTree getProductProperty(String productId) throws ApiException {
    return  api.getProductProperty(productId).data;
  }

  public List<ProductsCategory> getProductsCategory() throws ApiException {
    return api.getProductsCategory().data;
  }

  public PageCallable<ProductsInfo> getProductsList(final String categoryId, final String sort , int pageSize) {
    return new PageCallable.Simple<ProductsInfo>(1, pageSize) {
      @Override protected Collection<ProductsInfo> loadResources(int pageIndex) throws DataException {

           return api.getProductsList(categoryId,accountId,sort,pageIndex,pageSize).data;

      }
    };
  }


  public PageCallable<ProductsInfo> getSearchList(final String productsName, final String sort , int pageSize) {
    return new PageCallable.Simple<ProductsInfo>(1, pageSize) {
      @Override protected Collection<ProductsInfo> loadResources(int pageIndex) throws DataException {

        return api.getSearchList(productsName,accountId,sort,pageIndex,pageSize).data;

      }
    };
  }

  public PageCallable<Order> getOrderListByStatus(final OrderStatus status , int pageSize){
    return new PageCallable.Simple<Order>(1, pageSize) {
      @Override protected Collection<Order> loadResources(int pageIndex) throws DataException {
        return api.getOrderListByStatus(accountId,status,pageIndex,pageSize).data;
      }
    };
  }

  public ApiResponseWithMessage cancelOrder(String orderId) throws ApiException {
    final ApiResponseWithMessage apiResponseWithMessage = api.cancelOrder(accountId, orderId);
    // The cancel event is queued only after the API call returns; if the call throws ApiException,
    // no event is posted. The same holds for the address and order calls below.
    notifyCancelOrder();
    return apiResponseWithMessage;
  }

  public Receiver getSpecialReceiverAddress(String receiverId) throws ApiException {
    return api.getSpecialReceiverAddress(accountId,receiverId).data;
  }

  public ApiResponseWithMessage<CreateAddressResult> createReceiverAddress(Receiver receiver) throws ApiException {
    ApiResponseWithMessage<CreateAddressResult> apiResponseWithMessage = api.createReceiverAddress(accountId, receiver);
    postToUi(new ReceiverAddressChangedEvent());
    return apiResponseWithMessage;
  }

  public ApiResponseWithMessage modifyReceiverAddress(String receiverAddressId,Receiver receiver) throws ApiException {
    ApiResponseWithMessage apiResponseWithMessage = api.modifyReceiverAddress(accountId,receiverAddressId ,receiver);
    postToUi(new ReceiverAddressChangedEvent());
    // Both events are queued, the list change first. The default-address event carries the
    // receiver passed in and is posted on every modify.
    postToUi(new DefaultReceiverAddressChangedEvent(receiver));
    return apiResponseWithMessage;
  }

  public ApiResponseWithMessage deleteReceiverAddress(String receiverAddressId) throws ApiException {
    ApiResponseWithMessage apiResponseWithMessage = api.deleteReceiverAddress(accountId,receiverAddressId);
    postToUi(new ReceiverAddressChangedEvent());
    return apiResponseWithMessage;
  }

  public List<Receiver> getReceiverAddressList() throws ApiException {
      return api.getReceiverAddressList(accountId).data;
  }

  public DefaultReceiverAddress getDefaultReceiverAddress(String sellerId,int amount,String productId) throws ApiException {
    return api.getDefaultReceiverAddress(sellerId,accountId,amount,productId).data;
  }

  public List<DeliveryMethod> getDeliveryMethodList(String shopId,String receiverId,int amount, String productId) throws ApiException {
    return api.getDeliveryPrice(shopId, receiverId, amount, productId).data;
  }

  public ApiResponseWithMessage<PayOrder> payForOrder(String orderId,String payType) throws ApiException {
    // Paying queues no event; a BeforePayEvent is raised only by calling notifyBeforePay
    // separately.
    return api.payForOrder(accountId, orderId, payType);
  }

  public ApiResponseWithMessage<OrderResult> makeSureOrder(MakeSureOrder makeSureOrder) throws ApiException {
    final ApiResponseWithMessage<OrderResult> apiResponseWithMessage = api.makeSureOrder(accountId, makeSureOrder);
    // The product id is taken from the submitted order and tells subscribers which product the
    // order affected.
    postToUi(new ProductStoreChangedEvent(makeSureOrder.productId));
    return apiResponseWithMessage;
  }

  public BpbOrderDetailsInfo getOrderDetails(String orderId) throws ApiException {
    return api.getOrderDetails(accountId, orderId).data;
  }

  public BpbOrderDetailsInfo getOrderDetailsAfterSell(String orderId) throws ApiException{
    return api.getOrderDetailsAfterSell(accountId,orderId).data;
  }

  /**
   * These notify methods only queue an event through postToUi and make no API call, so any caller
   * can raise these events without a request.
   */
  public void notifyProductStatusChanged () {
    postToUi(new ProductStatusChangedEvent());
  }

  public void notifyCancelOrder() { postToUi(new CancelOrderEvent()); }

  public void notifyConfirmReceipt() { postToUi(new ConfirmReceiptEvent()); }

  public void  notifyBeforePay() { postToUi(new BeforePayEvent()); }

  public void notifyDefaultReceiverAddressChanged(Receiver receiver) {
    postToUi(new DefaultReceiverAddressChangedEvent(receiver));
  }

  public void notifyReceiverAddressEmpty() { postToUi(new ReceiverAddressEmptyEvent()); }

  public List<ConfirmReceipt> getPerpareConfirm(String orderId) throws ApiException {
    return api.getPerpareConfirm(accountId,orderId).data;
  }

  public ApiResponseWithMessage confirmReceipt(String orderId) throws ApiException {
    // Like payForOrder, confirming queues nothing; notifyConfirmReceipt posts ConfirmReceiptEvent
    // separately.
    return api.confirmReceipt(accountId,orderId);
  }

  public PageCallable<DirectSelling> getDirectSellingProducts (int pageSize) {
    return new PageCallable.Simple<DirectSelling>(1, pageSize) {
      @Override protected Collection<DirectSelling> loadResources(int pageIndex) throws DataException {
        // Direct-selling pages, like shop detail, shop summary, categories and delivery prices,
        // are requested without the account id.
        return api.getDirectSellingProducts(pageIndex, pageSize).data;
      }
    };
  }

}
