package com.norvivik.solvelia.shop.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvivik.solvelia.shop.model.AuthenticationStateEnum;
import com.norvivik.solvelia.skeleton.Skeleton;

public class AuthenticatePrefs {
	private static final String KEY_SHOP_AUTHOR_STATE = "shop_author_state/user:";

	private static final String KEY_SHOP_AUTHOR_MOBILE = "shop_author_mobile/user:";

	private static AuthenticatePrefs instance = null;

	public synchronized static AuthenticatePrefs getInstance() {
		if (instance == null) {
			instance = new AuthenticatePrefs(Skeleton.app());
		}
		return instance;
	}

	private static final String PREFERENCE_NAME = "shop__auth";
	private final SharedPreferences prefs;

	private AuthenticatePrefs(Context context) {
		prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

    /**
     * Removes both the state and the mobile entry for the current account. Reads afterwards fall
     * back to NO_AUTHENTICATION and "".
     */
    public void resetByCurrentAccount(){
        String dyID = ShopLoginPrefs.getInstance().getAccountId();
        prefs.edit()
                .remove(KEY_SHOP_AUTHOR_STATE + dyID)
                .remove(KEY_SHOP_AUTHOR_MOBILE + dyID)
                .apply();
    }

	/***
	 * 获取认证状态
	 * */
	public int getAuthenticationState() {
		String dyID = ShopLoginPrefs.getInstance().getAccountId();
		String key = KEY_SHOP_AUTHOR_STATE + dyID;
		return prefs.getInt(key, AuthenticationStateEnum.NO_AUTHENTICATION.getValue());
	}

	/***
	 * 设置认证状态
	 * */
	public void setAuthenticationState(Integer state) {
		String dyID = ShopLoginPrefs.getInstance().getAccountId();
		String key = KEY_SHOP_AUTHOR_STATE + dyID;
		prefs.edit().putInt(key, state).apply();
	}

	/***
	 * 设置认证手机号
	 * */
	public void setAuthenticationMobile(String mobile, String accountId) {
		prefs.edit().putString(KEY_SHOP_AUTHOR_MOBILE + accountId, mobile).apply();
	}

	/***
	 * 获取认证手机号
	 * */
	public String getAuthenticationMobile(String accountId) {
		String key = KEY_SHOP_AUTHOR_MOBILE + accountId;
		return prefs.getString(key, "");
	}
}
