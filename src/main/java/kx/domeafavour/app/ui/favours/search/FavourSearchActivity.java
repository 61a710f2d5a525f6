/*
 * Hosts a search field above a search-type TabContentFragment and feeds it queries. onCreate adds
 * the fragment on first creation or finds the restored one. It then subscribes to the field's text
 * changes and passes the debounced, trimmed text to the fragment's search. onDestroy ends the
 * subscription, and the up arrow acts as back.
 */
package kx.domeafavour.app.ui.favours.search;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.concurrent.TimeUnit;

import kx.domeafavour.app.R;
import kx.domeafavour.app.ui.BaseActivity;
import kx.domeafavour.app.ui.favours.list.TabContentFragment;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.android.widget.OnTextChangeEvent;
import rx.android.widget.WidgetObservable;
import rx.functions.Action1;

/**
 * A search box over a favours list of the "search" type. The list searches once the text has
 * stopped changing for a moment.
 */
public class FavourSearchActivity extends BaseActivity {

    /**
     * This is the quiet time after the last keystroke before a search fires. Typing a, b and c
     * less than 500 ms apart gives one search for "abc", 500 ms after the c.
     */
    private static final long SEARCH_DELAY_MILLIS = 500;

    @InjectView(R.id.searchText) EditText searchText;

    private TabContentFragment searchResultsFragment;
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favour_search);
        // This must follow setContentView, because it binds searchText from the inflated layout.
        ButterKnife.inject(this);

        // This assumes the theme supplies an action bar, since getActionBar returns null
        // otherwise.
        getActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getString(R.string.title_search_favours));

        // A recreated activity gets its fragment back from the FragmentManager.
        if (savedInstanceState == null) {
            searchResultsFragment = new TabContentFragment();
            searchResultsFragment.setArguments(TabContentFragment.createBundle(0, null, null, null,
                    TabContentFragment.LIST_TYPE_SEARCH_FAVOURS));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.searchResults, searchResultsFragment)
                    .commit();
        } else {
            searchResultsFragment =
                    (TabContentFragment) getSupportFragmentManager().findFragmentById(R.id.searchResults);
        }

        // The delay runs on the main thread, where the fragment is called.
        subscription = WidgetObservable.text(searchText, false)
                .debounce(SEARCH_DELAY_MILLIS, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(new Action1<OnTextChangeEvent>() {
                    @Override
                    public void call(OnTextChangeEvent event) {
                        // The text is trimmed first, so "  tea " and "tea" run the same search,
                        // and an all-spaces entry passes an empty string.
                        searchResultsFragment.search(event.text().toString().trim());
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops further text events and any pending debounce, so no search reaches
        // the fragment after destruction.
        subscription.unsubscribe();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled in onCreate.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
