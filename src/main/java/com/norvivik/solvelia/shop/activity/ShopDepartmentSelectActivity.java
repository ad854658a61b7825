/*
 * Opening screen of shop creation: its two buttons start SelectDepartmentDetailActivity in create
 * mode for a service or a product shop. It also works as a return point. actionJumpAndFinish uses
 * CLEAR_TOP with SINGLE_TOP, so when an instance is already in the task, the screens above it are
 * closed and the intent reaches onNewIntent. There handleJumpAndFinish starts the carried intent
 * and finishes this screen; if no instance exists, onCreate does the same before any layout is
 * built.
 */
package com.norvivik.solvelia.shop.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.application.BaseActivity;

/**
 * 选择店铺分类界面
 *
 */
public class ShopDepartmentSelectActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra key holding the Intent to start once the stack has been cleared back to this screen.
     */
    private static final String EXTRA_JUMP_INTENT = "jump_intent";


	public static Intent newAction(Activity activity){
		return new Intent(activity, ShopDepartmentSelectActivity.class);
	}

    /**
     * 使用这个函数跳转页面  可以自动回退到主页面
     * @param jumpIntent 主界面回退之后的跳转界面
     */
    public static Intent actionJumpAndFinish(Context context, Intent jumpIntent) {
        Intent intent = new Intent(context, ShopDepartmentSelectActivity.class);
        // CLEAR_TOP removes the activities above an existing instance, and SINGLE_TOP sends the
        // intent to that instance's onNewIntent instead of recreating it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(EXTRA_JUMP_INTENT, jumpIntent);
        return intent;
    }
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a fresh start a pending jump intent is followed and the screen finishes without
        // building its layout.
        if (savedInstanceState == null && handleJumpAndFinish()){
            return;
        }
        setContentView(R.layout.shk_activity_shop_department_select);
		initView();
	}

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces the stored intent, so handleJumpAndFinish reads the new jump extra
        // and not the one the activity first started with.
        setIntent(intent);
        handleJumpAndFinish();
    }

    /**
     * 判定是否是需要处理跳转，如果需要跳转这个，则新建一个指定页面，并且把页面关闭
     *
     * @return true，表示正常跳转 false，不是跳转模式
     */
    private boolean handleJumpAndFinish() {
        if (getIntent().hasExtra(EXTRA_JUMP_INTENT)) {
            // The carried intent is started before this screen finishes, so the new screen opens
            // in place of this one.
            Intent intent = getIntent().getParcelableExtra(EXTRA_JUMP_INTENT);
            startActivity(intent);
            finish();
            return true;
        }
        return false;
    }

	private void initView() {
        findViewById(R.id.shop_service).setOnClickListener(this);
        findViewById(R.id.shop_product).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
        if (v.getId() == R.id.shop_service){
            // false opens the detail screen on service categories and true on product categories.
            Intent intent = SelectDepartmentDetailActivity.newAction(this, false);
            startActivity(intent);
        }else if (v.getId() == R.id.shop_product){
            Intent intent = SelectDepartmentDetailActivity.newAction(this, true);
            startActivity(intent);

        }
	}
}
