/*
 * Screen where the user picks a ranking distance limit from a radio group, stored as a string
 * preference. On creation the stored value checks the matching button, and only then is the change
 * listener attached. After that, each new check writes the chosen distance string, or null for
 * unlimited, back to the preference.
 */
package kx.domeafavour.app.ui.ranking;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.RadioGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import kx.domeafavour.app.App;
import kx.domeafavour.app.R;
import kx.domeafavour.app.data.MaxDistance;
import kx.domeafavour.app.prefs.StringPreference;
import kx.domeafavour.app.ui.BaseActivity;

public class DistanceActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	@InjectView(R.id.radioDistance)
	RadioGroup radioDistance;
	@MaxDistance
	StringPreference maxDistance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_distance);

		// The preference must be fetched before setRadioDistance reads it below.
		maxDistance = App.get(this).component().maxDistance();
		ButterKnife.inject(this);

		getActionBar().setDisplayHomeAsUpEnabled(true);

		setRadioDistance(maxDistance.get());

		// Attached after the initial check, so restoring the saved value does not call
		// onCheckedChanged and write it back.
		radioDistance.setOnCheckedChangeListener(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.distanceCity) {
			maxDistance.set(getString(R.string.distance_10k));
		} else if (checkedId == R.id.distanceNeighborhood) {
			maxDistance.set(getString(R.string.distance_2k));
		} else if (checkedId == R.id.distanceUnlimited) {
			// Null stands for unlimited, and setRadioDistance maps null back to the unlimited
			// button.
			maxDistance.set(null);
		}
	}

	/**
	 * A value that equals neither distance string checks no button, so the group keeps whatever
	 * state the layout gave it.
	 */
	public void setRadioDistance(String maxDistance) {
		if (maxDistance == null) {
			radioDistance.check(R.id.distanceUnlimited);
		} else if (getString(R.string.distance_2k).equals(maxDistance)) {
			radioDistance.check(R.id.distanceNeighborhood);
		} else if (getString(R.string.distance_10k).equals(maxDistance)) {
			radioDistance.check(R.id.distanceCity);
		}
	}
}
