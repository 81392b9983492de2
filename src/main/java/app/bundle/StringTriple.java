/*
 * Holds three strings as an immutable value and writes them to a Parcel as SafeParcelable fields
 * 1, 2 and 3. StringTripleCreator reads them back by those same ids, so the numbers here and in
 * the creator's switch must stay in step.
 */
package app.bundle;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import android.os.Parcel;
import android.os.Parcelable;

public final class StringTriple extends AbstractSafeParcelable {
    public static final Parcelable.Creator<StringTriple> CREATOR = new StringTripleCreator();
    public final String first;
    public final String second;
    public final String third;

    public StringTriple(String first, String second, String third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The token marks where the object's length is written, so finishObjectHeader must run after every
        // field.
        int token = SafeParcelWriter.beginObjectHeader(parcel);
        // The false argument means a null string is not written as a field at all, so the reader
        // leaves that slot null.
        SafeParcelWriter.writeString(parcel, 1, this.first, false);
        SafeParcelWriter.writeString(parcel, 2, this.second, false);
        SafeParcelWriter.writeString(parcel, 3, this.third, false);
        SafeParcelWriter.finishObjectHeader(parcel, token);
    }
}
