package com.norvivik.solvelia.i.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.norvivik.solvelia.i.R;
import com.norvivik.solvelia.skeleton.Skeleton;

/**
 * 关于客户端：应用名称、当前版本与客服电话。
 */
public class AboutClientActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uc_activity_about_client);
		initTopButton(R.string.uc__about_client, R.drawable.uc_left_back, 0);
		((TextView) findViewById(R.id.tv_current_version)).setText(
				getString(R.string.uc__about_version, Skeleton.component().packageInfo().versionName));
	}
}
