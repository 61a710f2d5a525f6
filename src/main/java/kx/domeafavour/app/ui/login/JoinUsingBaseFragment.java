/*
 * Common base for the join fragments. On attach it requires the host activity to implement
 * JoinView, keeps it as joinView, and fetches the shared custom typeface from the app component;
 * on detach it drops the view reference. Subclasses can rely on both fields between those two
 * callbacks.
 */
package kx.domeafavour.app.ui.login;

import android.app.Activity;
import android.graphics.Typeface;

import hugo.weaving.DebugLog;

import kx.domeafavour.app.App;
import kx.domeafavour.app.R;
import kx.domeafavour.app.ui.BaseFragment;
import kx.domeafavour.app.ui.TypeFaceMathleteSkinny;

public abstract class JoinUsingBaseFragment extends BaseFragment {

    JoinView joinView;


    @Override
    @DebugLog
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof JoinView)) {
            throw new RuntimeException("Activity " + activity.getClass().getName() +
            "  need to implement JoinView interface");
        } else {
            joinView = (JoinView) activity;
        }

        typefaceMathleteSkinny = App.get(activity).component().typeFaceMathleteSkinny();
    }

    @TypeFaceMathleteSkinny
    Typeface typefaceMathleteSkinny;

    @Override
    public String getTitle() {
        return getString(R.string.title_activity_join);
    }


    @Override
    @DebugLog public void onDetach() {
        super.onDetach();
        // Cleared so that the fragment keeps no reference to the activity after it detaches.
        joinView = null;
    }

}
