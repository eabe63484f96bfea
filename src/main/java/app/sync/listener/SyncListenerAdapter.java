package app.sync.listener;

import marker.ApiMarker;

/**
 * Every callback is an empty no-op, so subclasses override only the events they need.
 */
@ApiMarker
public abstract class SyncListenerAdapter implements SyncListener {
  @Override public void onLoggedIn() {
  }

  @Override public void onDisconnected() {
  }

  @Override public void onSyncUpdate(io.objectbox.sync.OooO_2[] changes) {
  }

  @Override public void onLoginFailed(long errorCode) {
  }

  @Override public void onConnected() {
  }

  @Override public void onError(long errorCode) {
  }
}
