/*
 * Shows a bottom popup with three wheels for year, month and day, and reports a picked date that
 * is not before today. The constructor inflates the layout and wires cancel, confirm and
 * outside-touch dismissal. It then calls initWheelView, which fills the year and month arrays and
 * gives each wheel a selection listener. Those listeners swap the day array between 28, 29, 30 and
 * 31 entries, and push the month and day wheels forward when they land before today. Callers set
 * the listener with setIConfirmListenre and may preset the wheels with setCurrentTime or
 * setAppointTime; confirm passes the parsed Date to IConfirmListener.onConfirm.
 */
package com.norvivik.solvelia.shop.view;

import com.norvivik.solvelia.bpb.widget.CustomToast;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.norvivik.solvelia.common.util.DateTimeUtils;
import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.adapter.PopTimeAdapter;
import com.norvivik.solvelia.shop.utils.StringUtil;
import com.norvivik.solvelia.shop.wheelview.TosAdapterView;
import com.norvivik.solvelia.shop.wheelview.WheelView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import timber.log.Timber;

public class SelectTimePopupWindow extends PopupWindow {

    private Context context;
    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    private View mMenuView;
    /**
     * Holds today's time and is refreshed by initWheelView, setCurrentTime and setAppointTime. The
     * confirm handler zeroes its time fields in place, so it then marks midnight of today for the
     * comparison.
     */
    private Calendar localCalendar ;
    private IConfirmListener listener;
    /**
     * Day lists for each month length; dayS points at one of these, and the day adapter shows
     * whichever array is current.
     */
    private int[] februaryDays = {1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28};
    private int[] thirtyOneDays = {1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29,30,31};
    private int[] thirtyDays = {1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29,30};
    private int[] februaryLeap = {1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29};//闰年二月


    /**
     * These are values, not wheel positions, of the last accepted picks. selectedMonth is 1-based
     * and stays 0 until a month is selected or preset.
     */
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;
    /**
     * Filled by initWheelView with three consecutive years starting at the current one: for
     * current year Y it holds Y, Y+1, Y+2.
     */
    private int[] yearS = new int[3];
    /**
     * Months 1 to 12, so wheel position p maps to month p+1, matching the 0-based Calendar.MONTH.
     */
    private int[] monthS = new int[12];
    /**
     * Starts as the 31-day list so the day wheel has entries before any month is chosen.
     */
    private int[] dayS = thirtyOneDays;

    public SelectTimePopupWindow(Activity context) {
        super(context);
        this.context = context;
        this.listener = listener;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.shk_pop_select_time, null);

        //设置弹出窗体的View
        this.setContentView(mMenuView);
        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体可点击
        this.setFocusable(true);
        //设置弹出窗体动画效果
        this.setAnimationStyle(R.style.shk_AnimBottom);
        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);


        // A touch released above the top edge of the inflated view dismisses the popup; returning
        // true consumes every touch on the view.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                int height = mMenuView.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

        mMenuView.findViewById(R.id.tv_pop_time_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Builds a yyyy-MM-dd string from the three wheels' current positions and parses it. The
        // date is accepted only if it is not earlier than today's midnight; an earlier date shows
        // a toast and keeps the popup open.
        mMenuView.findViewById(R.id.tv_pop_time_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuilder sb = new StringBuilder();
                // Positions index yearS, monthS and dayS directly, so dayS must be the array the
                // day adapter currently shows.
                sb.append(StringUtil.formateIntToStr(yearS[yearWheel.getSelectedItemPosition()]))
                        .append("-").append(StringUtil.formateIntToStr(monthS[monthWheel.getSelectedItemPosition()])).append("-")
                        .append(StringUtil.formateIntToStr(dayS[dayWheel.getSelectedItemPosition()]));
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd");

                Date date;
                try {
                    date = df.parse(sb.toString());
                } catch (Exception e) {
                    Timber.w(e, "Fail to parse date");
                    // On a parse failure the popup stays open and the listener is not called.
                    return;
                }
                // Clearing the time to midnight lets today itself pass, since the parsed date also
                // starts at midnight in the default time zone.
                localCalendar.set(Calendar.HOUR_OF_DAY, 0);//设置小时成0,0-23。
                localCalendar.set(Calendar.MINUTE, 0);//设置分钟，0~59
                localCalendar.set(Calendar.SECOND,0);//设置秒钟，0~59
                localCalendar.set(Calendar.MILLISECOND,0);//设置毫秒，0~999
                if (localCalendar.getTimeInMillis() > date.getTime()) {
                    CustomToast.showToast(SelectTimePopupWindow.this.context, "选择的日期必须大于当前时间！");
                } else {
                    // Dismissing before the callback means the listener runs with the popup
                    // already closed.
                    dismiss();
                    listener.onConfirm(date);
                }
            }
        });
        initWheelView(context);
    }

    /**
     * 是不是闰年
     */
    private boolean isLeapYear(int year){
        // Gregorian rule: a year divisible by 100 is leap only if it is also divisible by 400.
        return (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0);
    }
    /**
     * Captures today's time, fills yearS and monthS, binds each wheel to an adapter over its array
     * and installs the listeners. The wheels are looked up in mMenuView, so this must run after
     * the layout is inflated, as the constructor does.
     */
    private void initWheelView(Context context) {
        localCalendar = Calendar.getInstance();
        // Starts one below the current year so that the first loop step writes the current year
        // into index 0; each later slot is the previous one plus one.
        int initYear = localCalendar.get(Calendar.YEAR) - 1;
        for (int i = 0; i < yearS.length; i++) {
            yearS[i] = initYear + 1;
            initYear = yearS[i];
        }
        for (int i = 0; i < monthS.length; i++) {
            monthS[i] = i + 1;
        }
        yearWheel = (WheelView)mMenuView.findViewById(R.id.wheel1);
        monthWheel = (WheelView)mMenuView.findViewById(R.id.wheel2);
        dayWheel = (WheelView)mMenuView.findViewById(R.id.wheel3);
        yearWheel.setScrollCycle(true);
        monthWheel.setScrollCycle(true);
        dayWheel.setScrollCycle(true);
        final PopTimeAdapter yearAdapter = new PopTimeAdapter(context,yearS);
        final PopTimeAdapter monthAdapter = new PopTimeAdapter(context, monthS);
        // The listeners refresh this adapter in place with a new array, so the same adapter
        // instance stays on the day wheel.
        final PopTimeAdapter dayAdapter = new PopTimeAdapter(context, dayS);
        yearWheel.setAdapter(yearAdapter);
        monthWheel.setAdapter(monthAdapter);
        dayWheel.setAdapter(dayAdapter);
        yearWheel.setCallbackDuringFling(false);
        monthWheel.setCallbackDuringFling(false);
        dayWheel.setCallbackDuringFling(false);
        yearWheel.setUnselectedAlpha(0.5f);
        monthWheel.setUnselectedAlpha(0.5f);
        dayWheel.setUnselectedAlpha(0.5f);

        yearWheel.setOnItemSelectedListener(new TosAdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
                // A position past the last year is clamped to the last entry, both on the wheel
                // and in selectedYear.
                if (position < yearS.length){
                    selectedYear = yearS[position];
                }else {
                    yearWheel.setSelection(yearS.length-1);
                    position = yearS.length-1;
                    selectedYear = yearS[position];
                }
                int localYear = localCalendar.get(Calendar.YEAR);
                // A year before today's resets the wheel to index 0, the current year, and skips
                // the day-list update.
                if (selectedYear < localYear){
                    yearWheel.setSelection(0);
                    selectedYear = localYear;
                }else {
                    // Otherwise the day list is rebuilt for the already selected month in the new
                    // year, so switching year can turn a 28-day February into 29 days or back.
                    // Before any month is chosen, selectedMonth is 0 and the 31-day branch runs.
                    if (selectedMonth == 2 && isLeapYear(selectedYear)){//二月、闰年
                        dayS = februaryLeap;
                        dayAdapter.refreshData(dayS);
                    }
                    else  if (selectedMonth == 2 && !isLeapYear(selectedYear)){//二月、非闰年
                        dayS = februaryDays;
                        dayAdapter.refreshData(dayS);
                    }else  if (selectedMonth == 4 || selectedMonth == 6 || selectedMonth == 9 || selectedMonth == 11){//四，六，九，十一月
                        // The 30- and 31-day lists are swapped only when the length differs. The
                        // February branches refresh every time, because both 28 and 29 have to be
                        // chosen by year.
                        if (dayS.length != 30){
                            dayS = thirtyDays;
                            dayAdapter.refreshData(dayS);
                        }
                    }else {
                        if (dayS.length != 31){
                            dayS = thirtyOneDays;
                            dayAdapter.refreshData(dayS);
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(TosAdapterView<?> parent) {

            }
        });
        monthWheel.setOnItemSelectedListener(new TosAdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
                // Maps the position to a month, then in the current year moves the wheel up to
                // today's month if an earlier one was picked. For example, position 1 (February)
                // while today is in May sets position 4 and selectedMonth 5.
                selectedMonth = monthS[position];
                // The <= also takes a year before today's, which is then treated like the current
                // year.
                if (yearS[yearWheel.getSelectedItemPosition()] <= localCalendar.get(Calendar.YEAR)){//今年
                    int localMonth = localCalendar.get(Calendar.MONTH) + 1;
                    if (selectedMonth < localMonth){//今月
                        monthWheel.setSelection(localCalendar.get(Calendar.MONTH));
                        selectedMonth = localMonth;
                    }
                }
                // The day list follows the month using the year now under the year wheel, not
                // selectedYear.
                if (selectedMonth == 2 && isLeapYear(yearS[yearWheel.getSelectedItemPosition()])){//二月、闰年
                    dayS = februaryLeap;
                    dayAdapter.refreshData(dayS);
                }
                else  if (selectedMonth == 2 && !isLeapYear(yearS[yearWheel.getSelectedItemPosition()])){//二月、非闰年
                    dayS = februaryDays;
                    dayAdapter.refreshData(dayS);
                }else  if (selectedMonth == 4 || selectedMonth == 6 || selectedMonth == 9 || selectedMonth == 11){//四，六，九，十一月
                    if (dayS.length != 30){
                        dayS = thirtyDays;
                        dayAdapter.refreshData(dayS);
                    }
                }else {
                    if (dayS.length != 31){
                        dayS = thirtyOneDays;
                        dayAdapter.refreshData(dayS);
                    }
                }
            }

            @Override
            public void onNothingSelected(TosAdapterView<?> parent) {

            }
        });
        dayWheel.setOnItemSelectedListener(new TosAdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
                // Only the current year or earlier is checked; for later years selectedDay is not
                // updated here.
                if (yearS[yearWheel.getSelectedItemPosition()] <= localCalendar.get(Calendar.YEAR)){//今年
                    selectedDay = dayS[position];
                    int localMonth = localCalendar.get(Calendar.MONTH) + 1;
                    // Today's day as a 0-based wheel position: the 15th gives 14.
                    int localDay = localCalendar.get(Calendar.DAY_OF_MONTH) - 1;
                    if (selectedMonth == localMonth){
                        // In today's month, a position before today is moved up to today. A pick
                        // at position 3 when today is the 15th jumps to position 14 and
                        // selectedDay 15.
                        if (position < localDay){
                            dayWheel.setSelection(localDay);
                            selectedDay = dayS[localDay];
                        }
                    }

                }
            }

            @Override
            public void onNothingSelected(TosAdapterView<?> parent) {

            }
        });
    }

    /**
     * Refreshes today's time and moves the month and day wheels to today, leaving the year wheel
     * where it is, then stores the 1-based month and day.
     */
    public void setCurrentTime(){
        localCalendar = Calendar.getInstance();
        monthWheel.setSelection(localCalendar.get(Calendar.MONTH), true);
        dayWheel.setSelection(localCalendar.get(Calendar.DAY_OF_MONTH)-1, true);
        selectedMonth = localCalendar.get(Calendar.MONTH) + 1;
        selectedDay = localCalendar.get(Calendar.DAY_OF_MONTH);
    }
    /**
     * The confirm handler calls this listener directly, so it has to be set before the popup can
     * be confirmed.
     */
    public void setIConfirmListenre(IConfirmListener iConfirmListener){
        this.listener = iConfirmListener;
    }

    /**
     * Presets the wheels to a date parsed by DateTimeUtils.parse2, or to today when that date is
     * before now. The year position is the difference from the current year, so a date two years
     * ahead lands on index 2, the last entry of yearS.
     */
    public void setAppointTime(String time){
        localCalendar = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        Date data = DateTimeUtils.parse2(time);
        calendar.setTime(data);
        if (calendar.before(localCalendar)) { //if true: 选择的时间< 本地的当前时间
            // Today's date, written by DateTimeUtils.getDate and read back by parse2, replaces the
            // earlier date.
            Date currentDate = DateTimeUtils.parse2(DateTimeUtils.getDate(new Date()));
            calendar.setTime(currentDate);
        }
        this.yearWheel.setSelection(calendar.get(Calendar.YEAR)-localCalendar.get(Calendar.YEAR), true);
        this.monthWheel.setSelection(calendar.get(Calendar.MONTH), true);
        this.dayWheel.setSelection(calendar.get(Calendar.DAY_OF_MONTH)-1, true);
        selectedYear = calendar.get(Calendar.YEAR);
        selectedMonth = calendar.get(Calendar.MONTH) + 1;
        selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Receives the confirmed date at local midnight, as parsed from yyyy-MM-dd.
     */
    public interface IConfirmListener{
        void onConfirm(Date date);
    }
}
