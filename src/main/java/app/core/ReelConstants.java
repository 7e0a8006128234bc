/*
 * Empty final class that holds no members.
 */
package app.core;

public final class ReelConstants {}
