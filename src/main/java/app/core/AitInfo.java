/*
 * Immutable value holding an integer control code and a URL string, with a readable toString and
 * Parcel support through a shared CREATOR.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An Ait entry made of a control code and a URL.
 */
public final class AitInfo implements ParcelableItem {
    //region Constants
    /**
     * The {@link Parcelable.Creator} that instantiates instances from a {@link Parcel}.
     */
    public static final Parcelable.Creator<AitInfo> CREATOR = new CreatorFactory(
        3);
    //endregion

    //region Data storage
    /**
     * Represents the control code set for the current URL.
     */
    public final int controlCode;

    /**
     * Represents the current URL.
     */
    public final String url;
    //endregion

    //region Init
    /**
     * Initializes the instance.
     *
     * @param controlCode The control code set for the current URL.
     * @param url The current URL.
     */
    public AitInfo(
                   int controlCode,
                   String url) {

        // Both fields are final and set only here, so an instance never changes after
        // construction.
        this.controlCode = controlCode;
        this.url = url;
    }
    //endregion

    //region Queries

    /**
     * Returns 0.
     */

    @Override
    public int describeContents() {
        return (0);
    }

    //endregion

    //region Parsing and formatting
    /**
     * Gets a debug string that describes this object.
     */
    @Override
    public String toString() {
        // For controlCode 2 and url x, the result is Ait(controlCode=2,url=x).
        String retval =
            "Ait(controlCode=" + this.controlCode + ",url=" + this.url + ")";

        return (retval);
    }
    //endregion

    //region Marshalling
    /**
     * Flattens this instance into a {@link Parcel}.
     *
     * @param dest The Parcel.
     * @param flags Flags that indicate how the instance needs to be flattened.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes url before controlCode, the reverse of the constructor's argument order; whatever
        // reads the Parcel back must read a string first and then an int.
        dest.writeString(this.url);
        dest.writeInt(this.controlCode);
    }
    //endregion
}
