/*
 * A callback pair for a lost connection and for a failed login with its error code.
 */
package app.sync.listener;

public interface DisconnectListener {
    void onDisconnected();
    void onLoginFailed(long errorCode);
}
