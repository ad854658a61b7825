/*
 * Declares the internal, external and context-based storage lookups that DevMountInfo implements.
 */
package com.welbefen.android.component.code.util;

import android.content.Context;

interface IDev {
    public DevMountInfo.DevInfo getInternalInfo();

    public DevMountInfo.DevInfo getExternalInfo();

    public DevMountInfo.DevInfo getRomInfo(Context activity);
}
