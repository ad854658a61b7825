/*
 * Shows one order's details and lets the shop confirm it. The caller passes the order as a
 * serialized OrderInfo extra. Its order number and the shop id from preferences build the GET URL,
 * and the response fills the fields, the product list and the totals. An ismConfirme extra of true
 * hides the confirm button and shows the confirmed state. Confirming sends a PUT with the same ids
 * and, on an OK result, shows a tip, finishes the screen and broadcasts the unconfirmed-list
 * action.
 */
package com.norvivik.solvelia.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvivik.solvelia.common.http.ResultData;
import com.norvivik.solvelia.common.http.ResultDataResponseHandler;
import com.norvivik.solvelia.common.http.ResultNoData;
import com.norvivik.solvelia.common.http.ResultNoDataResponseHandler;
import com.norvivik.solvelia.common.widget.NonScrollingListView;
import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.adapter.ShopOrderListAdapter;
import com.norvivik.solvelia.shop.application.BaseActivity;
import com.norvivik.solvelia.shop.data.prefs.ShopPrefs;
import com.norvivik.solvelia.shop.model.GoodsOrderInfo;
import com.norvivik.solvelia.shop.model.OrderInfo;
import com.norvivik.solvelia.shop.model.ShopOrderBean;
import com.norvivik.solvelia.shop.model.ShopProductsBean;
import com.norvivik.solvelia.shop.utils.UrlCommand;
import com.norvivik.solvelia.bpb.widget.CustomToast;
import com.norvivik.solvelia.shop.view.StripTextLeftView;
import com.norvivik.solvelia.shop.view.TitleView;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.apache.http.Header;

@Deprecated
public class ShopOrderDetailActivity extends BaseActivity implements View.OnClickListener  {
	private String TAG = "ShopOrderDetailActivity";
	private TextView tvBarTitle;  //导航栏标题
	private ImageView titleBack;
	private NonScrollingListView goodsList;//商品、服务清单列表
	private StripTextLeftView shopCustorNameView;//顾客名字
	private StripTextLeftView shopOrderTimeView; //下单时间
	private StripTextLeftView shopGoodsGetTimeView;//商品获取时间
	private StripTextLeftView shopGetAddressView; //获取地点
	private StripTextLeftView shopContactWayView;  //联系方式
	private TextView shopOrderNumber; //订单编号
	private TextView shopStateName;  //订单状态名字
	private TextView shopOrderNumberValue;//订单商品数量
	private TextView shopTotalPriceValue;//订单总金额
	private LinearLayout shopIsConfirmeLayout;//是否显示订单确认的按钮
	private Button shopOrderConfirmed;//订单确认按钮
	
	private GoodsOrderInfo goodsOrderInfo;
	/**
	 * Order passed in under the "goodsOrderInfo" extra. Only its product order number is used. It
	 * must not be null, since both requests call getProductOrderNumber on it.
	 */
	private OrderInfo orderInfo;
	
	private boolean ismConfirme;//ismConfirme 为true，订单已确认
	/**
	 * Loaded order; it stays null until the GET succeeds with a body, which is why the contact
	 * click checks it.
	 */
	private ShopOrderBean shopOrderInfo;
	private String shopId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shk_activity_shop_order_detail);
		waitDialog.show();
		initView();
		// Must follow initView, which reads the orderInfo extra that the request URL needs.
		getInitDataLists();
	}
	
	private void initView(){
		TitleView titleView = (TitleView)$(R.id.title_view);
		titleView.setTitle(getString(R.string.shk_shop_order_detail_title));
		shopCustorNameView = (StripTextLeftView)$(R.id.shop_custor_name_view);
		shopOrderTimeView = (StripTextLeftView)$(R.id.shop_order_time_view);
		shopGoodsGetTimeView = (StripTextLeftView)$(R.id.shop_goods_get_time_view);
		shopGetAddressView = (StripTextLeftView)$(R.id.shop_get_address_view);
		shopContactWayView   = (StripTextLeftView)$(R.id.shop_contact_way_view);
		shopContactWayView.setOnClickListener(this);
		shopOrderNumber = (TextView)$(R.id.shop_order_number);
		shopStateName = (TextView)$(R.id.shop_state_name);
		shopTotalPriceValue = (TextView)$(R.id.shop_total_price_value);
		shopOrderNumberValue = (TextView)$(R.id.shop_order_number_value);
		shopIsConfirmeLayout = (LinearLayout)$(R.id.shop_is_confirme_layout);
		shopOrderConfirmed = (Button)$(R.id.shop_order_confirmed);
		goodsList = (NonScrollingListView)$(R.id.goods_list);
		shopOrderConfirmed.setOnClickListener(this);
		orderInfo = (OrderInfo)getIntent().getSerializableExtra("goodsOrderInfo");
		// The confirmed flag is read into a local variable. When it is false, the layout's default
		// confirm button and state stay as they are.
		boolean ismConfirme = getIntent().getBooleanExtra("ismConfirme",false);
		if(ismConfirme){
			shopIsConfirmeLayout.setVisibility(View.GONE);
			shopStateName.setText(R.string.shk_shop_state_confirmed);
			shopStateName.setTextColor(getResources().getColor(R.color.shk_font_green));
		}
		
	}
	
	/**
	 * Called only after a successful response with a body, so shopOrderInfo is non-null here.
	 */
	private void initData(){
		
		shopOrderNumber.setText(shopOrderInfo.getOrderNumber());
		shopCustorNameView.setInitData(getResources().getString(R.string.shk_shop_custor_name_view), shopOrderInfo.getCustomerName());
		shopOrderTimeView.setInitData(getResources().getString(R.string.shk_shop_order_time_view), shopOrderInfo.getOrderTime());
		shopGoodsGetTimeView.setInitData(getResources().getString(R.string.shk_shop_goods_get_time_view), shopOrderInfo.getReceiveTime());
		shopGetAddressView.setInitData(getResources().getString(R.string.shk_shop_get_address_view), shopOrderInfo.getReceiveAddress());
		// Contact name and mobile share one line, separated by four spaces.
		shopContactWayView.setInitData(getResources().getString(R.string.shk_shop_contact_way_view), shopOrderInfo.getContactName()+"    "+shopOrderInfo.getContactMobile());
		
		//商品清单
		ShopOrderListAdapter shopOrderListAdapter = new ShopOrderListAdapter(this, shopOrderInfo);
		goodsList.setAdapter(shopOrderListAdapter);

		// Totals are recomputed from the product lines: number sums the quantities and totalPrice
		// sums price times quantity. For example, quantity 2 at 3.5 plus quantity 1 at 10 gives 3
		// and "17.00". A null product list leaves "0" and "0.00".
		int number = 0;
		double totalPrice = 0;
		if(shopOrderInfo.getProducts() != null){
			for(ShopProductsBean productsBean : shopOrderInfo.getProducts()){
				number = number + productsBean.getOrderQuantity();
				totalPrice = totalPrice + productsBean.getPrice()* productsBean.getOrderQuantity();
			}
		}
		
		shopOrderNumberValue.setText(number+"");
		// %.2f uses the default locale, so the decimal separator follows the device settings.
		shopTotalPriceValue.setText(String.format("%.2f",totalPrice));
		
	}
	
	private void getInitDataLists() {
		waitDialog.show();
		// This value is the shop id from preferences. It and the order number fill the URL
		// template in that order.
		String userId = ShopPrefs.getInstance().getShopId();
		String orderNuber = orderInfo.getProductOrderNumber();
		String url = String.format(UrlCommand.GET_SHOP_ORDER_INFO_URL, userId, orderNuber);
		Skeleton.component().asyncHttpClient().get(url, new ResultDataResponseHandler<ShopOrderBean>() {
			@Override
			protected TypeToken<ResultData<ShopOrderBean>> responseTypeToken(boolean isFailure) {
				return new TypeToken<ResultData<ShopOrderBean>>() {
				};
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
					ResultData<ShopOrderBean> response) {
				waitDialog.dismiss();
				// A non-OK or empty response leaves the fields unfilled and shows the server
				// message.
				if (response.resultOk() && response.data!=null) {
					
					shopOrderInfo = response.data;
					initData();
				}
				else
					getAttentionsFail(response.message);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
					String rawJsonData, ResultData<ShopOrderBean> errorResponse) {
				waitDialog.dismiss();
				getAttentionsFail("网络请求失败,请重试");
			};
		});
		
	}
	
	/**
	 * Only an OK result counts as confirmed. Anything else shows a toast and keeps the screen
	 * open.
	 */
	private void subOrder(){
		waitDialog.show();
		String userId = ShopPrefs.getInstance().getShopId();
		String orderNuber = orderInfo.getProductOrderNumber();
		String url = String.format(UrlCommand.GET_SHOP_ORDER_CONFIRM_URL, userId, orderNuber);
		Skeleton.component().asyncHttpClient().put(url, new ResultNoDataResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2, ResultNoData response) {
				waitDialog.dismiss();
				if(response.resultOk()){
					// finish() inside createClaimDialog only schedules closing, so the broadcast
					// on the next line still runs.
					createClaimDialog();
					sendBoardcastUpdateState();
				}else{
					getAttentionsFail(response.message);
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg3,
					ResultNoData arg4) {
				waitDialog.dismiss();
				getAttentionsFail("网络请求失败,请重试");
			}
		});
		 
	}
	
	private void getAttentionsFail(String msg) {
		CustomToast.showToast(this,msg);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.shop_order_confirmed) {//确认订单
			subOrder();
		} else if (id == R.id.shop_contact_way_view) {
			// Dialling needs the order loaded and a non-empty mobile number; otherwise the tap
			// does nothing.
			if (shopOrderInfo != null && !TextUtils.isEmpty(shopOrderInfo.getContactMobile())) {
				ArrayList<String> mobileList = new ArrayList<String>();
				mobileList.add(shopOrderInfo.getContactMobile());
				Skeleton.component().appNavigator().phoneCall(this, mobileList, v);
			}
		}
	}
	
	/**
	 * Shows a toast, not a dialog, then closes the screen.
	 */
	private void createClaimDialog() {
		CustomToast.showToast(this, getResources().getString(R.string.shk_order_confirmed_tip));
		finish();
	}
	
	/**
	 * Sends the same action that the order group broadcasts for its unconfirmed tab, so that
	 * list's receivers can refresh.
	 */
	private void sendBoardcastUpdateState() {
		Intent intent = new Intent();
		intent.setAction("shop_order_unconfirmed_receiver");
		sendBroadcast(intent);
	}

}
