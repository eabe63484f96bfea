/*
 * A single-method callback with no arguments, notified when a connection is made.
 */
package app.sync.listener;

public interface ConnectedListener {
    void onConnected();
}
