/*
 * Stand-in for the day adapter of com.tyczj.extendedcalendarview (the app's modified copy of tyczj's
 * ExtendedCalendarView), which no Maven registry serves. It lays out the shown month as 6 weeks of
 * cells and marks each day for which the app's source `k` (set by CalendarFragment) has items.
 */
package com.tyczj.extendedcalendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;

import unnamed.FilterableSource;

public class CalendarAdapter extends BaseAdapter {

    private static final int CELLS = 42;
    private static final int MARKER_COLOR = 0xFF1E88E5;

    /** The app's source of per-day items: getItems(yyyyMMdd) non-empty puts a marker on that day. */
    public FilterableSource k;

    private final Context context;
    private final Calendar month;
    private final ExtendedCalendarView.c.CalendarDay[] days = new ExtendedCalendarView.c.CalendarDay[CELLS];
    private final boolean[] marked = new boolean[CELLS];
    private int selected = -1;
    private int today = -1;

    public CalendarAdapter(Context context, Calendar month) {
        this.context = context;
        this.month = month;
        rebuild();
    }

    void rebuild() {
        Calendar cal = (Calendar) month.clone();
        cal.set(Calendar.DAY_OF_MONTH, 1);
        int offset = (cal.get(Calendar.DAY_OF_WEEK) - cal.getFirstDayOfWeek() + 7) % 7;
        int length = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        int year = cal.get(Calendar.YEAR);
        int m = cal.get(Calendar.MONTH);
        Calendar now = Calendar.getInstance();
        today = -1;
        for (int i = 0; i < CELLS; i++) {
            int d = i - offset + 1;
            days[i] = d >= 1 && d <= length ? new ExtendedCalendarView.c.CalendarDay(year, m, d) : null;
            if (days[i] != null && year == now.get(Calendar.YEAR) && m == now.get(Calendar.MONTH)
                    && d == now.get(Calendar.DAY_OF_MONTH)) {
                today = i;
            }
        }
        reloadMarks();
    }

    /** Asks the source once per day of the month which days have items. */
    void reloadMarks() {
        for (int i = 0; i < CELLS; i++) {
            marked[i] = hasItems(days[i]);
        }
        notifyDataSetChanged();
    }

    void select(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    boolean hasItems(ExtendedCalendarView.c.CalendarDay day) {
        if (k == null || day == null) {
            return false;
        }
        List<?> items = k.getItems(day.year * 10000 + (day.month + 1) * 100 + day.day);
        return items != null && !items.isEmpty();
    }

    @Override
    public int getCount() {
        return CELLS;
    }

    @Override
    public ExtendedCalendarView.c.CalendarDay getItem(int position) {
        return days[position];
    }

    @Override
    public long getItemId(int position) {
        ExtendedCalendarView.c.CalendarDay day = days[position];
        return day == null ? -1L : day.year * 10000L + (day.month + 1) * 100L + day.day;
    }

    @Override
    public boolean isEnabled(int position) {
        return days[position] != null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int height = (int) (44 * context.getResources().getDisplayMetrics().density);
        cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        cell.setGravity(Gravity.CENTER);
        ExtendedCalendarView.c.CalendarDay day = days[position];
        if (day == null) {
            cell.setText("");
            cell.setBackground(null);
            return cell;
        }
        String label = String.valueOf(day.day);
        if (marked[position]) {
            SpannableString text = new SpannableString(label + "\n\u25CF");
            text.setSpan(new ForegroundColorSpan(MARKER_COLOR), label.length() + 1, text.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            cell.setText(text);
        } else {
            cell.setText(label);
        }
        cell.setTypeface(null, position == today ? Typeface.BOLD : Typeface.NORMAL);
        if (position == selected) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(Color.argb(60, 30, 136, 229));
            cell.setBackground(circle);
        } else {
            cell.setBackground(null);
        }
        return cell;
    }
}
