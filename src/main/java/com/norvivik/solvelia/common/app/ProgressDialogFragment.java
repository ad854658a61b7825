/*
 * Shows a progress dialog whose text comes either from a string or from a resource id. The value
 * is stored in the arguments bundle, so it is still there when the fragment is re-created.
 * onCreateDialog reads it back and passes it to LightProgressDialog.create.
 */
package com.norvivik.solvelia.common.app;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

public class ProgressDialogFragment extends DialogFragment {
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_MSG_RES_ID = "msgResId";

    private CharSequence message;
    private int msgResId;

    public static ProgressDialogFragment newInstance(CharSequence message) {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        fragment.message = message;
        Bundle args = new Bundle();
        args.putCharSequence(ARG_MESSAGE, message);
        fragment.setArguments(args);
        return fragment;
    }

    public static ProgressDialogFragment newInstance(int msgResId) {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        fragment.msgResId = msgResId;
        Bundle args = new Bundle();
        args.putInt(ARG_MSG_RES_ID, msgResId);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            message = args.getCharSequence(ARG_MESSAGE);
            // getInt yields 0 when the key is absent, so a fragment built from a CharSequence has
            // msgResId 0 and falls through to the message branch.
            msgResId = args.getInt(ARG_MSG_RES_ID);
        }
        // 0 means no resource id, so newInstance(0) takes the message path with a null message.
        if (msgResId != 0) {
            return LightProgressDialog.create(getActivity(), msgResId);
        }
        return LightProgressDialog.create(getActivity(), message);
    }
}
