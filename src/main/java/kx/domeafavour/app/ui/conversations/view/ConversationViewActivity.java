/*
 * Shows a single reply thread about a favour and lets the signed-in user send messages in it,
 * accept the reply, report it as abusive, or open the favour or a sender's profile. refreshData is
 * the one reload path. It runs at creation, after a message is sent, and when a matching push
 * event arrives. It fetches the reply on an IO thread, marks the newest unread message as read
 * there, and hands the result to a main-thread observer that redraws the list and the accept
 * button. The state shared across these steps is the current reply, two subscriptions and a flag
 * saying unread counts changed. That flag is kept across recreation and acted on in onStop.
 * showLoader disables input while a request runs, and every success and error path turns it off
 * again.
 */
package kx.domeafavour.app.ui.conversations.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import hugo.weaving.DebugLog;

import javax.inject.Inject;

import kx.domeafavour.app.App;
import kx.domeafavour.app.R;
import kx.domeafavour.app.bus.event.GCMEvent;
import kx.domeafavour.app.bus.event.ReplyEvent;
import kx.domeafavour.app.data.api.DMAFAuthenticatedUserService;
import kx.domeafavour.app.data.api.model.Message;
import kx.domeafavour.app.data.api.model.Reply;
import kx.domeafavour.app.ui.BaseActivity;
import kx.domeafavour.app.ui.GetString;
import kx.domeafavour.app.ui.LogicHelper;
import kx.domeafavour.app.ui.TypeFaceMathleteSkinny;
import kx.domeafavour.app.ui.login.UserManager;
import kx.domeafavour.app.ui.misc.Action;
import kx.domeafavour.app.user.UserAccount;
import kx.domeafavour.app.util.CroutonHelper;
import kx.domeafavour.app.util.ErrorHandlerHelper;
import kx.domeafavour.app.util.IntentHelper;

import retrofit.client.Response;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

import timber.log.Timber;

/**
 * Implements OnClickListener to handle taps on the favour title, and OnItemClickListener to handle
 * taps on message rows.
 */
public class ConversationViewActivity extends BaseActivity implements GetString, OnClickListener, OnItemClickListener {

    public static final String REPLY_OBJECT_PARAM = "reply_object";

    /**
     * Bundle key under which forceUpdateUnreadConversations is saved and restored.
     */
    static final String KEY_UPDATE_UNREAD_CONVERSATIONS = "updateUnreadConversations";
    /**
     * Action codes that confirmAction switches on: 0 does nothing and 2 sends the abuse report.
     */
    static final int NONE_ACTION = 0;
    static final int REPORT_ABUSE_ACTION = 2;

    @InjectView(R.id.acceptBtn)
    Button acceptBtn;

    @InjectView(R.id.favourTitle)
    TextView favourTitleTV;

    @InjectView(android.R.id.list)
    MessagesListView listView;
    /**
     * Built once in onCreate; onItemClick uses it to map a row position to its Message.
     */
    private MessagesAdapter messagesAdapter;

    @InjectView(R.id.message_edit)
    EditText messageET;

    @InjectView(R.id.sendBtn)
    Button sendBtn;

    @Inject
    DMAFAuthenticatedUserService dmafAuthenticatedUserService;

    @Inject
    Picasso picasso;

    @Inject
    @TypeFaceMathleteSkinny
    Typeface typeFaceButton;

    private Reply reply;
    /**
     * Starts as an empty subscription so refreshData and onDestroy can unsubscribe before any
     * fetch has run.
     */
    private Subscription subscription = Subscriptions.empty();
    /**
     * Starts already unsubscribed, so the first acceptReply passes its in-flight guard.
     */
    private Subscription subscriptionAccept = Subscriptions.unsubscribed();
    /**
     * Set once a message has been marked read; when true, onStop reloads the user account.
     */
    private boolean forceUpdateUnreadConversations;
    /**
     * Counts clicks on the showcase overlay: the first click moves the highlight and the second
     * hides it.
     */
    private int showcaseViewClickCounter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set;
        // setProgressBarIndeterminateVisibility in showLoader relies on this one.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            forceUpdateUnreadConversations = savedInstanceState.getBoolean(KEY_UPDATE_UNREAD_CONVERSATIONS);
        }
        // Without a signed-in account the activity forwards its intent to login and never binds
        // views, so the rest of this screen's logic assumes this else branch ran.
        if (userAccount == null) {
            IntentHelper.redirectToLoginActivity(this, getIntent());
        } else {
            setContentView(R.layout.activity_conversation_view);
            // Views and injected services must be in place before refreshData, which needs the
            // service, and before showLoader and the observers touch the views.
            ButterKnife.inject(this);
            App.get(this).component().inject(this);
            getActionBar().setDisplayHomeAsUpEnabled(true);

            // The reply and its favour come from the intent; the following lines and refreshData
            // assume both are non-null.
            this.reply = IntentHelper.getReply(getIntent());

            // Subscribes asynchronously. Until the server answers, the screen shows the reply from
            // the intent.
            refreshData();

            acceptBtn.setTypeface(typeFaceButton);
            // Visibility here is based on the intent's reply and is checked again whenever fresh
            // data or an accept result arrives.
            acceptBtn.setVisibility(LogicHelper.showAcceptReplyButton(userAccount, reply) ? View.VISIBLE : View.GONE);
            setTitle(LogicHelper.getConversationTitle(userAccount, reply));

            // Picks the offer icon when favour.isOffer() is true, otherwise the request icon.
            int favourIconRes = this.reply.favour.isOffer() ? R.drawable.favour_offer_small_placeholder : R.drawable.favour_request_small_placeholder;
            favourTitleTV.setCompoundDrawablesWithIntrinsicBounds(favourIconRes, 0, 0, 0);
            favourTitleTV.setText(this.reply.favour.topic);
            favourTitleTV.setOnClickListener(this);

            messagesAdapter = new MessagesAdapter(this, picasso, userAccount, reply);

            listView.setAdapter(messagesAdapter);
            // Row taps are handled by the inner messagesView, so the listener is set there rather
            // than on listView.
            listView.messagesView.setOnItemClickListener(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.conversation_view, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registered only while resumed. Priority 100 lets this subscriber receive events ahead of
        // lower-priority subscribers, which is needed for cancelEventDelivery in onEvent.
        EventBus.getDefault().register(this, 100);
    }

    @Override
    protected void onPause() {
        super.onPause();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                handled = true;
                break;
            case R.id.action_report_abuse:
                reportAbuse();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public void onBackPressed() {
        // When this activity is the only one in its task, back opens the conversations list
        // instead of leaving the task empty.
        if (isTaskRoot()) {
            IntentHelper.startConversationsList(this);
            this.finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Only the OK button leads to confirmAction with REPORT_ABUSE_ACTION; the cancel button's
     * handler does nothing.
     */
    private void reportAbuse() {
        Action cancelAction = new Action(getString(android.R.string.cancel), ConversationViewActivity.NONE_ACTION);
        Action reportAbuseAction = new Action(getString(R.string.ok), ConversationViewActivity.REPORT_ABUSE_ACTION);
        showConfirmAlert(getString(R.string.favour_mark_as_abusive_title), getString(R.string.favour_mark_as_abusive_message), reportAbuseAction, cancelAction);
    }

    /**
     * Asks the server to set the reply status to "ACCEPTED". The network call runs on the IO
     * scheduler and the result is delivered on the main thread.
     */
    private Observable<Reply> getAcceptReplyObservable() {
        return this.dmafAuthenticatedUserService.changeReplyStatus(reply._id, "ACCEPTED")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    /**
     * doOnNext sits before observeOn, so it runs on the IO thread, where the blocking mark-read
     * call is allowed. Its parameter shadows the reply field, so inside it the fetched reply is
     * used.
     */
    private Observable<Reply> getReplyObservable() {
        return this.dmafAuthenticatedUserService.getReplyDetails(reply._id)
                .doOnNext(new Action1<Reply>() {
                    @Override
                    public void call(Reply reply) {
                        // mark the reply as read with the latest ID, if we didn't do it yet
                        Message message = reply.getLatestUnreadedMessage(userAccount._id);
                        if (message == null || message.read) {
                            // nothing to do
                        } else {
                            // The mark-read request is waited on before the reply moves on to the
                            // observer. If it fails, the error goes to observer.onError and the
                            // fetched reply is not shown.
                            Response response = dmafAuthenticatedUserService.markReplyAsRead(reply._id, message.created).toBlocking().first();
                            Timber.d("markReplyAsRead response: %s", response);
                            forceUpdateUnreadConversations = true;
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    private void refreshData() {
        // Cancels any fetch still running, so only the newest one reaches the observer. For
        // example, if a push event arrives while a post-send refresh is pending, only the later
        // fetch is drawn.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        subscription = getReplyObservable()
                .subscribe(observer);
    }

    /**
     * One observer is shared by every refreshData call.
     */
    private Observer<Reply> observer = new Observer<Reply>() {
        @Override
        public void onCompleted() {

        }

        @Override
        @DebugLog
        public void onError(Throwable e) {
            showError(e);
        }

        @Override
        @DebugLog
        public void onNext(Reply newReply) {
            showLoader(false);
            // Builds the reply from the fetched data but keeps the favour already held.
            reply = new Reply(newReply, reply.favour);
            listView.replaceWith(reply);

            acceptBtn.setVisibility(LogicHelper.showAcceptReplyButton(userAccount, reply) ? View.VISIBLE : View.GONE);

            // The counter is reset every time data arrives, so a rebuilt guide starts again at its
            // first step.
            showcaseViewClickCounter = 0;
            if (acceptBtn.getVisibility() == View.VISIBLE) {
                // singleShot makes the library show this guide at most once for the given shot id.
                // Later refreshes build it again, but it does not reappear.
                final ShowcaseView showcaseView = new ShowcaseView.Builder(ConversationViewActivity.this, true)
                        .setStyle(R.style.CustomShowcaseTheme)
                        .singleShot(1986L)
                        .build();
                showcaseView.setButtonText(getText(R.string.guide_hide));
                showcaseView.setContentTitle(getString(R.string.guide_conversation_accept_button));
                showcaseView.setShowcase(new ViewTarget(R.id.acceptBtn, ConversationViewActivity.this), true);
                // Trace: the first click (counter 0) keeps the overlay and moves it to the compose
                // area, and the counter becomes 1. The second click (counter 1) hides the overlay.
                showcaseView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (showcaseViewClickCounter > 0) {
                            showcaseView.hide();
                        }

                        showcaseView.setContentTitle(getString(R.string.guide_conversation_compose_message));
                        showcaseView.setShowcase(new ViewTarget(R.id.compose_message_container, ConversationViewActivity.this), true);

                        showcaseViewClickCounter++;
                    }
                });
            }
        }
    };

    @OnClick(R.id.acceptBtn)
    void acceptReply() {
        // A finished subscription reports itself unsubscribed, so further taps are ignored only
        // while an accept request is still in flight.
        if (subscriptionAccept != null && !subscriptionAccept.isUnsubscribed()) {
            Timber.d("ignoring call until previous subscription ends");
        } else {
            showLoader(true);
            subscriptionAccept = getAcceptReplyObservable()
                    .subscribe(acceptReplyObserver);
        }
    }

    private Observer<Reply> acceptReplyObserver = new Observer<Reply>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            showError(e);
        }

        @Override
        public void onNext(Reply newReply) {
            showLoader(false);

            // Keeps the current reply's messages and favour and takes only the new status from the
            // server's response.
            reply = new Reply(reply, newReply.status, reply.favour);

            listView.replaceWith(reply);

            acceptBtn.setVisibility(LogicHelper.showAcceptReplyButton(userAccount, reply) ? View.VISIBLE : View.GONE);
        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the flag so a recreated activity still reloads the account in its onStop.
        outState.putBoolean(KEY_UPDATE_UNREAD_CONVERSATIONS, forceUpdateUnreadConversations);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Timber.d("onStop() forceUpdateUnreadConversations: %b", forceUpdateUnreadConversations);
        // Reloads the user account on an IO thread. The observer ignores every result and error,
        // so the call only matters for what getUserAccount does itself.
        if (forceUpdateUnreadConversations) {
            UserManager
                    .getUserAccount(this, true)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Observer<UserAccount>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        @DebugLog
                        public void onError(Throwable e) {
                        }

                        @Override
                        @DebugLog
                        public void onNext(UserAccount userAccount) {
                        }
                    });
        }
    }

    /**
     * Handles only ReplyEvents for this reply's id. Cancelling delivery stops lower-priority
     * subscribers from also handling the event. The event arrives on the thread that posted it, so
     * the refresh is moved to the UI thread.
     */
    @DebugLog
    public void onEvent(GCMEvent replyEvent) {
        Timber.d("onEvent: %s", replyEvent);
        if (replyEvent instanceof ReplyEvent && reply._id.equals(replyEvent.id)) {
            EventBus.getDefault().cancelEventDelivery(replyEvent);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshData();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both fields are always non-null, because they start initialised and are only ever
        // replaced by the result of subscribe.
        subscription.unsubscribe();
        subscriptionAccept.unsubscribe();
    }

    @OnClick(R.id.sendBtn)
    void send() {
        String text = messageET.getText().toString();
        // Empty input shows an error and sends nothing.
        if (TextUtils.isEmpty(text)) {
            CroutonHelper.showError(this, getString(R.string.error_empty_message));
        } else {
            showLoader(true);
            dmafAuthenticatedUserService.sendMessage(reply._id, userAccount._id, text)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Observer<Message>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        @DebugLog
                        public void onError(Throwable e) {
                            showError(e);
                        }

                        @Override
                        public void onNext(Message message) {
                            // The loader stays on after a successful send until the refresh's
                            // onNext turns it off.
                            messageET.setText("");
                            // refresh data
                            refreshData();
                        }
                    });
        }
    }

    /**
     * okAction is passed to confirmAction when OK is pressed; cancelAction supplies only the
     * negative button's label.
     */
    public void showConfirmAlert(String title, String message, final Action okAction, Action cancelAction) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(okAction.label, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                confirmAction(okAction);
            }
        });
        builder.setNegativeButton(cancelAction.label, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    private void confirmAction(Action action) {
        // NONE_ACTION does nothing and any other unknown code is ignored; only REPORT_ABUSE_ACTION
        // calls the server.
        switch (action.action) {
            case NONE_ACTION:
                break;
            case REPORT_ABUSE_ACTION:
                showLoader(true);
                dmafAuthenticatedUserService.markReplyAsAbusive(reply._id)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Observer<Response>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                ErrorHandlerHelper.ErrorMessage errorMessage = ErrorHandlerHelper.getErrorMessage(e, ConversationViewActivity.this);
                                showError(errorMessage.getMessage());
                                showLoader(false);
                            }

                            @Override
                            @DebugLog
                            public void onNext(Response response) {
                                showLoader(false);
                                showInfo(getString(R.string.favour_marked_as_abusive_message));
                            }
                        });
                break;
        }
    }

    /**
     * Like both showError methods, this also hides the loader, so every finished request leaves
     * input enabled.
     */
    private void showInfo(String info) {
        CroutonHelper.showInfo(this, info);
        showLoader(false);
    }

    private void showError(String error) {
        CroutonHelper.showError(this, error);
        showLoader(false);
    }

    private void showError(Throwable e) {
        ErrorHandlerHelper.ErrorMessage errorMessage = ErrorHandlerHelper.getErrorMessage(e, ConversationViewActivity.this);
        showError(errorMessage.getMessage());
    }

    /**
     * The accept button is not disabled here; repeated accepts are blocked by the
     * subscriptionAccept check instead.
     */
    private void showLoader(boolean isVisible) {
        setProgressBarIndeterminateVisibility(isVisible);
        messageET.setEnabled(!isVisible);
        sendBtn.setEnabled(!isVisible);
    }

    @Override
    public void onClick(View v) {
        // The favour title is the only view given this listener.
        if (favourTitleTV == v) {
            IntentHelper.startFavourViewActivity(this, reply.favour);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Message message = messagesAdapter.getItem(position);
        // Rows for which the adapter returns no Message are ignored.
        if (message != null) {
            IntentHelper.startUserProfile(this, message.user);
        }
    }
}
