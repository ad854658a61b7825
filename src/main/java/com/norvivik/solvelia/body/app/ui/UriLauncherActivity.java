/*
 * Restarts the app: gets the package's own launch intent, starts it through the application
 * context, finishes this screen, then ends the process with System.exit.
 */
package com.norvivik.solvelia.body.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class UriLauncherActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final PackageManager pm = getPackageManager();
		final Intent intent = pm.getLaunchIntentForPackage(getPackageName());
		getApplication().startActivity(intent);
		finish();

	      /** 
         * 启动主界面后结束当前进程
         */  
        System.exit(0); 
	}

}
