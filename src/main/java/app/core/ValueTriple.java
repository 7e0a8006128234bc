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

    public ValueTriple(String second, Integer first, String third) {
        // The Integer argument is stored as first and the first String as second, so new
        // ValueTriple("a", 1, "b") prints as "(1, a, b)".
        this.first = first;
        this.second = second;
        this.third = third;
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
        Object firstValue = this.first;
        int hashOfFirst = (firstValue == null ? 0 : firstValue.hashCode()) * 31;
        Object secondValue = this.second;
        int hashOfFirstTwo = (hashOfFirst + (secondValue == null ? 0 : secondValue.hashCode())) * 31;
        Object thirdValue = this.third;
        return hashOfFirstTwo + (thirdValue != null ? thirdValue.hashCode() : 0);
    }

    @Override
    public String toString() {

        return "(" + first + ", " + second + ", " + third + ")";

    }
}
