// Stand-in for the prolificinteractive material-calendarview library in its 2.x form (months
// counted from 1): MaterialCalendarView. Written by us from the app's callers; it shows one month
// (the selected date's, else today's) as a title with "<" and ">" buttons and a 7-column grid of
// day labels (TextViews whose text is the day number). Tapping a day selects it (the selection
// colour becomes its background). Decorators run over the shown days when those are bound while
// the view is attached to a window (on attaching, on showing another month, on adding a
// decorator), not when only the selection changes: for each day that shouldDecorate accepts,
// decorate gets a DayViewFacade and the spans it adds are set on that label's text.
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class MaterialCalendarView extends LinearLayout {
    private static final int DEFAULT_SELECTION_COLOR = 0xFF3F51B5;

    private State state = new State(Calendar.SUNDAY);
    private int selectionColor = DEFAULT_SELECTION_COLOR;
    private CalendarDay selected;
    private final List<DayViewDecorator> decorators = new ArrayList<>();

    private final TextView title;
    private final LinearLayout weekdays;
    private final LinearLayout grid;
    private final List<TextView> dayLabels = new ArrayList<>();
    private int shownYear;
    private int shownMonth;
    private boolean decorationsStale = true;

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int pad = dp(8);
        setPadding(pad, pad, pad, pad);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        Button previous = new Button(context);
        previous.setText("<");
        previous.setOnClickListener(v -> stepMonth(-1));
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        Button next = new Button(context);
        next.setText(">");
        next.setOnClickListener(v -> stepMonth(1));
        header.addView(previous, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        header.addView(next, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        weekdays = new LinearLayout(context);
        weekdays.setOrientation(HORIZONTAL);
        addView(weekdays, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        grid = new LinearLayout(context);
        grid.setOrientation(VERTICAL);
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        CalendarDay today = CalendarDay.today();
        showMonth(today.getYear(), today.getMonth());
    }

    public State state() {
        return state;
    }

    /** The background colour of the selected day. */
    public void setSelectionColor(int color) {
        selectionColor = color;
        styleDays();
    }

    /** Selects the date (null clears the selection) and shows its month. */
    public void setSelectedDate(CalendarDay date) {
        selected = date;
        if (date != null && (date.getYear() != shownYear || date.getMonth() != shownMonth)) {
            showMonth(date.getYear(), date.getMonth());
        } else {
            styleDays();
        }
    }

    public CalendarDay getSelectedDate() {
        return selected;
    }

    public void addDecorator(DayViewDecorator decorator) {
        if (decorator == null) {
            return;
        }
        decorators.add(decorator);
        decorationsStale = true;
        decorateDays();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        decorateDays();
    }

    private void stepMonth(int delta) {
        int index = shownYear * 12 + (shownMonth - 1) + delta;
        showMonth(Math.floorDiv(index, 12), Math.floorMod(index, 12) + 1);
    }

    /** Builds the title, weekday row and day grid for the month. */
    private void showMonth(int year, int month) {
        shownYear = year;
        shownMonth = month;
        Context context = getContext();
        Locale locale = Locale.getDefault();

        String pattern = android.text.format.DateFormat.getBestDateTimePattern(locale, "yyyyLLLL");
        title.setText(new SimpleDateFormat(pattern, locale)
                .format(new GregorianCalendar(year, month - 1, 1).getTime()));

        weekdays.removeAllViews();
        String[] names = DateFormatSymbols.getInstance(locale).getShortWeekdays();
        for (int i = 0; i < 7; i++) {
            TextView name = new TextView(context);
            name.setGravity(Gravity.CENTER);
            name.setText(names[(state.firstDayOfWeek - 1 + i) % 7 + 1]);
            weekdays.addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }

        grid.removeAllViews();
        dayLabels.clear();
        int leading = (CalendarDay.from(year, month, 1).dayOfWeek() - state.firstDayOfWeek + 7) % 7;
        int days = CalendarDay.daysInMonth(year, month);
        LinearLayout row = null;
        for (int cell = 0; cell < leading + days || cell % 7 != 0; cell++) {
            if (cell % 7 == 0) {
                row = new LinearLayout(context);
                row.setOrientation(HORIZONTAL);
                grid.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            int dayNumber = cell - leading + 1;
            if (dayNumber < 1 || dayNumber > days) {
                row.addView(new Space(context), new LayoutParams(0, dp(40), 1f));
                continue;
            }
            CalendarDay day = CalendarDay.from(year, month, dayNumber);
            TextView label = new TextView(context);
            label.setGravity(Gravity.CENTER);
            label.setTag(day);
            label.setText(String.valueOf(dayNumber));
            label.setOnClickListener(v -> setSelectedDate(day));
            row.addView(label, new LayoutParams(0, dp(40), 1f));
            dayLabels.add(label);
        }
        decorationsStale = true;
        styleDays();
        decorateDays();
    }

    /** If attached and not yet done for what is shown, sets each day's text with its decorator spans. */
    private void decorateDays() {
        if (!decorationsStale || !isAttachedToWindow()) {
            return;
        }
        decorationsStale = false;
        for (TextView label : dayLabels) {
            CalendarDay day = (CalendarDay) label.getTag();
            SpannableString text = new SpannableString(String.valueOf(day.getDay()));
            for (DayViewDecorator decorator : new ArrayList<>(decorators)) {
                if (decorator.shouldDecorate(day)) {
                    DayViewFacade facade = new DayViewFacade();
                    decorator.decorate(facade);
                    for (Object span : facade.spans) {
                        text.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            label.setText(text);
        }
    }

    /** Marks today in bold and gives the selected day the selection colour. */
    private void styleDays() {
        CalendarDay today = CalendarDay.today();
        for (TextView label : dayLabels) {
            CalendarDay day = (CalendarDay) label.getTag();
            label.setTypeface(day.equals(today) ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            if (day.equals(selected)) {
                label.setBackgroundColor(selectionColor);
            } else {
                label.setBackground(null);
            }
        }
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }

    /** The calendar's settings (first day of the week); edit() starts a change. */
    public class State {
        final int firstDayOfWeek;

        State(int firstDayOfWeek) {
            this.firstDayOfWeek = firstDayOfWeek;
        }

        public StateBuilder edit() {
            return new StateBuilder(this);
        }
    }

    /** A change of the calendar's State; commit() applies it and redraws the month. */
    public class StateBuilder {
        private final int firstDayOfWeek;

        StateBuilder(State from) {
            firstDayOfWeek = from.firstDayOfWeek;
        }

        public void commit() {
            state = new State(firstDayOfWeek);
            showMonth(shownYear, shownMonth);
        }
    }
}
