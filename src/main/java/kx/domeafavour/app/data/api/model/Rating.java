/*
 * Immutable star statistics: total collected stars, how many ratings produced them, and three rank
 * integers. All five are ints, so they parcel as five plain writeInt calls in a fixed order.
 * equals and hashCode cover every field, so two Ratings with the same numbers are interchangeable,
 * and RatingHolder relies on this for its own equality.
 */
package kx.domeafavour.app.data.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Java Bean class representing entity of Rating
 */
@SuppressWarnings("unused")
public class Rating implements Parcelable {

	public final int collectedStars;
	public final int numberOfRatings;
	public final int rank;
	public final int rank2Km;
	public final int rank10Km;

	public Rating(int collectedStars, int numberOfRatings, int rank, int rank2Km, int rank10Km) {
		this.collectedStars = collectedStars;
		this.numberOfRatings = numberOfRatings;
		this.rank = rank;
		this.rank2Km = rank2Km;
		this.rank10Km = rank10Km;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.collectedStars);
		dest.writeInt(this.numberOfRatings);
		dest.writeInt(this.rank);
		dest.writeInt(this.rank2Km);
		dest.writeInt(this.rank10Km);
	}

	private Rating(Parcel in) {
		this.collectedStars = in.readInt();
		this.numberOfRatings = in.readInt();
		this.rank = in.readInt();
		this.rank2Km = in.readInt();
		this.rank10Km = in.readInt();
	}

	public static final Creator<Rating> CREATOR
			= new Creator<Rating>() {
		@Override
		public Rating createFromParcel(Parcel source) {
			return new Rating(source);
		}

		@Override
		public Rating[] newArray(int size) {
			return new Rating[size];
		}
	};

	@Override
	public String toString() {
		return "Rating{" +
				"collectedStars=" + collectedStars +
				", numberOfRatings=" + numberOfRatings +
				", rank=" + rank +
				", rank2Km=" + rank2Km +
				", rank10Km=" + rank10Km +
				'}';
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Rating)) return false;

		Rating rating = (Rating) o;

		// The order of these checks does not matter; all five fields must match for equality.
		if (collectedStars != rating.collectedStars) return false;
		if (numberOfRatings != rating.numberOfRatings) return false;
		if (rank != rating.rank) return false;
		if (rank10Km != rating.rank10Km) return false;
		if (rank2Km != rating.rank2Km) return false;

		return true;
	}

	@Override
	public int hashCode() {
		// A 31-multiplier fold over the five fields in declaration order; for example, stars 1,
		// ratings 2, rank 3, rank2Km 4 and rank10Km 5 give ((1*31+2)*31+3)*31+4 = 31810, then
		// 31810*31+5 = 986115.
		int result = collectedStars;
		result = 31 * result + numberOfRatings;
		result = 31 * result + rank;
		result = 31 * result + rank2Km;
		result = 31 * result + rank10Km;
		return result;
	}
}
