/*
 * A Dagger factory that wraps UserModule.accountObserver() in a one-element immutable set each
 * time get() is called.
 */
package com.norvivik.solvelia.body.i;

import com.norvivik.solvelia.skeleton.account.AccountObserver;

import dagger.internal.Factory;

import java.util.Collections;
import java.util.Set;

public final class UserModule_AccountObserverFactory implements Factory<Set<AccountObserver>> {
	private final UserModule module;

	public UserModule_AccountObserverFactory(UserModule module) {
		// This check runs only when Java assertions are enabled; otherwise a null module fails
		// later, in get().
		assert module != null;
		this.module = module;
	}

	@Override
	public Set<AccountObserver> get() {
		return Collections.singleton(module.accountObserver());
	}

	public static Factory<Set<AccountObserver>> create(UserModule module) {
		return new UserModule_AccountObserverFactory(module);
	}
}
