/*
 * Lets a merchant create, edit, take offline or delete a coupon ad tied to one product, and checks
 * the form before sending it. onCreate reads the product id and mode from the Intent: create mode
 * shows the agreement and release button, while edit mode fetches the current ad with a GET and
 * renderAdBean then picks the action buttons from the ad's expiry and the state passed in. The
 * adsBean field holds the working start time, end time and limit type, shared by the time popup,
 * the limit screen result and the submit body; prices and coupon total are read from the text
 * fields at submit time. Submitting runs releaseCheckCondition, then posts JSON; on success other
 * screens are told to close by broadcast and MerchControlActivity opens.
 */
package com.norvivik.solvelia.shop.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvivik.solvelia.common.app.CommonDialogs;
import com.norvivik.solvelia.common.http.ResultData;
import com.norvivik.solvelia.common.http.ResultDataResponseHandler;
import com.norvivik.solvelia.common.http.ResultNoData;
import com.norvivik.solvelia.common.http.ResultNoDataResponseHandler;
import com.norvivik.solvelia.common.util.DateTimeUtils;
import com.norvivik.solvelia.common.util.Texts;
import com.norvivik.solvelia.common.widget.ViewUtils;
import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.activity.shop.RegisterShopActivity;
import com.norvivik.solvelia.shop.application.BaseActivity;
import com.norvivik.solvelia.shop.data.prefs.AuthenticatePrefs;
import com.norvivik.solvelia.shop.data.prefs.ShopPrefs;
import com.norvivik.solvelia.shop.model.AdsInfo;
import com.norvivik.solvelia.shop.model.AdsStateEnum;
import com.norvivik.solvelia.shop.model.AuthenticationStateEnum;
import com.norvivik.solvelia.shop.model.CouponAdsBean;
import com.norvivik.solvelia.shop.utils.StringUtil;
import com.norvivik.solvelia.shop.utils.UrlCommand;
import com.norvivik.solvelia.shop.utils.Validations;
import com.norvivik.solvelia.bpb.widget.CustomToast;
import com.norvivik.solvelia.shop.view.SelectTimePopupWindow;
import com.norvivik.solvelia.shop.view.TitleView;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

@Deprecated
public class CouponActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = CouponActivity.class.getName();
	/**
	 * Intent extra keys. NEW_PRODUCT selects create or edit mode, PRODUCT_ID goes into every
	 * request URL, and OFFLINE carries the ad state string that renderAdBean compares against
	 * AdsStateEnum values.
	 */
	private static final String NEW_PRODUCT = "newProduct";
	private static final String PRODUCT_ID = "productId";
	private static final String OFFLINE = "offline";
	
	/**
	 * Held so anonymous listeners and response handlers can reach the activity, as a Context and
	 * to call finish.
	 */
	private CouponActivity context = this;

	private EditText marketPriceET;
	private EditText salesPriceET;
	private EditText couponsTotal;
	private TextView tvStartTime;
	private TextView tvEndTime;
	private TextView tvLimit;
	private TitleView titleView;

	/**
	 * 时间选择弹窗
	 */
	private SelectTimePopupWindow timePopupWindow;

	/**
	 * Intent for create mode; the product id is later formatted into the release URL together with
	 * the shop id from ShopPrefs.
	 */
	public static Intent jumpToNewProductAd(Context context, String productId) {
		return new Intent(context, CouponActivity.class)
				.putExtra(PRODUCT_ID, productId).putExtra(NEW_PRODUCT, true);
	}

	/**
	 * Intent for edit mode; adState should be one of the AdsStateEnum strings, since renderAdBean
	 * matches it by equals to choose the buttons.
	 */
	public static Intent jumpToEditProductAd(Context context, String productId,
			String adState) {
		return new Intent(context, CouponActivity.class)
				.putExtra(PRODUCT_ID, productId).putExtra(NEW_PRODUCT, false)
				.putExtra(OFFLINE, adState);
	}

	private String productId;
	private boolean createProductAd;
	private CheckBox agreementCheckBox;
	/**阅读协议*/
	private TextView activityTicketSettleAccountsAgreement ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views must be bound before the mode branch below, which sets the title and visibility
		// and may start the query whose callback writes into these views.
		setContentView(R.layout.shk_activity_coupon);
		initView();
		productId = getIntent().getStringExtra(PRODUCT_ID);

		// A missing extra defaults to true, so an Intent built without NEW_PRODUCT opens in create
		// mode.
		createProductAd = getIntent().getBooleanExtra(NEW_PRODUCT, true);

		if (createProductAd) {
			$(R.id.agreement_layout).setVisibility(View.VISIBLE);
			$(R.id.ads_confirm_release).setVisibility(View.VISIBLE);
			titleView.setTitle(getString(R.string.shk_release_coupon));
		} else {
			$(R.id.edit_coupon_layout).setVisibility(View.VISIBLE);
			queryAdv(UrlCommand.GET_GOODS_COUPON_Ad_URL, productId);
			titleView.setTitle(getString(R.string.shk_edit_m_coupon));
			
			// Read only in edit mode. In create mode adState keeps its default, and renderAdBean,
			// which reads it, is reached only through the edit-mode query.
			adState = getIntent().getStringExtra(OFFLINE);
		}
		// Runs in both modes. In edit mode a successful query response later replaces adsBean and
		// redraws the times, so these defaults only stay if the query fails or returns no data.
		initAdDefaultState();
	}
	
	/**
	 * Working copy of the ad. Times are kept as "yyyy-MM-dd HH:mm:ss" strings; in edit mode the
	 * whole object is replaced by the server's bean in query.
	 */
	private CouponAdsBean adsBean = new CouponAdsBean();
	/**
	 * Default window: the start is now and the end is one calendar month later, both stored in
	 * adsBean and shown in the two time rows.
	 */
	private void initAdDefaultState() {
		Calendar startTime = Calendar.getInstance();
		adsBean.setStartTime( DateTimeUtils.getCustomizedDateTime(new Date(startTime.getTimeInMillis()) , "yyyy-MM-dd HH:mm:ss"));
		
		// The start string is taken first because calcEndTime moves the same Calendar forward. A
		// start on the 31st ends on the last day of a shorter next month, as Calendar.add clamps
		// the day.
		Calendar end = calcEndTime(startTime);
		adsBean.setEndTime( DateTimeUtils.getCustomizedDateTime(new Date(end.getTimeInMillis()) , "yyyy-MM-dd HH:mm:ss"));
		
		if(adsBean != null){
			
			tvStartTime.setText(getDateString( adsBean.getStartTime() ));
			tvEndTime.setText(getDateString( adsBean.getEndTime() ));
		}
	}

	/**
	 * Fills the form from a server bean: times, limit label, coupon total and both prices, then
	 * chooses which action buttons show and whether fields stay editable.
	 */
	private void renderAdBean(CouponAdsBean adBean){

		if(adBean != null){
			
			tvStartTime.setText(getDateString( adBean.getStartTime() ));
			tvEndTime.setText(getDateString( adBean.getEndTime() ));
			
			setLimit(adBean.getLimitType());
			
			couponsTotal.setText(adBean.getTotalCoupons());
			// Prices are shown with exactly two decimals, so a server value of "5" becomes "5.00"
			// and "0.5" becomes "0.50".
			DecimalFormat df = new DecimalFormat("##0.00");
			
			if (StringUtil.isNotBlank(adBean.getCouponPrice())) {
				salesPriceET.setText(df.format(new BigDecimal(adBean.getCouponPrice())));
			}
			if (StringUtil.isNotBlank(adBean.getMarketPrice())) {
				marketPriceET.setText(df.format(new BigDecimal(adBean.getMarketPrice())));
			}
			
			// An expired ad can always be edited or deleted, whatever its offline state. Otherwise
			// adState decides: taken offline means view only, running means it can only be taken
			// offline, and expired or waiting means edit and delete. Any other value shows none of
			// these buttons.
			if(adBean.hasExpire()){
				$(R.id.ads_confirm_edit).setVisibility(View.VISIBLE);
				$(R.id.ads_confirm_edit).setOnClickListener(this);
				$(R.id.ads_confirm_delete).setVisibility(View.VISIBLE);
				$(R.id.ads_confirm_delete).setOnClickListener(this);
				
				$(R.id.ads_offline).setVisibility(View.GONE);
				
			}else{
				if(adState.equals(AdsStateEnum.OFF_LINE.toString())){
					$(R.id.ads_offlined).setVisibility(View.VISIBLE);
					setNoEdit();
					
				}else if(adState.equals(AdsStateEnum.AD_ING.toString())){
					$(R.id.ads_offline).setVisibility(View.VISIBLE);
					$(R.id.ads_offline).setOnClickListener(this);
					setNoEdit();
					
				}else if(adState.equals(AdsStateEnum.AD_EXPIRE.toString()) || adState.equals(AdsStateEnum.WAIT_AD.toString())){
					$(R.id.ads_confirm_edit).setVisibility(View.VISIBLE);
					$(R.id.ads_confirm_edit).setOnClickListener(this);
					$(R.id.ads_confirm_delete).setVisibility(View.VISIBLE);
					$(R.id.ads_confirm_delete).setOnClickListener(this);
				}
			}
		}
	}
	
	/**
	 * Locks the form: the three inputs are disabled and the time and limit rows lose their
	 * listeners, so adsBean can no longer change from this screen.
	 */
	private void setNoEdit(){
		marketPriceET.setEnabled(false);
		salesPriceET.setEnabled(false);
		couponsTotal.setEnabled(false);
		
		$(R.id.ly_ads_end_time).setOnClickListener(null);
		$(R.id.ly_ads_start_time).setOnClickListener(null);
		$(R.id.ly_ads_area).setOnClickListener(null);
		
	}
	
	/**
	 * Replaced only in edit mode by the OFFLINE extra; renderAdBean compares it against the
	 * AdsStateEnum strings.
	 */
	private String adState = "noAd";
	
	/**
	 * Turns a stored "yyyy-MM-dd HH:mm:ss" string into the display label of month, day, hour and
	 * minute. If parsing fails the warning is logged and the calendar keeps the current time, so
	 * the label shows now.
	 */
	private String getDateString(String dateStr){
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    	Calendar calendar = Calendar.getInstance();
    	try {
    		calendar.setTime(formatter.parse(dateStr));
		} catch (ParseException e) {
			Timber.w(e, "格式不正确");
		}
		
		// Calendar.MONTH is zero-based, hence the +1: a parsed month index of 2 is shown as 3.
		return "  " + StringUtil.formateIntToStr(calendar.get(Calendar.MONTH) + 1) + "月" + StringUtil.formateIntToStr(calendar.get(Calendar.DATE)) 
				  + "日" + "  " + StringUtil.formateIntToStr(calendar.get(Calendar.HOUR_OF_DAY)) + "时" + StringUtil.formateIntToStr(calendar.get(Calendar.MINUTE)) + "分";
	}
	
	/**
	 * Same label as the string version, built from epoch milliseconds, so no parse step can fail.
	 */
	private String getDateString(long dateLong){
    	Calendar calendar = Calendar.getInstance();
    	calendar.setTime(new Date(dateLong));
		
		return "  " + StringUtil.formateIntToStr(calendar.get(Calendar.MONTH) + 1) + "月" + StringUtil.formateIntToStr(calendar.get(Calendar.DATE)) 
				  + "日" + "  " + StringUtil.formateIntToStr(calendar.get(Calendar.HOUR_OF_DAY)) + "时" + StringUtil.formateIntToStr(calendar.get(Calendar.MINUTE)) + "分";
	}	
	/**
	 * Binds the views and wires clicks; release and edit go through the debounce helper, the other
	 * views use plain listeners to this activity.
	 */
	private void initView() {
		marketPriceET = (EditText) $(R.id.market_price_ed);
		salesPriceET = (EditText) $(R.id.sale_price_ed);
		couponsTotal = (EditText) $(R.id.coupons_total);
		agreementCheckBox = (CheckBox) findViewById(R.id.support_discount_ckb);
		activityTicketSettleAccountsAgreement = (TextView) $(R.id.activity_ticket_settle_accounts_agreement);
		activityTicketSettleAccountsAgreement.setOnClickListener(this);
		titleView = (TitleView) findViewById(R.id.title_view);
		titleView.setLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		ViewUtils.debounceOnClick($(R.id.ads_confirm_release), this);
		ViewUtils.debounceOnClick($(R.id.ads_confirm_edit), this);
		$(R.id.ads_confirm_delete).setOnClickListener(this);
		$(R.id.ly_ads_end_time).setOnClickListener(this);
		$(R.id.ly_ads_start_time).setOnClickListener(this);
		$(R.id.ly_ads_area).setOnClickListener(this);
		
		tvStartTime= (TextView) $(R.id.tv_ads_starttime);
		tvEndTime= (TextView) $(R.id.tv_ads_endtime);
		tvLimit = (TextView) $(R.id.tv_ads_area);
	}

	/**
	 * Routes every click registered with this activity.
	 */
	@Override
	public void onClick(View v) {
		int vId = v.getId();
		// Release and edit share the same validation and the same release request.
		if (vId == R.id.ads_confirm_release || vId == R.id.ads_confirm_edit ) {
			if (releaseCheckCondition()) {
				releaseAdv(UrlCommand.POST_RELEASE_GOODS_COUPON_Ad_URL, productId);
			}
			
		}else if(vId == R.id.ads_confirm_delete){
			// Deletion is sent only after the "确定删除" button of this dialog; the "不删除" button just
			// closes it.
			CommonDialogs.simpleDialogBuilder(context).setTitle("确定删除广告？")
					.setMessage("由于该广告已经发布，周边优惠对删除广告带来的损失不承担任何责任，请谨慎删除。")
					.setNegativeButton("确定删除", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							deleteAdv(UrlCommand.DELETE_GOODS_COUPON_Ad_URL, productId);
						}
					})
					.setPositiveButton("不删除", null)
					.show();
		}else if(vId == R.id.ly_ads_start_time){
			// The popup is shown at the bottom of the window; couponsTotal only supplies the
			// window token for showAtLocation.
			createTimeSelect(true , adsBean.getStartTime());
			timePopupWindow.showAtLocation(couponsTotal, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}else if(vId == R.id.ly_ads_end_time){
			
			createTimeSelect(false ,adsBean.getEndTime());
			timePopupWindow.showAtLocation(couponsTotal, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}else if(vId == R.id.ly_ads_area){
			// The limit screen is opened with the current limit type; its answer comes back in
			// onActivityResult under requestCode.
			startActivityForResult(CouponLimitActivity.actionView(this, adsBean.getLimitType()), requestCode);
		}else if(vId == R.id.ads_offline){
			
			offlineAdv(UrlCommand.OFFLINE_GOODS_COUPON_Ad_URL, productId);
		}else if (vId == R.id.activity_ticket_settle_accounts_agreement) {
			startActivity(AgreementActivity.actionMerchantGoodsAdsAgreement(context));
		}
	}

	/**
	 * 发布检验
	 */
	private boolean releaseCheckCondition() {
		// Checks run in order and stop at the first failure, which is reported by toast: market
		// price, coupon value, coupon total, start time, the two time labels, the agreement
		// (create mode only), then authentication. Only when all pass is true returned.
		boolean verify = false;
		
		String marketPrice = marketPriceET.getText().toString();
		if (TextUtils.isEmpty(marketPrice)) {
			CustomToast.showToast(context, "请输入门市价！");
		} else {
			if (!Validations.matchesAdsPrice(marketPrice)) {
				CustomToast.showToast(context, R.string.shk_ads_msg);
			} else {
				String discountPrice = salesPriceET.getText().toString();
				if (TextUtils.isEmpty(discountPrice)) {
					CustomToast.showToast(context, "请输入代金券面值！");
				} else if (!Validations.matchesAdsPrice(discountPrice)) {
					CustomToast.showToast(context, R.string.shk_ads_msg);

				} else if (Float.valueOf(discountPrice) <= 0) {
					CustomToast.showToast(context, "代金券金额不能为0");
				}else if (Float.valueOf(discountPrice) >= Float.valueOf(marketPrice)) {
					CustomToast.showToast(context, "代金券金额必须小于门市价");
				}else if (TextUtils.isEmpty(couponsTotal.getText().toString())) {
					CustomToast.showToast(context, "请输入代金券发放总量!");
				} else if ("0".equals(Texts.trim(couponsTotal.getText()))) {
					CustomToast.showToast(context, "代金券发放总量不能为0");
				} else if (!Validations
						.shopTitcketMaxNumberSize(couponsTotal.getText()
								.toString())) {
					CustomToast.showToast(context, R.string.shk_ticket_receive_number_hint);
				} else {
					
					// The start may lie up to one minute in the past. With now at 10:01:00 the
					// limit is 10:00:00, so a start of 10:00:30 passes and 09:59:59 is refused. If
					// the stored start cannot be parsed, startCal stays at now and passes.
					DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
					Calendar oneMinWait = Calendar.getInstance();
					oneMinWait.add(Calendar.MINUTE, -1);
			    	Calendar startCal = Calendar.getInstance();
			    	try {
			    		startCal.setTime(formatter.parse(adsBean.getStartTime()));
					} catch (ParseException e) {
						Timber.w(e, "格式不正确");
					}

			    		if(startCal.before(oneMinWait)){
							CustomToast.showToast(context, "开始时间必须大于或等于当前时间");
						}else if(TextUtils.isEmpty( tvStartTime.getText())){
							CustomToast.showToast(context, "请选择开始时间!");
						}else if(TextUtils.isEmpty( tvEndTime.getText())){
						CustomToast.showToast(context, "请选择结束时间!");
					}else if(createProductAd && !agreementCheckBox.isChecked()){
						CustomToast.showToast(context , "请选择遵守商家协议");
						
					}else{
						// Any stored state other than the three listed lets the release go ahead;
						// unauthenticated merchants get the dialog offering registration, the
						// others only a toast.
						int status = AuthenticatePrefs.getInstance().getAuthenticationState();
						if(status == AuthenticationStateEnum.NO_AUTHENTICATION.getValue()){
							//未认证
							showGoToAuthDialog();
						}else if(status == AuthenticationStateEnum.AUTHENTICATION_REFUSE.getValue()){
							//认证失败
							CustomToast.showToast(context, getString(R.string.shk_ad_dialog_author_failed_message));
						}else if(status == AuthenticationStateEnum.AUTHENTICATING.getValue()){
							//认证中
							CustomToast.showToast(context, getString(R.string.shk_ad_dialog_authoring_message));
						}else{
							verify = true;
						}
						
					}
			    	
					
					
				}
			}
		}
		return verify;
	}
	
	/**
	 * Offers to go to shop registration, carrying the ad being entered so it can be used there.
	 * The dialog cannot be cancelled, and its only button is the positive one.
	 */
	public void showGoToAuthDialog() {
		Dialog dialog = CommonDialogs.simpleDialogBuilder(this)
				.setTitle(getString(R.string.shk_ad_dialog_author_title))
				.setMessage(getString(R.string.shk_ad_dialog_author_message))
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

				        AdsInfo adsInfo = new AdsInfo();
				        adsInfo.setAdType("goodsAd");
				        adsInfo.setHasAd(true);
				        adsInfo.setBusiId(productId);
				        // Typed prices and total are copied into adsBean here so the AdsInfo
				        // handed to RegisterShopActivity holds what the merchant entered, along
				        // with the chosen times and limit.
				        adsBean.setMarketPrice(marketPriceET.getText().toString());
				        adsBean.setCouponPrice(salesPriceET.getText().toString());
				        adsBean.setTotalCoupons(couponsTotal.getText().toString());
				        
				        adsInfo.setAdsBean(adsBean);
				        
				        //通知关闭广告 页面
				    	Intent intent = new Intent();
				    	// Broadcast action that any receiver for the ad selection screen listens
				    	// to; the same action is sent after a successful save.
				    	intent.setAction("closed_ads_selected_receiver");
				    	sendBroadcast(intent);
				    	
				        Intent intent2 = RegisterShopActivity.actionFromAd(context,
				        		adsInfo);
				        startActivity(intent2);
						context.finish();
					}
				}).show();
		dialog.setCancelable(false);
	}

	/**
	 * Prepares the shared time popup for either the start or the end. The confirm listener is
	 * replaced on each call, so it always captures the isStartTime of the latest tap.
	 */
	private void createTimeSelect(final boolean isStartTime , final String startTime){
		// Created once on first use and reused for every later pick.
		if(timePopupWindow == null){
			timePopupWindow = new SelectTimePopupWindow(context);
			timePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {

				}
			});
		}
		if(isStartTime){
			DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
			Calendar oneMinWait = Calendar.getInstance();
			oneMinWait.add(Calendar.MINUTE, -1);
	    	Calendar startCal = Calendar.getInstance();
	    	try {
	    		startCal.setTime(formatter.parse(adsBean.getStartTime()));
			} catch (ParseException e) {
				Timber.w(e, "格式不正确");
			}
			// A start already more than a minute in the past is not offered as the initial value;
			// the popup opens at now minus one minute instead, matching the limit used by
			// releaseCheckCondition.
			if(startCal.before(oneMinWait)){
				timePopupWindow.setAppointTime(DateTimeUtils.getCustomizedDateTime(new Date(oneMinWait.getTimeInMillis()) , "yyyy-MM-dd HH:mm:ss"));
				
			}else{
				
				timePopupWindow.setAppointTime(adsBean.getStartTime());
			}
		}else{
			
			timePopupWindow.setAppointTime(adsBean.getEndTime());
		}
		
		timePopupWindow.setIConfirmListenre(new SelectTimePopupWindow.IConfirmListener() {

			@Override
			public void onConfirm(Date date) {
				if (date == null)
					CustomToast.showToast(context, "日期选择结果为空");

				else {
					// The label and stored start are written before calcEndTime, because that call
					// moves startCal itself forward by one month.
					if(isStartTime){
						Calendar startCal = Calendar.getInstance();
						startCal.setTime(date);
						tvStartTime.setText(getDateString(startCal.getTimeInMillis()));
						adsBean.setStartTime(DateTimeUtils.getCustomizedDateTime(startCal.getTime() , "yyyy-MM-dd HH:mm:ss"));
						
						// Choosing a new start always resets the end to one month after it,
						// dropping any end picked before.
						Calendar end = calcEndTime(startCal);
						tvEndTime.setText(getDateString(end.getTimeInMillis()));
						 adsBean.setEndTime(DateTimeUtils.getCustomizedDateTime(end.getTime() , "yyyy-MM-dd HH:mm:ss"));
					}else{
						
						Date sTime = DateTimeUtils.parse(adsBean.getStartTime());
						
						
						// An end earlier than the start is refused with a toast and nothing
						// changes; an end equal to the start is accepted.
						if(sTime.getTime() > date.getTime()){
							CustomToast.showToast(context, "结束日期不能小于开始日期！");
						}else{
							
							tvEndTime.setText(getDateString(date.getTime()));
							adsBean.setEndTime(DateTimeUtils.getCustomizedDateTime(new Date(date.getTime()) , "yyyy-MM-dd HH:mm:ss"));
						}
					}
				}
			}
		});
	}
	
	/**
	 * Adds one calendar month to the given Calendar and returns that same object, so the caller's
	 * instance is changed too.
	 */
	private Calendar calcEndTime(Calendar start){
		
		start.add(Calendar.MONTH, 1);
		
		return start;
	}

	/**
	 * Fills the shop id and product id into the URL template and submits; passing false to
	 * commitAdv sends the body by POST.
	 */
	private void releaseAdv(String url, String productId) {
		url = String.format(url, ShopPrefs.getInstance().getShopId() , productId);
		Timber.d(" release adv url " + url);
		
		commitAdv(url, false);
	}

	private void queryAdv(String url, String productId) {
		url = String.format(url, ShopPrefs.getInstance().getShopId() , productId);
		query(url);
	}
	
	/**
	 * PUT request with no body; on success the activity closes, otherwise the server message is
	 * shown.
	 */
	private void offlineAdv(String url, String productId) {
		waitDialog.show();
		url = String.format(url, ShopPrefs.getInstance().getShopId() , productId);

		Skeleton.component().asyncHttpClient().put(url,
				new ResultNoDataResponseHandler() {
					@Override
					public void onSuccess(
							int statusCode,
							Header[] headers,
							String rawJsonResponse,
							ResultNoData response) {
						waitDialog.dismiss();
						if (response.resultOk()) {
							CustomToast.showToast(context, "您的广告已下架！");
							context.finish();
						}else{
							CustomToast.showToast(context, response.message);
						}
					}

					@Override
					public void onFailure(
							int statusCode,
							Header[] headers,
							Throwable throwable,
							String rawJsonData,
							ResultNoData errorResponse) {

						CustomToast.showToast(context, "网络错误！");
						waitDialog.dismiss();

					}
				});
	}

	/**
	 * DELETE request, reached only from the confirmation dialog in onClick; the activity closes
	 * when the server reports success.
	 */
	private void deleteAdv(String url, String productId) {
		
		waitDialog.show();
		url = String.format(url, ShopPrefs.getInstance().getShopId() , productId);

		Skeleton.component().asyncHttpClient().delete(url,
				new ResultNoDataResponseHandler() {
					@Override
					public void onSuccess(
							int statusCode,
							Header[] headers,
							String rawJsonResponse,
							ResultNoData response) {
						waitDialog.dismiss();
						Timber.d(TAG + "--deleteAdv--" + "onSuccess--"
								+ rawJsonResponse);
						if (response.resultOk()) {
							CustomToast.showToast(context, "您的广告已删除！");
							context.finish();
						}else{
							CustomToast.showToast(context, response.message);
						}
					}

					@Override
					public void onFailure(
							int statusCode,
							Header[] headers,
							Throwable throwable,
							String rawJsonData,
							ResultNoData errorResponse) {
						Timber.e(throwable, TAG + "--deleteAdv--" + "onFailure--"
								+ rawJsonData);
						CustomToast.showToast(context, "网络错误！");
						waitDialog.dismiss();

					}
				});
	}

	/**
	 * Fetches the existing ad. A result that is not OK, or has no data, only shows the server
	 * message and leaves the defaults in place.
	 */
	private void query(String url) {
		Timber.d(" query url " + url);
		waitDialog.show();

		Skeleton.component().asyncHttpClient().get(url,
				new ResultDataResponseHandler<CouponAdsBean>() {
					@Override
					protected TypeToken<ResultData<CouponAdsBean>> responseTypeToken(boolean isFailure) {
						return new TypeToken<ResultData<CouponAdsBean>>() {
						};
					}

					@Override
					public void onSuccess(
							int statusCode,
							Header[] headers,
							String rawJsonResponse,
							ResultData<CouponAdsBean> response) {
						waitDialog.dismiss();
						if (response.resultOk() && response.data != null) {
							Timber.d(" good ads " + rawJsonResponse);

							// From here on, time picks, the limit result and submission all work
							// on the server's bean.
							adsBean = response.data;
							renderAdBean(adsBean);
						}else{
							
							CustomToast.showToast(context, response.message);
						}
					}

					@Override
					public void onFailure(
							int statusCode,
							Header[] headers,
							Throwable throwable,
							String rawJsonData,
							ResultData<CouponAdsBean> errorResponse) {
						waitDialog.dismiss();
						// A transport failure offers a retry, which repeats the same query, or
						// closes the activity.
						showLoadFailedDialog();

					}
				});

	}

	/**
	 * Sends the form as JSON, with edit choosing PUT over POST. The body is built before the wait
	 * dialog opens, so an encoding error returns without leaving a dialog shown.
	 */
	private void commitAdv(String url, boolean edit) {
		Timber.d(TAG + "--url--" + url);

		StringEntity entity;
		try {
			entity = new StringEntity(getJsonString(), "UTF-8");
			entity.setContentType("application/json;charset=UTF-8");
			entity.setContentEncoding("UTF-8");
		} catch (UnsupportedEncodingException e) {
			CustomToast.showToast(context, "客户端系统错误，手机不支持UTF-8");
			return;
		}

		waitDialog.show();
		ResultNoDataResponseHandler responseHandle = new ResultNoDataResponseHandler() {

			@Override
			public void onSuccess(
					int statusCode,
					Header[] headers,
					String rawJsonResponse,
					ResultNoData response) {
				waitDialog.dismiss();
				Timber.d("rawJsonResponse==" + rawJsonResponse);
				if (response.resultOk()) {
					CustomToast.showToast(context, "保存成功！");
					Intent intent = new Intent(context,
							MerchControlActivity.class);
					// 通知新增商品 页面
			    	Intent broadIntent = new Intent();
			    	broadIntent.setAction("closed_new_good_receiver");
			    	sendBroadcast(broadIntent);
			    	
			    	//通知关闭商品详情 页面
			    	Intent goodsBroadIntent = new Intent();
			    	goodsBroadIntent.setAction("closed_preview_good_receiver");
			    	sendBroadcast(goodsBroadIntent);
			    	
			    	//通知关闭广告 页面
			    	Intent adIntent = new Intent();
			    	adIntent.setAction("closed_ads_selected_receiver");
			    	sendBroadcast(adIntent);
			    	
					context.startActivity(intent);
					context.finish();
				} else if (response.result == 1127) {
					com.norvivik.solvelia.common.app.CommonDialogs.simpleDialogBuilder(context)
					.setTitle("发布失败")
					.setMessage("免费期间，您最多只能发布5条代金券广告\n^_^,感谢您的理解")
					.setPositiveButton("确认", null)
					.show();
				}  else if (response.result == 1130) {
					Dialog dialog = CommonDialogs.simpleDialogBuilder(context)
							.setTitle("提示")
							.setMessage(response.message)
							.setPositiveButton("确定", null).show();
					dialog.setCancelable(false);
				} else {
					CustomToast.showToast(context, response.message);
				}
			}

			@Override
			public void onFailure(
					int statusCode,
					Header[] headers,
					Throwable throwable,
					String rawJsonData,
					ResultNoData errorResponse) {
				CustomToast.showToast(context, "保存失败！");
				Timber.e(throwable, TAG + "--commitAdv--" + "onFailure--"
						+ rawJsonData);
				waitDialog.dismiss();
			}

		};

		// Both branches send the same entity and handler; only the HTTP method differs.
		if (edit) {
			Skeleton.component().asyncHttpClient().put(
					context,
					url,
					entity,
					"application/json",
					responseHandle);
		} else {
			Skeleton.component().asyncHttpClient().post(
					context,
					url,
					entity,
					"application/json",
					responseHandle);
		}
	}

	/**
	 * Times and limit type come from adsBean, prices and total from the text fields exactly as
	 * typed. On a JSONException the keys already added are still sent.
	 */
	private String getJsonString() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("startTime", adsBean.getStartTime());
			jsonObject.put("endTime", adsBean.getEndTime());
			jsonObject.put("marketPrice", marketPriceET.getText().toString());
			jsonObject.put("couponPrice", salesPriceET.getText().toString());
			jsonObject.put("totalCoupons", couponsTotal.getText().toString());
			jsonObject.put("limitType", adsBean.getLimitType());

		} catch (JSONException e) {
			CustomToast.showToast(context, "客户端系统错误，不能转换表单数据");
			e.printStackTrace();
		}
		Timber.d(TAG + "--getJsonString--" + jsonObject.toString());
		return jsonObject.toString();
	}

	/**
	 * Retry dialog for a failed query: reload repeats the same GET, otherwise the activity
	 * finishes.
	 */
	private void showLoadFailedDialog() {

		CommonDialogs.showLoadFailedDialog(context, getString(R.string.shk_dialog_title),
				new CommonDialogs.OnLoadFailedDialogCallback() {
					@Override
					public void onResult(boolean reload) {
						if (reload) {
							queryAdv(UrlCommand.GET_GOODS_COUPON_Ad_URL, productId);
						} else {
							finish();
						}
					}
				});
	}
	
	/**
	 * Request code for the limit screen; onActivityResult ignores results that carry any other
	 * code.
	 */
	private int requestCode = 1 ;
	@Override
	protected void onActivityResult(int requestCod, int resultCode, Intent data) {
		super.onActivityResult(requestCod, resultCode, data);
		
		if(this.requestCode == requestCod){
			// Only result code 2 carries a choice. The number maps as 1 to limitOne, 2 to notLimit
			// and anything else, including the default 0 when the extra is missing, to onceDay,
			// each with its label.
			if(resultCode == 2){
				String limitType ="onceDay";
				int limitNum  = data.getIntExtra(CouponLimitActivity.LIMITSTRING, 0);
				
				String litv = getString(R.string.shk_p_day_o);
				if(limitNum == 1){
					limitType ="limitOne";
					litv = getString(R.string.shk_p_o);
				}else if(limitNum == 2){
					limitType ="notLimit";
					litv = getString(R.string.shk_no_limit);
				}
				adsBean.setLimitType(limitType);
				
				tvLimit.setText(litv);
			}
		}
	}
	/**
	 * Label for a stored limit type: limitOne and notLimit have their own text, and every other
	 * value shows the per-day label, the same mapping onActivityResult applies.
	 */
	private void setLimit(String limitType){
		String litv = getString(R.string.shk_p_day_o);
		if(limitType.equals("limitOne")){
			litv = getString(R.string.shk_p_o);
		}else if(limitType.equals("notLimit")){
			litv = getString(R.string.shk_no_limit);
		}
		tvLimit.setText(litv);
	}
}
