/*
 * Shows a ViewPager whose pages come from MyFavoursPagerAdapter, with the title taken from the
 * my-favours string resource.
 */
package kx.domeafavour.app.ui.favours.list;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import kx.domeafavour.app.R;
import kx.domeafavour.app.ui.BaseFragment;

/**
 * The user's own favours, in three tabs: published, replied and deleted.
 */
public class MyFavoursListFragment extends BaseFragment {

	@InjectView(R.id.viewPager) ViewPager viewPager;

	@Override public String getTitle() {
		return getString(R.string.title_my_favours);
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_favours_list, container, false);
		// Injection must come before the adapter is set, because viewPager is null until
		// ButterKnife fills it from the inflated view.
		ButterKnife.inject(this, view);

		// The adapter gets the child fragment manager, so any fragments it manages belong to this
		// fragment rather than to the activity.
		viewPager.setAdapter(new MyFavoursPagerAdapter(getResources(), getChildFragmentManager()));

		return view;
	}
}
