/*
 * Shows ranked users in a list with two row layouts. getItemViewType picks the separator layout
 * for null items and the user layout otherwise, and newView inflates by that type. bindView fills
 * rank, name, star count and avatar only for user rows.
 */
package kx.domeafavour.app.ui.ranking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import kx.domeafavour.app.R;
import kx.domeafavour.app.data.api.model.Rating;
import kx.domeafavour.app.data.api.model.User;
import kx.domeafavour.app.ui.UIHelper;
import kx.domeafavour.app.ui.misc.BindableAbstractAdapter;

/**
 * Rows of the ranking. A null item is a separator between the user's own rank and the list.
 */
public class UsersAdapter extends BindableAbstractAdapter<UsersAdapter.UserRank> {

    private static final int TYPE_SEPARATOR = 0;
    /**
     * getItemViewType returns these values, so they must stay within 0 to getViewTypeCount() minus
     * one.
     */
    private static final int TYPE_USER = 1;

    public UsersAdapter(Context context, Picasso picasso) {
        super(context, picasso);
    }

    @Override
    public int getViewTypeCount() {
        // Two types let the list recycle separator rows and user rows apart, so a separator view
        // is never handed back to bind a user row.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position) == null ? TYPE_SEPARATOR : TYPE_USER;
    }

    @Override
    public View newView(LayoutInflater inflater, int position, ViewGroup container) {
        if (getItemViewType(position) == TYPE_SEPARATOR) {
            return inflater.inflate(R.layout.user_rank_separator, container, false);
        }
        return inflater.inflate(R.layout.user_rank_item_view, container, false);
    }

    @Override
    public void bindView(UserRank item, int position, View view) {
        if (item == null) {
            // Separator rows carry no data to fill.
            return;
        }
        ((TextView) view.findViewById(R.id.userRank)).setText(String.valueOf(item.rank));
        ((TextView) view.findViewById(R.id.userName)).setText(item.user.getDisplayName());
        // A user without ratings in the period has collected no stars.
        int stars = item.rating != null ? item.rating.collectedStars : 0;
        ((TextView) view.findViewById(R.id.collectedStars)).setText(
                view.getResources().getString(R.string.ranking_collected_stars, stars));
        // The avatar is loaded at the avatar dimension for both width and height, through the
        // adapter's shared Picasso.
        UIHelper.getUserAvatarRequestCreator(picasso, view.getContext(), item.user)
                .resizeDimen(R.dimen.image_favour_avatar_size, R.dimen.image_favour_avatar_size)
                .into((ImageView) view.findViewById(R.id.userAvatar));
    }

    /**
     * A user with the rating for the shown period and the rank to show.
     */
    public static class UserRank {
        /**
         * rating may be null, and bindView then shows zero stars.
         */
        public final User user;
        public final Rating rating;
        public final int rank;

        public UserRank(User user, Rating rating, int rank) {
            this.user = user;
            this.rating = rating;
            this.rank = rank;
        }
    }
}
