package com.norvivik.solvelia.guide.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

import com.norvivik.solvelia.guide.widget.DateTimeDialog;

import java.util.Calendar;
import java.util.Date;

/**
 * Shows a DateTimeDialog starting at the given date (now when null). The picked date goes to the
 * hosting activity, which must implement DateTimeDialog.DateTimeCallback.
 */
public class DateTimeDialogFragment extends DialogFragment {
    private static final String ARG_DATE = "date";

    public static DateTimeDialogFragment newInstance(Date date) {
        DateTimeDialogFragment fragment = new DateTimeDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_DATE, date);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Date date = (Date) getArguments().getSerializable(ARG_DATE);
        Calendar calendar = null;
        if (date != null) {
            calendar = Calendar.getInstance();
            calendar.setTime(date);
        }
        return new DateTimeDialog(getActivity())
                .createPicker(calendar, (DateTimeDialog.DateTimeCallback) getActivity());
    }
}
