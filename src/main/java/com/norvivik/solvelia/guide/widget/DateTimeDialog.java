/*
 * Builds a dialog with a date picker and a 24-hour time picker, shows the chosen date and time in
 * the title, and passes the result to a callback on confirm. createPicker inflates the pickers,
 * seeds them from the given calendar or from the current time, and wires both to
 * updateCalendarAndTitle. That method copies the picker values into the shared calendar and
 * rewrites the title. The first title update runs at the end of createPicker, after the dialog
 * exists, because the update writes to the dialog.
 */
package com.norvivik.solvelia.guide.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.norvivik.solvelia.common.app.CommonDialogs;
import com.norvivik.solvelia.guide.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimeDialog {

    private Dialog alertDialog = null;
    private Calendar calendar = null;
    private DatePicker datePicker = null;
    private TimePicker timePicker = null;

    /**
     * Formats as year, month and day followed by hour and minute on a 24-hour clock.
     */
    private SimpleDateFormat dfWithYear = null;
    private Context context;

    public interface DateTimeCallback{
        void onDateTimePicked(Date date);
    }

    public DateTimeDialog(Context con){
        context = con;
        calendar = Calendar.getInstance();
        dfWithYear = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
    }

    public Dialog createPicker(Calendar calendar, final DateTimeCallback callback) {
        View dateTimeView = LayoutInflater.from(context).inflate(R.layout.dg_dialog_datetime, null);
        datePicker = (DatePicker) dateTimeView.findViewById(R.id.date_picker);
        timePicker = (TimePicker) dateTimeView.findViewById(R.id.time_picker);

        // hide the year field of the date picker
        int year = context.getResources().getIdentifier("year", "id", "android");
        // getIdentifier returns 0 when no such id exists, and the year child may also be absent
        // from the picker's layout. In either case the picker is left as it is.
        if (year != 0) {
            View yearView = datePicker.findViewById(year);
            if(yearView != null){
                yearView.setVisibility(View.GONE);
            }
        }

        // A null calendar resets this instance's own calendar to now. Otherwise the caller's
        // calendar is adopted and later changed in place by the pickers.
        if (calendar == null) {
            this.calendar.setTimeInMillis(System.currentTimeMillis());
        } else {
            this.calendar = calendar;
        }

        // Calendar.MONTH is zero-based, which is what DatePicker.init expects.
        datePicker.init(this.calendar.get(Calendar.YEAR), this.calendar.get(Calendar.MONTH),
                this.calendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        updateCalendarAndTitle();
                    }
                });

        timePicker.setIs24HourView(true);
        // HOUR_OF_DAY runs from 0 to 23, which matches the 24-hour view set just above.
        timePicker.setCurrentHour(this.calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(this.calendar.get(Calendar.MINUTE));
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                updateCalendarAndTitle();
            }
        });


        // A placeholder title is set here. It is replaced by the formatted date at the end of
        // createPicker.
        alertDialog = CommonDialogs.alertDialogBuilder(context).setTitle(" ").setView(dateTimeView)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (callback != null) {
                            // Reads the shared calendar, which the picker listeners keep up to
                            // date, so the reported time is the one last shown in the title.
                            callback.onDateTimePicked(DateTimeDialog.this.calendar.getTime());
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        updateCalendarAndTitle();
        return alertDialog;
    }

    /**
     * Only year through minute are set. Seconds and milliseconds keep whatever the calendar
     * already held.
     */
    private void updateCalendarAndTitle() {
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                timePicker.getCurrentHour(), timePicker.getCurrentMinute());
        String strDate = dfWithYear.format(this.calendar.getTime());
        alertDialog.setTitle(strDate);
    }

}
