/*
 * SwipeRefreshLayout whose scroll-up check can be handed to a delegate. The delegate's answer
 * decides whether a downward pull scrolls the child or starts a refresh. Without a delegate, the
 * base check applies.
 */
package kx.domeafavour.app.ui.misc;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

public class DMAFSwipeRefreshLayout extends SwipeRefreshLayout {

    private CanChildScrollUpDelegate canChildScrollUpDelegate;

    public interface CanChildScrollUpDelegate {
        boolean canChildScrollUp();
    }

    public DMAFSwipeRefreshLayout(Context context) {
        super(context);
    }

    public DMAFSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanChildScrollUpDelegate(final CanChildScrollUpDelegate canChildScrollUpDelegate) {
        this.canChildScrollUpDelegate = canChildScrollUpDelegate;
    }

    @Override
    public boolean canChildScrollUp() {
        // Setting the delegate back to null restores the base behaviour.
        return this.canChildScrollUpDelegate != null ? this.canChildScrollUpDelegate.canChildScrollUp() : super.canChildScrollUp();
    }
}
