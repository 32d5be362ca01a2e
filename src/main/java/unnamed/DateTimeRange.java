/*
 * Parcelable pair of LocalDateTime bounds that travels as a two-element int array, with each end
 * packed by DateUtils.toCompactInt and unpacked by fromCompactInt.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import org.joda.time.LocalDateTime;

public class DateTimeRange implements Parcelable {
  public LocalDateTime from, to;

  public DateTimeRange(LocalDateTime from, LocalDateTime to) {
    super();
    this.from = from;
    this.to = to;
  }

  public static final Parcelable.Creator<DateTimeRange> CREATOR
      = new Parcelable.Creator<DateTimeRange>() {
    @Override
    public DateTimeRange createFromParcel(Parcel in) {
      return new DateTimeRange(in);
    }

    @Override
    public DateTimeRange[] newArray(int size) {
      return new DateTimeRange[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    // from is written first and to second; the Parcel constructor reads them back in the same
    // order.
    out.writeIntArray(new int[]{DateUtils.toCompactInt(from), DateUtils.toCompactInt(to)});
  }

  public DateTimeRange(Parcel in) {
    // The array length must be 2, matching what writeToParcel wrote, or readIntArray throws.
    int[] array = new int[2];
    in.readIntArray(array);
    from = DateUtils.fromCompactInt(array[0]);
    to = DateUtils.fromCompactInt(array[1]);
  }
}
