/*
 * Single-method interface mapping a Source to a DatabaseProvider.
 */
package app.core;

public interface Transformer {
    DatabaseProvider transform(Source source);
}
