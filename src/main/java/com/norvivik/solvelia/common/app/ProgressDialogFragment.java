package com.norvivik.solvelia.common.app;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

public class ProgressDialogFragment extends DialogFragment {
    private CharSequence message;
    private int msgResId;

    /**
     * Only one of message or msgResId is set.
     */
    public static ProgressDialogFragment newInstance(CharSequence message) {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        fragment.message = message;
        return fragment;
    }

    public static ProgressDialogFragment newInstance(int msgResId) {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        fragment.msgResId = msgResId;
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A non-zero resource id takes precedence, and 0 means none was given.
        if (msgResId != 0) {
            return LightProgressDialog.create(getActivity(), msgResId);
        }
        return LightProgressDialog.create(getActivity(), message);
    }
}
