/*
 * Pager adapter whose three positions each map to a DMAFAuthenticatedUserService filter constant
 * and a tab title from resources. getItem builds a new TabUserFavoursFragment whose arguments hold
 * the user's id and that position's filter. FragmentPagerAdapter calls getItem only when the
 * fragment manager has no fragment for the position yet. getCount fixes the tab count at three,
 * matching the three position constants.
 */
package kx.domeafavour.app.ui.user;

import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import kx.domeafavour.app.R;
import kx.domeafavour.app.data.api.DMAFAuthenticatedUserService;
import kx.domeafavour.app.data.api.model.User;

/**
 * Three tabs over one user's favours, matching the profile's counters: all of them, the ones they
 * published and the ones where they helped (their reply was accepted).
 */
public class UserProfileFavoursPagerAdapter extends FragmentPagerAdapter {
    public static final int POSITION_ALL = 0;
    public static final int POSITION_ONLY_REQUESTS = 1;
    public static final int POSITION_ONLY_REPLIED = 2;

    private final Resources res;
    /**
     * Read in getItem, so every tab lists this same user's favours.
     */
    private final User user;

    public UserProfileFavoursPagerAdapter(Resources res, FragmentManager fm, User user) {
        super(fm);
        this.res = res;
        this.user = user;
    }

    @Override
    public Fragment getItem(int position) {
        TabUserFavoursFragment fragment = new TabUserFavoursFragment();
        fragment.setArguments(TabUserFavoursFragment.createBundle(user._id, getFilterByPosition(position)));
        return fragment;
    }

    private String getFilterByPosition(int position) {
        String filter;
        switch (position) {
            case POSITION_ONLY_REQUESTS:
                filter = DMAFAuthenticatedUserService.USER_FAVOURS_FILTER_ONLY_REQUESTS;
                break;
            case POSITION_ONLY_REPLIED:
                filter = DMAFAuthenticatedUserService.USER_FAVOURS_FILTER_ONLY_REPLIED;
                break;
            case POSITION_ALL:
            // Any position other than the two filtered ones falls back to the unfiltered list.
            default:
                filter = DMAFAuthenticatedUserService.USER_FAVOURS_FILTER_ALL;
                break;
        }
        return filter;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title;
        switch (position) {
            case POSITION_ALL:
                title = res.getString(R.string.user_favours_tab_all);
                break;
            case POSITION_ONLY_REQUESTS:
                title = res.getString(R.string.user_favours_tab_published);
                break;
            case POSITION_ONLY_REPLIED:
                title = res.getString(R.string.user_favours_tab_helped);
                break;
            default:
                // Reached only for a position outside the three tabs; for example, position 3
                // gives "PAGE3".
                title = "PAGE" + position;
                break;
        }
        return title;
    }
}
