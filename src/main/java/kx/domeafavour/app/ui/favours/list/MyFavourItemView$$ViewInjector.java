/*
 * Binds the child views of a MyFavourItemView to its fields through ButterKnife. inject looks up
 * each of five view ids in the source and casts it to the field's type, and reset sets the same
 * five fields back to null. The description strings name the target field, so a missing or wrongly
 * typed view is reported by field name.
 */
package kx.domeafavour.app.ui.favours.list;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import kx.domeafavour.app.R;

public class MyFavourItemView$$ViewInjector<T extends MyFavourItemView> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView makes each lookup mandatory, so a layout without one of these ids fails
        // here rather than leaving the field null.
        view = finder.findRequiredView(source, R.id.favourPlaceholder, "field 'favourPlaceholder'");
        target.favourPlaceholder = finder.castView(view, R.id.favourPlaceholder, "field 'favourPlaceholder'");
        view = finder.findRequiredView(source, R.id.favourImage, "field 'image'");
        target.image = finder.castView(view, R.id.favourImage, "field 'image'");
        view = finder.findRequiredView(source, R.id.favourText, "field 'text'");
        target.text = finder.castView(view, R.id.favourText, "field 'text'");
        view = finder.findRequiredView(source, R.id.favourStatus, "field 'status'");
        target.status = finder.castView(view, R.id.favourStatus, "field 'status'");
        view = finder.findRequiredView(source, R.id.favourRating, "field 'ratingBar'");
        target.ratingBar = finder.castView(view, R.id.favourRating, "field 'ratingBar'");
    }

    @Override
    public void reset(T target) {
        // Drops every view reference set by inject, so the target stops holding these child views.
        target.favourPlaceholder = null;
        target.image = null;
        target.text = null;
        target.status = null;
        target.ratingBar = null;
    }
}
