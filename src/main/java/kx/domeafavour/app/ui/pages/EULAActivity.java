/*
 * Shows the activity_eula layout as its own screen and turns on the action bar's up arrow for
 * leaving it.
 */
package kx.domeafavour.app.ui.pages;

import android.os.Bundle;

import kx.domeafavour.app.R;
import kx.domeafavour.app.ui.BaseActivity;

public class EULAActivity extends BaseActivity {
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eula);
        getActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
