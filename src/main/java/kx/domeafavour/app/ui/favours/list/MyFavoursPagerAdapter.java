/*
 * Supplies three tabs for the user's own favours: published, replied and deleted. For each
 * position, getItem builds a new TabContentFragment whose argument bundle carries the position, a
 * filter name from getFilterByPosition and the string "my". getPageTitle gives each tab a
 * localized title. The three position constants match the count returned by getCount.
 */
package kx.domeafavour.app.ui.favours.list;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import kx.domeafavour.app.R;

public class MyFavoursPagerAdapter extends FragmentPagerAdapter {
  /**
   * Tab positions 0 to 2, matching the count of 3 returned by getCount.
   */
  public static final int POSITION_ONLY_PUBLISHED = 0;
  public static final int POSITION_ONLY_REPLIED = 1;
  public static final int POSITION_ONLY_DELETED = 2;

  private final Resources res;

  // IMPL BEGIN
  public MyFavoursPagerAdapter(Resources res, FragmentManager fm) {
    super(fm);
    this.res = res;
  }

  /**
   * FragmentPagerAdapter reuses fragments its FragmentManager already holds, so this runs only
   * when a tab's fragment is first needed.
   */
  @Override public Fragment getItem(int position) {
    TabContentFragment tabContentFragment = new TabContentFragment();
    // For example, position 1 yields the filter my_favours_i_replied with the string "my", and
    // both null slots are passed unchanged.
    final Bundle data = TabContentFragment.createBundle(position, null, this.getFilterByPosition(position), null, "my");
    tabContentFragment.setArguments(data);

    return tabContentFragment;
  }
  // IMPL END

  private String getFilterByPosition(int position) {
    String filterName;
    switch (position) {
      case POSITION_ONLY_PUBLISHED:
        filterName = "my_favours_i_published";
        break;
      case POSITION_ONLY_REPLIED:
        filterName = "my_favours_i_replied";
        break;
      case POSITION_ONLY_DELETED:
        filterName = "my_favours_only_deleted";
        break;
      // An unknown position falls back to the published filter, so a stray index still gets a
      // filter string.
      default:
        filterName = "my_favours_i_published";
    }
    return filterName;
  }

  @Override
  public int getCount() {
    return 3;
  }

  @Override
  public CharSequence getPageTitle(int position) {
    String titleHeader;
    switch (position) {
      case POSITION_ONLY_PUBLISHED:
        titleHeader = res.getString(R.string.my_tab_i_published);
        break;
      case POSITION_ONLY_REPLIED:
        titleHeader = res.getString(R.string.my_tab_i_replied);
        break;
      case POSITION_ONLY_DELETED:
        titleHeader = res.getString(R.string.my_tab_deleted);
        break;
      // Unknown positions get a placeholder title such as PAGE3 instead of a resource string.
      default: titleHeader = "PAGE"+position;
    }
    return titleHeader;
  }
}
