/*
 * Lists the navigation drawer entries, each with an icon resource, a title resource, a nullable
 * badge counter and a selectable flag. The overloaded constructors all call the four-argument one,
 * defaulting the counter to null and the flag to true. counter is the only mutable field, so
 * setting it changes the shared constant for the whole process.
 */
package kx.domeafavour.app.ui.navigation;

import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import kx.domeafavour.app.R;

public enum NavigationMenuItem {
  ALL_FAVOURS_MAP(R.drawable.nav_draw_item_icon_see_all_favours,
      R.string.title_all_favours_map),
  ALL_FAVOURS_LIST(R.drawable.nav_draw_item_icon_see_all_favours_list,
      R.string.title_all_favours_list),
  MY_FAVOURS(R.drawable.nav_draw_item_icon_heart, R.string.title_my_favours),
  /**
   * Entries built with false, such as this one, have isSelectable set to false.
   */
  NEW_FAVOUR(R.drawable.nav_draw_item_icon_new_favour, R.string.title_new_favour, false),
  CONVERSATIONS(R.drawable.nav_draw_item_icon_conversations, R.string.title_conversations),
  SETTINGS(R.drawable.nav_draw_item_icon_settings, R.string.title_settings),
  RANKING(R.drawable.nav_draw_item_icon_angel, R.string.title_angels_ranking),
  LEGAL_NOTES(R.drawable.nav_draw_item_icon_terms_of_use, R.string.title_legal_notes),
  FAQ(R.drawable.nav_draw_item_icon_faq, R.string.title_faq),
  ABOUT(R.drawable.nav_draw_item_icon_about, R.string.title_about),
  CONTACT_US(R.drawable.nav_draw_item_icon_contact, R.string.title_contact_us, false),
  CONTEST(R.drawable.nav_draw_item_icon_contest, R.string.title_contest, false),
  MOMENTS(R.drawable.nav_draw_item_icon_moments, R.string.title_moments, false);

  @DrawableRes public final int iconResId;
  @StringRes public final int titleResId;
  /**
   * Null means no badge; LeftMenuAdapter hides the counter view in that case.
   */
  @Nullable public Integer counter;
  public final boolean isSelectable;

  NavigationMenuItem(@DrawableRes int iconResId, @StringRes int titleResId,
      @Nullable Integer counterNumber, boolean isSelectable) {
    this.iconResId = iconResId;
    this.titleResId = titleResId;
    counter = counterNumber;
    this.isSelectable = isSelectable;
  }

  /**
   * The int counter is boxed, and the entry is always selectable.
   */
  NavigationMenuItem(@DrawableRes int iconResId, @StringRes int titleResId, int counterNumber) {
    this(iconResId, titleResId, counterNumber, true);
  }

  /**
   * Starts without a badge and as selectable.
   */
  NavigationMenuItem(@DrawableRes int iconResId, @StringRes int titleResId) {
    this(iconResId, titleResId, null, true);
  }

  NavigationMenuItem(@DrawableRes int iconResId, @StringRes int titleResId, boolean isSelectable) {
    this(iconResId, titleResId, null, isSelectable);
  }
}
