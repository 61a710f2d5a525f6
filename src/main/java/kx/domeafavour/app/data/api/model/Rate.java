/*
 * Immutable rate record holding a numeric score, comment text, the rating User and a creation
 * string. It is made Parcelable by writing and reading its five fields in one fixed order through
 * writeToParcel, the private Parcel constructor and CREATOR.
 */
package kx.domeafavour.app.data.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Java Bean class representing entity of Rate
 */
@SuppressWarnings("unused")
public class Rate implements Parcelable {

	public final String _id;
	public final int rate;
	public final String comment;
	public final User rater;
	public final String created_at;

	public Rate(String id, int rate, String comment, User rater, String created_at) {
		this._id = id;
		this.rate = rate;
		this.comment = comment;
		this.rater = rater;
		this.created_at = created_at;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this._id);
		dest.writeInt(this.rate);
		dest.writeString(this.comment);
		// The rater sits between comment and created_at, so the Parcel constructor must read it in
		// that same slot; a null rater reads back as null.
		dest.writeParcelable(this.rater, flags);
		dest.writeString(this.created_at);
	}

	private Rate(Parcel in) {
		this._id = in.readString();
		// rate is a raw int with no range check on either side of the parcel.
		this.rate = in.readInt();
		this.comment = in.readString();
		this.rater = in.readParcelable(User.class.getClassLoader());
		this.created_at = in.readString();
	}

	public static final Creator<Rate> CREATOR
			= new Creator<Rate>() {
		@Override
		public Rate createFromParcel(Parcel source) {
			return new Rate(source);
		}

		@Override
		public Rate[] newArray(int size) {
			return new Rate[size];
		}
	};

	@Override
	public String toString() {
		return "Rate{" +
				"_id='" + _id + '\'' +
				", rate=" + rate +
				", comment='" + comment + '\'' +
				", rater=" + rater +
				", created_at='" + created_at + '\'' +
				'}';
	}
}
