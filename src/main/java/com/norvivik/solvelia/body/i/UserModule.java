/*
 * A Dagger module that adds its own instance to the set bindings for app lifecycle callbacks and
 * account observers. Its callback methods have empty bodies. It also offers a static hook that
 * passes URL prefixes on to UrlCommand.
 */
package com.norvivik.solvelia.body.i;

import android.app.Application;

import com.norvivik.solvelia.body.i.util.UrlCommand;
import com.norvivik.solvelia.skeleton.AppLifecycleCallback;
import com.norvivik.solvelia.skeleton.account.AccountObserver;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class UserModule implements AppLifecycleCallback, AccountObserver {

	/**
	 * Passes the three URL prefixes to the UrlCommand singleton; call it before code that reads
	 * those URLs, such as BaseActivity.uploadLocation.
	 */
	public static void initUrl(String urlPrefix, String urlApiPrefix, String URL_ALARM_NOTIFY_PREFIX) {
        UrlCommand.getInstance().initUrl(urlPrefix,urlApiPrefix,URL_ALARM_NOTIFY_PREFIX);
	}

	/**
	 * The SET type adds this single instance to a Set<AppLifecycleCallback> that is merged with
	 * other modules' contributions.
	 */
	@Provides(type = Provides.Type.SET)
	@Singleton
	public AppLifecycleCallback providesLifecycleCallback() {
		return this;
	}

	@Override
	public void initialize(Application application, boolean isMainProcess) {

	}

	@Override
	public void shutdown(Application application, boolean isMainProcess) {

	}

	@Override
	public void onAccountChanged(String dyId, String sessionKey, AccountObserver.FireType fireType) {
	}

	@Provides(type = Provides.Type.SET)
	@Singleton
	AccountObserver accountObserver() {
		return this;
	}
}
