/*
 * Parcelable value carrying an account, an optional binder for an account accessor, two flags and
 * a version. writeToParcel emits numbered fields inside an outer header whose length is filled in
 * at the end. equals first compares accounts, then turns each side's binder into an
 * IAccountAccessor, either the in-process object or a new proxy, and compares those accessors.
 */
package app.core;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

public final class AccountAccessorParcel extends SafeParcelable {
    public static final Parcelable.Creator<AccountAccessorParcel> CREATOR = new ParcelCreator(7);

    public final Account account;
    /**
     * May be null; writeToParcel then leaves field 2 out entirely, and equals treats the accessor
     * on that side as null.
     */
    public final IBinder accountBinder;
    public final boolean flagOne;
    public final boolean flagTwo;
    public final int version;

    public AccountAccessorParcel(int version, IBinder accountBinder, Account account, boolean flagOne, boolean flagTwo) {
        this.version = version;
        this.accountBinder = accountBinder;
        this.account = account;
        this.flagOne = flagOne;
        this.flagTwo = flagTwo;
    }

    @Override
    public final boolean equals(Object obj) {
        IAccountAccessor iAccountAccessor;
        IBinder iBinder;
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AccountAccessorParcel)) {
            return false;
        }
        AccountAccessorParcel accountAccessorParcel = (AccountAccessorParcel) obj;
        // Precondition: this.account is non-null, because equals is called on it directly; when
        // accounts differ the method skips the binder work and returns false.
        if (this.account.equals(accountAccessorParcel.account)) {
            IBinder ownBinder = this.accountBinder;
            if (ownBinder == null) {
                iAccountAccessor = null;
            } else {
                int gmsVersion = GmsVersions.version;
                // queryLocalInterface yields the implementation object when the binder belongs to
                // this process; otherwise the binder is wrapped in a proxy built with the same
                // descriptor string.
                IInterface queryLocalInterface = ownBinder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
                if (queryLocalInterface instanceof IAccountAccessor) {
                    iAccountAccessor = (IAccountAccessor) queryLocalInterface;
                } else {
                    iAccountAccessor = new AccountAccessorProxy(ownBinder, "com.google.android.gms.common.internal.IAccountAccessor", 1);
                }
            }
            IBinder iBinder2 = accountAccessorParcel.accountBinder;
            IAccountAccessor iAccountAccessor2 = null;
            if (iBinder2 == null) {
                iBinder = null;
            } else {
                iBinder = iBinder2;
            }
            if (iBinder != null) {
                int otherGmsVersion = GmsVersions.version;
                IInterface queryLocalInterface2 = iBinder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
                if (queryLocalInterface2 instanceof IAccountAccessor) {
                    iAccountAccessor2 = (IAccountAccessor) queryLocalInterface2;
                } else {
                    iAccountAccessor2 = new AccountAccessorProxy(iBinder, "com.google.android.gms.common.internal.IAccountAccessor", 1);
                }
            }
            // Reaching true needs both matching accounts and CloseableKt.areEqual accepting the
            // two resolved accessors; every other path falls through to false.
            if (CloseableKt.areEqual(iAccountAccessor, iAccountAccessor2)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The returned position is kept until the last field is written, when endHeader records
        // the outer length there.
        int beginHeader = Checks.beginHeader(parcel, 20293);
        // Fixed-size fields get writeHeader with a field id and a size of 4 before the raw int;
        // ids 1 to 5 form the wire layout and must stay in step with the reading side.
        Checks.writeHeader(parcel, 1, 4);
        parcel.writeInt(this.version);
        IBinder iBinder = this.accountBinder;
        if (iBinder != null) {
            // A binder has no fixed size, so field 2 gets its own begin and end header pair that
            // records its length.
            int beginHeader2 = Checks.beginHeader(parcel, 2);
            parcel.writeStrongBinder(iBinder);
            Checks.endHeader(parcel, beginHeader2);
        }
        Checks.writeParcelable(parcel, 3, this.account, flags);
        Checks.writeHeader(parcel, 4, 4);
        // Booleans go out as 4-byte ints, 1 for true and 0 for false.
        parcel.writeInt(this.flagOne ? 1 : 0);
        Checks.writeHeader(parcel, 5, 4);
        parcel.writeInt(this.flagTwo ? 1 : 0);
        Checks.endHeader(parcel, beginHeader);
    }
}
