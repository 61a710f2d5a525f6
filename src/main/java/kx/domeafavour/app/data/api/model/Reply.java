/*
 * Immutable conversation entry that ties a Favour to the users involved, its message list, an
 * optional Rate and a status string checked against four fixed constants. The two copy
 * constructors rebuild a Reply with a replaced Favour and, optionally, a replaced status; they go
 * through the main constructor, so the message list is copied each time. Parcelling writes eleven
 * fields in a fixed order that the private Parcel constructor reads back identically.
 */
package kx.domeafavour.app.data.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Java Bean class representing entity of Reply
 */
@SuppressWarnings("unused")
public class Reply implements Parcelable {

	/**
	 * Status values are plain strings; the isStatus helpers call equals on the constant, so a null
	 * status makes all four return false.
	 */
	public static final String STATUS_CREATED = "CREATED";
	public static final String STATUS_ACCEPTED = "ACCEPTED";
	public static final String STATUS_DECLINED = "DECLINED";
	public static final String STATUS_WITHDRAWN = "WITHDRAWN";

	public final String _id;
	public final Favour favour;
	public final User user;
	public final User from;
	public final User to;
	public final ArrayList<Message> messages;
	public final String lastMessageDate;
	public final Rate rate;
	public final String status;
	public final String created;
	public final Boolean allMessagesRead;

	public Reply(String id, Favour favour, User user, User from, User to, List<Message> messages,
	             String lastMessageDate, Rate rate, String status, String created, Boolean allMessagesRead) {
		this._id = id;
		this.favour = favour;
		this.user = user;
		this.from = from;
		this.to = to;
		// The list is copied into a new ArrayList and a null argument becomes an empty list, so
		// messages is never null and later changes to the caller's list do not reach this Reply.
		this.messages = messages == null ? new ArrayList<Message>() : new ArrayList<>(messages);
		this.lastMessageDate = lastMessageDate;
		this.rate = rate;
		this.status = status;
		this.created = created;
		this.allMessagesRead = allMessagesRead;
	}

	public Reply(Reply reply, Favour favour) {
		this(reply._id, favour, reply.user, reply.from, reply.to, reply.messages,
				reply.lastMessageDate, reply.rate, reply.status, reply.created, reply.allMessagesRead);
	}

	/**
	 * Produces a Reply with a new status; every field except status and favour comes from the
	 * source Reply.
	 */
	public Reply(Reply reply, String status, Favour favour) {
		this(reply._id, favour, reply.user, reply.from, reply.to, reply.messages,
				reply.lastMessageDate, reply.rate, status, reply.created, reply.allMessagesRead);
	}

	public boolean isStatusCreated() {
		return STATUS_CREATED.equals(status);
	}

	public boolean isStatusAccepted() {
		return STATUS_ACCEPTED.equals(status);
	}

	public boolean isStatusDeclined() {
		return STATUS_DECLINED.equals(status);
	}

	public boolean isStatusWithdrawn() {
		return STATUS_WITHDRAWN.equals(status);
	}

	/**
	 * Scans messages in list order and returns the first one that is unread and was sent by a user
	 * whose id differs from userId. It returns null when none qualifies or the list is empty. The
	 * result is the earliest such entry in the list, not one chosen by date.
	 */
	public Message getLatestUnreadedMessage(String userId) {
		for (Message m : messages) {
			if (!m.read && !m.user._id.equals(userId))
				return m;
		}
		return null;
	}

	@Override
	public String toString() {
		return "Reply{" +
				"_id='" + _id + '\'' +
				", favour=" + favour +
				", user=" + user +
				", from=" + from +
				", to=" + to +
				", messages=" + messages +
				", lastMessageDate='" + lastMessageDate + '\'' +
				", rate=" + rate +
				", status='" + status + '\'' +
				", created='" + created + '\'' +
				", allMessagesRead=" + allMessagesRead +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this._id);
		dest.writeParcelable(this.favour, 0);
		dest.writeParcelable(this.user, 0);
		dest.writeParcelable(this.from, 0);
		dest.writeParcelable(this.to, 0);
		dest.writeTypedList(this.messages);
		dest.writeString(this.lastMessageDate);
		dest.writeParcelable(this.rate, 0);
		dest.writeString(this.status);
		dest.writeString(this.created);
		// writeValue records a type tag with the value, so a null allMessagesRead survives the
		// round trip as null rather than false.
		dest.writeValue(this.allMessagesRead);
	}

	private Reply(Parcel in) {
		this._id = in.readString();
		this.favour = in.readParcelable(Favour.class.getClassLoader());
		this.user = in.readParcelable(User.class.getClassLoader());
		this.from = in.readParcelable(User.class.getClassLoader());
		this.to = in.readParcelable(User.class.getClassLoader());
		// A fresh list is needed because readTypedList fills an existing list rather than
		// returning one.
		this.messages = new ArrayList<>();
		in.readTypedList(this.messages, Message.CREATOR);
		this.lastMessageDate = in.readString();
		this.rate = in.readParcelable(Rate.class.getClassLoader());
		this.status = in.readString();
		this.created = in.readString();
		this.allMessagesRead = (Boolean) in.readValue(Boolean.class.getClassLoader());
	}

	public static final Creator<Reply> CREATOR
			= new Creator<Reply>() {
		@Override
		public Reply createFromParcel(Parcel source) {
			return new Reply(source);
		}

		@Override
		public Reply[] newArray(int size) {
			return new Reply[size];
		}
	};
}
