package com.norvivik.solvelia.game;

import dagger.internal.Factory;

public final class GameModule_ProvidesGameNavigatorFactory
    implements Factory<com.norvivik.solvelia.skeleton.game.GameNavigator> {
  private final GameModule module;

  public GameModule_ProvidesGameNavigatorFactory(GameModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public com.norvivik.solvelia.skeleton.game.GameNavigator get() {
    com.norvivik.solvelia.skeleton.game.GameNavigator provided = module.providesGameNavigator();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<com.norvivik.solvelia.skeleton.game.GameNavigator> create(GameModule module) {
    return new GameModule_ProvidesGameNavigatorFactory(module);
  }
}
