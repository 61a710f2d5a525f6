package kx.domeafavour.app.ui.favours.rate;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The values of one rating form: the id of the rated reply or favour, the rate and the comment.
 * Parcelable so the forms survive recreation.
 */
public class FormRate implements Parcelable {
  public final String id;
  public final int rate;
  public final String comment;

  public FormRate(String id, int rate, String comment) {
    this.id = id;
    this.rate = rate;
    this.comment = comment;
  }

  private FormRate(Parcel in) {
    // Read in the order writeToParcel writes.
    this.id = in.readString();
    this.rate = in.readInt();
    this.comment = in.readString();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.id);
    dest.writeInt(this.rate);
    dest.writeString(this.comment);
  }

  public static final Creator<FormRate> CREATOR = new Creator<FormRate>() {
    @Override
    public FormRate createFromParcel(Parcel source) {
      return new FormRate(source);
    }

    @Override
    public FormRate[] newArray(int size) {
      return new FormRate[size];
    }
  };
}
