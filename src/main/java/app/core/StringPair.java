/*
 * Immutable pair of strings whose key is passed through Debug2.normalize on construction. Equality
 * compares both fields with Debug2.areEqual, and only objects of exactly this class can be equal.
 */
package app.core;

public final class StringPair {
    public final String key;
    public final String value;

    static {
        Debug2.prepare(0);
        Debug2.prepare(1);
    }

    public StringPair(String key, String value) {
        this.key = Debug2.normalize(key);
        this.value = value;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || StringPair.class != obj.getClass()) {
            return false;
        }
        StringPair stringPair = (StringPair) obj;
        return Debug2.areEqual(this.key, stringPair.key) && Debug2.areEqual(this.value, stringPair.value);
    }

    @Override
    public final int hashCode() {
        // Hash is value's hash times 31 plus key's hash, with a null key counting as 0. value must
        // be non-null here because it is dereferenced directly.
        int hashCode = this.value.hashCode() * 31;
        String str = this.key;
        return hashCode + (str != null ? str.hashCode() : 0);
    }
}
