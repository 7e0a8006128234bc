/*
 * Single-method callback that receives one untyped result value.
 */
package app.core;

public interface ResultCallback3 {
	void onResult(Object value);
}
