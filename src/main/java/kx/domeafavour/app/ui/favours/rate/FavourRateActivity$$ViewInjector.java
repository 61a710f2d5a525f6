/*
 * ButterKnife view binder for FavourRateActivity: inject looks up the scroll view, progress bar
 * and form container by id and assigns them to its fields, and reset clears them.
 */
package kx.domeafavour.app.ui.favours.rate;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import butterknife.ButterKnife;

import kx.domeafavour.app.R;

public class FavourRateActivity$$ViewInjector<T extends FavourRateActivity> implements ButterKnife.Injector<T> {
/**
 * findRequiredView fails when an id is missing from the source and names the field in its message;
 * castView converts the view to the field's type.
 */
@Override
public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.scrollview, "field 'mScrollView'");
    target.mScrollView = finder.castView(view, R.id.scrollview, "field 'mScrollView'");
    view = finder.findRequiredView(source, R.id.progressBar1, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar1, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.ratingFormContainer, "field 'ratingFormContainer'");
    target.ratingFormContainer = finder.castView(view, R.id.ratingFormContainer, "field 'ratingFormContainer'");
    }

@Override
public void reset(T target) {
    // Drops the view references so they no longer point at the released layout.
    target.mScrollView = null;
    target.progressBar = null;
    target.ratingFormContainer = null;
    }
    }
