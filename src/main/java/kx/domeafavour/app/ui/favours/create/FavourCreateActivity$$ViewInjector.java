/*
 * Binds the screen's layout views to the activity's fields, wires their click handlers, and later
 * clears the fields again. inject looks up each view by id on the source through the Finder and
 * stores it, cast to the field's type. For the three date pickers, the duration field and the send
 * button it also attaches a click listener that calls back into the target. reset nulls every
 * field that inject set. Every binding is required, so a layout without one of these ids makes
 * inject fail instead of leaving a field null.
 */
package kx.domeafavour.app.ui.favours.create;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import kx.domeafavour.app.R;

public class FavourCreateActivity$$ViewInjector<T extends kx.domeafavour.app.ui.favours.create.FavourCreateActivity> implements ButterKnife.Injector<T> {
  /**
   * The string after each id names the field, and any method, for the message the Finder reports
   * when a lookup or cast fails. The same local view is reused for each lookup, so each listener
   * below is attached to the view found just before it.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.card_scrollview, "field 'mScrollView'");
    target.mScrollView = finder.castView(view, R.id.card_scrollview, "field 'mScrollView'");
    view = finder.findRequiredView(source, R.id.progressBar1, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar1, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.map, "field 'mapView'");
    target.mapView = finder.castView(view, R.id.map, "field 'mapView'");
    view = finder.findRequiredView(source, R.id.addressAutocomplete, "field 'addressAutocomplete'");
    target.addressAutocomplete = finder.castView(view, R.id.addressAutocomplete, "field 'addressAutocomplete'");
    view = finder.findRequiredView(source, R.id.favourImage, "field 'favourImage'");
    target.favourImage = finder.castView(view, R.id.favourImage, "field 'favourImage'");
    view = finder.findRequiredView(source, R.id.remainingTitleCharacters, "field 'remainingTitleCharacters'");
    target.remainingTitleCharacters = finder.castView(view, R.id.remainingTitleCharacters, "field 'remainingTitleCharacters'");
    view = finder.findRequiredView(source, R.id.favourTitle, "field 'favourTitleET'");
    target.favourTitleET = finder.castView(view, R.id.favourTitle, "field 'favourTitleET'");
    view = finder.findRequiredView(source, R.id.remainingDescriptionCharacters, "field 'remainingDescriptionCharacters'");
    target.remainingDescriptionCharacters = finder.castView(view, R.id.remainingDescriptionCharacters, "field 'remainingDescriptionCharacters'");
    view = finder.findRequiredView(source, R.id.radioType, "field 'radioType'");
    target.radioType = finder.castView(view, R.id.radioType, "field 'radioType'");
    view = finder.findRequiredView(source, R.id.radioPeriod, "field 'radioPeriod'");
    target.radioPeriod = finder.castView(view, R.id.radioPeriod, "field 'radioPeriod'");
    view = finder.findRequiredView(source, R.id.favourSingleDate, "field 'singleDate' and method 'onCalendarItemClick'");
    target.singleDate = finder.castView(view, R.id.favourSingleDate, "field 'singleDate'");
    // The listener goes on the view just stored in singleDate, so taps reach onCalendarItemClick
    // with that view. castParam turns the plain View back into a CalendarDatePickerView for the
    // call.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        // DebouncingOnClickListener sends the click through doClick and collapses rapid repeat
        // clicks into one, so a double tap opens at most one dialog or sends once.
        @Override public void doClick(
          View p0
        ) {
          target.onCalendarItemClick(
            finder.<kx.domeafavour.app.ui.misc.CalendarDatePickerView>castParam(p0, "doClick", 0, "onCalendarItemClick", 0)
          );
        }
      });
    // The start and end pickers share the single-day handler, and onCalendarItemClick tells the
    // three apart by the view's id.
    view = finder.findRequiredView(source, R.id.favourStartDate, "field 'startDate' and method 'onCalendarItemClick'");
    target.startDate = finder.castView(view, R.id.favourStartDate, "field 'startDate'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onCalendarItemClick(
            finder.<kx.domeafavour.app.ui.misc.CalendarDatePickerView>castParam(p0, "doClick", 0, "onCalendarItemClick", 0)
          );
        }
      });
    view = finder.findRequiredView(source, R.id.favourEndDate, "field 'endDate' and method 'onCalendarItemClick'");
    target.endDate = finder.castView(view, R.id.favourEndDate, "field 'endDate'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onCalendarItemClick(
            finder.<kx.domeafavour.app.ui.misc.CalendarDatePickerView>castParam(p0, "doClick", 0, "onCalendarItemClick", 0)
          );
        }
      });
    // Unlike the date pickers, the duration handler takes no argument. It reads the field's
    // current text itself.
    view = finder.findRequiredView(source, R.id.duration, "field 'durationET' and method 'onDurationItemClick'");
    target.durationET = finder.castView(view, R.id.duration, "field 'durationET'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onDurationItemClick(
          );
        }
      });
    view = finder.findRequiredView(source, R.id.periodContainer, "field 'periodContainer'");
    target.periodContainer = finder.castView(view, R.id.periodContainer, "field 'periodContainer'");
    view = finder.findRequiredView(source, R.id.durationContainer, "field 'durationContainer'");
    target.durationContainer = finder.castView(view, R.id.durationContainer, "field 'durationContainer'");
    view = finder.findRequiredView(source, R.id.singleDayContainer, "field 'singleDayContainer'");
    target.singleDayContainer = finder.castView(view, R.id.singleDayContainer, "field 'singleDayContainer'");
    view = finder.findRequiredView(source, R.id.favourDescription, "field 'favourDescriptionET'");
    target.favourDescriptionET = finder.castView(view, R.id.favourDescription, "field 'favourDescriptionET'");
    view = finder.findRequiredView(source, R.id.peopleBar, "field 'peopleBar'");
    target.peopleBar = finder.castView(view, R.id.peopleBar, "field 'peopleBar'");
    // Send button taps go to submit, the same method the send action in the options menu calls.
    view = finder.findRequiredView(source, R.id.sendBtn, "field 'sendButton' and method 'submit'");
    target.sendButton = finder.castView(view, R.id.sendBtn, "field 'sendButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.submit();
        }
      });
  }

  /**
   * Nulls every field inject set, in the same order, so the activity holds no view references
   * after unbinding. The click listeners on the views are not touched here.
   */
  @Override public void reset(T target) {
    target.mScrollView = null;
    target.progressBar = null;
    target.mapView = null;
    target.addressAutocomplete = null;
    target.favourImage = null;
    target.remainingTitleCharacters = null;
    target.favourTitleET = null;
    target.remainingDescriptionCharacters = null;
    target.radioType = null;
    target.radioPeriod = null;
    target.singleDate = null;
    target.startDate = null;
    target.endDate = null;
    target.durationET = null;
    target.periodContainer = null;
    target.durationContainer = null;
    target.singleDayContainer = null;
    target.favourDescriptionET = null;
    target.peopleBar = null;
    target.sendButton = null;
  }
}
