/*
 * Holds one rating category, made of a display name, a numeric score and optional detail text, and
 * can be sent in a Parcel. writeToParcel and the Parcel constructor use the same field order, and
 * CREATOR builds instances through that constructor.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public class TheaterRating implements Parcelable {

    public String name;
    /**
     * On the rating screen, 0 stands for a category not yet rated.
     */
    public double rating;
    public String detail;

    /**
     * detail stays null here; only setDetail or the Parcel constructor assigns it.
     */
    public TheaterRating(String name, double rating) {
        this.name = name;
        this.rating = rating;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getRating() {
        return rating;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Name, rating and detail are written in this order.
        dest.writeString(this.name);
        dest.writeDouble(this.rating);
        dest.writeString(this.detail);
    }

    /**
     * Fields must be read in the order writeToParcel writes them: name, rating, then detail.
     */
    protected TheaterRating(Parcel in) {
        this.name = in.readString();
        this.rating = in.readDouble();
        this.detail = in.readString();
    }

    public static final Creator<TheaterRating> CREATOR = new Creator<TheaterRating>() {
        @Override
        public TheaterRating createFromParcel(Parcel source) {
            return new TheaterRating(source);
        }

        @Override
        public TheaterRating[] newArray(int size) {
            // The array slots are null until the caller fills them.
            return new TheaterRating[size];
        }
    };
}
