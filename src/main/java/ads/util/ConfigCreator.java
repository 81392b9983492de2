package ads.util;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelUtils;

/**
 * Reads an AdConfig from a parcel written as id-tagged fields, so field order does not matter.
 */
public final class ConfigCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The end position bounds the loop so reading stops at this object's content and not at
        // the end of the parcel.
        int end = ParcelUtils.readContentEnd(parcel);
        String string = null;
        int firstValue = 0;
        int secondValue = 0;
        boolean firstFlag = false;
        boolean secondFlag = false;
        while (parcel.dataPosition() < end) {
            int header = ParcelUtils.readHeader(parcel);
            int fieldId = ParcelUtils.getFieldId(header);
            switch (fieldId) {
                case 2:
                    string = ParcelUtils.readString(parcel, header);
                    break;
                case 3:
                    firstValue = ParcelUtils.readInt(parcel, header);
                    break;
                case 4:
                    secondValue = ParcelUtils.readInt(parcel, header);
                    break;
                case 5:
                    firstFlag = ParcelUtils.readBoolean(parcel, header);
                    break;
                case 6:
                    secondFlag = ParcelUtils.readBoolean(parcel, header);
                    break;
                // Unknown field ids are skipped so parcels carrying extra fields still read.
                default:
                    ParcelUtils.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Checks that reading stopped exactly at the content end.
        ParcelUtils.finishRead(parcel, end);
        // Fields absent from the parcel keep their defaults: null string, zero ints, false flags.
        return new AdConfig(string, firstValue, secondValue, firstFlag, secondFlag);
    }

    @Override
    public final Object[] newArray(int size) {
        return new AdConfig[size];
    }
}
