/*
 * Compound view that inflates its own layout in every constructor and binds its three children
 * once inflation finishes. It displays a Calendar as a long month name and a day of month,
 * starting with today's date. setTopColor tints the top strip.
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

public class CalendarDateView extends LinearLayout {

    @InjectView(R.id.calendarMonthName)
    TextView calendarMonthName;
    @InjectView(R.id.calendarDay)
    TextView calendarDay;
    @InjectView(R.id.calendarTop)
    View calendarTop;

    private Calendar calendar;

    public CalendarDateView(Context context) {
        super(context);
        init(context);
    }

    public CalendarDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CalendarDateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setCalendar(final Calendar calendar) {
        // A null calendar is ignored, keeping the earlier date and text.
        if ( calendar != null ) {
            this.calendar = calendar;
            // The month follows the default locale. For example, the 21st of July in English shows
            // July and 21.
            calendarMonthName.setText(calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()));
            calendarDay.setText(String.valueOf(calendar.get(Calendar.DATE)));
        }
    }

    public void setTopColor(final int color) {
        calendarTop.setBackgroundColor(color);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.inject(this);
        // The default date is applied only after injection, because the text views are null before
        // it.
        setCalendar(Calendar.getInstance());
    }

    private void init(Context context) {
        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Attaching to this view makes the layout's views direct children of this LinearLayout.
        layoutInflater.inflate(R.layout.calendar_date_view, this, true);
    }
}
