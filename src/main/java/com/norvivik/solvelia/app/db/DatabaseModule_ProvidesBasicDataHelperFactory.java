package com.norvivik.solvelia.app.db;

import android.app.Application;
import com.norvivik.solvelia.skeleton.db.SimpleSQLiteHelper;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Binding of the basic-data database helper; the component scopes it.
 */
public final class DatabaseModule_ProvidesBasicDataHelperFactory implements Factory<SimpleSQLiteHelper> {

    private final DatabaseModule module;
    private final Provider<Application> applicationProvider;

    public DatabaseModule_ProvidesBasicDataHelperFactory(DatabaseModule module, Provider<Application> applicationProvider) {
        assert module != null;
        this.module = module;
        assert applicationProvider != null;
        this.applicationProvider = applicationProvider;
    }

    @Override public SimpleSQLiteHelper get() {
        SimpleSQLiteHelper provided = module.providesBasicDataHelper(applicationProvider.get());
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<SimpleSQLiteHelper> create(DatabaseModule module, Provider<Application> applicationProvider) {
        return new DatabaseModule_ProvidesBasicDataHelperFactory(module, applicationProvider);
    }
}
