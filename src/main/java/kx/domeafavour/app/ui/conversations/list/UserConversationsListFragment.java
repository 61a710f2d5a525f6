/*
 * Shows the logged-in user's reply conversations as a paged list with pull-to-refresh. refreshData
 * runs on onStart, on a swipe, on a retry tap and on an incoming ReplyEvent: it puts in a fresh
 * ReplyAdapter, cancels the current request and fetches the first page. The endless listener then
 * fetches later pages from the paging link of the last response. Every response goes through
 * getRepliesObservable, which stores it in lastListUserRepliesResponse, maps it to its replies and
 * delivers them on the main thread to one shared observer that appends them to the list.
 */
package kx.domeafavour.app.ui.conversations.list;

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

import hugo.weaving.DebugLog;

import java.net.URI;
import java.util.List;

import javax.inject.Inject;

import kx.domeafavour.app.App;
import kx.domeafavour.app.R;
import kx.domeafavour.app.bus.event.GCMEvent;
import kx.domeafavour.app.bus.event.ReplyEvent;
import kx.domeafavour.app.data.api.DMAFAuthenticatedUserService;
import kx.domeafavour.app.data.api.model.ListUserRepliesResponse;
import kx.domeafavour.app.data.api.model.Reply;
import kx.domeafavour.app.ui.BaseFragment;
import kx.domeafavour.app.ui.GetString;
import kx.domeafavour.app.ui.misc.DMAFSwipeRefreshLayout;
import kx.domeafavour.app.ui.misc.EndlessListView;
import kx.domeafavour.app.util.ErrorHandlerHelper;
import kx.domeafavour.app.util.IntentHelper;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

import timber.log.Timber;

public class UserConversationsListFragment extends BaseFragment implements GetString, AdapterView.OnItemClickListener {

    @Inject DMAFAuthenticatedUserService dmafAuthenticatedUserService;
    @InjectView(R.id.replies_listview) ConversationsListView repliesListView;
    @InjectView(R.id.swipe_container) DMAFSwipeRefreshLayout swipeRefreshLayout;
    @Inject Picasso picasso;
    /**
     * Starts as an empty subscription, so refreshData and onDestroy can unsubscribe before any
     * request has been made.
     */
    private Subscription subscription = Subscriptions.empty();
    /**
     * The most recent page response. Its paging.next decides whether more pages exist and where
     * the next page is; it stays null until the first response arrives.
     */
    private ListUserRepliesResponse lastListUserRepliesResponse;
    /**
     * Shared by first-page and later-page requests. onNext appends each page through addNewData,
     * which is also given the text to show when there are no replies.
     */
    private Observer<List<Reply>> observer = new Observer<List<Reply>>() {
        @Override public void onCompleted() { }

        @DebugLog
        @Override public void onError(Throwable e) {
            ErrorHandlerHelper.onError(UserConversationsListFragment.this, e);
        }

        @DebugLog
        @Override public void onNext(List<Reply> response) {
            repliesListView.addNewData(response, getString(R.string.no_messages_yet));
        }
    };

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.get(getActivity()).component().inject(this);
        // userAccount comes from BaseFragment. With no account, the user is sent to login with an
        // intent to return to this list, and refreshData skips the fetch.
        if (userAccount == null) {
            IntentHelper.redirectToLoginActivity(getActivity(), IntentHelper.getConversationsListIntent(getActivity()));
        }
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_conversations);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_conversations_list, container, false);
        ButterKnife.inject(this, view);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                retry();
            }
        });
        repliesListView.setEndlessListener(new EndlessListView.EndlessListener() {
            @DebugLog
            @Override
            public void loadData() {
                // A request is made only when the last response carries a next link, and the new
                // subscription replaces the stored one.
                if (lastListUserRepliesResponse.paging.next != null) {
                    String url = getNextPageUrl(lastListUserRepliesResponse);
                    subscription = getRepliesObservable(userAccount._id, url)
                            .subscribe(observer);
                }
            }

            @DebugLog
            @Override
            public boolean hasMoreData() {
                return lastListUserRepliesResponse != null && lastListUserRepliesResponse.paging.next != null;
            }
        });

        repliesListView.setAdapter(new ReplyAdapter(getActivity(), picasso));
        repliesListView.endlessListView.setOnItemClickListener(this);
        return view;
    }

    @DebugLog
    private String getNextPageUrl(ListUserRepliesResponse response) {
        // Keeps only the raw, still percent-encoded query of the next link and rebuilds the
        // relative path with the current user's id. Example: a next link whose query is page=2
        // gives "users/" + id + "/replies/?page=2".
        return "users/" + userAccount._id + "/replies/?" + URI.create(response.paging.next).getRawQuery();
    }

    @DebugLog
    public void onEvent(final GCMEvent replyEvent) {
        Timber.d("onEvent: %s", replyEvent);
        if (replyEvent instanceof ReplyEvent) {
            // With EventBus's default delivery, onEvent runs on the posting thread, so the refresh
            // is moved to the UI thread because it replaces the adapter.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshData();
                }
            });
        }
    }

    @Override
    public void showError(Throwable e) {
        repliesListView.showRetryButton(ErrorHandlerHelper.getErrorMessage(e, this).getMessage());
    }

    @DebugLog
    private Observable<List<Reply>> getRepliesObservable(String userId, String nextPageUrl) {
        Observable<ListUserRepliesResponse> replies;
        // A null URL means the first page, requested by user id with both optional arguments null;
        // otherwise the relative next-page URL is requested as it is.
        if (nextPageUrl == null) {
            replies = dmafAuthenticatedUserService.listUserReplies(userId, null, null);
        } else {
            replies = dmafAuthenticatedUserService.listUserReplies(nextPageUrl);
        }
        // The whole response is stored before the map drops its paging data, so hasMoreData and
        // loadData can read paging.next later.
        return replies.doOnNext(new Action1<ListUserRepliesResponse>() {
                    @DebugLog
                    @Override
                    public void call(ListUserRepliesResponse repliesResponse) {
                        lastListUserRepliesResponse = repliesResponse;
                    }
                })
                .map(new Func1<ListUserRepliesResponse, List<Reply>>() {
                    @Override
                    public List<Reply> call(ListUserRepliesResponse listUserRepliesResponse) {
                        return listUserRepliesResponse.replies;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Reply reply = repliesListView.getItem(position);
        IntentHelper.startConversationViewActivity(getActivity(), reply);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The list is reloaded each time the fragment becomes visible, and the registration means
        // ReplyEvents are received only between onStart and onStop.
        refreshData();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The swipe refresh listener also calls this, so a retry and a pull-to-refresh do the same
     * full reload.
     */
    @OnClick(R.id.message_bubble) @Override
    public void retry() {
        refreshData();
    }

    private void refreshData() {
        // A new adapter drops the rows already shown, so the first page is not appended to old
        // data.
        repliesListView.setAdapter(new ReplyAdapter(getActivity(), picasso));
        if (subscription != null) {
            subscription.unsubscribe();
        }
        if (userAccount != null) {
            subscription = getRepliesObservable(userAccount._id, null)
                    .subscribe(observer);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the last stored request so its callbacks do not reach the fragment after it is
        // destroyed.
        subscription.unsubscribe();
    }
}
