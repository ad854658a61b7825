/*
 * Dagger module that supplies one app-wide BasicDataHelper, typed as SimpleSQLiteHelper and built
 * on the Application context.
 */
package com.norvivik.solvelia.app.db;

import android.app.Application;

import com.norvivik.solvelia.skeleton.db.SimpleSQLiteHelper;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class DatabaseModule {

    @Provides
    @Singleton
    public SimpleSQLiteHelper providesBasicDataHelper(Application application) {
        return new BasicDataHelper(application);
    }

}
