/*
 * Immutable holder pairing a Cue with a Provider, with no checks.
 */
package app.core;

public final class ProviderPair {
    public final Cue first;
    public final Provider second;

    public ProviderPair(Cue cue, Provider provider) {
        this.first = cue;
        this.second = provider;
    }
}
