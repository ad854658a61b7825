/*
 * Hosts SelectCategoryFragment so the user can choose detailed categories of a product or service
 * shop, and reads the choice back through getResultList. newAction opens it in create mode: the
 * right title button shows a confirmation dialog whose positive button starts CreateShopActivity
 * with the current selection. editAction adds existing ids and an edit flag, so the same button
 * returns the selection as "result_for_classify" with RESULT_OK, and the bottom area is hidden.
 * Tapping the tips text switches between product and service and asks the fragment to reload.
 * initView runs before initData and renderView, because both use selectTips and titleView.
 */
package com.norvivik.solvelia.shop.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.norvivik.solvelia.common.app.CommonDialogs;
import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.activity.shop.CreateShopActivity;
import com.norvivik.solvelia.shop.application.BaseFragmentActivity;
import com.norvivik.solvelia.shop.fragment.SelectCategoryFragment;
import com.norvivik.solvelia.bpb.widget.CustomToast;
import com.norvivik.solvelia.shop.view.TitleView;

import java.util.ArrayList;

/**
 * 精确分类选择
 *
 */
public class SelectDepartmentDetailActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TextView selectTips;
    /**
     * true means product categories and false means service; changeCategory flips it each time the
     * tips text is tapped.
     */
    private boolean isProductCategory;
    private SelectCategoryFragment categoryFragment;
    /**
     * Ids from the "request_classify_data" extra; only editAction puts them there, so they are
     * null after newAction and go to the fragment as they are.
     */
    private ArrayList<Integer> listId;
    private TitleView titleView;
    /**
     * Extra key for edit mode; only editAction sets it to true.
     */
    private static final String IS_EDIT_SHOP = "edit";
    private boolean isEditShop;

    public static Intent newAction(Activity activity,boolean isProductCategory){
        Intent intent = new Intent(activity, SelectDepartmentDetailActivity.class);
        intent.putExtra("isProductCategory", isProductCategory);
        return intent;
    }

    /**
     * The given ids are handed to SelectCategoryFragment through initData.
     */
    public static Intent editAction(Activity activity, boolean isProductCategory, ArrayList<Integer> listId){
        Intent intent = new Intent(activity, SelectDepartmentDetailActivity.class);
        intent.putExtra("isProductCategory", isProductCategory);
        intent.putExtra("request_classify_data", listId);
        intent.putExtra(IS_EDIT_SHOP, true);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shk_activity_select_department_detail);
        initView();
        initData();
        renderView();
    }

    private void initData() {
        // A missing extra defaults to false, so the screen opens on service categories.
        isProductCategory = getIntent().getBooleanExtra("isProductCategory", false);
        listId = getIntent().getIntegerArrayListExtra("request_classify_data");
        isEditShop = getIntent().getBooleanExtra(IS_EDIT_SHOP, false);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The fragment is built from the launch extras and replaces whatever is in
        // fragment_container.
        categoryFragment = SelectCategoryFragment.newAction(isProductCategory, listId);
        transaction.replace(R.id.fragment_container, categoryFragment);
        transaction.commit();
    }

    private void initView() {
        selectTips = (TextView)findViewById(R.id.select_tips);
        selectTips.setOnClickListener(this);

        titleView = (TitleView)findViewById(R.id.title_view);
    }

    /**
     * The selection is read from the fragment when the positive button is tapped, not when the
     * dialog opens; the negative button only closes the dialog.
     */
    public void showRemindDialog(){
        CharSequence message;
        if (isProductCategory)
            message = Html.fromHtml(getString(R.string.shk_department_detail_tips_remind_product));
        else
            message = Html.fromHtml(getString(R.string.shk_department_detail_tips_remind_service));

        CommonDialogs.simpleDialogBuilder(this)
                .setTitle(getString(R.string.shk_dialog_title))
                .setMessage(message)
                .setPositiveButton(getString(R.string.shk_department_confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // This activity is not finished here, so going back from
                                // CreateShopActivity returns to the same selection.
                                startActivity(CreateShopActivity.actionCreateShop(SelectDepartmentDetailActivity.this,
                                        isProductCategory,
                                        categoryFragment.getResultList()));
                            }
                        })
                .setNegativeButton(getString(R.string.shk_left_back), null)
                .show()
                .setCancelable(false);
    }

    private void renderView(){
        // The tips text uses the resource named for the opposite kind to the title, and
        // changeCategory uses the same pairing.
        if (isProductCategory){
            CharSequence tipsContent = Html.fromHtml(getString(R.string.shk_department_detail_tips_service));
            titleView.setTitle(getString(R.string.shk_select_shop_department_title_product));
            selectTips.setText(tipsContent);
        }
        else {
            CharSequence tipsContent = Html.fromHtml(getString(R.string.shk_department_detail_tips_product));
            titleView.setTitle(getString(R.string.shk_select_shop_department_title_service));
            selectTips.setText(tipsContent);
        }
        titleView.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (categoryFragment.getResultList().isEmpty()){
                    CustomToast.showToast(SelectDepartmentDetailActivity.this, R.string.shk_department_unselected);
                }else{
                    showRemindDialog();
                }
            }
        });
        // In edit mode the right button reads "sure" and returns the selection to the caller
        // instead of going on to shop creation.
        if (isEditShop){
            titleView.setRightTx(getString(R.string.shk_sure));
            $(R.id.fragment_bottom).setVisibility(View.GONE);
            titleView.setRightListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty selection only shows a toast, so the caller never gets an empty
                    // list.
                    if (categoryFragment.getResultList().isEmpty()){
                        CustomToast.showToast(SelectDepartmentDetailActivity.this, R.string.shk_department_unselected);
                    }else{
                        Intent intent = new Intent();
                        intent.putExtra("result_for_classify", categoryFragment.getResultList());
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            });
        }else{
            // In create mode the right button reads "next step" and opens the confirmation dialog
            // once something is selected.
            titleView.setRightTx(getString(R.string.shk_department_next_step));
            titleView.setRightListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (categoryFragment.getResultList().isEmpty()){
                        CustomToast.showToast(SelectDepartmentDetailActivity.this, R.string.shk_department_unselected);
                    }else{
                        showRemindDialog();
                    }
                }
            });
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.select_tips) {
            // The current kind is passed in, and changeCategory switches to the other.
            changeCategory(isProductCategory);
        }
    }

    /**
     * With isProduct true, the screen switches to service: the flag becomes false, the title shows
     * service, and the tips show the product text.
     */
    private void changeCategory(boolean isProduct){
        if (isProduct){
            CharSequence tipsContent = Html.fromHtml(getString(R.string.shk_department_detail_tips_product));
            isProductCategory = false;
            titleView.setTitle(getString(R.string.shk_select_shop_department_title_service));
            selectTips.setText(tipsContent);
        }else{
            CharSequence tipsContent = Html.fromHtml(getString(R.string.shk_department_detail_tips_service));
            isProductCategory = true;
            titleView.setTitle(getString(R.string.shk_select_shop_department_title_product));
            selectTips.setText(tipsContent);
        }
        // Asks the fragment to load the list for the new kind after the flag has been flipped.
        categoryFragment.getListData(isProductCategory);
    }


}
