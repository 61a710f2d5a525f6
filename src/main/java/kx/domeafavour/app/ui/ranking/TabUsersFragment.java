/*
 * Shows a paged ranking of users for the period named in the fragment's arguments. When the
 * signed-in user has coordinates, the ranking is limited by the stored distance. refreshData
 * subscribes observer to getUsersObservable, which on an io thread fetches the current user, picks
 * the anonymous or authenticated service, records the page in lastListUsersResponse and delivers
 * it on the main thread. observer appends rows to the endless list, putting the user's own rank
 * first on a fresh load. The endless listener uses the last page's next link to load more, and the
 * position counter carries rank numbers across pages.
 */
package kx.domeafavour.app.ui.ranking;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;

import hugo.weaving.DebugLog;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import kx.domeafavour.app.App;
import kx.domeafavour.app.R;
import kx.domeafavour.app.data.MaxDistance;
import kx.domeafavour.app.data.api.DMAFAnonymousUserService;
import kx.domeafavour.app.data.api.DMAFAuthenticatedUserService;
import kx.domeafavour.app.data.api.model.ListUsersResponse;
import kx.domeafavour.app.data.api.model.Rating;
import kx.domeafavour.app.data.api.model.User;
import kx.domeafavour.app.prefs.StringPreference;
import kx.domeafavour.app.ui.BaseFragment;
import kx.domeafavour.app.ui.GetString;
import kx.domeafavour.app.ui.misc.DMAFSwipeRefreshLayout;
import kx.domeafavour.app.ui.misc.EndlessListView;
import kx.domeafavour.app.util.ErrorHandlerHelper;
import kx.domeafavour.app.util.IntentHelper;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

public class TabUsersFragment extends BaseFragment implements GetString, AdapterView.OnItemClickListener {

	@InjectView(R.id.items_listview)
	UsersListView usersListView;
	@InjectView(R.id.swipe_container)
	DMAFSwipeRefreshLayout swipeRefreshLayout;
	@Inject
	Picasso picasso;
	@Inject
	@MaxDistance
	StringPreference maxDistance;
	@Inject
	DMAFAnonymousUserService dmafAnonymousUserService;
	@Inject
	DMAFAuthenticatedUserService dmafAuthenticatedUserService;

	private static final int DISTANCE_REQUEST = 340;

	/**
	 * Starts empty so onStop and refreshData can unsubscribe before any load has begun.
	 */
	private Subscription subscription = Subscriptions.empty();
	/**
	 * Set once a first-page load starts, so repeated visibility or start calls do not reload;
	 * onStart and retry clear it.
	 */
	private boolean isDataLoaded = false;
	private boolean isVisibleToUser = false;
	/**
	 * Latest page received, written by doOnNext in getUsersObservable and null until the first
	 * response; its next link drives paging.
	 */
	private ListUsersResponse lastListUsersResponse;
	/**
	 * Rank given to the last appended user. It is reset to zero for each fresh load and
	 * pre-incremented per user, so with 40 users on page one the next page starts at 41.
	 */
	private int position;
	/**
	 * Signed-in user fetched on the io thread for every page, or null without an account; read on
	 * the main thread for the own-rank row and the distance menu check.
	 */
	private User user;

	private Observer<ListUsersResponse> observer = new Observer<ListUsersResponse>() {

		@Override
		public void onCompleted() {

		}

		@Override
		public void onError(Throwable e) {
			ErrorHandlerHelper.onError(TabUsersFragment.this, e);
		}

		@Override
		public void onNext(ListUsersResponse listUsersResponse) {
			// A query not in PERIOD_KEYS yields null, which falls through to overall ratings
			// below.
			String period = getPeriod(getQuery(getArguments()));

			// show your position anyway at the beginning
			if (usersListView.endlessListView.getCount() == 0) {
				List<UsersAdapter.UserRank> userList = new ArrayList<>();
				if (user != null && user.rating != null) {
					Rating rating = null;
					if ("LASTMONTH".equals(period)) {
						rating = user.rating.lastMonth;
					} else if ("LASTWEEK".equals(period)) {
						rating = user.rating.lastWeek;
					} else {
						rating = user.rating.overall;
					}
					if (rating != null) {
						// The own row shows the user's stored rank rather than a list position, so
						// the listed users still number from 1.
						position = 0;
						String strDistance = maxDistance.get();

						int yourRank = 0;
						// The distance preference picks the rank field: 10 km rank, 2 km rank, or
						// the plain rank for anything else, including null for unlimited.
						if (getString(R.string.distance_10k).equals(strDistance)) {
							yourRank = rating.rank10Km;
						} else if (getString(R.string.distance_2k).equals(strDistance)) {
							yourRank = rating.rank2Km;
						} else {
							yourRank = rating.rank;
						}
						// Null entries become rows without a user, which onItemClick ignores.
						userList.add(null);
						userList.add(new UsersAdapter.UserRank(user, rating, yourRank));
					}
				}
				// Added even without an own row, so a fresh load always begins with at least one
				// null row.
				userList.add(null);

				usersListView.addNewData(userList, getString(R.string.no_one_else_in_your_area));
			}

			List<UsersAdapter.UserRank> userRankList = new ArrayList<>(listUsersResponse.users.size());
			Rating rating = null;
			for (User user : listUsersResponse.users) {
				if ("LASTMONTH".equals(period)) {
					rating = user.rating.lastMonth;
				} else if ("LASTWEEK".equals(period)) {
					rating = user.rating.lastWeek;
				} else {
					rating = user.rating.overall;
				}
				// Pre-increment makes the first user of a fresh load rank 1.
				userRankList.add(new UsersAdapter.UserRank(user, rating, ++position));
			}

			usersListView.addNewData(userRankList, getString(R.string.no_one_else_in_your_area));
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Fills picasso, maxDistance and both services before onCreateView and the loads use them.
		App.get(getActivity()).component().inject(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_users_list, container, false);
		ButterKnife.inject(this, rootView);

		setHasOptionsMenu(true);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Pull-to-refresh takes the same reload path as tapping the message bubble.
				retry();
			}
		});

		usersListView.setEndlessListener(new EndlessListView.EndlessListener() {

			@Override
			public void loadData() {
				// getNextPageUrl turns the absolute next link into the relative users path the
				// services accept.
				if (lastListUsersResponse.paging.next != null) {
					String nextPageUrl = getNextPageUrl(lastListUsersResponse);
					subscription = getUsersObservable(nextPageUrl, getQuery(getArguments())).subscribe(observer);
				}
			}

			@Override
			public boolean hasMoreData() {
				// False until the first page arrives, so the list requests nothing more before
				// then.
				return lastListUsersResponse != null && lastListUsersResponse.paging.next != null;
			}
		});

		// Placeholder adapter; refreshData replaces it on each fresh load.
		usersListView.setAdapter(new UsersAdapter(getActivity(), picasso));
		usersListView.endlessListView.setOnItemClickListener(this);

		return rootView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.angels_ranking, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_distance:
				Intent intent = new Intent(getActivity(), DistanceActivity.class);
				// The picker opens only when the user has stored coordinates. Otherwise a
				// logged-out user is asked to log in and a logged-in one to add an address.
				if(user != null && user.address != null && user.address.coord != null) {
					startActivityForResult(intent, DISTANCE_REQUEST);
				} else {
					if (userAccount == null) {
						showPleaseLoginDialog(intent);
					} else {
						showEnterAddressDialog();
					}
				}
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void showEnterAddressDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getString(R.string.please_enter_your_address_title))
				.setMessage(getString(R.string.please_enter_your_address_message))
				.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						if (userAccount != null) {
							IntentHelper.startEditProfile(getActivity(), userAccount);
						}
					}
				}
				).setNegativeButton(getString(R.string.not_now), null
		).show();
	}

	private void showPleaseLoginDialog(final Intent intent) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getString(R.string.please_log_in_title))
				.setMessage(getString(R.string.please_log_in_message))
				.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						// The distance screen intent is handed to redirectToLoginActivity along
						// with the redirect.
						IntentHelper.redirectToLoginActivity(getActivity(), intent);
					}
				}
				).setNegativeButton(getString(R.string.action_cancel), null
		).show();
	}

	/**
	 * A null usersUrl asks for the first page; otherwise usersUrl is a next-page path. Without
	 * user coordinates the anonymous service is used with no distance, and with coordinates the
	 * authenticated service gets the distance preference.
	 */
	private Observable<ListUsersResponse> getUsersObservable(final String usersUrl, String query) {

		final String period = getPeriod(query);
		Observable<ListUsersResponse> observable =
				Observable.create(new Observable.OnSubscribe<ListUsersResponse>() {

					@Override
					public void call(Subscriber<? super ListUsersResponse> subscriber) {
						if (userAccount != null) {
							// Blocking call on the subscribing io thread; its result is stored in
							// the shared user field that observer reads later.
							user = dmafAuthenticatedUserService.getUser(userAccount._id).toBlocking().first();
						} else {
							user = null;
						}
						if(user == null || user.address == null || user.address.coord == null) {
							if (usersUrl == null) {
								try {
									// First page from the anonymous service, with fixed arguments
									// 40, 1 and RANKING plus the period, which may be null.
									subscriber.onNext(dmafAnonymousUserService.listUsers(40, 1, "RANKING", period).toBlocking().first());
								} catch (Exception ex) {
									subscriber.onError(ex);
								}
							} else {
								try {
									subscriber.onNext(dmafAnonymousUserService.listUsers(usersUrl).toBlocking().first());
								} catch (Exception ex) {
									subscriber.onError(ex);
								}
							}
						} else {
							if (usersUrl == null) {
								try {
									// The same first-page request, also passing the distance
									// preference, which is null for unlimited.
									subscriber.onNext(dmafAuthenticatedUserService.listUsers(40, 1, "RANKING", period, maxDistance.get()).toBlocking().first());
								} catch (Exception ex) {
									subscriber.onError(ex);
								}
							} else {
								try {
									subscriber.onNext(dmafAuthenticatedUserService.listUsers(usersUrl).toBlocking().first());
								} catch (Exception ex) {
									subscriber.onError(ex);
								}
							}
						}
					}
				});

		// doOnNext stores the page before the observer sees it, so the next link is ready when the
		// list asks for more. subscribeOn moves the blocking calls to io, and observeOn returns
		// results to the main thread where observer touches views.
		return observable.doOnNext(new Action1<ListUsersResponse>() {

			@Override
			public void call(ListUsersResponse listUsersResponse) {
				lastListUsersResponse = listUsersResponse;
			}
		}).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		this.isVisibleToUser = isVisibleToUser;
		// refreshData loads only once the fragment is visible, this hint is true and nothing has
		// loaded yet.
		refreshData();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Every start reloads from the first page, since onStop dropped any pending delivery.
		isDataLoaded = false;
		refreshData();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stops delivery while stopped. onStart loads again.
		if (!subscription.isUnsubscribed()) {
			subscription.unsubscribe();
		}
	}

	@Override
	@OnClick(R.id.message_bubble)
	public void retry() {
		// Clearing the flag forces a fresh first-page load even if data was already shown.
		isDataLoaded = false;
		refreshData();
	}

	private void refreshData() {
		// All three must hold: fragment visible, tab shown to the user, and no load started since
		// the flag was last cleared.
		if (isVisible() && isVisibleToUser && !isDataLoaded) {
			position = 0;
			// The new adapter empties the list, so observer's count check sees zero and adds the
			// own-rank row again.
			usersListView.setAdapter(new UsersAdapter(getActivity(), picasso));
			if (subscription != null) {
				subscription.unsubscribe();
			}
			subscription = getUsersObservable(null, getQuery(getArguments())).subscribe(observer);
			isDataLoaded = true;
		}
	}

	@Override
	@DebugLog
	public void showError(Throwable error) {
		// Shows the message that ErrorHandlerHelper derives from the error on the list's retry
		// button.
		usersListView.showRetryButton(ErrorHandlerHelper.getErrorMessage(error, this).getMessage());
	}

	private String getNextPageUrl(ListUsersResponse listUsersResponse) {
		// Keeps only the raw query of the next link and prefixes the relative path, so a link
		// ending in ?page=2 becomes users/?page=2.
		return "users/?" + URI.create(listUsersResponse.paging.next).getRawQuery();
	}

	private static final String KEY_QUERY = "query";

	/**
	 * Builds arguments for a new instance; getQuery reads the filter back, and getPeriod uses it
	 * as the ranking period.
	 */
	public static Bundle createBundle(String filter) {
		Bundle args = new Bundle();
		args.putString(KEY_QUERY, filter);

		return args;
	}

	public static String getQuery(Bundle args) {
		return args.getString(KEY_QUERY);
	}

	/**
	 * Returns the filter only if it equals one of PERIOD_KEYS, otherwise null; the services
	 * receive the null, and observer treats it as overall.
	 */
	private String getPeriod(String filter) {
		for (String period : DMAFAnonymousUserService.PERIOD_KEYS) {
			if (period.equals(filter)) {
				return filter;
			}
		}

		return null;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int itemPosition, long id) {
		// Rows with no item or no user are ignored; logged-out users get a login dialog that
		// carries the profile intent.
		UsersAdapter.UserRank item = usersListView.getItem(itemPosition);
		if (item != null && item.user != null) {
			if (userAccount == null) {
				showPleaseLoginDialog(IntentHelper.getUserViewActivityIntent(getActivity(), item.user));
			} else {
				IntentHelper.startUserProfile(getActivity(), item.user);
			}
		}
	}
}
