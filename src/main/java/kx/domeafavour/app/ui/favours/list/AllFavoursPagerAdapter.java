/*
 * Supplies the three list pages, each a new TabContentFragment whose arguments carry its position
 * and the sort key chosen for that position. getPageTitle labels the same positions from
 * resources, and getItemId gives each position its own id.
 */
package kx.domeafavour.app.ui.favours.list;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import kx.domeafavour.app.R;

public class AllFavoursPagerAdapter extends FragmentPagerAdapter {

	/**
	 * Positions 0 to 2 match getCount, which returns 3.
	 */
	public static final int POSITION_NEAREST_YOU = 0;
	public static final int POSITION_DATE_POSTED = 1;
	public static final int POSITION_AREA = 2;
	private final Resources res;

	public AllFavoursPagerAdapter(Resources res, FragmentManager fm) {
		super(fm);
		this.res = res;
	}

	@Override
	public TabContentFragment getItem(int position) {
		TabContentFragment fragment = new TabContentFragment();

		String sortBy = getSortByPosition(position);

		// Every page uses the "all" scope and leaves the two middle arguments null; only position
		// and sort key differ.
		Bundle args = TabContentFragment.createBundle(position, sortBy, null, null, "all");
		fragment.setArguments(args);

		return fragment;
	}

	private String getSortByPosition(int position) {
		String sortBy;
		switch (position) {
			case POSITION_DATE_POSTED:
				sortBy = "CREATIONDATE";
				break;
			case POSITION_AREA:
				sortBy = "CREATIONDATE_IN_MY_AREA";
				break;
			// default falls through to the distance case, so an unknown position such as 5 also
			// sorts by "DISTANCE".
			default:
			case POSITION_NEAREST_YOU:
				sortBy = "DISTANCE";
				break;
		}
		return sortBy;
	}

	@Override
	public int getCount() {
		return 3;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		String title;
		switch (position) {
			case POSITION_NEAREST_YOU:
				title = res.getString(R.string.nearest_you);
				break;
			case POSITION_DATE_POSTED:
				title = res.getString(R.string.date_posted);
				break;
			case POSITION_AREA:
				title = res.getString(R.string.new_favours_in_my_area);
				break;
			default:
				// Positions outside the three constants get a plain label; position 5 gives
				// "PAGE5".
				title = "PAGE" + position;
				break;
		}
		return title;
	}

	@Override
	public long getItemId(int position) {
		// Negating keeps ids distinct per position: 0 stays 0, 1 becomes -1 and 2 becomes -2.
		return -position;
	}
}
