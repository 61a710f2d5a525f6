/*
 * Lists one user's favours, narrowed by the filter argument, with pull-to-refresh and endless
 * paging. refreshData cancels any running request, clears the list and fetches the first page, and
 * loadData on scroll fetches the page named by the last response's next link. Both go through
 * composite, which runs the request on the io scheduler and records each response in
 * lastListFavoursResponse. Both also share one observer that appends favours or shows the error.
 * Only one request runs at a time, because each new one unsubscribes subscription first.
 */
package kx.domeafavour.app.ui.user;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.net.URI;
import java.util.List;

import javax.inject.Inject;

import kx.domeafavour.app.App;
import kx.domeafavour.app.R;
import kx.domeafavour.app.data.api.DMAFAnonymousUserService;
import kx.domeafavour.app.data.api.DMAFAuthenticatedUserService;
import kx.domeafavour.app.data.api.model.Favour;
import kx.domeafavour.app.data.api.model.ListFavoursResponse;
import kx.domeafavour.app.data.api.transforms.ListFavoursResponseToFavoursList;
import kx.domeafavour.app.ui.BaseFragment;
import kx.domeafavour.app.ui.GetString;
import kx.domeafavour.app.ui.favours.list.AllFavoursAdapter;
import kx.domeafavour.app.ui.favours.list.FavoursListView;
import kx.domeafavour.app.ui.misc.DMAFSwipeRefreshLayout;
import kx.domeafavour.app.ui.misc.EndlessListView;
import kx.domeafavour.app.util.ErrorHandlerHelper;
import kx.domeafavour.app.util.IntentHelper;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

/**
 * One tab of a user's favours on the profile screen. The filter argument picks which of the
 * user's favours are listed. It loads when visible and resumed, then pages on scroll.
 */
public class TabUserFavoursFragment extends BaseFragment implements AdapterView.OnItemClickListener, GetString {

    @InjectView(R.id.items_listview)
    FavoursListView favoursListView;
    @InjectView(R.id.swipe_container)
    DMAFSwipeRefreshLayout swipeRefreshLayout;

    @Inject
    Picasso picasso;
    @Inject
    DMAFAuthenticatedUserService dmafAuthenticatedUserService;

    /**
     * Argument keys written by createBundle and read by getUserId and getFilter.
     */
    private static final String USER_ID = "userId";
    private static final String FILTER = "filter";

    /**
     * Starts as an empty subscription, so unsubscribe can be called before the first load.
     */
    private Subscription subscription = Subscriptions.empty();
    /**
     * Null until the first page arrives and again after each refresh, and hasMoreData reads it to
     * stop paging.
     */
    private ListFavoursResponse lastListFavoursResponse;

    public static Bundle createBundle(String userId, String filter) {
        Bundle arguments = new Bundle();
        arguments.putString(USER_ID, userId);
        arguments.putString(FILTER, filter);
        return arguments;
    }

    private String getUserId() {
        return getArguments().getString(USER_ID);
    }

    private String getFilter() {
        return getArguments().getString(FILTER);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injects picasso and dmafAuthenticatedUserService, which onCreateView uses for the
        // adapter and the endless listener.
        App.get(getActivity()).component().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_favours_list, container, false);

        ButterKnife.inject(this, rootView);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                retry();
            }
        });
        favoursListView.setEndlessListener(new EndlessListView.EndlessListener() {
            @Override
            public void loadData() {
                // A null next link means the last page has been reached.
                if (lastListFavoursResponse.paging.next != null) {
                    // Cancelling the previous request first keeps two pages from being appended
                    // out of order.
                    subscription.unsubscribe();
                    subscription = composite(dmafAuthenticatedUserService.listFavours(getNextPageUrl(lastListFavoursResponse)))
                            .subscribe(observer);
                }
            }

            @Override
            public boolean hasMoreData() {
                return lastListFavoursResponse != null && lastListFavoursResponse.paging.next != null;
            }
        });
        // Rows show when each favour was posted.
        favoursListView.setAdapter(new AllFavoursAdapter(getActivity(), picasso, DMAFAnonymousUserService.SORT_BY_CREATIONDATE));
        favoursListView.endlessListView.setOnItemClickListener(this);

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // onResume loads a tab that became visible before it was attached.
        if (isVisibleToUser && isAdded()) {
            refreshData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // registerSticky also delivers the latest sticky event posted before this fragment
        // registered.
        EventBus.getDefault().registerSticky(this);
        // Tabs not on screen wait for setUserVisibleHint to load them.
        if (getUserVisibleHint()) {
            refreshData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The request is cancelled only here, so one started before a pause can still finish and
        // fill the list.
        subscription.unsubscribe();
    }

    @OnClick(R.id.message_bubble)
    @Override
    public void retry() {
        refreshData();
    }

    private void refreshData() {
        subscription.unsubscribe();
        // Clearing the last response makes hasMoreData false until the new first page arrives, so
        // scrolling an emptied list asks for nothing.
        lastListFavoursResponse = null;
        favoursListView.replaceWith(null);
        subscription = composite(userFavoursObservable()).subscribe(observer);
    }

    /**
     * The filter is one of DMAFAuthenticatedUserService's USER_FAVOURS_FILTER values.
     */
    private Observable<ListFavoursResponse> userFavoursObservable() {
        // Only the user id and the filter are set, and every other query parameter is passed as
        // null.
        return dmafAuthenticatedUserService.listUserFavours(getUserId(), null, null, getFilter(),
                null, null, null, null);
    }

    /**
     * The call runs on the io scheduler and results arrive on the main thread. Each response is
     * kept so its paging.next drives endless scrolling.
     */
    private Observable<List<Favour>> composite(Observable<ListFavoursResponse> apiResponseObservable) {
        // doOnNext comes after observeOn, so lastListFavoursResponse is written on the main
        // thread, where the endless listener also reads it.
        return apiResponseObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<ListFavoursResponse>() {
                    @Override
                    public void call(ListFavoursResponse listFavoursResponse) {
                        lastListFavoursResponse = listFavoursResponse;
                    }
                })
                .map(new ListFavoursResponseToFavoursList());
    }

    private Observer<List<Favour>> observer = new Observer<List<Favour>>() {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            ErrorHandlerHelper.onError(TabUserFavoursFragment.this, e);
        }

        @Override
        public void onNext(List<Favour> favours) {
            favoursListView.addNewData(favours, getString(R.string.no_favours_yet));
        }
    };

    @Override
    public void showError(Throwable e) {
        // The message text comes from ErrorHandlerHelper.getErrorMessage for this fragment.
        favoursListView.showRetryButton(ErrorHandlerHelper.getErrorMessage(e, this).getMessage());
    }

    /**
     * Reuses only the query string of the server's next link, under this user's favours path.
     */
    private String getNextPageUrl(ListFavoursResponse listFavoursResponse) {
        // Example: a next link whose query is cursor=abc, for user 42, gives
        // users/42/favours/?cursor=abc. getRawQuery keeps percent-encoding, so the query is sent
        // unchanged.
        return "users/" + getUserId() + "/favours/?" + URI.create(listFavoursResponse.paging.next).getRawQuery();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks at positions outside the loaded favours, such as -1 or getItemCount() itself, are
        // ignored.
        if (position >= 0 && position < favoursListView.getItemCount()) {
            IntentHelper.startFavourViewActivity(getActivity(), favoursListView.getItem(position));
        }
    }
}
