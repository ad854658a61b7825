/*
 * Dagger module that supplies a new VersionUpdateDelegate wherever a VersionFacade is injected.
 */
package com.norvivik.solvelia.ext.version.update;

import com.norvivik.solvelia.skeleton.version.VersionFacade;

import dagger.Provides;

@dagger.Module
public class VersionUpdateModule {

    @Provides
    VersionFacade providedVersionFacade() {
        return new VersionUpdateDelegate();
    }

    public VersionUpdateModule() {
    }
}
