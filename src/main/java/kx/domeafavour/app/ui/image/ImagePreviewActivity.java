/*
 * Shows one image full screen. onCreate inflates the layout, binds the photo view and progress
 * bar, then asks Picasso to load the URI carried by the starting intent into the photo view, with
 * this activity as the callback. Picasso reports back through onSuccess or onError, and both hide
 * the progress bar and show the photo view, so the spinner goes away however loading ends.
 */
package kx.domeafavour.app.ui.image;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import kx.domeafavour.app.App;
import kx.domeafavour.app.R;
import kx.domeafavour.app.ui.BaseActivity;
import kx.domeafavour.app.util.CroutonHelper;
import kx.domeafavour.app.util.IntentHelper;

import uk.co.senab.photoview.PhotoView;

public class ImagePreviewActivity extends BaseActivity implements Callback {

    public static final String IMAGE_PATH = "img_path";
    @InjectView(R.id.photo)
    PhotoView imagePreview;
    @InjectView(R.id.progressBar1)
    ProgressBar progressBar;
    Picasso picasso;

    @Override protected boolean preventSetTheme()
    {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        // Binding has to follow setContentView, because the views are looked up in the inflated
        // layout. The load call below then needs imagePreview to be set.
        ButterKnife.inject(this);
        picasso = App.get(this).component().picasso();
        Uri imgUri = IntentHelper.getImageUri(getIntent());
        picasso.load(imgUri).into(imagePreview, this);
    }

    @Override
    public void onSuccess() {
        progressBar.setVisibility(View.GONE);
        imagePreview.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError() {
        CroutonHelper.showError(this, getString(R.string.error_image_loading));
        progressBar.setVisibility(View.GONE);
        imagePreview.setVisibility(View.VISIBLE);
    }
}
