/*
 * Wraps a pull-to-refresh endless list inside a view animator that switches between a progress
 * child, the list container and a message bubble. Once inflation finishes, onFinishInflate binds
 * the views, shows the progress child and lets the swipe layout ask the list whether it can scroll
 * up. Callers then set an adapter and listeners and feed data through replaceWith or addNewData. A
 * null list keeps the progress child showing, and an empty result with nothing loaded shows the
 * no-results text. replaceWith, addNewData and showRetryButton each stop the refresh spinner
 * first.
 */
package kx.domeafavour.app.ui.misc;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import hugo.weaving.DebugLog;

import java.util.List;

import javax.inject.Inject;

import kx.domeafavour.app.App;
import kx.domeafavour.app.R;
import kx.domeafavour.app.ui.TypeFaceMathleteSkinny;

public class AbstractListView<T> extends BetterViewAnimator {

    @InjectView(R.id.swipe_container) DMAFSwipeRefreshLayout swipeRefreshLayout;
    @InjectView(R.id.message_bubble) TextView messageBubble;
    @Inject @TypeFaceMathleteSkinny Typeface typefaceMathleteSkinny;

    private BindableAbstractAdapter<T> adapter;
    public EndlessListView<T> endlessListView;

    public AbstractListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The typeface is read straight from the app component, so this field is filled in the
        // constructor.
        typefaceMathleteSkinny = App.get(context).component().typeFaceMathleteSkinny();
    }

    @DebugLog
    public void setAdapter(BindableAbstractAdapter<T> adapter) {
        this.adapter = adapter;
        // endlessListView is assigned only in onFinishInflate, so this call needs inflation to
        // have finished.
        endlessListView.setAdapter(adapter);
    }

    @DebugLog
    public void replaceWith(List<T> items) {
        setRefreshing(false);
        endlessListView.replaceWith(items);
        // A null list means data is still pending, so the progress child stays up. A non-null
        // list, even an empty one, shows the list container.
        if ( items != null )
            setDisplayedChildId(R.id.swipe_container);
        else
            setDisplayedChildId(R.id.items_progress);
    }

    @DebugLog
    public void showRetryButton(String errorText){
        setRefreshing(false);
        messageBubble.setText(errorText);
        messageBubble.setVisibility(View.VISIBLE);
        setDisplayedChildId(R.id.message_bubble);
    }

    @DebugLog
    public void setMessageBubble(final String messageText) {
        messageBubble.setText(messageText);
        messageBubble.setVisibility(View.VISIBLE);
        setDisplayedChildId(R.id.message_bubble);
    }

    @DebugLog
    public void addNewData(List<T> items, String noResultsText) {
        setRefreshing(false);
        endlessListView.addNewData(items);
        // Example: adding five items to an empty list gives a count of 5 and shows the list. A
        // non-null empty page with nothing loaded before gives 0 and shows noResultsText.
        if ( items != null ) {
            if (endlessListView.getCount() == 0)
                setMessageBubble(noResultsText);
            else
                setDisplayedChildId(R.id.swipe_container);
        }
        else
            setDisplayedChildId(R.id.items_progress);
    }

    public T getItem(int position) {
        // Reads through the adapter stored by setAdapter, so that call must have run first.
        return adapter.getItem(position);
    }

    public int getItemCount() {
        return adapter.getCount();
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        // Injection must come before the steps below, which use the bound swipe layout and message
        // bubble.
        ButterKnife.inject(this);

        setDisplayedChildId(R.id.items_progress);

        // style text bubble
        messageBubble.setVisibility(GONE);
        messageBubble.setTypeface(typefaceMathleteSkinny);

        endlessListView = (EndlessListView<T>) findViewById(R.id.endless_list);
        // The loading footer must exist before setAdapter, which adds it and then removes it.
        endlessListView.setLoadingView(R.layout.loading_layout);
        // This passes whatever setAdapter stored earlier, which may still be null at this point.
        endlessListView.setAdapter(adapter);
        swipeRefreshLayout.setCanChildScrollUpDelegate(new DMAFSwipeRefreshLayout.CanChildScrollUpDelegate() {
            @Override
            public boolean canChildScrollUp() {
                // Any first visible position other than 0 counts as scrollable, so a downward pull
                // starts a refresh only near the top.
                return endlessListView.getFirstVisiblePosition() != 0;
            }
        });

        // only enable swipe-to-refresh while the first row is not scrolled above the top
        endlessListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //noinspection ConstantConditions
                int topRowVerticalPosition =
                        (endlessListView == null || endlessListView.getChildCount() == 0) ? 0 : endlessListView.getChildAt(0).getTop();
                // Example: a first row whose top is at -12 pixels disables swipe refresh. A top at
                // 0, or a list with no children, enables it.
                swipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
                // ListView keeps a single scroll listener, so the list's own paging logic runs
                // only through this forwarding.
                if ( endlessListView != null )
                    endlessListView.onScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if ( endlessListView != null )
                    endlessListView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
    }

    public void setEndlessListener(EndlessListView.EndlessListener endlessListener) {
        // The listener is asked for data when the list reaches its end. This needs inflation to
        // have finished.
        this.endlessListView.setListener(endlessListener);
    }

    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener onRefreshListener) {
        this.swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
    }

    public void setRefreshing(boolean refreshing) {
        this.swipeRefreshLayout.setRefreshing(refreshing);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
