/*
 * Screen with an up arrow in the action bar that acts like back. onCreate sets the layout and adds
 * a UserProfileFragment to the container only when none is there yet.
 */
package kx.domeafavour.app.ui.user;

import android.os.Bundle;
import android.view.MenuItem;

import kx.domeafavour.app.R;
import kx.domeafavour.app.ui.BaseActivity;

/**
 * Hosts UserProfileFragment, which reads the user from this activity's USER extra.
 */
public class UserProfileActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // After recreation the fragment manager restores the fragment itself.
        if (getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragmentContainer, new UserProfileFragment())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home (up) item is handled here. Any other id falls through to the base class.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
