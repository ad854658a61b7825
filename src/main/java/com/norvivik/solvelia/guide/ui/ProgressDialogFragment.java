/*
 * Shows a progress dialog built from either a text message or a string resource id. The chosen
 * value is stored in the fragment arguments so it survives recreation. onCreateDialog reads it
 * back from there and prefers the resource id when it is non-zero.
 */
package com.norvivik.solvelia.guide.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

import com.norvivik.solvelia.common.app.LightProgressDialog;

public class ProgressDialogFragment extends DialogFragment {

    private CharSequence message;

    private int msgResId;

    public static ProgressDialogFragment newInstance(CharSequence message) {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        fragment.message = message;
        Bundle args = new Bundle();
        args.putCharSequence("message", message);
        fragment.setArguments(args);
        return fragment;
    }

    public static ProgressDialogFragment newInstance(int msgResId) {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        fragment.msgResId = msgResId;
        Bundle args = new Bundle();
        args.putInt("msgResId", msgResId);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The fields set in newInstance are lost when the system recreates the fragment, so both
        // values are reloaded from the arguments here.
        Bundle args = getArguments();
        if (args != null) {
            message = args.getCharSequence("message");
            msgResId = args.getInt("msgResId");
        }
        // getInt yields 0 when the key is absent, which is the case for the text factory, so 0
        // selects the text path.
        return msgResId != 0 ?
                LightProgressDialog.create(getActivity(), msgResId) :
                LightProgressDialog.create(getActivity(), message);
    }
}
