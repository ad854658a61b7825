/*
 * Scans QR codes on top of CaptureBaseActivity. It supplies the preview surface and takes the
 * scan-area geometry from the crop and container layouts. A type 1 result that starts with the
 * ticket prefix is sent without that prefix, as a JSON voucher code, to the current shop's
 * voucher-check URL while a wait dialog shows. The response opens one of three dialogs that cannot
 * be cancelled, and each one's confirm button calls restartScan. A wrong prefix opens the failure
 * dialog straight away without any request.
 */
package com.norvivik.solvelia.shop.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norvivik.solvelia.common.app.CommonDialogs;
import com.norvivik.solvelia.common.app.WaitDialog;
import com.norvivik.solvelia.common.http.ResultData;
import com.norvivik.solvelia.common.http.ResultDataResponseHandler;
import com.norvivik.solvelia.ext.qrcode.scan.zbar.CaptureBaseActivity;
import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.data.prefs.ShopPrefs;
import com.norvivik.solvelia.shop.model.Ticket;
import com.norvivik.solvelia.shop.utils.UrlCommand;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class CaptureActivity extends CaptureBaseActivity {

    public static Intent actionView(Context context) {
        return new Intent(context, CaptureActivity.class);
    }

    /**
     * Activity alias used to build the dialogs.
     */
    Context context = this;

    // capture_containter
    private RelativeLayout mContainer, mCropLayout;
    private WaitDialog waitDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.shk_activity_qr_scan);

        findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        findViewById(R.id.report_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(TicketDetailsTabActivity.actionView(CaptureActivity.this));
                finish();
            }
        });

        ImageView mQrLineView = (ImageView) findViewById(R.id.capture_scan_line);
        // Moves the scan line vertically from the top of its parent to 90% of the parent's height,
        // with no horizontal movement.
        TranslateAnimation mAnimation = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0f, TranslateAnimation.ABSOLUTE,
                0f, TranslateAnimation.RELATIVE_TO_PARENT, 0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.9f);
        mAnimation.setDuration(1500);
        mAnimation.setRepeatCount(Animation.INFINITE);
        // Reverse repeat with an infinite count makes the line sweep down and up for as long as
        // the screen shows, taking 1.5 seconds each way.
        mAnimation.setRepeatMode(Animation.REVERSE);
        mAnimation.setInterpolator(new LinearInterpolator());
        mQrLineView.setAnimation(mAnimation);

        mCropLayout = (RelativeLayout) findViewById(R.id.capture_crop_layout);
        mContainer = (RelativeLayout) findViewById(R.id.capture_containter);
    }

    private void checkTicket(String ticketCode) throws JSONException {
        // The wait dialog is created on the first check and reused for every later scan.
        if (waitDialog == null) {
            waitDialog = new WaitDialog(this, 180, 180, R.layout.shk_wait_dialog,
                    R.style.shk_wait_dialog);
        }
        waitDialog.show();

        Timber.d("ticketCode is :" + ticketCode);
        // The shop id stored in ShopPrefs is formatted into the URL template for the voucher
        // check.
        String url = String.format(UrlCommand.CHECK_VOUCHER_SHOP, ShopPrefs.getInstance().getShopId());
        Timber.d("url is :" + url);
        JSONObject object = new JSONObject();
        // The request body is a single-field JSON object holding the code with its prefix removed.
        object.put("voucherCode", ticketCode);

        StringEntity entity = null;
        try {
            Timber.d("request string  is :" + object.toString());
            // UTF-8 is always supported in Java, so the catch below is not expected to run; if it
            // did, entity would stay null.
            entity = new StringEntity(object.toString(), "UTF-8");
            entity.setContentType("application/json;charset=UTF-8");
            entity.setContentEncoding("UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        ResultDataResponseHandler<Ticket> handler = new ResultDataResponseHandler<Ticket>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, ResultData<Ticket> response) {
                Timber.d("onSuccess  " + rawJsonResponse);
                // Counts as a success only if the server reports ok and returns ticket data. The
                // server's message is shown in both cases.
                if (response.resultOk() && response.data != null) {
                    consumeSuccess(response.message);
                } else {
                    consumeFail(response.message);
                }

            }

            @Override
            protected TypeToken<ResultData<Ticket>> responseTypeToken(boolean isFailure) {
                // Success and failure bodies are parsed as the same ResultData<Ticket> type.
                return new TypeToken<ResultData<Ticket>>() {
                };
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
                                  ResultData<Ticket> errorResponse) {
                Timber.d("onFailure  " + rawJsonData);
                // Any failure, whatever its status code, shows the fixed network-error text and
                // not the server's message.
                checkNetErrorFail();

            }

            @Override
            public void onFinish() {
                // onFinish runs after success and after failure, so the wait dialog is closed in
                // both cases.
                super.onFinish();
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }

            }
        };

        AsyncHttpClient httpClient = Skeleton.component().asyncHttpClient();
        // Passing this activity as the context ties the request to it in AsyncHttpClient, so
        // requests can later be cancelled by context.
        httpClient.post(this, url, entity, "application/json", handler);
    }

    @Override
    protected void handleResult(int type, String text) {
        // Only results reported with type 1 are handled. Any other type is ignored, and no dialog
        // is opened here to restart scanning.
        if (type == 1) {
            String codePrefix = getString(R.string.shk_ticket_code_prefix);
            try {
                if (text.startsWith(codePrefix)) {
                    // Drops exactly as many leading characters as the prefix has and checks the
                    // rest; for example, with a 3-character prefix, the text "xyz123" becomes
                    // "123".
                    checkTicket(text.substring(codePrefix.length()));
                } else {
                    consumeFail(getString(R.string.shk_invalid_qrcode));
                    return;
                }
            } catch (JSONException e) {

                // The exception is only printed, so no dialog opens and scanning is not restarted
                // from here.
                e.printStackTrace();
            }
        }

    }

    @Override
    protected SurfaceView getSurfaceView() {

        // Passes the preview surface from this layout to the base class.
        return (SurfaceView) findViewById(R.id.capture_preview);
    }

    @Override
    public int getScanAreaWidth() {

        // The crop layout's size and its left and top edges, relative to its parent, define the
        // scan area. These read as 0 until the layout has been measured.
        return mCropLayout.getWidth();
    }

    @Override
    public int getScanAreaHeight() {

        return mCropLayout.getHeight();
    }

    @Override
    public int getScanAreaPointX() {

        return mCropLayout.getLeft();
    }

    @Override
    public int getScanAreaPointY() {

        return mCropLayout.getTop();
    }

    @Override
    public int getContainerWidth() {

        // The container's size is passed to the base class together with the scan area.
        return mContainer.getWidth();
    }

    @Override
    public int getContainerHeight() {

        return mContainer.getHeight();
    }

    /**
     * 消费成功
     */
    public void consumeSuccess(String message) {
        // setCancelable(false) is applied to the shown dialog, so back or an outside tap cannot
        // close it; only the confirm button closes it and restarts scanning.
        CommonDialogs
                .simpleDialogBuilder(context)
                .setTitle(Skeleton.app().getResources().getString(R.string.shk_author_dialog_note))
                .setMessage(message)
                .setPositiveButton(Skeleton.app().getResources().getString(R.string.shk_dialog_confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                restartScan();
                            }
                        }).show().setCancelable(false);

    }

    /**
     * 消费失败
     */
    public void consumeFail(String message) {
        // Used both for server rejections and for QR codes without the ticket prefix.
        CommonDialogs
                .simpleDialogBuilder(context)
                .setTitle(Skeleton.app().getResources().getString(R.string.shk_author_dialog_note))
                .setMessage(message)
                .setPositiveButton(Skeleton.app().getResources().getString(R.string.shk_dialog_confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                restartScan();
                            }
                        }).show().setCancelable(false);
    }

    /**
     * Shows a fixed network-error text, then restarts scanning on confirm like the other two
     * dialogs.
     */
    public void checkNetErrorFail() {
        CommonDialogs
                .simpleDialogBuilder(context)
                .setTitle(Skeleton.app().getResources().getString(R.string.shk_author_dialog_note))
                .setMessage(Skeleton.app().getResources().getString(R.string.shk_network_error))
                .setPositiveButton(Skeleton.app().getResources().getString(R.string.shk_dialog_confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                restartScan();
                            }
                        }).show().setCancelable(false);
    }

}
