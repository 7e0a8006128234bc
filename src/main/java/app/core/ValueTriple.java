/*
 * Immutable, serializable value of a String, an Integer and a String with equality, hashing and
 * text built from all three.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

public final class ValueTriple implements Serializable {

    public final Object second;
    public final Object first;
    public final Object third;

    public ValueTriple(String str, Integer i, String str2) {
        // The Integer argument is stored as first and the first String as second, so new
        // ValueTriple("a", 1, "b") prints as "(1, a, b)".
        this.first = i;
        this.second = str;
        this.third = str2;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ValueTriple triple)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.first, triple.first)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.second, triple.second)) {
            return false;
        }
        return Intrinsics.areEqual(this.third, triple.third);
    }

    @Override
    public int hashCode() {
        Object obj = this.first;
        int iHashCode = (obj == null ? 0 : obj.hashCode()) * 31;
        Object obj2 = this.second;
        int iHashCode2 = (iHashCode + (obj2 == null ? 0 : obj2.hashCode())) * 31;
        Object obj3 = this.third;
        return iHashCode2 + (obj3 != null ? obj3.hashCode() : 0);
    }

    @Override
    public String toString() {

        return "(" + first + ", " + second + ", " + third + ")";

    }
}
