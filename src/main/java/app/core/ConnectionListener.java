/*
 * Receives integer state changes and a separate notice once a connection is made.
 */
package app.core;

public interface ConnectionListener {
	void onStateChanged(int state);

	void onConnected();
}
