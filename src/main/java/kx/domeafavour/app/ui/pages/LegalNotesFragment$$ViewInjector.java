/*
 * Binds the views of LegalNotesFragment and wires its three button handlers through ButterKnife.
 * inject looks up each view by id, casts it and stores it in the matching fragment field. For the
 * decline, accept and deactivate buttons it also installs a debouncing click listener that drops
 * rapid repeat clicks and calls the fragment method. reset clears every bound field so the
 * fragment holds no views after its layout is gone.
 */
package kx.domeafavour.app.ui.pages;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import kx.domeafavour.app.R;

public class LegalNotesFragment$$ViewInjector<T extends LegalNotesFragment> implements ButterKnife.Injector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with a message built from the description string when the id is
    // absent from the layout, so every view bound here must exist.
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.pleaseConfirmLegalNotesTV, "field 'pleaseConfirmLegalNotesTV'");
    target.pleaseConfirmLegalNotesTV = finder.castView(view, R.id.pleaseConfirmLegalNotesTV, "field 'pleaseConfirmLegalNotesTV'");
    view = finder.findRequiredView(source, R.id.declineBtn, "field 'declineBtn' and method 'onDeclineButtonClicked'");
    target.declineBtn = finder.castView(view, R.id.declineBtn, "field 'declineBtn'");
    // The listener captures the final target, so clicks always reach the same fragment instance
    // that was injected.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onDeclineButtonClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.acceptBtn, "field 'acceptBtn' and method 'onAcceptButtonClicked'");
    target.acceptBtn = finder.castView(view, R.id.acceptBtn, "field 'acceptBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onAcceptButtonClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.deactivateAccountBtn, "field 'deactivateAccountBtn' and method 'onDeactivateAccountButtonClicked'");
    target.deactivateAccountBtn = finder.castView(view, R.id.deactivateAccountBtn, "field 'deactivateAccountBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onDeactivateAccountButtonClicked();
        }
      });
  }

  /**
   * Only fields are cleared; the click listeners stay on the views, which are dropped along with
   * the layout.
   */
  @Override
  public void reset(T target) {
    target.viewPager = null;
    target.pleaseConfirmLegalNotesTV = null;
    target.declineBtn = null;
    target.acceptBtn = null;
    target.deactivateAccountBtn = null;
  }
}
