/*
 * Dagger module binding ShareFacade to a new, unscoped NorvivikShareNavigator for each injection.
 */
package com.norvivik.solvelia.ext.share;

import com.norvivik.solvelia.skeleton.share.ShareFacade;

import dagger.Module;
import dagger.Provides;

@Module
public class NorvivikShareModule {
  @Provides
  ShareFacade providesShareNavigator() {
    return new NorvivikShareNavigator();
  }
}
