/*
 * Shows one tab of favours, where the "listType" argument picks the "my", "all" or "search"
 * request. The tab reloads when it becomes visible, on resume, on retry or swipe, and on search.
 * Each reload cancels the running subscription and subscribes the one shared observer to a
 * deferred request. That request clears the list, runs the API call on the io scheduler, delivers
 * on the main thread and keeps the raw response. The endless-scroll listener reads the kept
 * response's paging.next to fetch further pages into the same observer. Login, address and
 * short-query errors become messages and dialogs, and any other error goes to ErrorHandlerHelper.
 */
package kx.domeafavour.app.ui.favours.list;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.android.gms.maps.model.LatLng;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import hugo.weaving.DebugLog;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import kx.domeafavour.app.App;
import kx.domeafavour.app.R;
import kx.domeafavour.app.data.api.DMAFAnonymousUserService;
import kx.domeafavour.app.data.api.DMAFAuthenticatedUserService;
import kx.domeafavour.app.data.api.DMAFService;
import kx.domeafavour.app.data.api.exception.EmptySearchQueryException;
import kx.domeafavour.app.data.api.exception.LoginNeededException;
import kx.domeafavour.app.data.api.exception.MissingAddressException;
import kx.domeafavour.app.data.api.model.Favour;
import kx.domeafavour.app.data.api.model.ListFavoursResponse;
import kx.domeafavour.app.data.api.transforms.ListFavoursResponseToFavoursList;
import kx.domeafavour.app.ui.BaseFragment;
import kx.domeafavour.app.ui.GetString;
import kx.domeafavour.app.ui.login.UserManager;
import kx.domeafavour.app.ui.misc.BindableAbstractAdapter;
import kx.domeafavour.app.ui.misc.DMAFSwipeRefreshLayout;
import kx.domeafavour.app.ui.misc.EndlessListView;
import kx.domeafavour.app.util.ErrorHandlerHelper;
import kx.domeafavour.app.util.IntentHelper;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

public class TabContentFragment extends BaseFragment implements AdapterView.OnItemClickListener, GetString {

    @Inject
    DMAFService dmafService;

    @InjectView(R.id.items_listview)
    FavoursListView favoursListView;

    @Inject
    Picasso picasso;

    /**
     * Keys of the bundle built by createBundle. The three LIST_TYPE values are the ones
     * favoursObservable handles, and any other list type errors with "Not handled type".
     */
    public static final String FILTER = "filter";
    public static final String TAB_POS = "tabPos";
    public static final String SORT_BY = "sortBy";
    public static final String LIST_TYPE_MY_FAVOURS = "my";
    public static final String LIST_TYPE_ALL_FAVOURS = "all";
    public static final String LIST_TYPE_SEARCH_FAVOURS = "search";
    public static final String SEARCH_TEXT = "searchText";

    /**
     * Set only by search and read when a reload is subscribed, so any later reload repeats the
     * same query. It stays null until the first search, which fails the length check.
     */
    private String lastSearchText;

    @InjectView(R.id.swipe_container)
    DMAFSwipeRefreshLayout swipeRefreshLayout;

    public String getListType() {
        Bundle arguments = getArguments();
        // Returns null when the fragment has no arguments or no "listType" entry.
        return arguments != null ? arguments.getString("listType") : null;
    }

    /**
     * sortBy and filter are stored as given. getSortBy and getFilter later turn values outside the
     * allowed lists into null. pos is only read back to build the return intent after login.
     */
    public static Bundle createBundle(int pos, String sortBy, String filter, String searchText, String listType) {
        Bundle arguments = new Bundle();
        arguments.putInt(TAB_POS, pos);
        arguments.putString(SORT_BY, sortBy);
        arguments.putString(FILTER, filter);
        arguments.putString(SEARCH_TEXT, searchText);
        arguments.putString("listType", listType);
        return arguments;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fills dmafService and picasso before onCreateView needs picasso to build the adapter.
        App.get(getActivity()).component().inject(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The visibility hint can arrive before the fragment is attached, so loading waits for
        // isAdded. onResume covers the case once attached.
        if (isVisibleToUser && isAdded()) {
            refreshData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sticky registration is undone in onPause. Only the tab the user currently sees reloads
        // on resume.
        EventBus.getDefault().registerSticky(this);
        if (getUserVisibleHint()) {
            refreshData();
        }
    }

    @OnClick(R.id.message_bubble)
    @Override
    public void retry() {
        refreshData();
    }

    @DebugLog
    private void refreshData() {
        // Cancelling first keeps a slower earlier response from reaching the shared observer after
        // the list was cleared for this load.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        // Takes a snapshot of the account at reload time. The my-favours and my-area requests, the
        // address dialog and the my-favours next-page URL all read this field.
        userAccount = UserManager.peekUserAccount();
        subscription = favoursObservable()
                .subscribe(observer);
    }

    @Override
    public void onPause() {
        super.onPause();

        EventBus.getDefault().unregister(this);
    }

    private int getTabPosition(Bundle args) {
        return args.getInt(TAB_POS);
    }

    /**
     * Returns the argument only if it equals one of DMAFAnonymousUserService.SORT_BY_KEYS,
     * otherwise null. For example, a missing or misspelt key gives null, and allFavoursObservable
     * then sends an empty sort list. Calling equals on the allowed value keeps a null argument
     * from throwing.
     */
    private String getSortBy() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            String sortBy = arguments.getString(SORT_BY);
            for (String validSortBy : DMAFAnonymousUserService.SORT_BY_KEYS) {
                if (validSortBy.equals(sortBy)) {
                    return sortBy;
                }
            }
        }
        return null;
    }

    /**
     * Same whitelist rule as getSortBy, against MY_FAVOURS_FILTERS.
     */
    private String getFilter() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            String filter = arguments.getString(FILTER);
            for (String validFilter : DMAFAuthenticatedUserService.MY_FAVOURS_FILTERS) {
                if (validFilter.equals(filter)) {
                    return filter;
                }
            }
        }
        return null;
    }

    private BindableAbstractAdapter<Favour> getAdapter() {
        String listType = getListType();
        // Every list type other than "my", including search and null, gets the all-favours adapter
        // with the validated sort key.
        return LIST_TYPE_MY_FAVOURS.equals(listType)
                ? new MyFavoursAdapter(getActivity(), picasso)
                : new AllFavoursAdapter(getActivity(), picasso, getSortBy());
    }

    /**
     * API Observables
     */
    private Observable<List<Favour>> favoursObservable() {
        // Deferring means the list type and lastSearchText are read at subscribe time, not when
        // the observable is built.
        return Observable.defer(new Func0<Observable<List<Favour>>>() {
            @Override
            public Observable<List<Favour>> call() {
                String listType = getListType();
                Observable<List<Favour>> observable;
                switch (listType) {
                    case LIST_TYPE_MY_FAVOURS:
                        observable = myFavoursObservable();
                        break;
                    case LIST_TYPE_ALL_FAVOURS:
                        observable = allFavoursObservable();
                        break;
                    case LIST_TYPE_SEARCH_FAVOURS:
                        observable = searchFavoursObservable(lastSearchText);
                        break;
                    default:
                        observable = Observable.error(new Exception("Not handled type"));
                }
                return observable;
            }
        }).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                lastListFavoursResponse = null;
                favoursListView.replaceWith(null);
            }
        });
    }

    /**
     * subscribeOn moves the API call to the io scheduler, and observeOn brings doOnNext and the
     * observer onto the main thread, where touching lastListFavoursResponse and the views is
     * expected. The raw response is kept before mapping because only it holds the paging info.
     */
    private Observable<List<Favour>> composite(Observable<ListFavoursResponse> apiResponseObservable) {
        return apiResponseObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<ListFavoursResponse>() {
                    @Override
                    public void call(ListFavoursResponse listFavoursResponse) {
                        lastListFavoursResponse = listFavoursResponse;
                    }
                })
                .map(new ListFavoursResponseToFavoursList());
    }

    private Observable<List<Favour>> searchFavoursObservable(final String searchText) {
        return Observable.defer(new Func0<Observable<List<Favour>>>() {
            @Override
            public Observable<List<Favour>> call() {
                // A query needs at least 3 characters. For example, "ab" or null gives
                // EmptySearchQueryException and the "put more than 2 letters" bubble, while "abc"
                // is sent to searchFavours.
                if (!TextUtils.isEmpty(searchText) && searchText.length() >= 3) {
                    return composite(dmafService.searchFavours(searchText));
                } else {
                    return Observable.error(new EmptySearchQueryException(searchText));
                }
            }
        });
    }

    private Observable<List<Favour>> allFavoursObservable() {
        return Observable.defer(new Func0<Observable<List<Favour>>>() {
            @Override
            public Observable<List<Favour>> call() {
                // Coordinates default to App.getMyLocation and radius to null. The sort key maps
                // as follows: CREATIONDATE gives [CREATIONDATE, DISTANCE], DISTANCE gives
                // [DISTANCE], and CREATIONDATE_IN_MY_AREA gives [CREATIONDATE] with radius 5.0 and
                // the account's address coordinates. Anything else sends an empty sort list.
                String sortByRaw = getSortBy();
                List<String> sortBy = new ArrayList<>();
                LatLng myLocation = App.getMyLocation();
                Double lat = myLocation.latitude;
                Double lng = myLocation.longitude;
                Double radius = null;

                if ("CREATIONDATE".equals(sortByRaw)) {
                    sortBy.add("CREATIONDATE");
                    sortBy.add("DISTANCE");
                } else if ("DISTANCE".equals(sortByRaw)) {
                    sortBy.add("DISTANCE");
                } else if ("CREATIONDATE_IN_MY_AREA".equals(sortByRaw)) {
                    sortBy.add("CREATIONDATE");
                    radius = 5.0;
                    // Only the my-area sort needs an account with a post code and coordinates.
                    // Failing either check errors before any request is made, which the observer
                    // turns into a dialog.
                    if (userAccount == null) {
                        return Observable.error(new LoginNeededException());
                    }
                    if (userAccount.address == null || TextUtils.isEmpty(userAccount.address.postCode) || userAccount.address.coord == null) {
                        return Observable.error(new MissingAddressException());
                    }
                    // coord is stored as [longitude, latitude]
                    lat = userAccount.address.coord[1];
                    lng = userAccount.address.coord[0];
                }

                return composite(dmafService.listFavours(lat, lng, radius, sortBy));
            }
        });
    }

    private Observable<List<Favour>> myFavoursObservable() {
        return Observable.defer(new Func0<Observable<List<Favour>>>() {
            @Override
            public Observable<List<Favour>> call() {
                String filter = getFilter();
                // Each known filter sets exactly one flag to true and leaves the other two null.
                // An unknown or missing filter leaves all three null.
                Boolean withOwnedFavours = ("my_favours_i_published".equals(filter) ? true : null);
                Boolean withOwnedRepliesToOthersFavours = ("my_favours_i_replied".equals(filter) ? true : null);
                Boolean withOnlyDeletedFavours = ("my_favours_only_deleted".equals(filter) ? true : null);

                Observable<List<Favour>> observable;
                if (userAccount == null) {
                    observable = Observable.error(new LoginNeededException());
                } else {
                    observable = composite(dmafService.listUserFavours(userAccount._id, withOwnedFavours, withOwnedRepliesToOthersFavours, withOnlyDeletedFavours));
                }
                return observable;
            }
        });
    }

    /**
     * Not wrapped in favoursObservable, so the list is not cleared. composite still updates
     * lastListFavoursResponse, so each page supplies the next page's link.
     */
    @DebugLog
    private Observable<List<Favour>> nextPageObservable(String nextUrl) {
        return composite(dmafService.listFavours(nextUrl));
    }

    /**
     * Observers
     */
    private Subscription subscription = Subscriptions.empty();

    /**
     * One observer serves both reloads and page loads. Completion needs no action because every
     * page is already shown in onNext.
     */
    private Observer<List<Favour>> observer = new Observer<List<Favour>>() {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            // Login and address errors show an empty list with an explaining message and then a
            // dialog. A short query only sets the message bubble.
            if (e instanceof LoginNeededException) {
                favoursListView.addNewData(Collections.<Favour>emptyList(), getString(R.string.no_favours_yet));
                showLoginNeededAlert();
            } else if (e instanceof MissingAddressException) {
                favoursListView.addNewData(Collections.<Favour>emptyList(), getString(R.string.we_need_your_postcode_to_display_this_tab));
                showMissingAddressAlert();
            } else if (e instanceof EmptySearchQueryException) {
                favoursListView.setMessageBubble(getString(R.string.put_more_than_2_letters_to_start));
            } else {
                ErrorHandlerHelper.onError(TabContentFragment.this, e);
            }
        }

        @Override
        public void onNext(List<Favour> favours) {
            // The deleted-only filter gets its own empty-list message.
            favoursListView.addNewData(favours, onlyDeleted() ? getString(R.string.you_dont_have_deleted_favours) : getString(R.string.no_favours_yet));
        }
    };

    private void showLoginNeededAlert() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle(R.string.alert_title_please_login);
        alertDialogBuilder.setMessage(R.string.alert_message_please_login);
        alertDialogBuilder
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // After login, the intent returns to the home screen's all-favours list at
                        // this tab's position.
                        IntentHelper.redirectToLoginActivity(getActivity(), IntentHelper.getHomeScreenAllFavoursListIntent(getActivity(), getTabPosition(getArguments())));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null);
        alertDialogBuilder.show();
    }

    private void showMissingAddressAlert() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle(R.string.alert_title_missing_postcode);
        alertDialogBuilder.setMessage(R.string.alert_message_missing_postcode);
        alertDialogBuilder
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Clicking OK does nothing if no account is held at that moment.
                        if (userAccount != null) {
                            IntentHelper.startEditProfile(getActivity(), userAccount);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null);
        alertDialogBuilder.show();
    }

    private boolean onlyDeleted() {
        return "my_favours_only_deleted".equals(getFilter());
    }

    @Override
    public void showError(Throwable e) {
        // Builds the text with ErrorHandlerHelper and shows it beside the list's retry button.
        String message = ErrorHandlerHelper.getErrorMessage(e, this).getMessage();
        favoursListView.showRetryButton(message);
    }

    /**
     * Endless Scroll
     */
    private ListFavoursResponse lastListFavoursResponse;

    /**
     * Keeps only the raw query of paging.next and puts a path for the list type in front of it.
     * For example, a next value of "/x?page=2" on the all tab becomes "favours/?page=2". The "my"
     * tab embeds the user id from userAccount, and an unknown type gives null.
     */
    private String getNextPageUrl(ListFavoursResponse lastListFavoursResponse) {
        String next;
        String listType = getListType();
        if (LIST_TYPE_ALL_FAVOURS.equals(listType)) {
            next = "favours/?" + URI.create(lastListFavoursResponse.paging.next).getRawQuery();
        } else if (LIST_TYPE_MY_FAVOURS.equals(listType)) {
            next = "users/" + userAccount._id + "/favours/?" + URI.create(lastListFavoursResponse.paging.next).getRawQuery();
        } else if (LIST_TYPE_SEARCH_FAVOURS.equals(listType)) {
            next = "search/favours/?" + URI.create(lastListFavoursResponse.paging.next).getRawQuery();
        } else {
            next = null;
        }
        return next;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_favours_list, container, false);

        ButterKnife.inject(this, rootView);

        // A swipe reloads exactly like tapping the message bubble.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            @DebugLog
            public void onRefresh() {
                retry();
            }
        });
        favoursListView.setEndlessListener(new EndlessListView.EndlessListener() {
            @Override
            public void loadData() {
                // Cancels any running load before fetching the next page, so two loads never feed
                // the observer at once.
                if (lastListFavoursResponse.paging.next != null) {
                    String nextUrl = getNextPageUrl(lastListFavoursResponse);
                    subscription.unsubscribe();
                    subscription = nextPageObservable(nextUrl)
                            .subscribe(observer);
                }
            }

            @Override
            public boolean hasMoreData() {
                return lastListFavoursResponse != null && lastListFavoursResponse.paging.next != null;
            }
        });
        // The adapter is chosen once per view creation from the list type and sort key.
        favoursListView.setAdapter(getAdapter());
        favoursListView.endlessListView.setOnItemClickListener(this);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops any pending request from calling back into a destroyed fragment.
        subscription.unsubscribe();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks at positions outside 0 to itemCount-1 open nothing.
        if (position >= 0 && position < favoursListView.getItemCount()) {
            Favour favour = favoursListView.getItem(position);
            IntentHelper.startFavourViewActivity(getActivity(), favour);
        }
    }

    public void search(String text) {
        // The text is used only when the list type is "search". It is stored before the reload
        // because the deferred request reads it at subscribe time.
        lastSearchText = text;
        refreshData();
    }
}
