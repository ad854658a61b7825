/*
 * Dagger factory that returns the module's UserCenterNavigator by calling
 * providesUserCenterNavigator on each get, which builds a new instance each time. A null from the
 * module becomes a NullPointerException with a fixed message.
 */
package com.norvivik.solvelia.i;

import dagger.internal.Factory;

public final class UserModule_ProvidesUserCenterNavigatorFactory implements Factory<com.norvivik.solvelia.skeleton.account.UserCenterNavigator> {
  private final UserModule module;
  
  public UserModule_ProvidesUserCenterNavigatorFactory(UserModule module) {  
    assert module != null;
    this.module = module;
  }
  
  @Override
  public com.norvivik.solvelia.skeleton.account.UserCenterNavigator get() {  
    com.norvivik.solvelia.skeleton.account.UserCenterNavigator provided = module.providesUserCenterNavigator();
    // Enforces the non-null contract of a provider method not marked @Nullable.
    if (provided == null) {
    	throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<com.norvivik.solvelia.skeleton.account.UserCenterNavigator> create(UserModule module) {    
    return new UserModule_ProvidesUserCenterNavigatorFactory(module);
  }
}
