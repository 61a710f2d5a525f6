/*
 * Bundles three Rating snapshots (last month, last week and overall) into one Parcelable value
 * that User carries in its rating field. Each Rating is written as a nested Parcelable and read
 * back with Rating's class loader in the same order. equals and hashCode delegate to Rating field
 * by field, and a null slot matches only another null.
 */
package kx.domeafavour.app.data.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Java Bean class wrapping multiple Rating entities
 */
@SuppressWarnings("unused")
public class RatingHolder implements Parcelable {

	public final Rating lastMonth;
	public final Rating lastWeek;
	public final Rating overall;

	public RatingHolder(Rating lastMonth, Rating lastWeek, Rating overall) {
		this.lastMonth = lastMonth;
		this.lastWeek = lastWeek;
		this.overall = overall;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order is lastMonth, lastWeek, overall; the Parcel constructor reads by
		// position, so swapping two lines here without the matching reads would silently swap the
		// periods.
		dest.writeParcelable(this.lastMonth, 0);
		dest.writeParcelable(this.lastWeek, 0);
		dest.writeParcelable(this.overall, 0);
	}

	private RatingHolder(Parcel in) {
		this.lastMonth = in.readParcelable(Rating.class.getClassLoader());
		this.lastWeek = in.readParcelable(Rating.class.getClassLoader());
		this.overall = in.readParcelable(Rating.class.getClassLoader());
	}

	public static final Creator<RatingHolder> CREATOR
			= new Creator<RatingHolder>() {
		@Override
		public RatingHolder createFromParcel(Parcel source) {
			return new RatingHolder(source);
		}

		@Override
		public RatingHolder[] newArray(int size) {
			return new RatingHolder[size];
		}
	};

	@Override
	public String toString() {
		return "RatingHolder{" +
				"lastMonth=" + lastMonth +
				", lastWeek=" + lastWeek +
				", overall=" + overall +
				'}';
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof RatingHolder)) return false;

		RatingHolder that = (RatingHolder) o;

		if (lastMonth != null ? !lastMonth.equals(that.lastMonth) : that.lastMonth != null)
			return false;
		if (lastWeek != null ? !lastWeek.equals(that.lastWeek) : that.lastWeek != null)
			return false;
		return overall != null ? overall.equals(that.overall) : that.overall == null;

	}

	@Override
	public int hashCode() {
		// A null Rating contributes 0, so a holder with all three slots null hashes to 0.
		int result = lastMonth != null ? lastMonth.hashCode() : 0;
		result = 31 * result + (lastWeek != null ? lastWeek.hashCode() : 0);
		result = 31 * result + (overall != null ? overall.hashCode() : 0);
		return result;
	}
}
