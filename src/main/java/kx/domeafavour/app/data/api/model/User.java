/*
 * Immutable user profile, apart from a mutable accessToken, that can travel as a Parcel and be
 * compared by value. Three copy constructors clone every field from another User, optionally
 * replacing the unread-conversation count or the RatingHolder. They copy references, so images,
 * address and rating are shared with the source. The derived helpers read the nested RatingHolder
 * and Address to compute an overall star rank, a trimmed display name and a map LatLng.
 */
package kx.domeafavour.app.data.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Java Bean class representing entity of User
 */
@SuppressWarnings("unused")
public class User implements Parcelable {

	/**
	 * Gender is a plain string; isMale calls equals on the constant, so a null or unknown gender
	 * yields false.
	 */
	public static final String GENDER_MALE = "MALE";
	public static final String GENDER_FEMALE = "FEMALE";

	public static final int LEVEL_0 = 0;
	public static final int LEVEL_1 = 1;
	public static final int LEVEL_2 = 2;
	public static final int LEVEL_3 = 3;

	public final String _id;
	public final String email;
	public final String gender;
	public final String firstName;
	public final String surname;
	public final List<Image> images;
	public final Address address;
	public final Integer level;
	public final RatingHolder rating;
	public final Integer numberOfAcceptedReplies;
	public final Integer numberOfOwnedFavours;
	public final Integer numberOfUnreadConversations;
	public final boolean subscribedToNewFavoursNotifications;
	/**
	 * This is the only non-final field, so the token can be set after construction; equals
	 * includes it but hashCode does not.
	 */
	public String accessToken;

	/**
	 * Shallow copy: the list and the nested objects are the same instances as in aUser, so
	 * changing the images list affects both Users.
	 */
	public User(User aUser) {
		this._id = aUser._id;
		this.email = aUser.email;
		this.gender = aUser.gender;
		this.firstName = aUser.firstName;
		this.surname = aUser.surname;
		this.images = aUser.images;
		this.address = aUser.address;
		this.level = aUser.level;
		this.rating = aUser.rating;
		this.numberOfAcceptedReplies = aUser.numberOfAcceptedReplies;
		this.numberOfOwnedFavours = aUser.numberOfOwnedFavours;
		this.numberOfUnreadConversations = aUser.numberOfUnreadConversations;
		this.subscribedToNewFavoursNotifications = aUser.subscribedToNewFavoursNotifications;
		this.accessToken = aUser.accessToken;
	}

	/**
	 * The int argument is boxed into the Integer field, so the result never has a null unread
	 * count.
	 */
	public User(User aUser, int numberOfUnreadConversations) {
		this._id = aUser._id;
		this.email = aUser.email;
		this.gender = aUser.gender;
		this.firstName = aUser.firstName;
		this.surname = aUser.surname;
		this.images = aUser.images;
		this.address = aUser.address;
		this.level = aUser.level;
		this.rating = aUser.rating;
		this.numberOfAcceptedReplies = aUser.numberOfAcceptedReplies;
		this.numberOfOwnedFavours = aUser.numberOfOwnedFavours;
		this.numberOfUnreadConversations = numberOfUnreadConversations;
		this.subscribedToNewFavoursNotifications = aUser.subscribedToNewFavoursNotifications;
		this.accessToken = aUser.accessToken;
	}

	public User(User aUser, RatingHolder rating) {
		this._id = aUser._id;
		this.email = aUser.email;
		this.gender = aUser.gender;
		this.firstName = aUser.firstName;
		this.surname = aUser.surname;
		this.images = aUser.images;
		this.address = aUser.address;
		this.level = aUser.level;
		this.rating = rating;
		this.numberOfAcceptedReplies = aUser.numberOfAcceptedReplies;
		this.numberOfOwnedFavours = aUser.numberOfOwnedFavours;
		this.numberOfUnreadConversations = aUser.numberOfUnreadConversations;
		this.subscribedToNewFavoursNotifications = aUser.subscribedToNewFavoursNotifications;
		this.accessToken = aUser.accessToken;
	}

	/**
	 * Stores every reference as given, with no null checks or defaults, so any field except the
	 * primitive subscription flag may be null.
	 */
	public User(String id, String email, String gender, String firstName, String surname, List<Image> images,
	            Address address, Integer level, RatingHolder rating, Integer numberOfAcceptedReplies,
	            Integer numberOfOwnedFavours, Integer numberOfUnreadConversations,
	            boolean subscribedToNewFavoursNotifications, String accessToken) {
		this._id = id;
		this.email = email;
		this.gender = gender;
		this.firstName = firstName;
		this.surname = surname;
		this.images = images;
		this.address = address;
		this.level = level;
		this.rating = rating;
		this.numberOfAcceptedReplies = numberOfAcceptedReplies;
		this.numberOfOwnedFavours = numberOfOwnedFavours;
		this.numberOfUnreadConversations = numberOfUnreadConversations;
		this.subscribedToNewFavoursNotifications = subscribedToNewFavoursNotifications;
		this.accessToken = accessToken;
	}

	public boolean isMale() {
		return GENDER_MALE.equals(gender);
	}

	@Override
	public String toString() {
		return "User{" +
				"_id='" + _id + '\'' +
				", email='" + email + '\'' +
				", gender='" + gender + '\'' +
				", firstName='" + firstName + '\'' +
				", surname='" + surname + '\'' +
				", images=" + images +
				", address=" + address +
				", level=" + level +
				", rating=" + rating +
				", numberOfAcceptedReplies=" + numberOfAcceptedReplies +
				", numberOfOwnedFavours=" + numberOfOwnedFavours +
				", numberOfUnreadConversations=" + numberOfUnreadConversations +
				", subscribedToNewFavoursNotifications=" + subscribedToNewFavoursNotifications +
				", accessToken=" + accessToken +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this._id);
		dest.writeString(this.email);
		dest.writeString(this.gender);
		dest.writeString(this.firstName);
		dest.writeString(this.surname);
		dest.writeTypedList(this.images);
		dest.writeParcelable(this.address, flags);
		// Nullable Integers are flattened to ints, with -1 written for null; the reader maps -1
		// back to null, so a real value of -1 also comes back as null.
		dest.writeInt(this.level == null ? -1 : this.level);
		dest.writeParcelable(this.rating, flags);
		dest.writeInt(this.numberOfAcceptedReplies == null ? -1 : this.numberOfAcceptedReplies);
		dest.writeInt(this.numberOfOwnedFavours == null ? -1 : this.numberOfOwnedFavours);
		dest.writeInt(this.numberOfUnreadConversations == null ? -1 : this.numberOfUnreadConversations);
		// The boolean travels as an int, 1 for true and 0 for false; on reading, only exactly 1
		// counts as true.
		dest.writeInt(this.subscribedToNewFavoursNotifications ? 1 : 0);
		dest.writeString(this.accessToken);
	}

	protected User(Parcel in) {
		this._id = in.readString();
		this.email = in.readString();
		this.gender = in.readString();
		this.firstName = in.readString();
		this.surname = in.readString();
		// readTypedList fills an existing list, so after unparcelling, images is always a fresh
		// ArrayList, empty if no images were written.
		this.images = new ArrayList<>();
		in.readTypedList(this.images, Image.CREATOR);
		this.address = in.readParcelable(Address.class.getClassLoader());
		int levelTmp = in.readInt();
		this.level = levelTmp == -1 ? null : levelTmp;
		this.rating = in.readParcelable(RatingHolder.class.getClassLoader());
		int numberOfAcceptedRepliesTmp = in.readInt();
		this.numberOfAcceptedReplies = numberOfAcceptedRepliesTmp == -1 ? null : numberOfAcceptedRepliesTmp;
		int numberOfOwnedFavoursTmp = in.readInt();
		this.numberOfOwnedFavours = numberOfOwnedFavoursTmp == -1 ? null : numberOfOwnedFavoursTmp;
		int numberOfUnreadConversationsTmp = in.readInt();
		this.numberOfUnreadConversations = numberOfUnreadConversationsTmp == -1 ? null : numberOfUnreadConversationsTmp;
		this.subscribedToNewFavoursNotifications = in.readInt() == 1;
		this.accessToken = in.readString();
	}

	/**
	 * Divides the overall collectedStars by numberOfRatings in double arithmetic and rounds up: 14
	 * stars over 4 ratings gives 3.5, then 4. Without a RatingHolder or an overall Rating it
	 * returns 0. With zero ratings, 0 stars gives NaN, which the int cast turns into 0, while any
	 * positive star count gives infinity, which the cast clamps to Integer.MAX_VALUE.
	 */
	public int getOverallRank() {
		return rating != null && rating.overall != null
				? ((int) Math.ceil((double) rating.overall.collectedStars / (double) rating.overall.numberOfRatings))
				: 0;
	}

	/**
	 * Empty or null name parts become empty strings and the joined result is trimmed. A firstName
	 * of "Ann" with no surname gives "Ann", and if both are missing the result is an empty string.
	 */
	public String getDisplayName() {
		return new StringBuilder()
				.append(TextUtils.isEmpty(firstName) ? "" : firstName)
				.append(" ")
				.append(TextUtils.isEmpty(surname) ? "" : surname)
				.toString().trim();
	}

	/**
	 * LatLng takes latitude then longitude, so coord holds longitude at index 0 and latitude at
	 * index 1. It returns null when there is no address or no coordinate array.
	 */
	public LatLng getAddressLocation() {
		return address != null && address.coord != null
				? new LatLng(address.coord[1], address.coord[0])
				: null;
	}

	public static final Creator<User> CREATOR = new Creator<User>() {
		public User createFromParcel(Parcel source) {
			return new User(source);
		}

		public User[] newArray(int size) {
			return new User[size];
		}
	};

	/**
	 * Compares all fourteen fields null-safely, including accessToken, so two copies of the same
	 * user that differ only in token are not equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof User)) return false;

		User user = (User) o;

		if (accessToken != null ? !accessToken.equals(user.accessToken) : user.accessToken != null) return false;
		if (subscribedToNewFavoursNotifications != user.subscribedToNewFavoursNotifications) return false;
		if (_id != null ? !_id.equals(user._id) : user._id != null) return false;
		if (address != null ? !address.equals(user.address) : user.address != null) return false;
		if (email != null ? !email.equals(user.email) : user.email != null) return false;
		if (firstName != null ? !firstName.equals(user.firstName) : user.firstName != null)
			return false;
		if (gender != null ? !gender.equals(user.gender) : user.gender != null) return false;
		if (images != null ? !images.equals(user.images) : user.images != null) return false;
		if (level != null ? !level.equals(user.level) : user.level != null) return false;
		if (numberOfAcceptedReplies != null ? !numberOfAcceptedReplies.equals(user.numberOfAcceptedReplies) : user.numberOfAcceptedReplies != null)
			return false;
		if (numberOfOwnedFavours != null ? !numberOfOwnedFavours.equals(user.numberOfOwnedFavours) : user.numberOfOwnedFavours != null)
			return false;
		if (numberOfUnreadConversations != null ? !numberOfUnreadConversations.equals(user.numberOfUnreadConversations) : user.numberOfUnreadConversations != null)
			return false;
		if (rating != null ? !rating.equals(user.rating) : user.rating != null) return false;
		return surname != null ? surname.equals(user.surname) : user.surname == null;

	}

	/**
	 * Folds every field except accessToken with the 31 multiplier, counting null as 0 and the
	 * subscription flag as 1 or 0. Leaving the token out still gives equal Users equal hashes,
	 * since equal Users share the other thirteen fields.
	 */
	@Override
	public int hashCode() {
		int result = _id != null ? _id.hashCode() : 0;
		result = 31 * result + (email != null ? email.hashCode() : 0);
		result = 31 * result + (gender != null ? gender.hashCode() : 0);
		result = 31 * result + (firstName != null ? firstName.hashCode() : 0);
		result = 31 * result + (surname != null ? surname.hashCode() : 0);
		result = 31 * result + (images != null ? images.hashCode() : 0);
		result = 31 * result + (address != null ? address.hashCode() : 0);
		result = 31 * result + (level != null ? level.hashCode() : 0);
		result = 31 * result + (rating != null ? rating.hashCode() : 0);
		result = 31 * result + (numberOfAcceptedReplies != null ? numberOfAcceptedReplies.hashCode() : 0);
		result = 31 * result + (numberOfOwnedFavours != null ? numberOfOwnedFavours.hashCode() : 0);
		result = 31 * result + (numberOfUnreadConversations != null ? numberOfUnreadConversations.hashCode() : 0);
		result = 31 * result + (subscribedToNewFavoursNotifications ? 1 : 0);
		return result;
	}
}
