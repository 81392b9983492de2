package ads.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Reads an AdConfig from a parcel written as id-tagged fields, so field order does not matter.
 */
public final class ConfigCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The end position bounds the loop so reading stops at this object's content and not at
        // the end of the parcel.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String string = null;
        int firstValue = 0;
        int secondValue = 0;
        boolean firstFlag = false;
        boolean secondFlag = false;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            switch (fieldId) {
                case 2:
                    string = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    firstValue = SafeParcelReader.readInt(parcel, header);
                    break;
                case 4:
                    secondValue = SafeParcelReader.readInt(parcel, header);
                    break;
                case 5:
                    firstFlag = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 6:
                    secondFlag = SafeParcelReader.readBoolean(parcel, header);
                    break;
                // Unknown field ids are skipped so parcels carrying extra fields still read.
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Checks that reading stopped exactly at the content end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Fields absent from the parcel keep their defaults: null string, zero ints, false flags.
        return new AdConfig(string, firstValue, secondValue, firstFlag, secondFlag);
    }

    @Override
    public final Object[] newArray(int size) {
        return new AdConfig[size];
    }
}
