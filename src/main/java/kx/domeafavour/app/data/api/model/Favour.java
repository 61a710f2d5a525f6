/*
 * An immutable favour, either a request or an offer, with an owner, dates, rates, accepted
 * replies, images, a location and a status; it can act as a map point and travel through an
 * Android Parcel. Type and status are plain strings compared against the class constants, and each
 * helper returns false on a null field because the constant sits on the left of equals. The end
 * date stays a string until getEndDateObject parses it through DateUtil and caches the result.
 * writeToParcel and the private Parcel constructor share one field order, and unparcelling parses
 * the end date at once.
 */
package kx.domeafavour.app.data.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kx.domeafavour.app.util.DateUtil;

public class Favour implements Parcelable, MapPoint {
    /**
     * Status values that the isStatus helpers match against status; a null or unknown status
     * matches none of them.
     */
    public final static String STATUS_DONE = "DONE";
    public final static String STATUS_NOT_DONE = "NOTDONE";
    public final static String STATUS_CREATED = "CREATED";
    public final static String STATUS_ENDED = "ENDED";
    /**
     * Type values that isOffer and isRequest match against type; a null type makes both return
     * false.
     */
    public final static String TYPE_REQUEST = "REQUEST";
    public final static String TYPE_OFFER = "OFFER";

    public final String _id;
    public final String type;
    public final String description;
    public final String endDate;
    public final String ended_at;
    public final int numberOfParticipants;
    public final User owner;
    public final String startDate;
    public final String topic;
    /**
     * Boxed so a missing value can be null, though a parcel round trip turns null into false.
     */
    public final Boolean deleted;
    public final String modified;
    public final String created;
    public final List<Rate> rates;
    public final List<Reply> acceptedReplies;
    public final Location location;
    public final List<Image> images;
    public final String status;
    public final Boolean isRead;
    /**
     * The parsed endDate, filled lazily by getEndDateObject or eagerly by the Parcel constructor;
     * it is left out of equals and hashCode.
     */
    private Date _endDateObject;

    public Favour(String _id, String type, String description, String endDate, String ended_at,
                  int numberOfParticipants, User owner, String startDate, String topic, Boolean deleted,
                  String modified, String created, List<Rate> rates, List<Reply> acceptedReplies,
                  Location location, List<Image> images, String status, Boolean isRead) {
        this._id = _id;
        this.type = type;
        this.description = description;
        this.endDate = endDate;
        this.ended_at = ended_at;
        this.numberOfParticipants = numberOfParticipants;
        this.owner = owner;
        this.startDate = startDate;
        this.topic = topic;
        this.deleted = deleted;
        this.modified = modified;
        this.created = created;
        this.rates = rates;
        this.acceptedReplies = acceptedReplies;
        this.location = location;
        this.images = images;
        this.status = status;
        this.isRead = isRead;
    }

    /**
     * Builds a favour that carries only its id. Every other reference field is null and
     * numberOfParticipants is 0, so every type and status check returns false, and getPosition
     * needs a location that this constructor leaves unset.
     */
    public Favour(String id) {
        this._id = id;
        this.type = null;
        this.description = null;
        this.endDate = null;
        this.ended_at = null;
        this.numberOfParticipants = 0;
        this.owner = null;
        this.startDate = null;
        this.topic = null;
        this.deleted = null;
        this.modified = null;
        this.created = null;
        this.rates = null;
        this.acceptedReplies = null;
        this.location = null;
        this.images = null;
        this.status = null;
        this.isRead = null;
    }

    public boolean isOffer() {
        return TYPE_OFFER.equals(type);
    }

    public boolean isRequest() {
        return TYPE_REQUEST.equals(type);
    }

    public boolean isStatusCreated() {
        return STATUS_CREATED.equals(status);
    }

    public boolean isStatusDone() {
        return STATUS_DONE.equals(status);
    }

    public boolean isStatusNotDone() {
        return STATUS_NOT_DONE.equals(status);
    }

    public boolean isStatusEnded() {
        return STATUS_ENDED.equals(status);
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public LatLng getPosition() {
        // location.coord holds longitude then latitude, which is reversed into LatLng's
        // latitude-first order; coord {-0.1, 51.5} gives LatLng(51.5, -0.1).
        return new LatLng(location.coord[1], location.coord[0]);
    }

    public Date getEndDateObject() {
        // A null parse result is not cached, so each later call parses endDate again.
        if (_endDateObject == null) {
            _endDateObject = DateUtil.parseDate(this.endDate);
        }
        return _endDateObject;
    }

    /**
     * Rounds the mean rate up to a whole number. For example, rates 4 and 5 sum to 9.0, and the
     * mean of 4.5 rounds up to 5. A null or empty rates list gives 0 without any division.
     */
    public int getOverallRating() {
        int overallRating = 0;
        if (this.rates != null && this.rates.size() > 0) {
            double ratesSum = 0d;
            for (Rate rate : this.rates) {
                // Accumulates in a double so the division below is floating-point rather than
                // integer division.
                ratesSum += rate.rate;
            }
            overallRating = (int) Math.ceil(ratesSum / this.rates.size());
        }
        return overallRating;
    }

    @Override
    public String toString() {
        return "Favour{" +
                "_id='" + _id + '\'' +
                ", type='" + type + '\'' +
                ", description='" + description + '\'' +
                ", endDate='" + endDate + '\'' +
                ", ended_at='" + ended_at + '\'' +
                ", numberOfParticipants=" + numberOfParticipants +
                ", owner=" + owner +
                ", startDate='" + startDate + '\'' +
                ", topic='" + topic + '\'' +
                ", deleted=" + deleted +
                ", modified='" + modified + '\'' +
                ", created='" + created + '\'' +
                ", rates=" + rates +
                ", acceptedReplies=" + acceptedReplies +
                ", location=" + location +
                ", images=" + images +
                ", status='" + status + '\'' +
                ", isRead='" + isRead + '\'' +
                ", _endDateObject=" + _endDateObject +
                '}';
    }

    /**
     * Lets the Android framework rebuild a Favour, or an array of them, from a Parcel.
     */
    public static final Creator<Favour> CREATOR = new Creator<Favour>() {
        @Override
        public Favour createFromParcel(Parcel source) {
            return new Favour(source);
        }

        @Override
        public Favour[] newArray(int size) {
            return new Favour[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this._id);
        dest.writeString(this.type);
        dest.writeString(this.description);
        dest.writeString(this.endDate);
        dest.writeString(this.ended_at);
        dest.writeInt(this.numberOfParticipants);
        // writeParcelable records the object's class name so the reader can find its CREATOR, and
        // a null owner or location is recorded as null.
        dest.writeParcelable(this.owner, 0);
        dest.writeString(this.startDate);
        dest.writeString(this.topic);
        // Each Boolean goes out as one byte, with null and false both written as 0, so after
        // unparcelling deleted is false rather than null.
        dest.writeByte(deleted != null && deleted ? (byte) 1 : (byte) 0);
        dest.writeString(this.modified);
        dest.writeString(this.created);
        // Typed lists are written as a count followed by each element's own fields, and the reader
        // needs the element type's CREATOR to rebuild them.
        dest.writeTypedList(this.rates);
        dest.writeTypedList(this.acceptedReplies);
        dest.writeParcelable(this.location, 0);
        dest.writeTypedList(this.images);
        dest.writeString(this.status);
        dest.writeByte(this.isRead != null && this.isRead ? (byte) 1 : (byte) 0);
    }

    private Favour(Parcel in) {
        this._id = in.readString();
        this.type = in.readString();
        this.description = in.readString();
        this.endDate = in.readString();
        this.ended_at = in.readString();
        this.numberOfParticipants = in.readInt();
        // User's class loader lets readParcelable find the class named in the parcel; this read
        // must stay in the same position as writeParcelable(owner).
        this.owner = in.readParcelable(User.class.getClassLoader());
        this.startDate = in.readString();
        this.topic = in.readString();
        // Any non-zero byte reads back as true, giving TRUE or FALSE but never null.
        this.deleted = in.readByte() != 0;
        this.modified = in.readString();
        this.created = in.readString();
        // Fresh lists are created and then filled in place, so rates, acceptedReplies and images
        // are non-null after unparcelling.
        this.rates = new ArrayList<Rate>();
        in.readTypedList(this.rates, Rate.CREATOR);
        this.acceptedReplies = new ArrayList<Reply>();
        in.readTypedList(this.acceptedReplies, Reply.CREATOR);
        this.location = in.readParcelable(Location.class.getClassLoader());
        this.images = new ArrayList<Image>();
        in.readTypedList(this.images, Image.CREATOR);
        this.status = in.readString();
        this.isRead = in.readByte() != 0;
        // Parses eagerly, so an unparcelled favour already has its end date cached.
        _endDateObject = DateUtil.parseDate(this.endDate);
    }

    /**
     * Compares the id and scalar fields but not rates, acceptedReplies, images or the cached end
     * date. hashCode skips the same fields, so equal favours produce the same hash.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Favour)) return false;

        Favour favour = (Favour) o;

        if (numberOfParticipants != favour.numberOfParticipants) return false;
        if (_id != null ? !_id.equals(favour._id) : favour._id != null) return false;
        if (type != null ? !type.equals(favour.type) : favour.type != null) return false;
        if (description != null ? !description.equals(favour.description) : favour.description != null)
            return false;
        if (endDate != null ? !endDate.equals(favour.endDate) : favour.endDate != null)
            return false;
        if (ended_at != null ? !ended_at.equals(favour.ended_at) : favour.ended_at != null)
            return false;
        if (owner != null ? !owner.equals(favour.owner) : favour.owner != null) return false;
        if (startDate != null ? !startDate.equals(favour.startDate) : favour.startDate != null)
            return false;
        if (topic != null ? !topic.equals(favour.topic) : favour.topic != null) return false;
        if (deleted != null ? !deleted.equals(favour.deleted) : favour.deleted != null)
            return false;
        if (modified != null ? !modified.equals(favour.modified) : favour.modified != null)
            return false;
        if (created != null ? !created.equals(favour.created) : favour.created != null)
            return false;
        if (location != null ? !location.equals(favour.location) : favour.location != null)
            return false;
        if (status != null ? !status.equals(favour.status) : favour.status != null) return false;
        if (isRead != null ? !isRead.equals(favour.isRead) : favour.isRead != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = _id != null ? _id.hashCode() : 0;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (endDate != null ? endDate.hashCode() : 0);
        result = 31 * result + (ended_at != null ? ended_at.hashCode() : 0);
        result = 31 * result + numberOfParticipants;
        result = 31 * result + (owner != null ? owner.hashCode() : 0);
        result = 31 * result + (startDate != null ? startDate.hashCode() : 0);
        result = 31 * result + (topic != null ? topic.hashCode() : 0);
        result = 31 * result + (deleted != null ? deleted.hashCode() : 0);
        result = 31 * result + (modified != null ? modified.hashCode() : 0);
        result = 31 * result + (created != null ? created.hashCode() : 0);
        result = 31 * result + (location != null ? location.hashCode() : 0);
        result = 31 * result + (status != null ? status.hashCode() : 0);
        result = 31 * result + (isRead != null ? isRead.hashCode() : 0);
        return result;
    }
}
