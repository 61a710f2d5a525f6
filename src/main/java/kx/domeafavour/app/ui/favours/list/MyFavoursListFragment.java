package kx.domeafavour.app.ui.favours.list;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import kx.domeafavour.app.R;
import kx.domeafavour.app.ui.BaseFragment;
import kx.domeafavour.app.ui.HomeActivity;
import kx.domeafavour.app.util.IntentHelper;

/**
 * The user's own favours, in three tabs: published, replied and deleted.
 */
public class MyFavoursListFragment extends BaseFragment {

	@InjectView(R.id.viewPager) ViewPager viewPager;

	@Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.favours_list, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override public String getTitle() {
		return getString(R.string.title_my_favours);
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_favours_list, container, false);
		ButterKnife.inject(this, view);

		viewPager.setAdapter(new MyFavoursPagerAdapter(getResources(), getChildFragmentManager()));

		return view;
	}

	@Override public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setHasOptionsMenu(true);
	}

	@Override public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;
		if (item.getItemId() == R.id.action_mapmode) {
			((HomeActivity) getActivity()).showMap();
			handled = true;
		} else if (item.getItemId() == R.id.action_add_favour_request) {
			IntentHelper.startCreateAskFavourActivity(getActivity());
			handled = true;
		} else if (item.getItemId() == R.id.action_search) {
			IntentHelper.startFavoursSearch(getActivity());
			handled = true;
		} else {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}
}
