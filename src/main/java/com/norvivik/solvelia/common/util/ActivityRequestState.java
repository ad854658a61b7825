package com.norvivik.solvelia.common.util;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * Remembers the last request an activity started for a result (its intent, the caller's arguments
 * and its request code), kept across the activity being recreated through onSave and onLoad.
 * ImageActions reads the intent back to find where the camera or cropper wrote the image.
 */
public class ActivityRequestState {

    private static final String KEY_INTENT = "ActivityRequestState.intent";
    private static final String KEY_ARGS = "ActivityRequestState.args";
    private static final String KEY_REQUEST_CODE = "ActivityRequestState.requestCode";

    private Intent requestIntent;
    private Bundle requestArgs;
    private int requestCode = -1;

    public void setRequestState(Intent requestIntent, @Nullable Bundle requestArgs, int requestCode) {
        this.requestIntent = requestIntent;
        this.requestArgs = requestArgs;
        this.requestCode = requestCode;
    }

    @Nullable
    public Intent getRequestIntent() {
        return requestIntent;
    }

    @Nullable
    public Bundle getRequestArgs() {
        return requestArgs;
    }

    public void onSave(Bundle outState) {
        outState.putParcelable(KEY_INTENT, requestIntent);
        outState.putBundle(KEY_ARGS, requestArgs);
        outState.putInt(KEY_REQUEST_CODE, requestCode);
    }

    /** Restores what onSave kept; a null state (first start) changes nothing. */
    public void onLoad(@Nullable Bundle savedState) {
        if (savedState != null && savedState.containsKey(KEY_REQUEST_CODE)) {
            requestIntent = savedState.getParcelable(KEY_INTENT);
            requestArgs = savedState.getBundle(KEY_ARGS);
            requestCode = savedState.getInt(KEY_REQUEST_CODE);
        }
    }
}
