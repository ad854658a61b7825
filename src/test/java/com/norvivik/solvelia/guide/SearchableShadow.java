package com.norvivik.solvelia.guide;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Robolectric's SearchManager knows no searchable activity: this reads the manifest's meta-data as the system does. */
@Implements(SearchManager.class)
public class SearchableShadow {

    @Implementation
    protected SearchableInfo getSearchableInfo(ComponentName component) throws PackageManager.NameNotFoundException {
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(component, PackageManager.GET_META_DATA);
        return ReflectionHelpers.callStaticMethod(SearchableInfo.class, "getActivityMetaData",
                ClassParameter.from(android.content.Context.class, RuntimeEnvironment.getApplication()),
                ClassParameter.from(ActivityInfo.class, info), ClassParameter.from(int.class, 0));
    }
}
