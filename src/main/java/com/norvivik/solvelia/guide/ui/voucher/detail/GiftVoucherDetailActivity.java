/*
 * Fetches one gift voucher's detail by the id passed in the intent and renders it in one of three
 * looks: expired, used or unused. onCreate binds the views, reads the id and name extras, titles
 * the toolbar with the name and starts the background load. On success, showBreadVoucher picks the
 * state branch, which sets the header, appends five label and value rows and sets up the action
 * button. Only the unused branch gives the button a listener, which opens a confirmation dialog
 * that redeems the voucher code. After redemption the result dialog restarts the screen so the new
 * state is loaded.
 */
package com.norvivik.solvelia.guide.ui.voucher.detail;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norvivik.solvelia.common.app.CommonDialogs;
import com.norvivik.solvelia.common.app.NavHelper;
import com.norvivik.solvelia.common.data.api.ApiResponseWithMessage;
import com.norvivik.solvelia.common.task.ProgressDialogTask;
import com.norvivik.solvelia.common.util.AppContext;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.guide.DgModel;
import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.guide.model.BreadVoucherDetail;
import com.norvivik.solvelia.guide.model.VoucherUseResult;
import com.norvivik.solvelia.guide.widget.Toaster;
import com.norvivik.solvelia.skeleton.app.BaseActivity;

public class GiftVoucherDetailActivity extends BaseActivity {
    private static final String VOUCHER_NAME = "voucherName";
    private static final String EXTRA_VOUCHER_ID = "voucherId";
    /**
     * Request code matched in onActivityResult; for it, any result other than RESULT_OK closes
     * this screen.
     */
    private static final int REQUEST_SHARE_HINT_CODE = 100;

    Toolbar toolbar;
    TextView barTitle; // 头栏标题

    ScrollView scrollViewLayout; // 使用说明布局

    TextView detailsTitle; // 详情标题
    ImageView ticketImgState; // 使用状态图片
    ImageView dgIcTicket;

    TextView numberHint; // 券号提示
    TextView useHint; // 使用时间提示

    TextView descriptionHint; // 适用店铺提示

    TextView ticketImgExpireHint; // 过期提示

    LinearLayout applyShopLayout; // 适用店铺布局
    RelativeLayout ticketFitUseShopLayout; // 适用店铺——布局

    Button changeButton; // 兑换按钮
    TextView remarksHint; // 备注提示

    ImageView useTicketStepOne;
    ImageView useTicketStepTwo;
    ImageView useTicketStepThree;

    ImageView ticketStepProcessOne;
    ImageView ticketStepProcessTwo;

    /**
     * Set when the instance is built to this activity itself, and used as the Context for the
     * built views and dialogs.
     */
    Context context = this;

    String voucherId;
    String voucherName;

    /**
     * Holds the last shown confirmation dialog so its cancel flags can be set after show()
     * returns.
     */
    Dialog verificationDialog;

    /**
     * Both extras are read back in onCreate: voucherId drives the detail request and voucherName
     * fills the toolbar title through a format string.
     */
    public static Intent actionView(Context context, String voucherId, String voucherName) {
        return new Intent(context, GiftVoucherDetailActivity.class)
                .putExtra(EXTRA_VOUCHER_ID, voucherId)
                .putExtra(VOUCHER_NAME, voucherName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dg_activity_gift_voucher_details);
        initViews(new ViewFinder(this));
        // The extras are read before the load starts because the load task reads voucherId when it
        // runs.
        voucherId = getIntent().getStringExtra(EXTRA_VOUCHER_ID);
        voucherName = getIntent().getStringExtra(VOUCHER_NAME);
        NavHelper.setupToolbarNav(this, toolbar);
        barTitle.setText(getString(R.string.dg_ticket_details_activity_title, voucherName));
        // The content scroll view is made visible only in the task's success callback.
        loadBreadVoucherDetail();
    }

    /**
     * 处理Activity的result
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only REQUEST_SHARE_HINT_CODE is handled here; RESULT_CANCELED or any other non-OK code
        // finishes this activity, and other request codes go to the base class.
        switch (requestCode) {
            case REQUEST_SHARE_HINT_CODE:
                if (resultCode != RESULT_OK) {
                    finish();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * 初始化控件
     */
    private void initViews(ViewFinder viewFinder) {
        toolbar = viewFinder.find(R.id.app_toolbar);
        barTitle = viewFinder.find(R.id.app_toolbar_title);
        detailsTitle = viewFinder.find(R.id.details_title);
        scrollViewLayout = viewFinder.find(R.id.scroll_View_layout);
        ticketImgState = viewFinder.find(R.id.ticket_state);
        dgIcTicket = viewFinder.find(R.id.dg_ic_ticket);
        numberHint = viewFinder.find(R.id.number_hint);
        useHint = viewFinder.find(R.id.use_hint);
        descriptionHint = viewFinder.find(R.id.description_hint);
        ticketImgExpireHint = viewFinder.find(R.id.ticket_img_expire_hint);
        applyShopLayout = viewFinder.find(R.id.apply_shop_layout);
        ticketFitUseShopLayout = viewFinder.find(R.id.ticket_fit_use_shop_layout);
        changeButton = viewFinder.find(R.id.change_button);
        useTicketStepOne = viewFinder.find(R.id.use_ticket_step_one);
        useTicketStepTwo = viewFinder.find(R.id.use_ticket_step_two);
        useTicketStepThree = viewFinder.find(R.id.use_ticket_step_three);
        ticketStepProcessOne = viewFinder.find(R.id.ticket_step_process_one);
        ticketStepProcessTwo = viewFinder.find(R.id.ticket_step_process_two);
        remarksHint = viewFinder.find(R.id.remarks_hint);
    }

    /**
     * Builds one label for a detail row with wrap-content size, a 15dp left and 10dp top margin
     * converted to pixels for the device density, the card text style and the given color.
     * textColor must be a color resource id, because it is resolved through
     * getResources().getColor.
     */
    public TextView getTextView(String textMsg, int textColor) {
        TextView item = new TextView(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = AppContext.dip2px(DgModel.app(), 15.0F);
        lp.topMargin = AppContext.dip2px(DgModel.app(), 10.0F);
        item.setLayoutParams(lp);
        // The style is applied before setTextColor, so the explicit color wins over any color the
        // style sets.
        item.setTextAppearance(context, R.style.dg_ticket_details_card_tv_style);
        item.setTextColor(getResources().getColor(textColor));
        item.setText(textMsg);
        return item;
    }

    /**
     * Pairs two labels side by side in a horizontal row in one shared color; each state branch
     * adds five such rows.
     */
    public LinearLayout getTextLayout(String left, String right, int textColor) {
        LinearLayout layout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(layoutParams);
        layout.addView(getTextView(left, textColor));
        layout.addView(getTextView(right, textColor));
        return layout;
    }

    /**
     * Overdue and used share the isUse=true step images, while unused gets the other set. A status
     * matching none of the three leaves every detail view untouched, though the caller still
     * reveals the scroll view.
     */
    public void showBreadVoucher(BreadVoucherDetail breadVoucherDetail) {

        if (BreadVoucherDetail.State.OVERDUE == breadVoucherDetail.getStatus()) {
            setBreadVoucherParamsByOverduce(breadVoucherDetail);
            setUseTicketStep(true);
        } else if (BreadVoucherDetail.State.HAS_USED == breadVoucherDetail.getStatus()) {
            setBreadVocherParamsByHasUsed(breadVoucherDetail);
            setUseTicketStep(true);
        } else if (BreadVoucherDetail.State.NOT_USED == breadVoucherDetail.getStatus()) {
            setBreadVoucherParamsByNotUsed(breadVoucherDetail);
            setUseTicketStep(false);
        }
    }

    /**
     * True selects the dg_use_* images and false the dg_used_* images; each call sets all five
     * step views, so the two sets never mix.
     */
    public void setUseTicketStep(boolean isUse){

        if (isUse) {
            useTicketStepOne.setImageResource(R.drawable.dg_use_ticket_use_step_one);
            useTicketStepTwo.setImageResource(R.drawable.dg_use_ticket_use_step_two);
            useTicketStepThree.setImageResource(R.drawable.dg_use_ticket_use_step_three);
            ticketStepProcessOne.setImageResource(R.drawable.dg_use_process);
            ticketStepProcessTwo.setImageResource(R.drawable.dg_use_process);
        } else {
            useTicketStepOne.setImageResource(R.drawable.dg_used_ticket_use_step_one);
            useTicketStepTwo.setImageResource(R.drawable.dg_used_ticket_use_step_two);
            useTicketStepThree.setImageResource(R.drawable.dg_used_ticket_use_step_three);
            ticketStepProcessOne.setImageResource(R.drawable.dg_used_process);
            ticketStepProcessTwo.setImageResource(R.drawable.dg_used_process);
        }

    }

    /**
     * Bread过期设置参数
     *
     * @param breadVoucherDetail
     */
    public void setBreadVoucherParamsByOverduce(BreadVoucherDetail breadVoucherDetail) {
        // The title and all rows use the secondary text color here, the same as in the used
        // branch.
        detailsTitle.setTextColor(getResources().getColor(R.color.dg_textColorSecondary));
        detailsTitle.setText(breadVoucherDetail.getVoucherName());

        dgIcTicket.setImageResource(R.drawable.dg_use_icon_ticket);
        // The state image stays visible here and shows the overdue stamp, while the unused branch
        // hides it.
        ticketImgState.setImageResource(R.drawable.dg_ticket_overdue_img);

        findViewById(R.id.top_info_layout).setBackgroundResource(R.color.dg_ticket_details_use_bg_color); // 头部背景
        // Rows are appended to layout_details without clearing it, so a second call would
        // duplicate them. Each branch adds gift, receive time, shop, address and phone in that
        // order.
        LinearLayout layout = (LinearLayout) findViewById(R.id.layout_details);
        // Gift name and unit name are joined with no separator.
        layout.addView(getTextLayout(getString(R.string.dg_ticket_details_get_gift), breadVoucherDetail.getGiftName() + breadVoucherDetail.getUnitName(), R.color.dg_textColorSecondary));
        layout.addView(getTextLayout(getString(R.string.dg_ticket_details_get_time), timeFormat(breadVoucherDetail.getReceiveVoucherTime()), R.color.dg_textColorSecondary));
        layout.addView(getTextLayout(getString(R.string.dg_ticket_details_get_shop), breadVoucherDetail.getShopName(), R.color.dg_textColorSecondary));
        layout.addView(getTextLayout(getString(R.string.dg_ticket_details_shop_address), breadVoucherDetail.getAddress(), R.color.dg_textColorSecondary));
        layout.addView(getTextLayout(getString(R.string.dg_ticket_details_shop_phone), breadVoucherDetail.getMobile(), R.color.dg_textColorSecondary));

        remarksHint.setVisibility(View.VISIBLE);
        // The use hint is hidden only for an expired voucher; the other two states show it.
        useHint.setVisibility(View.GONE);

        changeButton.setText(getString(R.string.dg_ticket_details_overdue_text));
        changeButton.setBackgroundResource(R.color.dg_textColorSecondary);
        // No click listener is set in this branch, and clicks are turned off as well.
        changeButton.setClickable(false);
    }

    /**
     * Bread未使用设置参数
     *
     * @param breadVoucherDetail
     */
    public void setBreadVoucherParamsByNotUsed(final BreadVoucherDetail breadVoucherDetail) {
        detailsTitle.setText(breadVoucherDetail.getVoucherName());
        // An unused voucher shows no status stamp, so the state image is hidden rather than
        // swapped.
        ticketImgState.setVisibility(View.GONE);

        findViewById(R.id.top_info_layout).setBackgroundResource(R.color.dg_ticket_details_unused_bg_color);
        LinearLayout layout = (LinearLayout) findViewById(R.id.layout_details);

        layout.addView(getTextLayout(getString(R.string.dg_ticket_details_get_gift), breadVoucherDetail.getGiftName() + breadVoucherDetail.getUnitName(), R.color.dg_textColorPrimary));
        layout.addView(getTextLayout(getString(R.string.dg_ticket_details_get_time), timeFormat(breadVoucherDetail.getReceiveVoucherTime()), R.color.dg_textColorPrimary));
        layout.addView(getTextLayout(getString(R.string.dg_ticket_details_get_shop), breadVoucherDetail.getShopName(), R.color.dg_textColorPrimary));
        layout.addView(getTextLayout(getString(R.string.dg_ticket_details_shop_address), breadVoucherDetail.getAddress(), R.color.dg_textColorPrimary));
        layout.addView(getTextLayout(getString(R.string.dg_ticket_details_shop_phone), breadVoucherDetail.getMobile(), R.color.dg_textColorPrimary));

        remarksHint.setVisibility(View.VISIBLE);
        useHint.setVisibility(View.VISIBLE);

        changeButton.setText("店员销券");
        changeButton.setBackgroundResource(R.drawable.common__btn_bg_long_red_button);
        // Only this branch attaches a listener. It captures the detail object so the dialog can
        // show its shop and then submit its voucher code.
        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVoucherVerificationDialog(breadVoucherDetail);
            }
        });
    }

    /**
     * 显示店铺确认商户的dialog
     *
     * @param breadVoucherDetail
     */
    private void showVoucherVerificationDialog(final BreadVoucherDetail breadVoucherDetail) {
        // Inflated with no parent; the builder's setView places it in the dialog.
        View v = LayoutInflater.from(this).inflate(R.layout.dg_view_verify_ticket_hint, null);
        ((TextView)v.findViewById(R.id.hint_msg)).setText("亲，要让店员当面确认哦,\n 不然领不到礼品 ::>_<::\n");
        ((TextView)v.findViewById(R.id.hint_msg)).setTextColor(getResources().getColor(R.color.dg_colorAccent));
        ((TextView)v.findViewById(R.id.shop_name)).setText(breadVoucherDetail.getShopName());
        ((TextView)v.findViewById(R.id.shop_address)).setText(breadVoucherDetail.getAddress());
        verificationDialog = CommonDialogs.simpleDialogBuilder(this)
                .setTitle("店铺确认提示")
                .setView(v)
                .setPositiveButton("我是店员", new DialogInterface.OnClickListener() {
                    // The positive button submits the captured voucher's code; the negative button
                    // has no listener and only closes the dialog.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 确认商户
                        submitUseVoucher(breadVoucherDetail.getVoucherCode());
                    }
                })
                .setNegativeButton("取消", null)
                .show();
        // Both flags are set after show(); together they stop touches outside the dialog and the
        // back key from closing it, leaving only its two buttons.
        verificationDialog.setCanceledOnTouchOutside(false);
        verificationDialog.setCancelable(false);
    }

    /**
     * Bread已使用设置参数
     *
     * @param breadVoucherDetail
     */
    public void setBreadVocherParamsByHasUsed(BreadVoucherDetail breadVoucherDetail) {
        // Same layout as the expired branch except for the used stamp and the visible use-time
        // hint.
        detailsTitle.setTextColor(getResources().getColor(R.color.dg_textColorSecondary));
        detailsTitle.setText(breadVoucherDetail.getVoucherName());

        dgIcTicket.setImageResource(R.drawable.dg_use_icon_ticket);
        ticketImgState.setImageResource(R.drawable.dg_ticket_has_used_img);

        findViewById(R.id.top_info_layout).setBackgroundResource(R.color.dg_ticket_details_use_bg_color); // 头部背景
        LinearLayout layout = (LinearLayout) findViewById(R.id.layout_details);
        layout.addView(getTextLayout(getString(R.string.dg_ticket_details_get_gift), breadVoucherDetail.getGiftName() + breadVoucherDetail.getUnitName(), R.color.dg_textColorSecondary));
        layout.addView(getTextLayout(getString(R.string.dg_ticket_details_get_time), timeFormat(breadVoucherDetail.getReceiveVoucherTime()), R.color.dg_textColorSecondary));
        layout.addView(getTextLayout(getString(R.string.dg_ticket_details_get_shop), breadVoucherDetail.getShopName(), R.color.dg_textColorSecondary));
        layout.addView(getTextLayout(getString(R.string.dg_ticket_details_shop_address), breadVoucherDetail.getAddress(), R.color.dg_textColorSecondary));
        layout.addView(getTextLayout(getString(R.string.dg_ticket_details_shop_phone), breadVoucherDetail.getMobile(), R.color.dg_textColorSecondary));

        remarksHint.setVisibility(View.VISIBLE);
        useHint.setVisibility(View.VISIBLE);
        // Fills the use hint from a format string with the server's used time; only this branch
        // sets the hint's text and color.
        useHint.setText(getString(R.string.dg_ticket_details_use_time_bottom, breadVoucherDetail.getUsedTime()));
        useHint.setTextColor(context.getResources().getColor(R.color.dg_textColorSecondary));

        changeButton.setText(getString(R.string.dg_ticket_details_has_used_text));
        changeButton.setBackgroundResource(R.color.dg_textColorSecondary);
        changeButton.setClickable(false);
    }

    /**
     * Runs the detail request on a background pool through ProgressDialogTask, with indeterminate
     * progress text shown meanwhile. onSuccess renders the result and then reveals the scroll
     * view. onException only calls the base handler, so on failure the scroll view keeps the
     * visibility it has in the layout.
     */
    public void loadBreadVoucherDetail() {
        new ProgressDialogTask<Void, Void, BreadVoucherDetail>(getSupportFragmentManager(), null) {
            @Override
            protected BreadVoucherDetail doTask(Void... params) throws Exception {
                // voucherId is passed exactly as read from the intent, including null when the
                // extra was absent.
                return DgModel.model().getBreadVoucherDetail(voucherId);
            }

            @Override
            protected void onStart() {
                super.onStart();
                showIndeterminate("正在查询礼品券详情...");
            }

            @Override
            protected void onSuccess(BreadVoucherDetail breadVoucherDetail) {
                super.onSuccess(breadVoucherDetail);
                showBreadVoucher(breadVoucherDetail);
                // Revealed after rendering, so the content appears already filled in.
                scrollViewLayout.setVisibility(View.VISIBLE);
            }

            @Override
            protected void onException(Exception e) {
                super.onException(e);
            }
        }.executeOnDefaultThreadPool();
    }

    /**
     * Redeems a voucher by code in the background. On success, the message from the response goes
     * to handleConsumeSuccess. On an exception, Toaster.formatError builds the text, with a fixed
     * fallback, and handleConsumeFailure shows it.
     */
    public void submitUseVoucher(final String voucherCode) {
        new ProgressDialogTask<Void, Void, ApiResponseWithMessage<VoucherUseResult>>(getSupportFragmentManager(), null) {

            @Override
            protected ApiResponseWithMessage<VoucherUseResult> doTask(Void... params) throws Exception {
                return DgModel.model().useVoucher(voucherCode);
            }

            @Override
            protected void onStart() {
                super.onStart();
                showIndeterminate("正在兑换...");
            }

            @Override
            protected void onSuccess(ApiResponseWithMessage<VoucherUseResult> apiResponseWithMessage) {
                super.onSuccess(apiResponseWithMessage);
                handleConsumeSuccess(apiResponseWithMessage.message);
            }

            @Override
            protected void onException(Exception e) {
                super.onException(e);
                String message = Toaster.formatError(e, "销券失败");
                handleConsumeFailure(message);
            }
        }.executeOnDefaultThreadPool();
    }

    /**
     * Shows a non-cancelable dialog. Its OK button finishes this screen and starts a new instance
     * with the same id and name, so the detail is fetched again and drawn in its new state on an
     * empty row list.
     */
    public void handleConsumeSuccess(String message) {
        CommonDialogs.simpleDialogBuilder(context)
                .setTitle("销券提示")
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // finish() only schedules teardown, so the startActivity on the next line
                        // still runs.
                        finish();
                        startActivity(actionView(GiftVoucherDetailActivity.this,voucherId, voucherName));
                    }
                })
                .show()
                .setCancelable(false);
    }

    /**
     * Failure leaves this screen and its unused state as they are; OK only closes the dialog, so
     * the redeem button can be tried again.
     */
    public void handleConsumeFailure(String message) {
        CommonDialogs.simpleDialogBuilder(context)
                .setTitle("销券提示")
                .setMessage(message)
                .setPositiveButton("确定", null)
                .show()
                .setCancelable(false);
    }

    /**
     * Adds a line break after the range separator 至 when the text splits into exactly two parts,
     * so A至B becomes A至, a newline, then B. Text with no separator, with two or more, or ending in
     * one comes back unchanged; for example, split drops the trailing empty part, so A至 gives one
     * part. Null is returned as null.
     */
    public String timeFormat(String apiPublicKeyValue) {
        String[] validTime = null;
        if (apiPublicKeyValue == null) {
            return apiPublicKeyValue;
        }
        validTime = apiPublicKeyValue.split("至");
        if (validTime.length == 2) {
            apiPublicKeyValue = validTime[0]
                    + "至"
                    + "\n"
                    + validTime[1];
        }
        return apiPublicKeyValue;
    }
}
