/*
 * Holds one resume entry and flattens it into an Android Parcel so it can travel between
 * components. writeToParcel and the Parcel constructor must visit the fields in the same order,
 * with -1 standing for a missing date or type.
 */
package in.cytara.resumebuilder.Utils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class ResumeItem implements Parcelable {

    public String title;
    public String subtitle;
    public String description;
    public Date date;
    public ItemType type;
    public String location;
    public String duration;
    public boolean current;


    public ResumeItem() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; swapping any two reads would misalign every
     * later field.
     */
    protected ResumeItem(Parcel in) {
        this.title = in.readString();
        this.subtitle = in.readString();
        this.description = in.readString();
        long tmpDate = in.readLong();
        this.date = tmpDate == -1 ? null : new Date(tmpDate);
        int tmpType = in.readInt();
        // The type comes back from its ordinal, so writer and reader must share the same ItemType
        // constant order; an int of 2 becomes the third constant.
        this.type = tmpType == -1 ? null : ItemType.values()[tmpType];
        this.location = in.readString();
        this.duration = in.readString();
        this.current = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.subtitle);
        dest.writeString(this.description);
        dest.writeLong(this.date != null ? this.date.getTime() : -1);
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeString(this.location);
        dest.writeString(this.duration);
        // Booleans are stored as one byte, 1 for true and 0 for false.
        dest.writeByte(this.current ? (byte) 1 : (byte) 0);
    }

    public static final Parcelable.Creator<ResumeItem> CREATOR = new Parcelable.Creator<ResumeItem>() {
        @Override
        public ResumeItem createFromParcel(Parcel parcel) {
            return new ResumeItem(parcel);
        }

        @Override
        public ResumeItem[] newArray(int size) {
            return new ResumeItem[size];
        }
    };
}
