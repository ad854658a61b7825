/*
 * Reads the SDK credentials and debug flag from the app's manifest meta-data, copies them with the
 * package name into an auth Bundle, and keeps the instance in a static field so later lookups
 * reuse it. The constructor itself stores each new instance in that field, so constructing one
 * directly replaces what getGameParamsContants returns.
 */
package com.welbefen.ajb_game_sdk_lib.constant;

import android.content.Context;
import android.os.Bundle;

import com.welbefen.ajb_game_sdk_lib.util.MateDataUtil;

public class GameParamsContants {

	private String cpid;
	private String key;
	private String gid;
	private String mPackageName;
	private Bundle mBundle;
	private boolean debug=false;
	public GameParamsContants(Context context){
		this.key = MateDataUtil.getMetaDataValue(context, "com.welbefen.adk.API_KEY", "");
		this.gid = MateDataUtil.getMetaDataValue(context, "com.welbefen.adk.GID", "");
		this.cpid= MateDataUtil.getMetaDataValue(context, "com.welbefen.adk.CPID", "");
		String temp_debug=MateDataUtil.getMetaDataValue(context, "com.welbefen.adk.DEBUG","");
		// Only the exact strings "TRUE" or "true" turn debug on; "True", "1" or a missing entry
		// all leave it false.
		if(temp_debug!=null && !"".equals(temp_debug)){
			if("TRUE".equals(temp_debug)||"true".equals(temp_debug)){debug=true;}
		else{debug=false;}
	}else{debug=false;}
		mPackageName = context.getPackageName();
		initAuthBundle();
		gameParamsContants=this;

	}
	/**
	 * Creates the instance on the first call only; later calls ignore the context and return the
	 * stored one.
	 */
	public  static GameParamsContants getGameParamsContants(Context context){
		if(gameParamsContants==null){
			gameParamsContants=new GameParamsContants(context);
		}
		return gameParamsContants;

	}

	public void setGameParamsContants(GameParamsContants gameParamsContants) {
		GameParamsContants.gameParamsContants = gameParamsContants;
	}

	private static GameParamsContants gameParamsContants=null;


	public String getCpid() {
		return cpid;
	}

	public void setCpid(String cpid) {
		this.cpid = cpid;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getmPackageName() {
		return mPackageName;
	}

	public void setmPackageName(String mPackageName) {
		this.mPackageName = mPackageName;
	}

	public Bundle getmBundle() {
		return mBundle;
	}

	public void setmBundle(Bundle mBundle) {
		this.mBundle = mBundle;
	}
	public boolean isDebug() {
		return debug;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}
	/**
	 * The bundle copies the field values once, at construction, so later calls to setKey, setCpid,
	 * setGid or setmPackageName do not change it.
	 */
	private void initAuthBundle() {
		mBundle = new Bundle();
		mBundle.putString("key", this.key);
		mBundle.putString("cpid", this.cpid);
		mBundle.putString("gid", this.gid);
		mBundle.putString("packagename", this.mPackageName);
	}

}
