/*
 * Shows the angels ranking as swipeable tabs. onCreateView inflates the layout, binds viewPager
 * with ButterKnife and gives it a RankingPagerAdapter. That adapter creates one TabUsersFragment
 * per period key and titles each tab from a string resource.
 */
package kx.domeafavour.app.ui.ranking;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import kx.domeafavour.app.R;
import kx.domeafavour.app.data.api.DMAFAnonymousUserService;
import kx.domeafavour.app.ui.BaseFragment;

/**
 * Angels ranking: one TabUsersFragment per period, overall, last week and last month.
 */
public class AngelsRankingFragment extends BaseFragment {

	@InjectView(R.id.viewPager) ViewPager viewPager;

	@Override public String getTitle() {
		return getString(R.string.title_angels_ranking);
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_angels_ranking, container, false);
		ButterKnife.inject(this, view);

		// The child fragment manager ties the tab fragments to this fragment's lifecycle instead
		// of the activity's.
		viewPager.setAdapter(new RankingPagerAdapter(getResources(), getChildFragmentManager()));

		return view;
	}

	/**
	 * Pages follow DMAFAnonymousUserService.PERIOD_KEYS: overall, last week, last month.
	 */
	private static class RankingPagerAdapter extends FragmentPagerAdapter {

		/**
		 * Indexed by the same position as PERIOD_KEYS. getCount follows PERIOD_KEYS, so both
		 * arrays must keep the same length and order or getPageTitle reads past the end.
		 */
		private static final int[] TITLES = {
				R.string.ranking_tab_overall,
				R.string.ranking_tab_last_week,
				R.string.ranking_tab_last_month,
		};
		private final Resources res;

		RankingPagerAdapter(Resources res, FragmentManager fm) {
			super(fm);
			this.res = res;
		}

		@Override
		public TabUsersFragment getItem(int position) {
			TabUsersFragment fragment = new TabUsersFragment();
			// Position 1, for example, builds the tab for PERIOD_KEYS[1], the last-week key, which
			// TITLES[1] labels.
			fragment.setArguments(TabUsersFragment.createBundle(DMAFAnonymousUserService.PERIOD_KEYS[position]));
			return fragment;
		}

		@Override
		public int getCount() {
			return DMAFAnonymousUserService.PERIOD_KEYS.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return res.getString(TITLES[position]);
		}
	}
}
