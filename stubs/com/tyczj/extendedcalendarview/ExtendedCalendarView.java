/*
 * Stand-in for com.tyczj.extendedcalendarview.ExtendedCalendarView (tyczj's ExtendedCalendarView, in
 * the app's modified copy whose member names the callers use), which no Maven registry serves. Written
 * from the callers (CalendarFragment, CalendarTxs, CalendarBill): a month grid of days with a header
 * (previous / month / single day / next), day selection reported through the listener `c`, per-day
 * markers read from the adapter's source, and a left-right swipe that changes the month.
 */
package com.tyczj.extendedcalendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ExtendedCalendarView extends LinearLayout {

    public static final int NO_GESTURE = 0;
    public static final int LEFT_RIGHT_GESTURE = 1;
    public static final int UP_DOWN_GESTURE = 2;

    /** Day-click listener: a day of the shown month, or a null day when the view went back to the whole month. */
    public interface c {
        void a(AdapterView<?> parent, View view, int position, long id, CalendarDay day);

        /** A day of the calendar; month is 0-based as in java.util.Calendar. */
        class CalendarDay {
            public final int year;
            public final int month;
            public final int day;

            public CalendarDay(int year, int month, int day) {
                this.year = year;
                this.month = month;
                this.day = day;
            }
        }
    }

    private final Calendar calendar = Calendar.getInstance();
    private final TextView monthText;
    private final TextView singleDayText;
    private final GridView grid;
    private final CalendarAdapter adapter;
    private final GestureDetector gestureDetector;
    private c dayClickListener;
    private int gesture = NO_GESTURE;

    public ExtendedCalendarView(Context context) {
        this(context, null);
    }

    public ExtendedCalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExtendedCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        Button prev = new Button(context);
        prev.setText("<");
        prev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMonth(-1);
            }
        });
        Button next = new Button(context);
        next.setText(">");
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMonth(1);
            }
        });
        monthText = new TextView(context);
        monthText.setGravity(Gravity.CENTER);
        singleDayText = new TextView(context);
        singleDayText.setGravity(Gravity.CENTER);
        singleDayText.setVisibility(GONE);
        // Tapping the single-day header goes back to the whole month.
        singleDayText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                a();
                if (dayClickListener != null) {
                    dayClickListener.a(grid, v, -1, -1L, null);
                }
            }
        });
        LayoutParams middle = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        header.addView(prev);
        header.addView(monthText, middle);
        header.addView(singleDayText, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        header.addView(next);
        addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout weekDays = new LinearLayout(context);
        String[] names = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
        int first = calendar.getFirstDayOfWeek();
        for (int i = 0; i < 7; i++) {
            TextView name = new TextView(context);
            name.setGravity(Gravity.CENTER);
            name.setText(names[(first - 1 + i) % 7 + 1]);
            weekDays.addView(name, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        addView(weekDays, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        adapter = new CalendarAdapter(context, calendar);
        grid = new GridView(context);
        grid.setNumColumns(7);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                c.CalendarDay day = adapter.getItem(position);
                if (day == null) {
                    return;
                }
                adapter.select(position);
                if (dayClickListener != null) {
                    dayClickListener.a(parent, view, position, id, day);
                }
            }
        });
        addView(grid, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                if (gesture == LEFT_RIGHT_GESTURE && Math.abs(dx) > Math.abs(dy) && Math.abs(dx) > 100) {
                    changeMonth(dx < 0 ? 1 : -1);
                    return true;
                }
                if (gesture == UP_DOWN_GESTURE && Math.abs(dy) > Math.abs(dx) && Math.abs(dy) > 100) {
                    changeMonth(dy < 0 ? 1 : -1);
                    return true;
                }
                return false;
            }
        });
        updateMonthText();
    }

    public void setOnDayClickListener(c listener) {
        this.dayClickListener = listener;
    }

    public void setGesture(int gesture) {
        this.gesture = gesture;
    }

    public CalendarAdapter getAdapter() {
        return adapter;
    }

    /** The first day of the month shown. */
    public Calendar getCalendar() {
        return calendar;
    }

    public TextView getMonthTextView() {
        return monthText;
    }

    public TextView getSingleDayTextView() {
        return singleDayText;
    }

    /** Rebuilds the shown month: its days, today and the markers read from the adapter's source. */
    public void f() {
        adapter.rebuild();
        updateMonthText();
    }

    /** Re-reads the per-day markers (after the source's filter changed), keeping the days and selection. */
    public void refresh() {
        adapter.reloadMarks();
    }

    /** Back to the whole month: no day stays selected. */
    public void a() {
        adapter.select(-1);
    }

    private void changeMonth(int delta) {
        calendar.add(Calendar.MONTH, delta);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        adapter.select(-1);
        f();
        if (dayClickListener != null) {
            dayClickListener.a(grid, this, -1, -1L, null);
        }
    }

    private void updateMonthText() {
        monthText.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(calendar.getTime()));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return gesture != NO_GESTURE && gestureDetector.onTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return (gesture != NO_GESTURE && gestureDetector.onTouchEvent(event)) || super.onTouchEvent(event);
    }
}
