package kx.domeafavour.app.ui.ranking;

import android.content.Context;
import android.util.AttributeSet;

import kx.domeafavour.app.ui.misc.AbstractListView;

/**
 * A list view of ranked users; all behaviour comes from AbstractListView.
 */
public class UsersListView extends AbstractListView<UsersAdapter.UserRank> {
    public UsersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
