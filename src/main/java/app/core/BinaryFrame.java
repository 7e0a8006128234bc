/*
 * Holds a tagged frame's id together with an opaque byte payload, and makes the frame Parcelable.
 * Equality and hashing use the id and the array contents, not the array reference.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class BinaryFrame extends TaggedFrame {
    public static final Parcelable.Creator<BinaryFrame> CREATOR = new CreatorFactory(6);
    public final byte[] data;

    public BinaryFrame(String id, byte[] data) {
        super(id);
        this.data = data;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // A subclass instance never equals a BinaryFrame, because the classes must match exactly.
        if (obj == null || BinaryFrame.class != obj.getClass()) {
            return false;
        }
        BinaryFrame other = (BinaryFrame) obj;
        return !this.id.equals(other.id) || !Arrays.equals(this.data, other.data) ? false : true;
    }

    public final int hashCode() {
        int result = StringUtil.mix(527, 31, this.id);
        return Arrays.hashCode(this.data) + result;
    }

    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.id);
        // The write order, id then data, must match the read order in the Parcel constructor.
        parcel.writeByteArray(this.data);
    }

    public BinaryFrame(Parcel parcel) {
        super(parcel.readString());
        int sdkInt = Debug2.SDK_INT;
        this.data = parcel.createByteArray();
    }
}
