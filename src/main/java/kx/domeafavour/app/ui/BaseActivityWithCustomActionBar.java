/*
 * Activity base whose isOffer answer picks both the favour action bar style and an offer or
 * request bottom border, in place of the day and night border.
 */
package kx.domeafavour.app.ui;

import android.os.Bundle;

import kx.domeafavour.app.R;

public abstract class BaseActivityWithCustomActionBar extends BaseActivity {

    protected abstract boolean isOffer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the theme is already applied.
        UIHelper.prepareFavourActionBar(this, isOffer());
    }

    @Override
    protected int getBottomBorderDrawable() {
        // Can be reached from BaseActivity.onCreate through updateTheme, before this class's
        // onCreate body runs, so isOffer must not depend on state set later.
        return isOffer() ? R.drawable.bottom_border_favour_offer : R.drawable.bottom_border_favour_request;
    }
}
