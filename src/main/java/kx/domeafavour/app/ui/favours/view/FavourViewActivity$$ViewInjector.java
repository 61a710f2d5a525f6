/*
 * Binds the favour-viewing screen's views to FavourViewActivity's fields, wires its click
 * handlers, and clears those fields again on reset. inject finds each view by resource id in
 * source through the Finder, casts it to the field's type and stores it on target. The message
 * bubble, the Google+ share view and the Facebook share view also get click listeners that call
 * reload, shareOnGooglePlus and shareOnFacebook on target. reset sets all 24 fields back to null,
 * but the listeners attached during inject stay on their views. inject must run after the layout
 * holding these ids is in place, because every lookup is required.
 */
package kx.domeafavour.app.ui.favours.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import kx.domeafavour.app.R;

public class FavourViewActivity$$ViewInjector<T extends kx.domeafavour.app.ui.favours.view.FavourViewActivity> implements ButterKnife.Injector<T> {
  /**
   * Every lookup uses findRequiredView, so an id missing from source stops injection with an error
   * that quotes the description; fields assigned before that point keep their values. castView
   * takes the target type from the field being assigned, so an id bound to a view of another class
   * fails at that step instead.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.map, "field 'mapView'");
    target.mapView = finder.castView(view, R.id.map, "field 'mapView'");
    view = finder.findRequiredView(source, R.id.card_scrollview, "field 'mScrollView'");
    target.mScrollView = finder.castView(view, R.id.card_scrollview, "field 'mScrollView'");
    view = finder.findRequiredView(source, R.id.progressBar1, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar1, "field 'progressBar'");
    // One lookup serves both the messageBubble field and the reload click handler, which is why
    // its description names the field and the method together.
    view = finder.findRequiredView(source, R.id.message_bubble, "field 'messageBubble' and method 'reload'");
    target.messageBubble = finder.castView(view, R.id.message_bubble, "field 'messageBubble'");
    // Taps go through a DebouncingOnClickListener to target.reload; target is final so the
    // anonymous listener can keep calling it after inject returns.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.reload();
        }
      });
    view = finder.findRequiredView(source, R.id.favourTitle, "field 'favourTitleTV'");
    target.favourTitleTV = finder.castView(view, R.id.favourTitle, "field 'favourTitleTV'");
    view = finder.findRequiredView(source, R.id.favourDate, "field 'favourDateTV'");
    target.favourDateTV = finder.castView(view, R.id.favourDate, "field 'favourDateTV'");
    view = finder.findRequiredView(source, R.id.favourDescription, "field 'favourDescriptionTV'");
    target.favourDescriptionTV = finder.castView(view, R.id.favourDescription, "field 'favourDescriptionTV'");
    view = finder.findRequiredView(source, R.id.favourImage, "field 'favourImageView'");
    target.favourImageView = finder.castView(view, R.id.favourImage, "field 'favourImageView'");
    view = finder.findRequiredView(source, R.id.favourPlaceholder, "field 'favourPlaceholder'");
    target.favourPlaceholder = finder.castView(view, R.id.favourPlaceholder, "field 'favourPlaceholder'");
    view = finder.findRequiredView(source, R.id.favourImageProgress, "field 'favourImageProgress'");
    target.favourImageProgress = finder.castView(view, R.id.favourImageProgress, "field 'favourImageProgress'");
    view = finder.findRequiredView(source, R.id.favourWhereContent, "field 'favourWhereContentTV'");
    target.favourWhereContentTV = finder.castView(view, R.id.favourWhereContent, "field 'favourWhereContentTV'");
    view = finder.findRequiredView(source, R.id.favourStartDate, "field 'favourStartDate'");
    target.favourStartDate = finder.castView(view, R.id.favourStartDate, "field 'favourStartDate'");
    view = finder.findRequiredView(source, R.id.favourEndDate, "field 'favourEndDate'");
    target.favourEndDate = finder.castView(view, R.id.favourEndDate, "field 'favourEndDate'");
    view = finder.findRequiredView(source, R.id.ownerName, "field 'ownerName'");
    target.ownerName = finder.castView(view, R.id.ownerName, "field 'ownerName'");
    view = finder.findRequiredView(source, R.id.ownerAvatar, "field 'ownerAvatar'");
    target.ownerAvatar = finder.castView(view, R.id.ownerAvatar, "field 'ownerAvatar'");
    view = finder.findRequiredView(source, R.id.ownerRating, "field 'ownerRating'");
    target.ownerRating = finder.castView(view, R.id.ownerRating, "field 'ownerRating'");
    view = finder.findRequiredView(source, R.id.greenButton, "field 'greenButton'");
    target.greenButton = finder.castView(view, R.id.greenButton, "field 'greenButton'");
    view = finder.findRequiredView(source, R.id.blueButton, "field 'blueButton'");
    target.blueButton = finder.castView(view, R.id.blueButton, "field 'blueButton'");
    view = finder.findRequiredView(source, R.id.blueButton2, "field 'blueButton2'");
    target.blueButton2 = finder.castView(view, R.id.blueButton2, "field 'blueButton2'");
    view = finder.findRequiredView(source, R.id.blueButton3, "field 'blueButton3'");
    target.blueButton3 = finder.castView(view, R.id.blueButton3, "field 'blueButton3'");
    view = finder.findRequiredView(source, R.id.peopleBar, "field 'peopleBar'");
    target.peopleBar = finder.castView(view, R.id.peopleBar, "field 'peopleBar'");
    view = finder.findRequiredView(source, R.id.card_favour_replies, "field 'repliesView'");
    target.repliesView = finder.castView(view, R.id.card_favour_replies, "field 'repliesView'");
    view = finder.findRequiredView(source, R.id.card_favour_helpers, "field 'helpersView'");
    target.helpersView = finder.castView(view, R.id.card_favour_helpers, "field 'helpersView'");
    view = finder.findRequiredView(source, R.id.helpersTable, "field 'helpersTableView'");
    target.helpersTableView = finder.castView(view, R.id.helpersTable, "field 'helpersTableView'");
    // The two share views have no field; they are looked up only to attach their click handlers,
    // so reset has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.shareOnGooglePlus, "method 'shareOnGooglePlus'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.shareOnGooglePlus();
        }
      });
    view = finder.findRequiredView(source, R.id.shareOnFacebook, "method 'shareOnFacebook'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.shareOnFacebook();
        }
      });
  }

  /**
   * Clears only the view fields; the click listeners set in inject stay on their views and still
   * reference target.
   */
  @Override public void reset(T target) {
    target.mapView = null;
    target.mScrollView = null;
    target.progressBar = null;
    target.messageBubble = null;
    target.favourTitleTV = null;
    target.favourDateTV = null;
    target.favourDescriptionTV = null;
    target.favourImageView = null;
    target.favourPlaceholder = null;
    target.favourImageProgress = null;
    target.favourWhereContentTV = null;
    target.favourStartDate = null;
    target.favourEndDate = null;
    target.ownerName = null;
    target.ownerAvatar = null;
    target.ownerRating = null;
    target.greenButton = null;
    target.blueButton = null;
    target.blueButton2 = null;
    target.blueButton3 = null;
    target.peopleBar = null;
    target.repliesView = null;
    target.helpersView = null;
    target.helpersTableView = null;
  }
}
