/*
 * Binds the month name, day and top views of a CalendarDatePickerView by resource id. The two text
 * views are cast to TextView, while the top view stays a plain View, and reset nulls all three.
 */
package kx.domeafavour.app.ui.misc;

import android.view.View;

import butterknife.ButterKnife;

import kx.domeafavour.app.R;

public class CalendarDatePickerView$$ViewInjector<T extends kx.domeafavour.app.ui.misc.CalendarDatePickerView> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.calendarMonthName, "field 'calendarMonthName'");
    target.calendarMonthName = finder.castView(view, R.id.calendarMonthName, "field 'calendarMonthName'");
    view = finder.findRequiredView(source, R.id.calendarDay, "field 'calendarDay'");
    target.calendarDay = finder.castView(view, R.id.calendarDay, "field 'calendarDay'");
    view = finder.findRequiredView(source, R.id.calendarTop, "field 'calendarTop'");
    // No cast is needed here because the field is declared as View.
    target.calendarTop = view;
  }

  @Override public void reset(T target) {
    target.calendarMonthName = null;
    target.calendarDay = null;
    target.calendarTop = null;
  }
}
