/*
 * Shows five number wheels in a popup and turns their positions into a Date when 确定 is tapped. The
 * year and month wheels share a listener that rebuilds the day wheel's adapter for that month's
 * length, so the day range follows them. showAtLocation sets the wheels from a Date and onClick
 * reads them back with the same mapping: year minus START_YEAR, month zero-based as in
 * Calendar.MONTH, day minus one, and hour and minute as they are. dismiss undoes any dimming that
 * setGrayBackground applied.
 */
package com.cylarix.app.support.pickview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.cylarix.app.R;

import java.util.Calendar;
import java.util.Date;

/**
 * A popup of year, month, day, hour and minute wheels. 确定 hands the chosen time to the listener.
 */
public class TimePopupWindow extends PopupWindow implements View.OnClickListener {

    /** Which wheels are shown; ALL is year, month, day, hour and minute. */
    public enum Type {
        ALL
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    /**
     * The year wheel holds START_YEAR to END_YEAR inclusive, so index 0 is 1990 and 2024 sits at
     * index 34.
     */
    private static final int START_YEAR = 1990, END_YEAR = 2100;

    private WheelView wvYear, wvMonth, wvDay, wvHours, wvMins;
    private OnTimeSelectListener timeSelectListener;
    /**
     * Set only by setGrayBackground and cleared by dismiss, so the alpha is reset once per
     * dimming.
     */
    private Activity grayActivity;

    public TimePopupWindow(Context context, Type type) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.pw_time, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
        view.findViewById(R.id.btnSubmit).setOnClickListener(this);
        view.findViewById(R.id.btnCancel).setOnClickListener(this);

        wvYear = (WheelView) view.findViewById(R.id.year);
        wvYear.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR, "%d年"));
        wvMonth = (WheelView) view.findViewById(R.id.month);
        wvMonth.setAdapter(new NumericWheelAdapter(1, 12, "%02d月"));
        wvMonth.setCyclic(true);
        // The day wheel is not cyclic, so a shorter month keeps the day at its last one.
        wvDay = (WheelView) view.findViewById(R.id.day);
        wvHours = (WheelView) view.findViewById(R.id.hour);
        wvHours.setAdapter(new NumericWheelAdapter(0, 23, "%02d时"));
        wvHours.setCyclic(true);
        wvMins = (WheelView) view.findViewById(R.id.min);
        wvMins.setAdapter(new NumericWheelAdapter(0, 59, "%02d分"));
        wvMins.setCyclic(true);
        // Runs before the listeners are added so the day wheel has an adapter from the start,
        // sized for indexes 0 and 0, January 1990.
        updateDays();

        // The number of days follows the chosen year and month.
        OnWheelChangedListener dayUpdater = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays();
            }
        };
        wvYear.addChangingListener(dayUpdater);
        wvMonth.addChangingListener(dayUpdater);
    }

    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        // clear drops the current time fields, and day 1 keeps set from rolling into the next
        // month; getActualMaximum then gives the month's length, 29 for February 2024 and 28 for
        // February 2023.
        calendar.clear();
        calendar.set(START_YEAR + wvYear.getCurrentItem(), wvMonth.getCurrentItem(), 1);
        wvDay.setAdapter(new NumericWheelAdapter(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH), "%02d日"));
        // Re-setting the kept index lets WheelView clamp it to the new range, so day index 30
        // becomes 27 when February 2023 is chosen.
        wvDay.setCurrentItem(wvDay.getCurrentItem());
    }

    /**
     * Opens the popup with the wheels at the given time.
     */
    public void showAtLocation(View parent, int gravity, int x, int y, Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Year and month are set before the day so their listeners have already sized the day
        // wheel; for 29 February 2024 the day wheel then has 29 items and index 28 is kept. Years
        // outside the wheel's range are clamped to its ends.
        wvYear.setCurrentItem(calendar.get(Calendar.YEAR) - START_YEAR);
        wvMonth.setCurrentItem(calendar.get(Calendar.MONTH));
        wvDay.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
        wvHours.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
        wvMins.setCurrentItem(calendar.get(Calendar.MINUTE));
        super.showAtLocation(parent, gravity, x, y);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

    /**
     * Dims the activity's window to the alpha while the popup is open; dismiss restores it.
     */
    public void setGrayBackground(Activity activity, float alpha) {
        grayActivity = activity;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (grayActivity != null) {
            WindowManager.LayoutParams lp = grayActivity.getWindow().getAttributes();
            lp.alpha = 1f;
            grayActivity.getWindow().setAttributes(lp);
            grayActivity = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSubmit) {
            Calendar calendar = Calendar.getInstance();
            // Seconds and milliseconds stay zero after clear, so the chosen time falls on a whole
            // minute.
            calendar.clear();
            calendar.set(START_YEAR + wvYear.getCurrentItem(), wvMonth.getCurrentItem(),
                    wvDay.getCurrentItem() + 1, wvHours.getCurrentItem(), wvMins.getCurrentItem());
            timeSelectListener.onTimeSelect(calendar.getTime());
        }
        // Both buttons close the popup, which also restores any dimming.
        dismiss();
    }
}
