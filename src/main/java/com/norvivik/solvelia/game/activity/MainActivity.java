/*
 * Hosts two tabs in the R.id.content container and switches between a MyGameFragment and a
 * LittleGameFragment when a radio button is checked. A switch hides the current fragment and then
 * adds or shows the target. currentFragment tracks the visible fragment and is shared by the tab
 * listener, goToDestFragment and the result handler. A result with request code 0 and result code
 * 0 replaces the MyGameFragment with a fresh instance and selects its tab. The downloader is
 * cleaned up on destroy.
 */
package com.norvivik.solvelia.game.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Toast;

import com.welbefen.ajb_game_sdk_lib.model.PayInfo;
import com.welbefen.android.component.code.util.Logger;
import com.norvivik.solvelia.game.R;
import com.norvivik.solvelia.game.application.SysApplication;
import com.norvivik.solvelia.game.util.DownManager;

/**
 * <p>
 * Title: MainActivity
 * </p>
 * <p>
 * Description: 主界面类
 * </p>
 * 
 */
public class MainActivity extends BaseActivity {

	private static String DY_ID_KEY = "dyId";

	private RadioGroup radioGroup;

	private MyGameFragment myGameFragment;
	
	private LittleGameFragment littleGameFragment;

	private Fragment currentFragment;

	private FragmentManager fm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化配置
		SysApplication.initApplication(getApplicationContext());
		// 设置layout资源
		setContentView(R.layout.main_layout);
		// 初始化头部
		initTopLayout(R.drawable.title_logo, R.drawable.back, R.string.string_empty,
				1);

		initViews();
		initData();
		initListener();
	}

	private void initViews() {
		radioGroup = (RadioGroup) findViewById(R.id.sub_nav_rg);
	}

	private void initData() {
		fm = getFragmentManager();
		// Fragments are looked up by their class-name tag, so instances restored after recreation
		// are reused rather than duplicated. Only the little-game fragment is added here, so it is
		// the first tab shown.
		myGameFragment = (MyGameFragment) fm.findFragmentByTag(MyGameFragment.class.getName());
		if (myGameFragment == null) {
			myGameFragment = new MyGameFragment();
		}
		littleGameFragment = (LittleGameFragment) fm.findFragmentByTag(LittleGameFragment.class.getName());
		if (littleGameFragment == null) {
			littleGameFragment = new LittleGameFragment();
			fm.beginTransaction().add(R.id.content, littleGameFragment, LittleGameFragment.class.getName()).commit();
		}
		// After a restore, the my-game fragment counts as current only if it is attached and
		// visible; otherwise the little-game fragment does.
		currentFragment = (myGameFragment.isAdded() && !myGameFragment.isHidden()) ? myGameFragment
				: littleGameFragment;
	}

	private void initListener() {
		radioGroup.setOnCheckedChangeListener(new OnCheckListener());
		btn_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();	
			}
		});
	}

	private class OnCheckListener implements OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == R.id.my_game_rb) {
				goToDestFragment(currentFragment, myGameFragment);
			} else if (checkedId == R.id.little_game_rb) {
				goToDestFragment(currentFragment, littleGameFragment);
			}
		}
	}

	/**
	 * 页面跳转
	 * 
	 * @param from
	 *            起点Fragment
	 * @param dest
	 *            目的Fragment
	 */
	public void goToDestFragment(Fragment from, Fragment dest) {
		// Choosing the fragment that is already current commits nothing. On its first visit, dest
		// is added under its class-name tag so initData can find it later; after that it is only
		// shown.
		if (currentFragment != dest) {
			FragmentTransaction ft = fm.beginTransaction();
			if (!dest.isAdded()) {
				ft.hide(from).add(R.id.content, dest, dest.getClass().getName()).commit();
			} else {
				ft.hide(from).show(dest).commit();
			}
		}
		currentFragment = dest;
	}

	/**
	 * 支付结果的回调处理
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.D("GG", "-----------------------------------------------------");
		// A null Intent returns before the request code is checked, so even a success code without
		// data shows no toast.
		if (null == data) {
			return;
		}
		if (requestCode == 0) {
			if (resultCode == 0) {
				// 支付成功
				PayInfo info = (PayInfo) data.getSerializableExtra("payment_result");
				// If the my-game tab is current, the old fragment is removed and the new one is
				// added and made current in one transaction, so the goToDestFragment call below
				// does nothing. If the little-game tab is current, the old fragment is only
				// removed. goToDestFragment then hides the little-game fragment and adds the new
				// one, since it is not yet added.
				MyGameFragment oldMyGameFragment = myGameFragment;
				myGameFragment = new MyGameFragment();
				if (oldMyGameFragment.isAdded()) {
					FragmentTransaction ft = fm.beginTransaction().remove(oldMyGameFragment);
					if (currentFragment == oldMyGameFragment) {
						ft.add(R.id.content, myGameFragment, MyGameFragment.class.getName());
						currentFragment = myGameFragment;
					}
					ft.commit();
				}
				goToDestFragment(currentFragment, myGameFragment);
				// If this tab was not already checked, the listener fires with myGameFragment
				// already current, so it makes no further change.
				radioGroup.check(R.id.my_game_rb);
				Toast.makeText(MainActivity.this, "下载支付成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(MainActivity.this, "支付失败 错误码 is :" + resultCode, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		DownManager.cleanDownLoader();
	}
}
