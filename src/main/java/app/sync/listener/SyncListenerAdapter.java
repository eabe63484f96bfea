/*
 * Gives empty bodies to six SyncListener callbacks, so a subclass overrides only the ones it
 * needs. The class is abstract, so it is always used through a subclass.
 */
package app.sync.listener;

import io.objectbox.annotation.apihint.Experimental;
import io.objectbox.sync.SyncChange;

@Experimental
public abstract class SyncListenerAdapter implements SyncListener {
  @Override public void onLoggedIn() {
  }

  @Override public void onDisconnected() {
  }

  @Override public void onSyncUpdate(SyncChange[] changes) {
  }

  @Override public void onLoginFailed(long errorCode) {
  }

  @Override public void onConnected() {
  }

  @Override public void onError(long errorCode) {
  }
}
