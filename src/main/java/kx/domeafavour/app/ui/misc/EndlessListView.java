/*
 * ListView that asks an EndlessListener for more data when the user scrolls to the last row,
 * showing a loading footer until the page arrives. onScroll sets isLoading and adds the footer
 * before calling loadData, and addNewData removes the footer and clears the flag. This allows at
 * most one request at a time. The footer comes from setLoadingView.
 */
package kx.domeafavour.app.ui.misc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import hugo.weaving.DebugLog;

import java.util.List;

import timber.log.Timber;

public class EndlessListView<T> extends ListView implements AbsListView.OnScrollListener {

    private View footer;
    private boolean isLoading;
    private EndlessListener listener;
    private BindableAbstractAdapter<T> adapter;

    public EndlessListView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public EndlessListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public EndlessListView(final Context context) {
        super(context);
    }

    public void setListener(final EndlessListener listener) {
        this.listener = listener;
    }

    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
        // Paging starts only once some data is present, so an empty list never triggers a load.
        if (getAdapter() == null || getAdapter().getCount() == 0)
            return;

        int loadMoreThreshold = 0;
        int lastInScreen = firstVisibleItem + visibleItemCount;
        // With a threshold of 0, a load starts when the last visible position reaches the total.
        // For example, first 10 plus 5 visible against a total of 15 gives 15 >= 15.
        if (lastInScreen >= totalItemCount - loadMoreThreshold && !isLoading) {
            if (listener != null && listener.hasMoreData()) {
                addFooterView(footer);

                // The flag is set before loadData, so scroll events during the load cannot start a
                // second request. Only addNewData clears it.
                isLoading = true;
                Timber.d("Setting isLoading to true");
                listener.loadData();
            }
        }
    }

    /**
     * Scroll state changes are ignored, because paging depends only on positions.
     */
    @Override public void onScrollStateChanged(AbsListView view, int scrollState) {}

    public void setLoadingView(final int resId) {
        final LayoutInflater inflater = (LayoutInflater) super.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //noinspection ConstantConditions
        footer = inflater.inflate(resId, null);
    }

    @DebugLog
    public void setAdapter(final BindableAbstractAdapter<T> adapter) {
        // The footer is added before super.setAdapter so that ListView wraps the adapter in one
        // that supports footers. It is then removed so it stays hidden until a load starts.
        this.setFooterDividersEnabled(false);
        this.adapter = adapter;
        this.addFooterView(footer);
        super.setAdapter(adapter);
        this.removeFooterView(footer);
    }

    @DebugLog
    public void replaceWith(final List<T> items) {
        this.addFooterView(footer);
        adapter.replaceWith(items);
        this.removeFooterView(footer);
    }

    @DebugLog
    public void addNewData(final List<T> items) {
        adapter.addAll(items);
        // Loading ends even when items is empty, so a later scroll can request again if
        // hasMoreData still allows it.
        this.removeFooterView(footer);
        isLoading = false;
    }

    public static interface EndlessListener {
        void loadData();
        boolean hasMoreData();
    }
}
