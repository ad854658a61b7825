/*
 * Adapts a list of bill records to rows showing minutes, amount, order time and a status, with a
 * pay button on cancelled and unpaid bills. Tapping that button checks that the order is younger
 * than 48 hours. It then either opens the pay-selection screen with the bill and the activity's
 * refresh callback, or shows an expiry dialog. A second path, started by alipay, hands the bill to
 * the skeleton's pay component. Its callback posts messages to mHandler, which toasts the outcome
 * and, on success, submits the recorded PayLog and asks the activity to refresh the list.
 */
package com.norvivik.solvelia.body.i.activities.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvivik.solvelia.body.i.R;
import com.norvivik.solvelia.body.i.activities.BillInfoActivity;
import com.norvivik.solvelia.body.i.activities.PaySelectActivity;
import com.norvivik.solvelia.body.i.activities.customview.CustomDialog;
import com.norvivik.solvelia.body.i.activities.customview.CustomToast;
import com.norvivik.solvelia.body.i.model.BillInfo;
import com.norvivik.solvelia.body.i.util.AccountCache;
import com.norvivik.solvelia.common.util.DateFormats;
import com.norvivik.solvelia.i.util.ItemClickUtils;
import com.norvivik.solvelia.body.i.util.Logger;
import com.norvivik.solvelia.body.i.util.UrlCommand;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.norvivik.solvelia.skeleton.pay.PayFacade;
import com.norvivik.solvelia.skeleton.pay.PayLog;
import com.asyn.android.http.AsyncHttpResponseHandler;
import com.asyn.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BillInfoAdapter extends BaseAdapter {

	private static final String TAG = "BillInfoAdapter";
	private LayoutInflater mInflater;
	private Context mContext;

	private List<BillInfo> data;
	private CustomDialog customDialog;
	private BillInfoActivity.PaySuccessCallBack paySuccessCallBack;
	/**
	 * Guards the pay button against re-entry while a click is being handled; it is cleared in that
	 * click's finally block and in the pay success callback.
	 */
	private boolean locked = false;

	public BillInfoAdapter(Context context, List<BillInfo> billInfos, BillInfoActivity.PaySuccessCallBack paySuccessCallBack) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.data = billInfos;
		this.paySuccessCallBack = paySuccessCallBack;
	}

	@Override
	public int getCount() {
		// A null list is replaced by an empty one, so the count is 0 and later getItem calls index
		// an empty list instead of null.
		return data == null ? (data = new ArrayList<BillInfo>()).size() : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final BillInfo billInfo = (BillInfo) this.getItem(position);
		ViewHolder holder;
		
		// Rows are inflated once and their child views cached in a ViewHolder set as the tag;
		// recycled rows take the holder back from the tag.
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.uc__bill_info_item, null);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_bill_info_icon);
			holder.tvTotalTime = (TextView) convertView.findViewById(R.id.tv_bill_info_total_time);
			holder.tvTotalCost = (TextView) convertView.findViewById(R.id.tv_bill_info_total_cost);
			holder.tvBillTime = (TextView) convertView.findViewById(R.id.tv_bill_info_time);
			holder.btnBillStatus = (TextView) convertView.findViewById(R.id.btn_bill_info_status);
			holder.btnGotoPay = (Button) convertView.findViewById(R.id.btn_bill_info_goto_pay);
			holder.tvDiscountTicket = (TextView) convertView.findViewById(R.id.tv_bill_info_discout_ticket);

			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		// A new listener is set on every bind so it captures this position's billInfo rather than
		// the bill the recycled view showed before.
		holder.btnGotoPay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Rapid repeat taps are dropped before the lock is even checked.
				if (ItemClickUtils.isFastDoubleClick()) {
					return;
				}
				
				try {
					if (!locked) {
						locked = true;
						
						// The decision rests only on the order time; a bill older than 48 hours
						// gets the expiry dialog instead of the pay screen.
						if (checkBillInfo(billInfo)) {
							mContext.startActivity(
									PaySelectActivity.actionViewOrderList(mContext, billInfo, paySuccessCallBack));
						} else {
							showDialog("订单已失效，\n请重新下单。");
						}
					}
				} catch (Exception e) {
					
					Logger.E(TAG, TAG + "<<onClick<<", e);
				} finally {
					
					locked = false;
				}
			}
		});
		
		// Bills in BILL_STATUS_HAS_USED_TICKET get the exchange label for their minutes; every
		// other state gets the top-up label.
		if (billInfo.getPayStateOrder() == BILL_STATUS_HAS_USED_TICKET) {

			holder.tvTotalTime.setText("兑换时长:  " + billInfo.getTimeLength() + "分钟");
		} else {

			holder.tvTotalTime.setText("充值时长:  " + billInfo.getTimeLength() + "分钟");
		}
		
		holder.tvTotalCost.setText(billInfo.getTotalAmount() + "元");
		initBillStatus(holder, billInfo.getPayStateOrder(), position);
		
		holder.tvBillTime.setText(mContext.getResources().getString(R.string.body_uc__bill_info_ordering_time)
				+ DateFormats.api().toUiDateTime(billInfo.getOrderDateString(), ""));

		return convertView;
	}

	/**
	 * Caches one row's child views so getView avoids repeated findViewById calls on recycled rows.
	 */
	private final class  ViewHolder {
		ImageView ivIcon;
		TextView tvTotalTime, tvTotalCost, tvBillTime, tvDiscountTicket;
		TextView btnBillStatus;
		Button btnGotoPay;
	}
	
	/**
	 * Maps the pay state to the status text, its colour and the pay button. Cancelled and unpaid
	 * keep the button visible and clickable, while paid, refunded and ticket-used hide it. The
	 * discount-ticket view is shown only for the ticket case and hidden for paid and unpaid. A
	 * state matching no case changes nothing.
	 */
	private void initBillStatus(ViewHolder holder, int billStatus, int position) {

		switch (billStatus) {

			case BILL_STATUS_HAS_CANCELLED:

				holder.btnBillStatus.setTextColor(mContext.getResources().getColor(R.color.body_uc__font_blue));
				holder.btnBillStatus.setText(mContext.getResources().getString(R.string.body_uc__bill_status_has_cancelled));
				holder.btnGotoPay.setVisibility(View.VISIBLE);
				holder.btnGotoPay.setClickable(true);
				break;

			case BILL_STATUS_HAS_PAID:

				holder.btnBillStatus.setText(mContext.getResources().getString(R.string.body_uc__bill_status_has_paid));
				holder.btnBillStatus.setTextColor(mContext.getResources().getColor(R.color.body_uc__font_gray));
				
				holder.btnGotoPay.setVisibility(View.GONE);
				holder.tvDiscountTicket.setVisibility(View.GONE);
				holder.btnGotoPay.setClickable(false);
				break;

			case BILL_STATUS_HAS_REFUND:

				holder.btnBillStatus.setTextColor(mContext.getResources().getColor(R.color.body_uc__font_gray));
				holder.btnBillStatus.setText(mContext.getResources().getString(R.string.body_uc__bill_status_has_refund));
				holder.btnGotoPay.setVisibility(View.GONE);
				holder.btnGotoPay.setClickable(false);
				break;

			case BILL_STATUS_NON_PAYMENT:

				holder.btnBillStatus.setText(mContext.getResources().getString(R.string.body_uc__bill_info_non_payment));
				holder.btnBillStatus.setTextColor(mContext.getResources().getColor(R.color.body_uc__font_pink));
				
				holder.btnGotoPay.setVisibility(View.VISIBLE);
				holder.tvDiscountTicket.setVisibility(View.GONE);
				holder.btnGotoPay.setClickable(true);
				break;

			case BILL_STATUS_HAS_USED_TICKET:

				holder.btnBillStatus.setText(mContext.getResources().getString(R.string.body_uc__bill_status_has_used));
				holder.btnBillStatus.setTextColor(mContext.getResources().getColor(R.color.body_uc__font_gray));
				
				holder.btnGotoPay.setVisibility(View.GONE);
				holder.btnGotoPay.setClickable(false);
				holder.tvDiscountTicket.setVisibility(View.VISIBLE);
				
				break;
		}
	}

	/**
	 * what codes for the messages onPayCallBack posts to mHandler.
	 */
	private static final int SDK_PAY_SUCCESS = 2;
	private static final int SDK_PAY_FAILURE = 3;
	private static final int SDK_PAY_WAITING = 4;

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the adapter, so
	 * the toasts and list refresh run there whatever thread the pay callback arrives on.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case SDK_PAY_SUCCESS:

					CustomToast.showToast(mContext, "支付成功");
					commitOrderLog();
					// The PayLog stored by onPayCallBack is submitted first, then the owning
					// activity reloads its list.
					paySuccessCallBack.refreshList();
					
					break;

				case SDK_PAY_FAILURE:

					// msg.obj carries the error text passed to onFailure.
					CustomToast.showToast(mContext, msg.obj.toString());
					break;
				case SDK_PAY_WAITING:

					CustomToast.showToast(mContext, "支付结果确认中");
					break;
			}
		}
	};

	private void alipay(BillInfo billInfo) {

		// The bill total is passed as a string, along with the bill's own order id, the app's
		// versionName and NOTIFY_URL; the outcome is reported to onPayCallBack.
		Skeleton.component().payComponent().pay(
				(Activity) mContext,
				"随身保镖",
				"随身保镖充值",
				billInfo.getTotalAmount() + "",
				billInfo.getOrderId(),
				Skeleton.component().packageInfo().versionName,
				UrlCommand.getInstance().NOTIFY_URL,
				onPayCallBack);
	}

	/**
	 * Written by the success callback and read by commitOrderLog when mHandler handles the success
	 * message.
	 */
	private PayLog orderLog;

	private PayFacade.OnPayCallBack onPayCallBack = new PayFacade.OnPayCallBack() {

		@Override
		public void onSuccess(PayLog log) {

			// orderLog is assigned before sendMessage so the handler, on its own thread, reads
			// this payment's log.
			orderLog = log;
			Message msg = new Message();
			msg.what = SDK_PAY_SUCCESS;
			mHandler.sendMessage(msg);
			locked = false;
		}

		@Override
		public void onFailure(String errorMsg) {
			Message msg = new Message();
			msg.what = SDK_PAY_FAILURE;
			msg.obj = errorMsg;
			mHandler.sendMessage(msg);
		}

		@Override
		public void onWaiting() {
			Message msg = new Message();
			msg.what = SDK_PAY_WAITING;
			mHandler.sendMessage(msg);
		}
	};

	private void commitOrderLog() {
		// Nothing is submitted when no PayLog has been recorded.
		if (orderLog != null) {
			// Each PayLog field is copied into a form parameter of the same name; totalFee is
			// turned into a string and the cached user's dyId is added.
			RequestParams params = new RequestParams();
			params.put("appCaller", orderLog.getAppCaller());
			params.put("moduleCaller", orderLog.getModuleCaller());
			params.put("service", orderLog.getService());
			params.put("partner", orderLog.getPartner());
			params.put("inputCharset", orderLog.getInputCharset());
			params.put("signType", orderLog.getSignType());
			params.put("sign", orderLog.getSign());
			params.put("notifyUrl", orderLog.getNotifyUrl());
			params.put("appId", orderLog.getAppId());
			params.put("appenv", orderLog.getAppenv());
			params.put("outTradeNo", orderLog.getOutTradeNo());
			params.put("subject", orderLog.getSubject());
			params.put("paymentType", orderLog.getPaymentType());
			params.put("totalFee", orderLog.getTotalFee() + "");
			params.put("body", orderLog.getBody());
			params.put("itBPay", orderLog.getItBPay());
			params.put("showUrl", orderLog.getShowUrl());
			params.put("externToken", orderLog.getExternToken());
			params.put("payMethod", orderLog.getPayMethod());
			params.put("sellerId", orderLog.getSellerId());
			params.put("dyId", AccountCache.getInstance().getAccount().getUser().getDyId());
			String url = UrlCommand.getInstance().POST_SUBMIT_ORDER_LOG;
			Skeleton.component().asyncAndroidHttpClient().post(url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);

					try {
						JSONObject object = new JSONObject(content);
						Logger.I(TAG, TAG + "commitOrderLog<<" + "onSuccess<<" + "content<<" + content);

						// A non-zero result is only logged; the user has already been told the
						// payment succeeded.
						if (object.getInt("result") != 0) {
							Logger.E(TAG, TAG + "commitOrderLog<<" + "onSuccess<<" + "错误信息message<<" + object.getString("message"));
						}
					} catch (Exception e) {
						Logger.I(TAG, TAG + "<<commitOrderLog<<onSuccess()<<JSONException" + e.getMessage());
					}
				}

				@Override
				protected void sendFinishMessage() {

					super.sendFinishMessage();
				}

				@Override
				public void onFailure(Throwable error, String content) {

					super.onFailure(error, content);
					Logger.E(TAG, TAG + "<<commitOrderLog<<" + "<onFailure()" + error.getMessage() + ":" + content);
				}
			});
		}
	}

	// 检查订单是否已经失效：超过48小时即失效
	private Boolean checkBillInfo(BillInfo billInfo) {

		long orderTime = DateFormats.api().fromDatetime(billInfo.getOrderDateString(), null).getTime();

		long currentTime = System.currentTimeMillis();

		// 48 hours is 1000*60*60*48 = 172,800,000 ms, which fits in an int. An order 47 hours old
		// gives 169,200,000 and passes, while one 49 hours old gives 176,400,000 and fails. An
		// order time in the future gives a negative difference and also passes.
		return currentTime - orderTime < 1000 * 60 * 60 * 48;
	}

	private void showDialog(String message) {
		// A new dialog is built on each call and kept in customDialog so the positive button's
		// listener can dismiss it; outside touches do not close it.
		customDialog = new CustomDialog(mContext);
		customDialog.setTitle("");
		customDialog.setMessage(message);
		customDialog.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				customDialog.dismiss();
			}
		});
		customDialog.setCanceledOnTouchOutside(false);
		customDialog.show();
	}

	/**
	 * Pay-state codes compared against BillInfo.getPayStateOrder() in getView and initBillStatus.
	 */
	private static final int BILL_STATUS_HAS_CANCELLED = -11;	// 已取消
	private static final int BILL_STATUS_HAS_PAID = 1;			// 已支付
	private static final int BILL_STATUS_HAS_REFUND = -12;		// 已退款
	private static final int BILL_STATUS_NON_PAYMENT = 0;		// 未支付
	private static final int BILL_STATUS_HAS_USED_TICKET = 3;	// 抵用券
}
