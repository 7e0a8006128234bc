/*
 * Single-method callback that receives one untyped result value.
 */
package app.core;

public interface ResultCallback {
	void onResult(Object value);
}
