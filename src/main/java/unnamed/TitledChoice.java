/*
 * A parcelable choice that holds an id and a fixed title. getTitle returns the stored title for
 * any context.
 */
package unnamed;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public class TitledChoice implements TitleProvider, Parcelable {
    public String title;
    public long id;

    public TitledChoice(long id, String title) {
        this.title = title;
        this.id = id;
    }

    @Override
    public String getTitle(Context context) {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order, title then id, must match the read order in the parcel constructor.
        out.writeString(title);
        out.writeLong(id);
    }

    public TitledChoice(Parcel in) {
        title = in.readString();
        id = in.readLong();
    }

    /**
     * Android uses CREATOR to rebuild instances and arrays when unparceling.
     */
    public static final Creator<TitledChoice> CREATOR
            = new Creator<TitledChoice>() {
        public TitledChoice createFromParcel(Parcel in) {
            return new TitledChoice(in);
        }

        public TitledChoice[] newArray(int size) {
            return new TitledChoice[size];
        }
    };
}
