/*
 * Looks up the required info-message text view by id and stores it in the view's field; reset
 * clears that field again.
 */
package kx.domeafavour.app.ui.conversations.view;

import android.view.View;

import butterknife.ButterKnife;

import kx.domeafavour.app.R;

public class InfoMessageItemView$$ViewInjector <T extends kx.domeafavour.app.ui.conversations.view.InfoMessageItemView > implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.info_message_text, "field 'infoMessageTextTV'");
        target.infoMessageTextTV = finder.castView(view, R.id.info_message_text, "field 'infoMessageTextTV'");

    }

    @Override
    public void reset(T target) {
        target.infoMessageTextTV = null;

    }
}
