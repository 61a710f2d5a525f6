/*
 * Hosts the three-tab favour list: onCreateView fills a ViewPager with an AllFavoursPagerAdapter
 * and opens the tab named in the activity's intent. Once attached it locks the end drawer closed
 * and unlocks the start drawer, and onDetach locks the end drawer closed again. Menu items switch
 * the host to map mode, start a new favour request or open search, and action bar tab selections
 * move the pager to the same position.
 */
package kx.domeafavour.app.ui.favours.list;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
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
 * Main Favours List View
 */
public class AllFavoursListFragment extends BaseFragment implements
		ActionBar.TabListener {

	@InjectView(R.id.viewPager) ViewPager viewPager;

	/**
	 * Looked up from the host activity in onActivityCreated and used again in onDetach.
	 */
	private DrawerLayout mDrawerLayout;

	@Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.favours_list, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override public String getTitle() {
		return getString(R.string.title_all_favours_list);
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_all_favours_list, container, false);
		// Views must be injected before viewPager is used below.
		ButterKnife.inject(this, view);

		// The child fragment manager is used because the pages are fragments nested inside this
		// fragment.
		AllFavoursPagerAdapter allFavoursPagerAdapter = new AllFavoursPagerAdapter(getResources(),
																				   getChildFragmentManager()
		);
		viewPager.setAdapter(allFavoursPagerAdapter);

		// pre select the current tab
		viewPager.setCurrentItem(IntentHelper.getTabPosition(getActivity().getIntent()));

		return view;
	}

	@Override public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Without this call the menu inflated in onCreateOptionsMenu is not shown.
		setHasOptionsMenu(true);

		if (isAdded()) {
			mDrawerLayout = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
			// Gravity.END is the right drawer in left-to-right layouts and Gravity.START the left;
			// only the start drawer can be opened here.
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.START);
		}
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
			// Unmatched items are passed to the base class, which decides whether they were
			// handled.
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override public void onDetach() {
		super.onDetach();
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
	}

	@Override public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
		// Tab positions match pager positions, so both use the same index.
		viewPager.setCurrentItem(tab.getPosition());
	}

	@Override public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, android.app.FragmentTransaction ft) {

	}
}
