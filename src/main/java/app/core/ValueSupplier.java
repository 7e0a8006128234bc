/*
 * Thin Function0 that reads a value from a StartApp object, with the accessor picked once by kind.
 */
package app.core;

// Forwards to one of four static accessors of the given startapp object, chosen by kind.
public final class ValueSupplier implements Function0 {

    public final int kind;

    public final com.startapp.sdk.internal.al owner;

    public ValueSupplier(com.startapp.sdk.internal.al owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 0:
                return com.startapp.sdk.internal.al.b(this.owner);
            case 1:
                return com.startapp.sdk.internal.al.j(this.owner);
            case 2:
                return com.startapp.sdk.internal.al.c(this.owner);
            // Any kind other than 0, 1 or 2 uses e, including negative values.
            default:
                return com.startapp.sdk.internal.al.e(this.owner);
        }
    }
}
