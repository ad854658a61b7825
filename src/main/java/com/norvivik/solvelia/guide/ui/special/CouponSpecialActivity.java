/*
 * Lists the coupons of one special-offer subject, taken from an Advert passed in the Intent,
 * optionally headed by a web page. Loader 0 fetches the list by the advert's subjectId. It is
 * started in onCreate and restarted on every onResume, on each CouponAdStateChangedEvent from the
 * UI bus, and on retry from the failure dialog. Results go into the private adapter, which styles
 * each row by voucher type and status. A row tap leads to payment, claiming or the ticket list
 * depending on status, and a successful payment result also opens the ticket list.
 */
package com.norvivik.solvelia.guide.ui.special;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvivik.solvelia.common.app.CommonDialogs;
import com.norvivik.solvelia.common.app.NavHelper;
import com.norvivik.solvelia.common.data.api.ApiException;
import com.norvivik.solvelia.common.task.loader.ThrowableLoader;
import com.norvivik.solvelia.common.util.AppContext;
import com.norvivik.solvelia.common.util.Texts;
import com.norvivik.solvelia.common.webkit.NorvivikWebViewClient;
import com.norvivik.solvelia.common.webkit.WebViewSettings;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.common.widget.compat.ArrayAdapter;
import com.norvivik.solvelia.guide.DgModel;
import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.guide.event.CouponAdStateChangedEvent;
import com.norvivik.solvelia.guide.model.Advert;
import com.norvivik.solvelia.guide.model.Coupons;
import com.norvivik.solvelia.guide.model.TicketOrder;
import com.norvivik.solvelia.guide.ui.Navigator;
import com.norvivik.solvelia.guide.ui.voucher.claim.GetVoucherActivity;
import com.norvivik.solvelia.guide.ui.voucher.claim.TicketPayActivity;
import com.welbefen.android.component.code.util.RoundImageUtil;
import com.norvivik.solvelia.guide.util.Units;
import com.norvivik.solvelia.guide.widget.Toaster;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.norvivik.solvelia.skeleton.app.BaseActivity;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.List;

public class CouponSpecialActivity extends BaseActivity
    implements LoaderManager.LoaderCallbacks<List<Coupons>>{

  private ListView listview;
  private static final String EXTRA_ADVERT = "subjectTitle";
  /**
   * Request code for the payment screen, matched in onActivityResult.
   */
  public static final int REQUEST_PAY = 1;
  private Dialog loadingDialog;
  private CouponSpecialAdapter couponSpecialAdapter;
  private Advert advert;

  public static Intent actionView(Context context,Advert advert){
    return new Intent(context, CouponSpecialActivity.class)
        .putExtra(EXTRA_ADVERT, advert);
  }


  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dg_activity_coupon_special);
    advert = (Advert)getIntent().getSerializableExtra(EXTRA_ADVERT);
    Toolbar toolbar = ViewFinder.findView(this, R.id.app_toolbar);
    listview = ViewFinder.findView(this, R.id.list_view);
    loadingDialog = CommonDialogs.createLoadingDialog(this);
    // The dialog is shown only here and on retry. Restarts from onResume and bus events load
    // without it, but onLoadFinished dismisses it on every result.
    loadingDialog.show();
    NavHelper.setupToolbarNav(this,toolbar);
    getSupportLoaderManager().initLoader(0,null,this);
    // Paired with the unregister call in onDestroy, so events reach the activity for its whole
    // lifetime, including while it is in the background.
    DgModel.uiBus().register(this);
    // The header is added only when staticHtml has non-blank text, which is loaded as a URL in a
    // WebView. Passing isSelectable false means the header fires no item click. It is added before
    // setAdapter, which older ListView versions require.
    if (!Texts.isTrimmedEmpty(advert.staticHtml)) {
      View webView = getLayoutInflater().inflate(R.layout.dg_item_special_webview,null);
      WebView specialWeb = (WebView) webView.findViewById(R.id.special_web);
      WebViewSettings.config(specialWeb.getSettings());
      specialWeb.setWebViewClient(new NorvivikWebViewClient());
      specialWeb.loadUrl(advert.staticHtml);
      listview.addHeaderView(webView,null,false);
    }
    couponSpecialAdapter = new CouponSpecialAdapter(this);
    listview.setAdapter(couponSpecialAdapter);
    listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition on the parent goes through the header wrapper, so the header's offset
        // is already accounted for.
        Coupons coupons = (Coupons) parent.getItemAtPosition(position);
        // Order matters. An unpaid coupon goes to payment even if it is claimable, and a received
        // coupon that is still claimable opens the claim screen, not the ticket list. For example,
        // status HAS_RECEIVED with isCanClaim true takes the second branch. Any other
        // non-claimable coupon ignores the tap.
        if (coupons.status.equals(Coupons.State.UNPAID)) {
          // The payment screen gets an order built from the coupon's order info: order number,
          // coupon and shop names, and total pay price.
          TicketOrder ticketOrder = new TicketOrder();
          ticketOrder.orderNo = coupons.orderInfo.orderNo;
          ticketOrder.ticketName = coupons.couponName;
          ticketOrder.shopName = coupons.shopName;
          ticketOrder.totalPayPrice = coupons.orderInfo.payPrice;
          startActivityForResult(TicketPayActivity.actionView(CouponSpecialActivity.this, ticketOrder), REQUEST_PAY);
        } else if (coupons.isCanClaim) {
          // Whole-shop coupons and single coupons use different claim entry points of the same
          // activity.
          if(coupons.voucherType.equals(Coupons.VoucherType.SHOP_COUPON_AD)){
            startActivity(GetVoucherActivity.actionShopCoupon(CouponSpecialActivity.this,coupons));
          }else{
            startActivity(GetVoucherActivity.actionSingleCoupon(CouponSpecialActivity.this, coupons));
          }
         } else if (coupons.status.equals(Coupons.State.HAS_RECEIVED)) {
          Skeleton.component().guideNavigator().goToMyTickets(CouponSpecialActivity.this);
        }
      }
    });
  }

  @Override
  protected void onDestroy() {
    DgModel.uiBus().unregister(this);
    super.onDestroy();
  }

  @Subscribe
  public void onEvent(CouponAdStateChangedEvent evt){
    // Any coupon state change reloads the list; restartLoader replaces loader 0 with a new load.
    getSupportLoaderManager().restartLoader(0,null,this);
  }
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only a successful payment opens the ticket list. A cancelled payment returns to this list,
    // which onResume reloads. Other request codes go to the superclass.
    if (requestCode == REQUEST_PAY) {
      if (resultCode == RESULT_OK) {
        Skeleton.component().guideNavigator().goToMyTickets(this);
      }
    } else {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Reloads each time the screen returns to the foreground. On first start this runs right after
    // initLoader in onCreate.
    getSupportLoaderManager().restartLoader(0, null, this);
  }

  private void render(List<Coupons> data) {
    // A null list leaves the current rows unchanged.
    if(data != null){
      couponSpecialAdapter.setItems(data);
      couponSpecialAdapter.notifyDataSetChanged();
    }
  }

  @Override
  public Loader<List<Coupons>> onCreateLoader(int id, Bundle args) {
    return new ThrowableLoader<List<Coupons>>(this, null) {
      @Override
      public List<Coupons> loadData() throws Exception {
        return DgModel.model().listSpecialCoupons(advert.subjectId);
      }
    };
  }

  @Override
  public void onLoadFinished(Loader<List<Coupons>> loader, List<Coupons> data) {
    loadingDialog.dismiss();
    if (data == null) {
      Exception exception = ((ThrowableLoader<?>) loader).clearException();
      // An unauthorized API error sends the user to login, using the message of the exception's
      // cause. Every other failure, including one that is not an API error, gets the retry dialog.
      if(exception instanceof ApiException && ((ApiException) exception).isUnauthorizedError()){
        Navigator.promptLogin(this,exception.getCause().getLocalizedMessage());
      }else{
        showFailDialog(Toaster.formatError(exception));
      }
    } else {
      render(data);
    }
  }

  @Override
  public void onLoaderReset(Loader<List<Coupons>> loader) {

  }

  private void showFailDialog(String message){
    CommonDialogs.showLoadFailedDialog(this,message,new CommonDialogs.OnLoadFailedDialogCallback() {
      @Override
      public void onResult(boolean isRetry) {
        if(isRetry){
          loadingDialog.show();
          getSupportLoaderManager().restartLoader(0,null,CouponSpecialActivity.this);
        }else{
          onBackPressed();
        }
      }
    });
  }
  /**
   * Row adapter over the dg_item_special_coupon layout. A ViewHolder is made once for each new row
   * view and stored as its tag, then reused on every bind.
   */
  private class CouponSpecialAdapter extends ArrayAdapter<Coupons> {


    public CouponSpecialAdapter(Context context) {
      super(context, R.layout.dg_item_special_coupon);
    }

    @Override
    protected void onPostCreateView(View convertView, int position) {
      ViewHolder holder = new ViewHolder(convertView);
      convertView.setTag(holder);
    }

    @Override
    public void onBindView(Coupons item, int position, View convertView, boolean isNew) {
      // Rows are recycled, so the background and text colors are first reset to the gray defaults;
      // the type and status branches below then override them.
      ViewHolder holder = (ViewHolder) convertView.getTag();
      holder.itemLayout.setBackgroundResource(R.drawable.dg_voucher_gray);
      holder.shopName.setTextColor(getResources().getColor(R.color.dg_textColorSecondary));
      holder.voucherDistance.setTextColor(getResources().getColor(R.color.dg_textColorSecondary));
      holder.fullPrice.setTextColor(getResources().getColor(R.color.dg_tick_full_price));
      holder.shopName.setText(item.shopName);
      holder.voucherDistance.setText(Units.wrapDistance(item.distance,false));
      holder.couponName.setText(item.couponName);
      // A whole-shop coupon replaces the coupon name with a fixed label and shows its minimum
      // spend from fullPrice. A single coupon hides that line. Both show canReducedPrice through
      // formatPrice.
      if(Coupons.VoucherType.SHOP_COUPON_AD == item.voucherType){
        holder.couponName.setText("全店通用");
        holder.canReducedPrice.setText(formatPrice(item.canReducedPrice, true));
        holder.fullPrice.setVisibility(View.VISIBLE);
        holder.fullPrice.setText("满" + Units.wrapPrice(item.fullPrice));
      }else if(Coupons.VoucherType.SINGLE_COUPON_AD == item.voucherType){
        holder.canReducedPrice.setText(formatPrice(item.canReducedPrice,true));
        holder.fullPrice.setVisibility(View.GONE);
      }
      // not received yet and still claimable
      if (Coupons.State.NOT_RECEIVING == item.status && item.isCanClaim) {
        holder.itemLayout.setBackgroundResource(R.drawable.dg_voucher_normal);
        holder.canReducedPrice.setTextColor(getResources().getColor(R.color.dg_tick_full_price));
        holder.itemLayout.setEnabled(true);
        holder.voucherFlag.setVisibility(View.GONE);
        // all taken
      } else if (Coupons.State.HAS_ROBBED == item.status) {
        holder.canReducedPrice.setTextColor(getResources().getColor(R.color.dg_coupon_price));
        holder.fullPrice.setTextColor(getResources().getColor(R.color.dg_coupon_price));
        holder.shopName.setTextColor(getResources().getColor(R.color.dg_coupon_price));
        // A couponId of "-1" gets the robbed flag, a grayed distance and a disabled row. Any other
        // id gets the received flag and an enabled row.
        if (!TextUtils.equals("-1", item.couponId)) {
          holder.voucherFlag.setBackgroundResource(R.drawable.dg_voucher_flag_have_receive);
          holder.itemLayout.setEnabled(true);
        } else {
          holder.voucherFlag.setBackgroundResource(R.drawable.dg_voucher_flag_have_robbed);
          holder.voucherDistance.setTextColor(getResources().getColor(R.color.dg_coupon_price));
          holder.itemLayout.setEnabled(false);
        }
        holder.voucherFlag.setVisibility(View.VISIBLE);
        // already received
      } else if (Coupons.State.HAS_RECEIVED == item.status) {
        // A received coupon that is still claimable looks like a fresh one. Otherwise it gets the
        // received flag, and its text is grayed only when hasFreeCoupon is false.
        if(item.isCanClaim){
          holder.itemLayout.setBackgroundResource(R.drawable.dg_voucher_normal);
          holder.canReducedPrice.setTextColor(getResources().getColor(R.color.dg_tick_full_price));
          holder.voucherFlag.setVisibility(View.GONE);
        }else{
          if (!item.hasFreeCoupon) {
            holder.canReducedPrice.setTextColor(getResources().getColor(R.color.dg_coupon_price));
            holder.fullPrice.setTextColor(getResources().getColor(R.color.dg_coupon_price));
            holder.shopName.setTextColor(getResources().getColor(R.color.dg_coupon_price));
            holder.voucherDistance.setTextColor(getResources().getColor(R.color.dg_coupon_price));
          }
          holder.voucherFlag.setBackgroundResource(R.drawable.dg_voucher_flag_have_receive);
          holder.voucherFlag.setVisibility(View.VISIBLE);
        }
        holder.itemLayout.setEnabled(true);
      } else if (Coupons.State.UNPAID == item.status) {
        holder.itemLayout.setBackgroundResource(R.drawable.dg_voucher_normal);
        holder.canReducedPrice.setTextColor(getResources().getColor(R.color.dg_tick_full_price));
        holder.voucherFlag.setBackgroundResource(R.drawable.dg_voucher_unpaid);
        holder.voucherFlag.setVisibility(View.VISIBLE);
        holder.itemLayout.setEnabled(true);
      }
      // Loads the shop logo at the list icon size, with one placeholder for both loading and
      // errors, then rounds its corners.
      Picasso.with(getContext())
          .load(item.logoPath)
          .placeholder(R.drawable.dg_placeholder_ticket)
          .error(R.drawable.dg_placeholder_ticket)
          .resize(getResources().getDimensionPixelSize(R.dimen.dg_ticket_list_icon_size), getResources().getDimensionPixelSize(R.dimen.dg_ticket_list_icon_size))
          .transform(new Transformation() {
            @Override
            public Bitmap transform(Bitmap source) {
              // Uses the shorter side for both dimensions. When a new bitmap comes back, the
              // source is recycled, as Picasso requires of transformations. The fixed key lets
              // Picasso cache the rounded result apart from the plain image.
              int min = Math.min(source.getWidth(), source.getHeight());
              Bitmap result = RoundImageUtil.createRoundConerImage(source, min, min);
              if (result != source) {
                source.recycle();
              }
              return result;
            }

            @Override
            public String key() {
              return "round";
            }
          })
          .into(holder.icon);
    }

    /**
     * Builds the price text from a string resource and sizes it with three spans: the first
     * character at 12, the middle at 22 and the last character at 12, with true meaning dip units.
     * For a 5-character result the spans cover 0–1, 1–4 and 4–5. hasminus only picks which
     * resource is used. The text needs at least two characters for the middle span's range to be
     * valid.
     */
    private SpannableString formatPrice(double price, boolean hasminus) {
      SpannableString formatted;
      if (hasminus) {
        formatted = new SpannableString(
            getString(R.string.dg_voucher_discount, Units.wrapPrice(price)));
        int end = formatted.length() - 1;
        formatted.setSpan(new AbsoluteSizeSpan(12, true), 0, 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        formatted.setSpan(new AbsoluteSizeSpan(22, true), 1, end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        formatted.setSpan(new AbsoluteSizeSpan(12, true), end, formatted.length(),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      } else {
        formatted = new SpannableString(
            getString(R.string.dg_voucher_discount_no, Units.wrapPrice(price)));
        int end = formatted.length() - 1;
        formatted.setSpan(new AbsoluteSizeSpan(12, true), 0, 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        formatted.setSpan(new AbsoluteSizeSpan(22, true), 1, end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        formatted.setSpan(new AbsoluteSizeSpan(12, true), end, formatted.length(),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
      return formatted;
    }

    /**
     * Looks up each child view once by id within the row; the icon uses the platform id
     * android.R.id.icon.
     */
    class ViewHolder extends ViewFinder {
      public TextView shopName;
      public TextView couponName;
      public ImageView icon;
      public TextView canReducedPrice;
      public TextView fullPrice;
      public ImageView voucherFlag;
      public TextView voucherDistance;
      public RelativeLayout itemLayout;

      public ViewHolder(View view) {
        super(view);
        shopName = (TextView) find(R.id.shop_name);
        couponName = (TextView) find(R.id.coupon_name);
        icon = (ImageView) find(android.R.id.icon);
        canReducedPrice = (TextView) find(R.id.reduced_price);
        fullPrice = (TextView) find(R.id.full_price);
        voucherFlag = (ImageView) find(R.id.voucher_flag);
        voucherDistance = (TextView) find(R.id.voucher_distance);
        itemLayout = (RelativeLayout) find(R.id.dg_voucher_item_layout);
      }
    }
  }
}
