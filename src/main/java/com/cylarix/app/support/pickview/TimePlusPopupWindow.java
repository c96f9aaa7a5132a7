/*
 * Shows four cyclic wheels in a popup that fills the width: the start hour and minute and the end
 * hour and minute. The date overload of showAtLocation stores the day and puts all four wheels at
 * its time. On 确定, onClick builds two Dates from the wheels on that stored day and passes them to
 * the listener, and every click then dismisses. The day must therefore be set through that
 * overload, and a listener through setOnTimeSelectListener, before 确定 is pressed.
 */
package com.cylarix.app.support.pickview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.cylarix.app.R;

import java.util.Calendar;
import java.util.Date;

/**
 * A popup of hour and minute wheels for a start and an end time. 确定 hands both, on the day of the
 * date the popup was opened with, to the listener.
 */
public class TimePlusPopupWindow extends PopupWindow implements View.OnClickListener {

    /** Which wheels are shown; HOURS_MINS is hour and minute of the start and of the end. */
    public enum Type {
        HOURS_MINS
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date start, Date end);
    }

    private WheelView wvStartHours, wvStartMins, wvEndHours, wvEndMins;
    private OnTimeSelectListener timeSelectListener;
    private Date day;

    public TimePlusPopupWindow(Context context, Type type) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.pw_time_plus, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with setOutsideTouchable lets a tap outside the popup
        // dismiss it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
        view.findViewById(R.id.btnSubmit).setOnClickListener(this);
        view.findViewById(R.id.btnCancel).setOnClickListener(this);

        wvStartHours = hourWheel(view, R.id.hour_start);
        wvStartMins = minuteWheel(view, R.id.min_start);
        wvEndHours = hourWheel(view, R.id.hour_end);
        wvEndMins = minuteWheel(view, R.id.min_end);
    }

    private WheelView hourWheel(View view, int id) {
        WheelView wheel = (WheelView) view.findViewById(id);
        // Items start at 0, so an item's index is its value; index 14 shows "14时".
        wheel.setAdapter(new NumericWheelAdapter(0, 23, "%02d时"));
        // The wheel is cyclic, so scrolling past 23 wraps back to 00.
        wheel.setCyclic(true);
        return wheel;
    }

    private WheelView minuteWheel(View view, int id) {
        WheelView wheel = (WheelView) view.findViewById(id);
        wheel.setAdapter(new NumericWheelAdapter(0, 59, "%02d分"));
        wheel.setCyclic(true);
        return wheel;
    }

    /**
     * Opens the popup with both the start and the end wheels at the given time.
     */
    public void showAtLocation(View parent, int gravity, int x, int y, Date date) {
        // Kept for timeOfDay, which puts the chosen hours and minutes on this day when 确定 is
        // pressed.
        day = date;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        wvStartHours.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
        wvStartMins.setCurrentItem(calendar.get(Calendar.MINUTE));
        // The end starts at the same time as the start, so wheels left unchanged give two equal
        // Dates.
        wvEndHours.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
        wvEndMins.setCurrentItem(calendar.get(Calendar.MINUTE));
        super.showAtLocation(parent, gravity, x, y);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

    private Date timeOfDay(WheelView hours, WheelView mins) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(day);
        calendar.set(Calendar.HOUR_OF_DAY, hours.getCurrentItem());
        calendar.set(Calendar.MINUTE, mins.getCurrentItem());
        // Seconds and milliseconds are cleared, so 9 and 5 on the wheels give exactly 09:05:00.000
        // on that day.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSubmit) {
            // Both Dates use the same day, and nothing here orders them, so a start of 18:00 and
            // an end of 09:00 are passed as they are.
            timeSelectListener.onTimeSelect(timeOfDay(wvStartHours, wvStartMins), timeOfDay(wvEndHours, wvEndMins));
        }
        // Both btnCancel and btnSubmit reach this line, so the popup closes after either one.
        dismiss();
    }
}
