package app.core;

/**
 * Implemented by a type with a numeric type identifier.
 */
public interface Typed {
    /**
     * Gets the element's type.
     */
    int getType();
}
