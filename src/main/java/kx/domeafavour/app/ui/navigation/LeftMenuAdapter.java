/*
 * Adapts an array of NavigationMenuItem values into navigation drawer rows, each with an icon, a
 * title, an optional counter and a divider. The constructor copies the items and sets the
 * conversations counter from the user account. bindView chooses each divider's height from whether
 * a user was present and the row's position.
 */
package kx.domeafavour.app.ui.navigation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import kx.domeafavour.app.R;
import kx.domeafavour.app.ui.misc.BindableAdapter;
import kx.domeafavour.app.user.UserAccount;

public class LeftMenuAdapter extends BindableAdapter<NavigationMenuItem> {

  private final List<NavigationMenuItem> navigationMenuItems = new ArrayList<>();
  /**
   * True when a user account was passed in; it selects which set of positions gets the large
   * divider.
   */
  private boolean isLogged = false;

  public LeftMenuAdapter(Context context, UserAccount userAccount,
      NavigationMenuItem[] menuItems) {
    super(context);
    isLogged = userAccount != null;
    for (NavigationMenuItem item : menuItems) {
      // counter is a field on a shared enum constant, so this value is seen by every other user of
      // CONVERSATIONS. When there is no account, any earlier value is left in place.
      if (item.equals(NavigationMenuItem.CONVERSATIONS)) {
        if (userAccount != null) {
          // A null unread count shows as 0, which still keeps the badge visible.
          item.counter = userAccount.numberOfUnreadConversations != null ?
              userAccount.numberOfUnreadConversations : 0;
        }
      }
      navigationMenuItems.add(item);
    }
  }

  @Override
  public NavigationMenuItem getItem(int position) {
    return navigationMenuItems.get(position);
  }

  @Override
  public View newView(LayoutInflater inflater, int position, ViewGroup container) {
    return inflater.inflate(R.layout.navigation_drawer_item, container, false);
  }

  @Override
  public void bindView(NavigationMenuItem navigationMenuItem, int position, View view) {
    String title = context.getText(navigationMenuItem.titleResId).toString();
    ImageView iconImageView = (ImageView) view.findViewById(R.id.navDrawImage);
    iconImageView.setImageResource(navigationMenuItem.iconResId);
    ((TextView) view.findViewById(R.id.navDrawTextView)).setText(title);

    TextView counter = ButterKnife.findById(view, R.id.navDrawCounterTextView);
    // A null counter hides the badge; the text set next would read "null", but it is not shown.
    counter.setVisibility(navigationMenuItem.counter != null ? View.VISIBLE : View.GONE);
    counter.setText(String.valueOf(navigationMenuItem.counter));

    int dividerHeight =
        getContext().getResources().getDimensionPixelSize(R.dimen.drawer_item_diver_normal_height);

    // For example, when logged in, positions 1, 3, 4 and 6 get the large divider. The last row
    // only loses its divider when it is not one of those positions.
    if (isLogged && (position == 1 || position == 3 || position == 4 || position == 6)) {
      dividerHeight =
          getContext().getResources().getDimensionPixelSize(R.dimen.drawer_item_diver_large_height);
    } else if (!isLogged && (position == 1 || position == 2 || position == 4)) {
      dividerHeight =
          getContext().getResources().getDimensionPixelSize(R.dimen.drawer_item_diver_large_height);
    } else if (position == navigationMenuItems.size() - 1) {
      //last item no divider
      dividerHeight = 0;
    }
    LinearLayout.LayoutParams lllp =
        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dividerHeight);
    view.findViewById(R.id.divider).setLayoutParams(lllp);
  }

  @Override
  public int getCount() {
    return navigationMenuItems.size();
  }

  @Override
  public long getItemId(int position) {
    // Row ids equal positions, so they are not stable if the list order changes.
    return position;
  }
}
