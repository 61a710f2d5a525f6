/*
 * Binds MapFragment's view fields to the views in a layout through ButterKnife's Finder, and
 * routes clicks on the create-ask-favour button to startCreateAskFavour. inject must run before
 * the fragment touches any of these fields, and reset clears the same seven fields again.
 */
package kx.domeafavour.app.ui.favours.map;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import kx.domeafavour.app.R;

public class MapFragment$$ViewInjector<T extends MapFragment> implements ButterKnife.Injector<T> {
    /**
     * Each lookup reuses the local view, so the click listener is attached to the button's view
     * before the next lookup replaces it. The quoted strings name the field or method and appear
     * in the error raised when a required view is missing.
     */
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.map, "field 'mapView'");
        target.mapView = finder.castView(view, R.id.map, "field 'mapView'");
        view = finder.findRequiredView(source, R.id.create_ask_favour_btn, "field 'askFavourBtn' and method 'startCreateAskFavour'");
        target.askFavourBtn = finder.castView(view, R.id.create_ask_favour_btn, "field 'askFavourBtn'");
        // DebouncingOnClickListener ignores clicks that arrive too close together, so a double tap
        // starts the ask-favour screen once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.startCreateAskFavour();
            }
        });
        view = finder.findRequiredView(source, R.id.filterPanel, "field 'filterPane'");
        target.filterPane = finder.castView(view, R.id.filterPanel, "field 'filterPane'");
        view = finder.findRequiredView(source, R.id.filterRadioGroup, "field 'filterRadioGroup'");
        target.filterRadioGroup = finder.castView(view, R.id.filterRadioGroup, "field 'filterRadioGroup'");
        view = finder.findRequiredView(source, R.id.info_window_container, "field 'infoWindowContainer'");
        target.infoWindowContainer = finder.castView(view, R.id.info_window_container, "field 'infoWindowContainer'");
        view = finder.findRequiredView(source, R.id.info_window_tooltip, "field 'infoWindowTooltip'");
        target.infoWindowTooltip = finder.castView(view, R.id.info_window_tooltip, "field 'infoWindowTooltip'");
        view = finder.findRequiredView(source, R.id.info_window_body, "field 'infoWindowBody'");
        target.infoWindowBody = finder.castView(view, R.id.info_window_body, "field 'infoWindowBody'");
    }

    /**
     * Nulls exactly the fields inject assigned, so the fragment stops holding views from a
     * destroyed layout; the button's click listener is left in place.
     */
    public void reset(T target) {
        target.mapView = null;
        target.askFavourBtn = null;
        target.filterPane = null;
        target.filterRadioGroup = null;
        target.infoWindowContainer = null;
        target.infoWindowTooltip = null;
        target.infoWindowBody = null;
    }
}
