/*
 * Rebuilds ResultData from a parcel by calling its parcel constructor; newArray only allocates a
 * typed array of null slots.
 */
package brilezo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads a ResultData back from a parcel.
 */
final class ResultDataCreator implements Parcelable.Creator<ResultData> {
    @Override
    public ResultData createFromParcel(final Parcel parcel) {
        return new ResultData(parcel);
    }

    @Override
    public ResultData[] newArray(final int size) {
        return new ResultData[size];
    }
}
