/*
 * Builds Google Maps marker options for single favours, favour locations and clusters. A favour
 * marker picks one of four drawables, by offer or request and by whether it is read and may be
 * faded. A cluster marker decodes a base drawable as a mutable bitmap and draws the favour count
 * at its centre. The text paint and decode options are static and shared, so each cluster call
 * sets the text size before drawing.
 */
package kx.domeafavour.app.ui.misc;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import kx.domeafavour.app.R;
import kx.domeafavour.app.data.api.model.Cluster;
import kx.domeafavour.app.data.api.model.Favour;
import kx.domeafavour.app.data.api.model.Location;
import kx.domeafavour.app.ui.LogicHelper;

public final class MarkerFactory {

    /**
     * Shared white, centred, anti-aliased paint. Its size is set by each fromCluster call.
     */
    private static final Paint textPaint;
    private static final BitmapFactory.Options options;

    static {
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);

        options = new BitmapFactory.Options();
        // A mutable decode lets a Canvas draw the count onto the decoded marker bitmap.
        options.inMutable = true;
    }

    private MarkerFactory() {}

    public static MarkerOptions fromFavour(Favour favour, LatLng latLng, final boolean shouldBeTransparent) {
        final MarkerOptions markerOptions = new MarkerOptions()
            .position(latLng);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(getFavourMarkerDrawable(favour, shouldBeTransparent)));

        return markerOptions;
    }

    private static int getFavourMarkerDrawable(final Favour favour, final boolean shouldBeTransparent) {
        final boolean isRead = LogicHelper.isRead(favour);

        // The faded variant is used only when the favour is read and the caller asks for it. For
        // example, a read offer with shouldBeTransparent false still gets the opaque offer marker.
        return favour.isOffer()
                ? isRead && shouldBeTransparent ? R.drawable.favour_offer_map_transparent : R.drawable.favour_offer_map
                : isRead && shouldBeTransparent ? R.drawable.favour_request_map_transparent : R.drawable.favour_request_map;
    }

    public static int getFavourMarkerIconDrawable(final Favour favour) {
        return favour.isOffer() ? R.drawable.favour_offer_ex : R.drawable.favour_request_qu;
    }

    public static MarkerOptions fromCluster(Cluster cluster, LatLng latLng, Resources res, int textSize) {
        MarkerOptions markerOptions = new MarkerOptions().position(latLng);
        textPaint.setTextSize(textSize);

        final Bitmap markerBitmap = BitmapFactory.decodeResource(res, R.drawable.clustered_mixed_map, options);
        final Canvas canvas = new Canvas(markerBitmap);
        int xPos = canvas.getWidth() / 2;
        // The text baseline sits at the vertical centre, so the digits appear slightly above the
        // middle.
        int yPos = canvas.getHeight() / 2;

        // The count is drawn as decimal text. For example, a cluster of 12 favours shows 12.
        canvas.drawText("" + cluster.numberOfFavours, xPos, yPos, textPaint);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(markerBitmap));

        return markerOptions;
    }

    public static MarkerOptions fromFavourLocation(Location favourLocation, boolean isOffer) {
        // coord holds longitude at index 0 and latitude at index 1, so the two are swapped for
        // LatLng.
        final LatLng latLng = new LatLng(favourLocation.coord[1], favourLocation.coord[0]);
        final MarkerOptions markerOptions = new MarkerOptions().position(latLng);

        if (isOffer) {
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.favour_offer_map));
        } else {
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.favour_request_map));
        }
        return markerOptions;
    }

}
