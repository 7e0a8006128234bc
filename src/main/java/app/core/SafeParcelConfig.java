/*
 * Writes a config, two flags, a count and two optional int arrays into a Parcel as numbered fields
 * inside one enclosing header section. CREATOR, a ParcelCreator, handles the reverse direction.
 * Field numbers 1 to 6 and their write order must stay matched with the code that reads them back.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

public final class SafeParcelConfig extends ParcelableBase {
    public static final Parcelable.Creator<SafeParcelConfig> CREATOR = new ParcelCreator(14);
    public final SafeConfig config;
    public final int[] ids;
    public final int count;
    public final int[] extraIds;
    public final boolean enabled;
    public final boolean active;

    public SafeParcelConfig(SafeConfig config, boolean enabled, boolean active, int[] ids, int count, int[] extraIds) {
        this.config = config;
        this.enabled = enabled;
        this.active = active;
        this.ids = ids;
        this.count = count;
        this.extraIds = extraIds;
    }



    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int header = Util.beginHeader(parcel, 20293);

        Util.writeParcelableField(parcel, 1, this.config, flags);

        // Each boolean is written as a 4-byte int field: 1 for true, 0 for false.
        Util.writeFieldHeader(parcel, 2, 4);
        parcel.writeInt(this.enabled ? 1 : 0);

        Util.writeFieldHeader(parcel, 3, 4);
        parcel.writeInt(this.active ? 1 : 0);

        int[] ids = this.ids;
        // A null array writes no field at all, so field 4 or 6 is absent rather than empty.
        if (ids != null) {
            int idsHeader = Util.beginHeader(parcel, 4);
            parcel.writeIntArray(ids);
            Util.finishHeader(parcel, idsHeader);
        }

        Util.writeFieldHeader(parcel, 5, 4);
        parcel.writeInt(this.count);

        int[] extraIds = this.extraIds;
        if (extraIds != null) {
            int extraHeader = Util.beginHeader(parcel, 6);
            parcel.writeIntArray(extraIds);
            Util.finishHeader(parcel, extraHeader);
        }
        // Closes the outer section opened first, so it must come after every field has been
        // written.
        Util.finishHeader(parcel, header);
    }
}
