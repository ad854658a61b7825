package com.norvivik.solvelia.ext.version.update;

import com.norvivik.solvelia.skeleton.version.VersionFacade;

import dagger.internal.Factory;

/**
 * Provides the module's VersionFacade; each get calls the module again.
 */
public final class VersionUpdateModule_ProvidedVersionFacadeFactory implements Factory<VersionFacade> {
  private final VersionUpdateModule module;

  public VersionUpdateModule_ProvidedVersionFacadeFactory(VersionUpdateModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public VersionFacade get() {
    return module.providedVersionFacade();
  }

  public static Factory<VersionFacade> create(VersionUpdateModule module) {
    return new VersionUpdateModule_ProvidedVersionFacadeFactory(module);
  }
}
