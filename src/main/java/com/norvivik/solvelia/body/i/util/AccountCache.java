/*
 * Holds the current Account in a lazily created single instance and reports loads, logins, logouts
 * and resets to Skeleton.notifyAccountChanged, each with its own fire type. An update only
 * replaces an account that is already held and notifies no one. A login also bumps the user's
 * login count in LoginPrefs.
 */
package com.norvivik.solvelia.body.i.util;

import com.norvivik.solvelia.body.i.data.prefs.LoginPrefs;
import com.norvivik.solvelia.body.i.model.Account;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.norvivik.solvelia.skeleton.account.AccountObserver;

public class AccountCache {
	private static AccountCache accountCache;
	private Account account;
	
	/**
	 * Creates the instance on the first call and returns the same one afterwards.
	 */
	public static AccountCache getInstance() {
		if (accountCache == null) {
			accountCache = new AccountCache();
		}
		return accountCache;
	}
	public Account getAccount() {
		return account;
	}
	
	/*
	 * initialize accountCache
	 */
	public void loadAccount(Account account) {
		if (account != null) {
			this.account = account;
			// Listeners get the DyId and token of the new account, tagged ACCOUNT_LOAD rather than
			// ACCOUNT_LOGIN.
			onAccountChanged(account.getUser().getDyId(), account.getToken(),
					AccountObserver.FireType.ACCOUNT_LOAD);
		}
	}

	/*
	 * login
	 */
	public void loginAccount(Account account) {
		if (account != null) {
			// The count is bumped once per call, so logging the same user in twice counts twice.
			LoginPrefs.getInstance().incLoginCount(account.getUser().getDyId());
			this.account = account;
			onAccountChanged(account.getUser().getDyId(), account.getToken(),
					AccountObserver.FireType.ACCOUNT_LOGIN);
		}
	}

	/*
	 * erase accountCache and notify logout
	 */
	public void logoutAccount() {
		this.account = null;
		onAccountChanged(null,null, AccountObserver.FireType.ACCOUNT_LOGOUT);
	}
	
	/*
	 * update account; a refresh answered after a log-out leaves it logged out
	 */
	public void updateAccount(Account account) {
		if (account != null && this.account != null) {
			this.account = account;
		}
	}

	/**
	 * Clears the account as logoutAccount does, but listeners get ACCOUNT_RESET instead of
	 * ACCOUNT_LOGOUT.
	 */
	public void resetAccount() {
		this.account = null;
		onAccountChanged(null, null, AccountObserver.FireType.ACCOUNT_RESET);
	}

	private void onAccountChanged(String solveliaId, String token,
			final AccountObserver.FireType fireType) {
		Skeleton.notifyAccountChanged(solveliaId, token, fireType);
	}
	
	public boolean isAccountLogin(){
		// True whenever an account is held, whether it came from load or login.
		return getAccount()==null ? false:true;
	}
}
