/*
 * Compound view that inflates its own layout in every constructor and binds its three children
 * once inflation finishes. It shows a Calendar as a long month name and a day of month, starting
 * with the current date. The last non-null Calendar it received is kept and returned by
 * getCalendar.
 */
package kx.domeafavour.app.ui.misc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.Calendar;
import java.util.Locale;

import kx.domeafavour.app.R;

public class CalendarDatePickerView extends LinearLayout {

    @InjectView(R.id.calendarMonthName)
    TextView calendarMonthName;
    @InjectView(R.id.calendarDay)
    TextView calendarDay;
    @InjectView(R.id.calendarTop)
    View calendarTop;

    private Calendar calendar;

    public CalendarDatePickerView(Context context) {
        super(context);
        init(context);
    }

    public CalendarDatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CalendarDatePickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setCalendar(final Calendar calendar) {
        // A null calendar is ignored, leaving both the stored date and the shown text unchanged.
        if ( calendar != null ) {
            this.calendar = calendar;
            // The month name follows the default locale. For example, the fifth of March in an
            // English locale shows March and 5.
            calendarMonthName.setText(calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()));
            calendarDay.setText(String.valueOf(calendar.get(Calendar.DATE)));
        }
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public void setTopColor(final int color) {
        calendarTop.setBackgroundColor(color);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.inject(this);
        // The child views exist only after injection, so the default date is applied here rather
        // than in a constructor.
        setCalendar(Calendar.getInstance());
    }

    private void init(Context context) {
        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Attaching to this view makes the layout's views direct children of this LinearLayout.
        layoutInflater.inflate(R.layout.calendar_date_picker_view, this, true);
    }
}
