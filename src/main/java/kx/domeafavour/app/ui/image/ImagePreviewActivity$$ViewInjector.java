/*
 * Binds the image preview screen's two views: it looks up the photo view and progress bar by id in
 * the given source, casts each to its field type and stores it on the activity, and reset sets
 * both fields back to null.
 */
package kx.domeafavour.app.ui.image;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import kx.domeafavour.app.R;

import uk.co.senab.photoview.PhotoView;

public class ImagePreviewActivity$$ViewInjector<T extends ImagePreviewActivity>
        implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.photo, "field 'imagePreview'");
    target.imagePreview = finder.castView(view, R.id.photo, "field 'imagePreview'");
    view = finder.findRequiredView(source, R.id.progressBar1, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar1, "field 'progressBar'");
  }

  @Override public void reset(T target) {
    target.imagePreview = null;
    target.progressBar = null;
  }
}
