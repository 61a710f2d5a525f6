/*
 * Binds ContestActivity's webView field to the view with id webview found in the source, failing
 * if it is absent, and sets the field back to null on reset.
 */
package kx.domeafavour.app.ui;

import android.view.View;

import butterknife.ButterKnife;

import kx.domeafavour.app.R;

public class ContestActivity$$ViewInjector<T extends kx.domeafavour.app.ui.ContestActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.webview, "field 'webView'");
        target.webView = finder.castView(view, R.id.webview, "field 'webView'");
    }

    @Override
    public void reset(T target) {
        target.webView = null;
    }
}
