/*
 * Handles incoming push-message intents on a worker thread. It reads the type, id and JSON
 * payloads from the intent extras, parses them with Gson, and posts a matching event on the
 * default EventBus. Only regular messages with non-empty extras are processed. ADMIN_INFO is
 * posted whether or not an account is cached, while every other type needs one. Any exception
 * raised while handling is reported to Crashlytics when Fabric is initialized, and the wake lock
 * is released at the end.
 */
package kx.domeafavour.app.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import de.greenrobot.event.EventBus;

import io.fabric.sdk.android.Fabric;

import kx.domeafavour.app.bus.event.AcceptedReplyEvent;
import kx.domeafavour.app.bus.event.AdminInfoEvent;
import kx.domeafavour.app.bus.event.FavourEndedEvent;
import kx.domeafavour.app.bus.event.FavourRatedEvent;
import kx.domeafavour.app.bus.event.NewFavoursInYourAreaEvent;
import kx.domeafavour.app.bus.event.NewMessageEvent;
import kx.domeafavour.app.bus.event.RateFavourEvent;
import kx.domeafavour.app.bus.event.WithdrawnReplyEvent;
import kx.domeafavour.app.data.api.model.Favour;
import kx.domeafavour.app.data.api.model.GCMMessage;
import kx.domeafavour.app.data.api.model.Reply;
import kx.domeafavour.app.data.api.model.User;
import kx.domeafavour.app.ui.login.UserManager;
import kx.domeafavour.app.user.UserAccount;

import timber.log.Timber;

public class GcmIntentService extends IntentService {

	public GcmIntentService() {
		// The name passed to the superclass labels the service's worker thread.
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);

		if (extras != null && !extras.isEmpty()) { // has effect of unparcelling Bundle
			// Only regular messages are handled; other message types are ignored.
			if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
				// The account is read once here. It is both the gate for the account-specific
				// types and the base for the unread-count update.
				UserAccount userAccount = UserManager.peekUserAccount();

				Timber.d("Before: token invalidation: %s", UserManager.peekUserAccount());
				try {
					String type = extras.getString("type", "");
					String id = extras.getString("id", "");
					// The generic message payload is parsed for every type, before dispatch, and
					// is passed into each event.
					GCMMessage message = new Gson().fromJson(extras.getString("message", ""), GCMMessage.class);

					// This is a plain if, not part of the else-if chain, so ADMIN_INFO is posted
					// before the account check and still goes out when no account is cached.
					if("ADMIN_INFO".equals(type)) {
						EventBus.getDefault().post(new AdminInfoEvent(message));
					}
					if (userAccount != null) {
						if ("NEW_MESSAGE".equals(type) || "ACCEPTED_REPLY".equals(type)) {
							Reply reply = new Gson().fromJson(extras.getString("reply", ""), Reply.class);
							Favour favour = new Gson().fromJson(extras.getString("favour", ""), Favour.class);
							User sender = new Gson().fromJson(extras.getString("sender", ""), User.class);
							JsonElement receiver = new JsonParser().parse(extras.getString("receiver", ""));

							// The receiver is parsed only as a raw JSON tree, to count its
							// unreadConversations array; when that key is absent the stored
							// account is left unchanged.
							if(receiver.getAsJsonObject().has("unreadConversations")) {
								int numberOfUnreadConversations = receiver.getAsJsonObject().getAsJsonArray("unreadConversations").size();
                                // For example, a receiver with three entries under
                                // unreadConversations stores a User built from the current account
                                // and the count 3.
                                UserManager.updateUserAccount(new User(userAccount, numberOfUnreadConversations));
							}

							// Built from the parsed reply and favour. Its _id, not the id extra,
							// is the key for both reply events.
							Reply rwf = new Reply(reply, favour);
							if ("ACCEPTED_REPLY".equals(type)) {
								EventBus.getDefault().post(new AcceptedReplyEvent(rwf._id, message, rwf, favour, sender));
							} else {
								EventBus.getDefault().post(new NewMessageEvent(rwf._id, message, rwf, favour, sender));
							}
						} else if ("FAVOUR_ENDED".equals(type)) {
							// These four types use only the id extra, so each event gets a Favour
							// constructed from that id alone.
							EventBus.getDefault().post(new FavourEndedEvent(id, new Favour(id), message));
						} else if ("WITHDRAWN_REPLY".equals(type)) {
							EventBus.getDefault().post(new WithdrawnReplyEvent(id, new Favour(id), message));
						} else if ("RATE_FAVOUR".equals(type)) {
							EventBus.getDefault().post(new RateFavourEvent(id, new Favour(id), message));
						} else if ("FAVOUR_RATED".equals(type)) {
							EventBus.getDefault().post(new FavourRatedEvent(id, new Favour(id), message));
                        } else if ("NEW_FAVOURS_IN_YOUR_AREA".equals(type)) {
                            EventBus.getDefault().post(new NewFavoursInYourAreaEvent(message));
                        }
					}
				} catch (Exception e) {
					// An exception ends dispatch for this message only and is otherwise swallowed;
					// it is reported just when Fabric has been initialized.
					if (Fabric.isInitialized()) {
						Crashlytics.logException(e);
					}
				}
				// Logged after handling, including when an exception was caught.
				Timber.d("Received: %s", extras.toString());
			}
		}

		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}
}
