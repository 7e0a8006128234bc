/*
 * Declares two boolean queries, enabled and available, answered by implementing types.
 */
package app.core;

public interface Toggleable {
    //region Queries

    boolean isEnabled();

    boolean isAvailable();
    //endregion
}
