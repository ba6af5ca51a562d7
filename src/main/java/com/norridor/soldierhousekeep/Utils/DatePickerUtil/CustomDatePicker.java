/*
 * Builds the dialog once in the constructor from the layout and the start and end bounds; show
 * then sets the wheels from a date string, and OK reads them back. Changes to year or month reset
 * the day wheel's maximum to that month's length. The wheels only bound the year, so the result is
 * clamped to start and end both when shown and when confirmed. An unparseable start falls back to
 * the epoch, an unparseable end to now, and an unparseable current time to end.
 */
package com.norridor.soldierhousekeep.Utils.DatePickerUtil;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.norridor.soldierhousekeep.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A bottom dialog with year, month and day wheels (and hour and minute wheels when
 * showSpecificTime(true)). Dates are "yyyy-MM-dd HH:mm"; the picked date is kept between
 * startDate and endDate and handed to the ResultHandler in that format.
 */
public class CustomDatePicker {

    public interface ResultHandler {
        void handle(String time);
    }

    /**
     * One format parses the bounds and the current time and formats the result. SimpleDateFormat
     * is not thread-safe, so this instance is used only from the UI callbacks.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    private final ResultHandler handler;
    private final Calendar start = Calendar.getInstance();
    private final Calendar end = Calendar.getInstance();
    private final Dialog dialog;
    private final TextView tvTitle;
    private final NumberPicker year, month, day, hour, minute;
    private boolean isLoop = true;

    public CustomDatePicker(Context context, ResultHandler handler, String startDate, String endDate) {
        this.handler = handler;
        // A null or malformed start becomes the epoch, so the year wheel then begins around 1970.
        start.setTime(parse(startDate, new Date(0)));
        end.setTime(parse(endDate, new Date()));

        View view = LayoutInflater.from(context).inflate(R.layout.custom_date_picker, null);
        tvTitle = view.findViewById(R.id.tvDate_title);
        year = view.findViewById(R.id.npDate_year);
        month = view.findViewById(R.id.npDate_month);
        day = view.findViewById(R.id.npDate_day);
        hour = view.findViewById(R.id.npDate_hour);
        minute = view.findViewById(R.id.npDate_minute);
        // Only years are bounded here; a month or day before start or after end within the
        // boundary years is caught later by clamp.
        year.setMinValue(start.get(Calendar.YEAR));
        year.setMaxValue(end.get(Calendar.YEAR));
        month.setMinValue(1);
        month.setMaxValue(12);
        // The day wheel's maximum is set by updateDayRange, once the month is known.
        day.setMinValue(1);
        hour.setMinValue(0);
        hour.setMaxValue(23);
        minute.setMinValue(0);
        minute.setMaxValue(59);
        // Only year and month change how many days the month has, so only they get this listener.
        NumberPicker.OnValueChangeListener dayRange = (picker, oldVal, newVal) -> updateDayRange();
        year.setOnValueChangedListener(dayRange);
        month.setOnValueChangedListener(dayRange);

        dialog = new Dialog(context, R.style.BottomDialog);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        view.findViewById(R.id.tvDate_cancel).setOnClickListener(v -> dialog.dismiss());
        view.findViewById(R.id.tvDate_ok).setOnClickListener(v -> {
            dialog.dismiss();
            // The wheels are clamped again here, so the handler never receives a date outside the
            // bounds.
            handler.handle(format.format(selected().getTime()));
        });
    }

    /**
     * Shows the hour and minute wheels as well as the date.
     */
    public void showSpecificTime(boolean show) {
        int visibility = show ? View.VISIBLE : View.GONE;
        hour.setVisibility(visibility);
        minute.setVisibility(visibility);
    }

    /**
     * Whether the wheels wrap round from their last value to their first.
     */
    public void setIsLoop(boolean isLoop) {
        // The value is read only in show, so it must be set before show to have an effect.
        this.isLoop = isLoop;
    }

    public void setTittle(String title) {
        tvTitle.setText(title);
    }

    /**
     * Opens the picker at currentTime, held between the start and end dates.
     */
    public void show(String currentTime) {
        Calendar c = Calendar.getInstance();
        c.setTime(parse(currentTime, end.getTime()));
        c = clamp(c);
        year.setValue(c.get(Calendar.YEAR));
        // Calendar months run 0 to 11, while the wheel shows 1 to 12.
        month.setValue(c.get(Calendar.MONTH) + 1);
        // The day range must be set before the day: with an old maximum of 28, setValue(31) would
        // be clamped to 28.
        updateDayRange();
        day.setValue(c.get(Calendar.DAY_OF_MONTH));
        hour.setValue(c.get(Calendar.HOUR_OF_DAY));
        minute.setValue(c.get(Calendar.MINUTE));
        for (NumberPicker p : new NumberPicker[]{year, month, day, hour, minute}) {
            p.setWrapSelectorWheel(isLoop);
        }
        dialog.show();
    }

    private void updateDayRange() {
        Calendar c = Calendar.getInstance();
        c.clear();
        // The first day of the chosen month gives its actual length; for example, year 2024 with
        // month 2 gives 29.
        c.set(year.getValue(), month.getValue() - 1, 1);
        day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
        // Re-applies isLoop after the range change.
        day.setWrapSelectorWheel(isLoop);
    }

    private Calendar selected() {
        Calendar c = Calendar.getInstance();
        // clear zeroes the seconds and milliseconds, so the comparison with the minute-precision
        // bounds is exact.
        c.clear();
        c.set(year.getValue(), month.getValue() - 1, day.getValue(), hour.getValue(), minute.getValue());
        // For example, with start 2020-05-10 00:00 and wheels on 2020-01-01, start itself is
        // returned.
        return clamp(c);
    }

    private Calendar clamp(Calendar c) {
        // Returns a copy so the caller cannot move the stored bounds.
        if (c.before(start)) return (Calendar) start.clone();
        if (c.after(end)) return (Calendar) end.clone();
        return c;
    }

    private Date parse(String time, Date fallback) {
        try {
            return format.parse(time);
        } catch (ParseException | NullPointerException e) {
            return fallback;
        }
    }
}
