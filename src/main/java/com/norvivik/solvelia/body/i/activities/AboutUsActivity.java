/*
 * A static about screen that shows its layout and a top bar with a back button and no right
 * button.
 */
package com.norvivik.solvelia.body.i.activities;

import android.os.Bundle;

import com.norvivik.solvelia.body.i.R;

public class AboutUsActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uc_activity_about_us);
		initTopButton(R.string.body_uc__activity_aboutus_title, R.drawable.uc__left_back, 0);
	}
}
