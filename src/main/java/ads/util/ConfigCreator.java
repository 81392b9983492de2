/*
 * Rebuilds an AdConfig from a Parcel in the SafeParcel layout. It reads tagged fields up to the
 * object's end position and passes whatever it found to the AdConfig constructor.
 */
package ads.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ConfigCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // validateObjectHeader returns the position where this object ends; the loop stops there
        // so it never reads into data that follows.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Fields missing from the parcel keep these defaults: null, 0 or false.
        String afmaVersion = null;
        int buddyApkVersion = 0;
        int clientJarVersion = 0;
        boolean isClientJar = false;
        boolean isLiteSdk = false;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            // Fields may arrive in any order, and a repeated id overwrites the earlier value.
            switch (fieldId) {
                case 2:
                    afmaVersion = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    buddyApkVersion = SafeParcelReader.readInt(parcel, header);
                    break;
                case 4:
                    clientJarVersion = SafeParcelReader.readInt(parcel, header);
                    break;
                case 5:
                    isClientJar = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 6:
                    isLiteSdk = SafeParcelReader.readBoolean(parcel, header);
                    break;
                // Unrecognised ids, including 1, are skipped by their encoded size, so parcels
                // that carry extra fields still decode.
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Checks that reading stopped exactly at end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new AdConfig(afmaVersion, buddyApkVersion, clientJarVersion, isClientJar, isLiteSdk);
    }

    @Override
    public final Object[] newArray(int size) {
        return new AdConfig[size];
    }
}
