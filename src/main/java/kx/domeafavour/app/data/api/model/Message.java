/*
 * Immutable chat message record that Android can pass between components as a Parcel.
 * writeToParcel emits the fields in a fixed order, and the private Parcel constructor, reached
 * through CREATOR, reads them back in that same order, so the two must change together.
 */
package kx.domeafavour.app.data.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Java Bean class representing entity of Message
 */
@SuppressWarnings("unused")
public class Message implements Parcelable {

	public final String _id;
	public final User user;
	public final String message;
	public final String created;
	public final boolean read;

	public Message(String id, User user, String message, String created, boolean read) {
		_id = id;
		this.user = user;
		this.message = message;
		this.created = created;
		this.read = read;
	}

	@Override
	public String toString() {
		return "Message{" +
				"_id='" + _id + '\'' +
				", user=" + user +
				", message='" + message + '\'' +
				", created='" + created + '\'' +
				", read=" + read +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this._id);
		dest.writeParcelable(this.user, 0);
		dest.writeString(this.message);
		dest.writeString(this.created);
		// The boolean travels as one byte, 1 for true and 0 for false; on reading, any non-zero
		// byte counts as true.
		dest.writeByte(this.read ? (byte) 1 : (byte) 0);
	}

	private Message(Parcel in) {
		this._id = in.readString();
		// The nested User is read with User's class loader so that its CREATOR can be found.
		this.user = in.readParcelable(User.class.getClassLoader());
		this.message = in.readString();
		this.created = in.readString();
		this.read = in.readByte() != 0;
	}

	public static final Creator<Message> CREATOR
			= new Creator<Message>() {
		@Override
		public Message createFromParcel(Parcel source) {
			return new Message(source);
		}

		@Override
		public Message[] newArray(int size) {
			return new Message[size];
		}
	};
}
