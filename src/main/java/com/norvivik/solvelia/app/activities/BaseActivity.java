/*
 * Base activity that other screens extend: it hides the soft keyboard on a touch outside any view,
 * fills in a shared top bar, reports resume and pause to the analytics component, and offers a
 * login check and an app update check. The update path runs checkAppUpdate, then the asynchronous
 * request in getServiceVersion, then showUpdateAppDialog when the server version is newer, then
 * downloadApp once the user confirms. The customDialog field is shared by the login prompt and the
 * update prompt, so a later prompt replaces the reference to an earlier one, and onDestroy
 * dismisses only the one it holds last.
 */
package com.norvivik.solvelia.app.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norvivik.solvelia.app.R;
import com.norvivik.solvelia.app.activities.customview.CustomDialog;
import com.norvivik.solvelia.app.activities.customview.CustomToast;
import com.norvivik.solvelia.common.util.NetStateUtil;
import com.norvivik.solvelia.i.activities.LoginActivity;
import com.norvivik.solvelia.i.model.VersionInfo;
import com.norvivik.solvelia.i.util.AccountCache;
import com.norvivik.solvelia.i.util.DownLoad;
import com.norvivik.solvelia.i.util.ItemClickUtils;
import com.norvivik.solvelia.i.util.VersionUtil;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.norvivik.solvelia.skeleton.http.ResultData;
import com.norvivik.solvelia.skeleton.http.ResultDataResponseHandler;
import com.google.gson.reflect.TypeToken;

import org.apache.http.Header;

import timber.log.Timber;

public class BaseActivity extends Activity {
	/**
	 * Set in onCreate and used by onTouchEvent, so subclasses must call super.onCreate before any
	 * touch can arrive.
	 */
	private InputMethodManager manager;
	protected CustomDialog customDialog;
	protected TextView tv_title;
	protected ImageButton btn_left;
	protected Button btn_right;
	public final int ACTION_SWITCH_SERVER = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent only sees touches that no view consumed, so this hides the
		// keyboard when the user taps empty space; only ACTION_DOWN triggers it, and the focused
		// view must exist and have a window token because hideSoftInputFromWindow needs that
		// token.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
	           if(getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
	        	   manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS); 
	           }
	       }    
	        return super.onTouchEvent(event);
	}
	
	/**
	 * The content view must already be set, because topbar_title, leftBtn and rightBtn are looked
	 * up in it; title is always used as a string resource id, while 0 for either button id hides
	 * that button, e.g. initTopButton(titleId, 0, 0) shows only the title.
	 */
	public void initTopButton(int title,int left_img_id, int right_str_id) {
		tv_title = (TextView) findViewById(R.id.topbar_title);
		tv_title.setText(getString(title));
		btn_left = (ImageButton) findViewById(R.id.leftBtn);
		btn_right = (Button) findViewById(R.id.rightBtn);

		if (left_img_id == 0) {
			btn_left.setVisibility(View.GONE);
		} else {
			btn_left.setVisibility(View.VISIBLE);
			btn_left.setImageResource(left_img_id);
			btn_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Rapid repeat taps are ignored, so one double tap cannot close two screens;
					// the close uses the same slide animation as onBackPressed.
					if (!ItemClickUtils.isFastDoubleClick()){
						finish();
						overridePendingTransition(R.anim.app__push_right_in, R.anim.app__push_right_out);
					}
				}
			});
		}
		
		if (right_str_id == 0) {
			btn_right.setVisibility(View.GONE);
		} else {
			btn_right.setVisibility(View.VISIBLE);
			btn_right.setText(getResources().getString(right_str_id));
		}
	}

	/**
	 * Login state is only whether AccountCache holds a non-null account; no server check is made.
	 */
	public boolean checkUserIsLogin(){
		if (AccountCache.getInstance().getAccount()!=null){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Same test as checkUserIsLogin, but on false it also shows a prompt and returns false at once
	 * without waiting for the user, so callers should stop their action.
	 */
	public boolean checkUserIsLoginShowDialog(){
		if (AccountCache.getInstance().getAccount()!=null){
			return true;
		}else{//没有登录时，弹出对话框要求登录
			customDialog = new CustomDialog(BaseActivity.this);
			customDialog.setTitle("温馨提示");
			customDialog.setMessage("您还没有登录,点击登录!");
			customDialog.setPositiveButton("登录", new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The login screen is started with startActivity, so no result comes back to
					// this activity.
					Intent intent = LoginActivity.actionLaunch(BaseActivity.this, 99);
					startActivity(intent);
					customDialog.dismiss();
				}
			});
			customDialog.setNegativeButton("暂不登录", new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					customDialog.dismiss();
				}
			});
			
			customDialog.show();
			return false;
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The animation is applied only when the back press actually finished the activity.
		if(isFinishing()){
			overridePendingTransition(R.anim.app__push_right_in, R.anim.app__push_right_out);
		}
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		Skeleton.component().analytics().trackResume(this);
	}

	@Override
	protected void onPause() {
		// Pause is reported before super.onPause, the reverse order of onResume, which reports
		// after super.onResume.
		Skeleton.component().analytics().trackPause(this);
		super.onPause();
	}
	
	/*
	 * 检查更新应用
	 */
	public void checkAppUpdate(){
		// A non-positive versionCode is treated as unreadable, and no request is sent.
		final int versionCode = Skeleton.component().packageInfo().versionCode;
		if (versionCode>0){
			getServiceVersion(versionCode);
		}else{
			Timber.i("checkAppUpdate<<<Check the version update failed. Because get the current version code failed<<<get the version code:"+versionCode);
		}
	}
	
	private void getServiceVersion(final int versionCode){
    	VersionUtil.requestAppVersion(new ResultDataResponseHandler<VersionInfo>() {
    		@Override
    		public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, ResultData<VersionInfo> response) {
    			// Only a successful result with data is acted on; a server version equal to or
    			// lower than the local code is just logged. E.g. local 12 and server 13 saves the
    			// APK version string and prompts; server 12 only logs.
    			if (response.resultOk() && response.data!=null){
    				final VersionInfo versionInfo = response.data;
    				if (versionInfo.getVersionNum()>versionCode){
    					VersionUtil.saveApkVersionNum2SharedPre(versionInfo.getApkVersionNum());
    					// The response arrives asynchronously, so no dialog is shown if the
    					// activity has begun finishing in the meantime.
    					if (!BaseActivity.this.isFinishing()){
    						showUpdateAppDialog(versionInfo);
    					}
    				}else{
    					Timber.d("checkAppUpdate<<getServiceVersion<<onSuccess<<已经是最新版本");
    				}
    			}
    		}

    		@Override
    		public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, ResultData<VersionInfo> errorResponse) {
    			Timber.e("checkAppUpdate<<getServiceVersion<<onFailure<<error:"+throwable.getLocalizedMessage());
    		}

    		@Override
    		protected TypeToken<ResultData<VersionInfo>> responseTypeToken(boolean isFailure) {
    			// Tells the handler which generic type to parse the JSON into; the same token
    			// serves success and failure.
    			return new TypeToken<ResultData<VersionInfo>>(){};
    		}
    	});
	}
	
	private void downloadApp(VersionInfo versionInfo){
		try {
			// When VersionUtil.IS_DOWNLOADED is set, the APK already stored at APK_PATH is
			// installed, checked against APK_SHA1, instead of being downloaded again.
			if (VersionUtil.IS_DOWNLOADED){
				new DownLoad.InstallDownloadedApkTask(this, VersionUtil.APK_SHA1).executeOnDefaultThreadPool(VersionUtil.APK_PATH);
			}else{
				final String fileUrl = versionInfo.getFileUrl();
				if (!TextUtils.isEmpty(fileUrl)){
					DownLoad downLoad = new DownLoad();
					downLoad.startDownLoad(fileUrl, this);
				}else{
					CustomToast.showToast(this, "更新失败，无法连接到服务器");
					Timber.e("downloadApp<<The fileUrl is null or empty");
				}
			}
		} catch (Exception e) {
			CustomToast.showToast(this, "更新失败，无法连接到服务器");
			Timber.e("downloadApp<<Exception:"+e.getLocalizedMessage());
		}
		
	}
	
	private void showUpdateAppDialog(final VersionInfo versionInfo){
		// connection type 0: no network, skip the update prompt
		if (NetStateUtil.getNetType(this).getConnType()==0){
			return;
		}
		// Reassigns the shared field, so onDestroy will dismiss this dialog rather than an earlier
		// login prompt.
		customDialog = new CustomDialog(BaseActivity.this);
		customDialog.setTitle("检测到新版本");
		String oldversion = Skeleton.component().packageInfo().versionName;
		String newversion = versionInfo.getApkVersionNum();
		customDialog.setMessage("是否从旧版本（"+oldversion+"）升级到新版本（"+newversion+"）？");
		customDialog.setPositiveButton("立即更新", new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The connection type is read again at tap time, since the network may have
				// changed while the prompt was open; a non-WIFI connection asks for a second
				// confirmation, and type 0 does nothing.
				customDialog.dismiss();
				// connection type 1: WIFI
				if (NetStateUtil.getNetType(BaseActivity.this).getConnType()==1){
					downloadApp(versionInfo);
				}else if (NetStateUtil.getNetType(BaseActivity.this).getConnType()!=0){
					// Kept in a local variable, not in customDialog, so onDestroy does not dismiss
					// this second prompt.
					final CustomDialog customDialog2 = new CustomDialog(BaseActivity.this);
					customDialog2.setCanceledOnTouchOutside(true);
					customDialog2.setTitle("温馨提示");
					customDialog2.setMessage("非WIFI网络连接，是否继续更新？");
					customDialog2.setPositiveButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							customDialog2.dismiss();
							downloadApp(versionInfo);
						}
					});
					customDialog2.setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							customDialog2.dismiss();
						}
					});
					
					customDialog2.show();
				}
			}
		});
		customDialog.setNegativeButton("稍后更新", new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				customDialog.dismiss();
			}
		});
		customDialog.show();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}
	
	@Override
	protected void onDestroy() {
	    // Dismissing before super.onDestroy keeps a dialog window from outliving its activity.
	    if(customDialog!=null && customDialog.isShowing()){
	        customDialog.dismiss();
	    }
	    super.onDestroy();
	}
}
