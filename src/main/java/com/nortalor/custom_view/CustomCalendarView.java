/*
 * Draws one month of daily puzzles into a fixed grid of 42 day cells, built once in the
 * constructor and relabelled by refreshCalendar for each month shown. The setters for data, last
 * completed and most recent date, first day of week, overflow and typeface only store their
 * values, which show on the next refreshCalendar call, so callers set them first and refresh
 * after. The month buttons move currentCalendar by one month, redraw it and then call
 * onMonthChanged. refreshCalendar also tells the ResizeCallback whether the sixth week row is in
 * use.
 */
package com.nortalor.custom_view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortalor.custom_view.utils.CalendarUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

/**
 * The month grid of the past daily puzzles: a title with previous and next month buttons, the
 * week-day names and up to six weeks of days. Each day of the month is a TextView tagged with its
 * "yyyy-MM-dd" date; finished days are green, the most recent unfinished one amber, today is
 * bold and future days are dimmed. Tapping a day of the month reports it to the CalendarListener.
 */
public class CustomCalendarView extends LinearLayout {

    /** Told 0 for a month of up to five weeks and 1 for a six-week month. */
    public interface ResizeCallback {
        void resize(int state);
    }

    private static final int COLOR_TEXT = Color.WHITE;
    private static final int COLOR_DIMMED = 0x66FFFFFF;
    private static final int COLOR_PLAYED = 0xFF2E7D32;
    private static final int COLOR_MOST_RECENT = 0xFFFFB300;
    private static final int COLOR_LAST_COMPLETED = 0xFF66BB6A;

    public View previousMonthButton, nextMonthButton;
    private final TextView monthTitle;
    private final LinearLayout weekDaysRow;
    /**
     * Six rows of seven cells fit any month: the 1st can fall six cells into its row, and 6 + 31 =
     * 37 still fits within 42.
     */
    private final LinearLayout[] weeks = new LinearLayout[6];
    /**
     * Flat view of the grid cells in display order; cell w * 7 + d is day d of week row w, which
     * matches the day walk in refreshCalendar.
     */
    private final TextView[] days = new TextView[42];

    /**
     * The month on screen; only its year and month are used, and refreshCalendar replaces it with
     * a copy of the calendar it is given.
     */
    private Calendar currentCalendar = Calendar.getInstance();
    private int firstDayOfWeek = Calendar.SUNDAY;
    private boolean showOverflowDate = true;
    private Typeface typeface;
    private CalendarListener calendarListener;
    private ResizeCallback resizeCallback;
    /**
     * Day data keyed by the same "yyyy-MM-dd" text as the cell tags; while it is null, no day is
     * drawn as played.
     */
    private Map<String, ModelDayData> data;
    private String lastCompleted, mostRecentDate;

    public CustomCalendarView(Context context) {
        this(context, null);
    }

    public CustomCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        previousMonthButton = headerButton("<");
        nextMonthButton = headerButton(">");
        monthTitle = cell(context, 18);
        header.addView(previousMonthButton);
        header.addView(monthTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(nextMonthButton);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        weekDaysRow = new LinearLayout(context);
        for (int i = 0; i < 7; i++)
            weekDaysRow.addView(cell(context, 12), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(weekDaysRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        for (int w = 0; w < 6; w++) {
            weeks[w] = new LinearLayout(context);
            for (int d = 0; d < 7; d++) {
                TextView day = cell(context, 14);
                // Zero width with weight 1 splits each row into seven equal columns.
                LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
                params.setMargins(2, 2, 2, 2);
                weeks[w].addView(day, params);
                days[w * 7 + d] = day;
            }
            // Zero height with weight 1 shares the height among the visible week rows, and rows
            // set to GONE give their share to the rest.
            addView(weeks[w], new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
        previousMonthButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMonth(-1);
            }
        });
        nextMonthButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMonth(1);
            }
        });
        // Fills the grid once with the current month, so the view is not empty before its owner
        // calls refreshCalendar.
        refreshCalendar(currentCalendar);
    }

    private TextView headerButton(String text) {
        TextView button = cell(getContext(), 20);
        button.setText(text);
        button.setPadding(24, 8, 24, 8);
        return button;
    }

    private static TextView cell(Context context, int textSizeSp) {
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(COLOR_TEXT);
        text.setTextSize(textSizeSp);
        return text;
    }

    private void changeMonth(int months) {
        // Changes the field itself, so the title, the grid and the reported date all follow the
        // new month; add also carries the year, so December plus one gives January of the next
        // year.
        currentCalendar.add(Calendar.MONTH, months);
        refreshCalendar(currentCalendar);
        if (calendarListener != null)
            calendarListener.onMonthChanged(currentCalendar.getTime());
    }

    public void setResizeCallBack(ResizeCallback resizeCallback) {
        this.resizeCallback = resizeCallback;
    }

    public void setFirstDayOfWeek(int firstDayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek;
    }

    public void setShowOverflowDate(boolean showOverflowDate) {
        this.showOverflowDate = showOverflowDate;
    }

    public void setCustomTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public void setCalendarListener(CalendarListener calendarListener) {
        this.calendarListener = calendarListener;
    }

    public void setData(Map<String, ModelDayData> data) {
        this.data = data;
    }

    public void setLastCompleted(String lastCompleted) {
        this.lastCompleted = lastCompleted;
    }

    public void setMostRecentDate(String mostRecentDate) {
        this.mostRecentDate = mostRecentDate;
    }

    public String getMostRecentDate() {
        return mostRecentDate;
    }

    /** Shows the month of the given calendar. */
    public void refreshCalendar(Calendar calendar) {
        // The clone keeps later month changes from moving the caller's Calendar.
        currentCalendar = (Calendar) calendar.clone();
        monthTitle.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(currentCalendar.getTime()));
        if (typeface != null)
            monthTitle.setTypeface(typeface);

        Calendar weekDay = Calendar.getInstance();
        // Moves to firstDayOfWeek within the current week; seven one-day steps then give the names
        // in column order.
        weekDay.set(Calendar.DAY_OF_WEEK, firstDayOfWeek);
        SimpleDateFormat weekDayFormat = new SimpleDateFormat("EEE", Locale.getDefault());
        for (int i = 0; i < 7; i++) {
            ((TextView) weekDaysRow.getChildAt(i)).setText(weekDayFormat.format(weekDay.getTime()));
            weekDay.add(Calendar.DAY_OF_MONTH, 1);
        }

        Calendar day = (Calendar) currentCalendar.clone();
        day.set(Calendar.DAY_OF_MONTH, 1);
        // Blank cells before the 1st. With Sunday first and the 1st on a Saturday, this is (7 - 1
        // + 7) % 7 = 6; the added 7 keeps the value non-negative when the 1st comes earlier in the
        // week than firstDayOfWeek.
        int offset = (day.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
        int daysInMonth = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Rows needed, rounded up: a 31-day month with offset 6 takes (6 + 31 + 6) / 7 = 6 weeks,
        // and a 28-day February with offset 0 takes 4.
        int weekCount = (offset + daysInMonth + 6) / 7;
        // Steps back to the first cell, so the walk also fills the last days of the previous month
        // and the first days of the next.
        day.add(Calendar.DAY_OF_MONTH, -offset);
        // Locale.US keeps the key digits in ASCII whatever the device locale, so they match the
        // keys of data, lastCompleted and mostRecentDate.
        SimpleDateFormat keyFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        for (int i = 0; i < days.length; i++) {
            // Each cell gets its own clone, because day keeps moving while the click listener
            // holds on to the date it was given.
            showDay(days[i], (Calendar) day.clone(), keyFormat.format(day.getTime()),
                    CalendarUtils.isSameMonth(day, currentCalendar));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        // All 42 cells are filled, but only the first weekCount rows are shown.
        for (int w = 0; w < weeks.length; w++)
            weeks[w].setVisibility(w < weekCount ? VISIBLE : GONE);
        if (resizeCallback != null)
            resizeCallback.resize(weekCount > 5 ? 1 : 0);
    }

    private void showDay(TextView view, final Calendar date, String key, boolean inMonth) {
        // Cells are reused for every month, so tag, background and click listener are cleared
        // first; without this a cell would keep the look and date of the month shown before. Only
        // days of the month carry their key as a tag.
        view.setTag(inMonth ? key : null);
        view.setBackground(null);
        view.setOnClickListener(null);
        view.setClickable(false);
        if (!inMonth) {
            view.setText(showOverflowDate ? String.valueOf(date.get(Calendar.DAY_OF_MONTH)) : "");
            view.setTextColor(COLOR_DIMMED);
            return;
        }
        view.setText(String.valueOf(date.get(Calendar.DAY_OF_MONTH)));
        // Future days of the month are dimmed, but they still get the click listener below.
        view.setTextColor(CalendarUtils.isFutureDay(date.getTime()) ? COLOR_DIMMED : COLOR_TEXT);
        boolean today = CalendarUtils.isToday(date);
        view.setTypeface(typeface, today ? Typeface.BOLD : Typeface.NORMAL);
        ModelDayData dayData = data == null ? null : data.get(key);
        // Backgrounds go by this order: a played day is filled (in the lighter green when it is
        // lastCompleted), otherwise the most recent date gets an amber outline, otherwise today
        // gets an outline in the text colour.
        if (dayData != null && dayData.isPlayed())
            view.setBackground(round(key.equals(lastCompleted) ? COLOR_LAST_COMPLETED : COLOR_PLAYED, 0));
        else if (key.equals(mostRecentDate))
            view.setBackground(round(0, COLOR_MOST_RECENT));
        else if (today)
            view.setBackground(round(0, COLOR_TEXT));
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (calendarListener != null)
                    calendarListener.onDateSelected(date.getTime());
            }
        });
    }

    /** A rounded square, filled with fill or outlined with stroke. */
    private GradientDrawable round(int fill, int stroke) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(12);
        // A fill of 0 leaves the square transparent, so round(0, stroke) draws only an outline.
        drawable.setColor(fill);
        // A stroke of 0 draws no border.
        if (stroke != 0)
            drawable.setStroke(4, stroke);
        return drawable;
    }
}
