/*
 * Screen where a user writes a complaint about a shop, service or product. Three static intent
 * builders each set the complaint type, the id of the reported object and the shop id as extras,
 * and onCreate reads them back. On submit, the text is trimmed and blank input is rejected;
 * otherwise the matching DgModel report call runs in a ProgressDialogTask, and the screen closes
 * on success. A red clickable "“申诉”" link sends shop owners to the appeal flow for the shop-id
 * extra. If that flow returns RESULT_OK under ShopNavigator.REQUEST_APPEAL, this screen finishes
 * as well.
 */
package com.norvivik.solvelia.guide.ui.appeal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norvivik.solvelia.common.app.NavHelper;
import com.norvivik.solvelia.common.task.ProgressDialogTask;
import com.norvivik.solvelia.common.util.Texts;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.common.widget.ViewUtils;
import com.norvivik.solvelia.guide.DgModel;
import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.guide.ui.Navigator;
import com.norvivik.solvelia.guide.widget.Toaster;
import com.norvivik.solvelia.skeleton.app.BaseActivity;
import com.norvivik.solvelia.skeleton.shop.ShopNavigator;

//投诉
public class LodgeComplaintActivity extends BaseActivity {

    /**
     * Type codes stored in the complaint_type extra; the switch in onComplaintContentSubmit maps
     * each one to a DgModel report call.
     */
    static final int COMPLAINT_SHOP = 1;
    static final int COMPLAINT_SERVICE = 2;
    static final int COMPLAINT_PRODUCT = 3;
    private static final String EXTRA_COMPLAINT_TYPE = "complaint_type";
    private static final String EXTRA_OBJECT_ID = "object_id";
    private static final String EXTRA_SHOP_ID = "shop_id";

    /**
     * For a shop report, the shop itself is the reported object, so the same id fills both the
     * object extra and the shop extra.
     */
    public static Intent actionReportShop(Context context, String shopId) {
        return new Intent(context, LodgeComplaintActivity.class)
                .putExtra(EXTRA_COMPLAINT_TYPE, COMPLAINT_SHOP)
                .putExtra(EXTRA_OBJECT_ID, shopId)
                .putExtra(EXTRA_SHOP_ID, shopId);
    }

    public static Intent actionReportService(Context context, String serviceId, String shopId) {
        return new Intent(context, LodgeComplaintActivity.class)
                .putExtra(EXTRA_COMPLAINT_TYPE, COMPLAINT_SERVICE)
                .putExtra(EXTRA_OBJECT_ID, serviceId)
                .putExtra(EXTRA_SHOP_ID, shopId);
    }

    public static Intent actionReportProduct(Context context, String productId, String shopId) {
        return new Intent(context, LodgeComplaintActivity.class)
                .putExtra(EXTRA_COMPLAINT_TYPE, COMPLAINT_PRODUCT)
                .putExtra(EXTRA_OBJECT_ID, productId)
                .putExtra(EXTRA_SHOP_ID, shopId);
    }

    private int complaintType;
    private String objectId;

    private TextView title;
    private TextView appealText;
    private EditText complaintContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dg_activity_lodge_complaint);

        Toolbar appToolbar = ViewFinder.findView(this, R.id.app_toolbar);
        title = ViewFinder.findView(this, R.id.app_toolbar_title);
        appealText = ViewFinder.findView(this, R.id.appeal_text);
        // The span covers the whole string including the curly quotes, and updateDrawState paints
        // it red.
        SpannableString spannableString = new SpannableString("“申诉”");
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.RED);
            }

            @Override
            public void onClick(View widget) {
                // The shop id is read from the intent at click time, and goToComplain shows a
                // login prompt for guests.
                Navigator.goToComplain(LodgeComplaintActivity.this, getIntent().getStringExtra(
                        EXTRA_SHOP_ID));
            }
        }, 0, "“申诉”".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        appealText.setText("这是您的店铺？请点击");
        appealText.append(spannableString);
        // Without LinkMovementMethod, taps on the ClickableSpan would not reach onClick.
        appealText.setMovementMethod(LinkMovementMethod.getInstance());


        complaintContent = ViewFinder.findView(this, R.id.lodge_complaint_content);

        findViewById(R.id.lodge_complaint_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onComplaintContentSubmit();
            }
        });

        NavHelper.setupToolbarNav(this, appToolbar);
        // If the type extra is missing, COMPLAINT_SHOP is used.
        complaintType = getIntent().getIntExtra(EXTRA_COMPLAINT_TYPE, COMPLAINT_SHOP);
        objectId = getIntent().getStringExtra(EXTRA_OBJECT_ID);

        render(complaintType);
    }

    private void render(int type) {
    }

    void onComplaintContentSubmit() {
        // Whitespace-only input counts as empty, so the field shows an error and nothing is
        // submitted.
        if (Texts.isTrimmedEmpty(complaintContent.getText())) {
            ViewUtils.setError(complaintContent, "请输入内容");
        } else {
            // do submit
            final String content = Texts.trim(complaintContent.getText());
            // doTask holds the report call, and onStart shows "正在提交"; the outcome is reported
            // through onSuccess or onException.
            new ProgressDialogTask<Void, Void, Void>(getSupportFragmentManager(), null) {
                @Override
                protected Void doTask(Void... params) throws Exception {
                    // A type that matches no case sends nothing, yet doTask still returns
                    // normally, so the success path runs.
                    switch (complaintType) {
                        case COMPLAINT_SHOP: {
                            DgModel.model().reportShop(objectId, content);
                            break;
                        }
                        case COMPLAINT_SERVICE: {
                            DgModel.model().reportService(objectId, content);
                            break;
                        }
                        case COMPLAINT_PRODUCT: {
                            DgModel.model().reportProduct(objectId, content);
                            break;
                        }
                    }
                    return null;
                }

                @Override
                protected void onStart() {
                    super.onStart();
                    showIndeterminate("正在提交");
                }

                @Override
                protected void onSuccess(Void aVoid) {
                    super.onSuccess(aVoid);
                    Toaster.show(LodgeComplaintActivity.this, "提交成功");
                    // The isFinishing check skips onBackPressed when the activity is already
                    // closing, for example if the user left while the task was running.
                    if (!isFinishing()) {
                        onBackPressed();
                    }
                }

                @Override
                protected void onException(Exception exception) {
                    super.onException(exception);
                    // Toaster receives both the exception and the fallback text "提交失败".
                    Toaster.show(LodgeComplaintActivity.this, exception, "提交失败");
                }
            }.executeOnDefaultThreadPool();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK result from the appeal flow closes this screen too; any other result keeps it
        // open, and other request codes go to the superclass.
        if (requestCode == ShopNavigator.REQUEST_APPEAL) {
            if (resultCode == Activity.RESULT_OK) {
                finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
