/*
 * Shows the screen for a failed appeal and offers two ways on. One button asks the shop navigator
 * to start the appeal again from this activity. The other button clears the current account's
 * authentication and shop preferences, starts department selection and closes this screen.
 */
package com.norvivik.solvelia.shop.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.application.BaseActivity;
import com.norvivik.solvelia.shop.data.prefs.AuthenticatePrefs;
import com.norvivik.solvelia.shop.data.prefs.ShopPrefs;
import com.norvivik.solvelia.skeleton.Skeleton;

public class AppealFailedActivity extends BaseActivity {

	public static Intent actionView(Activity context) {
		return new Intent(context, AppealFailedActivity.class);
	}

	public static final int REQUEST_APPEAL=1;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Closes this screen only when a child started with REQUEST_APPEAL returns RESULT_OK; any
		// other result leaves it open.
		if (Activity.RESULT_OK==resultCode && requestCode==REQUEST_APPEAL) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shk_activity_appeal_failed);
		findViewById(R.id.appeal_again_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Skeleton.component().shopNavigator().afreshComplain(AppealFailedActivity.this);
			}
		});
		
		findViewById(R.id.appeal_new_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both stores are reset before department selection starts, so the new flow begins
				// without the current account's earlier data.
				AuthenticatePrefs.getInstance().resetByCurrentAccount();
				ShopPrefs.getInstance().resetByCurrentAccount();
				startActivity(ShopDepartmentSelectActivity.newAction(AppealFailedActivity.this));
				// Finishing keeps the failed-appeal screen out of the back stack.
				finish();
			}
		});
	}
}
