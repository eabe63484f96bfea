package app.sync.listener;

import io.objectbox.sync.SyncChange;

/**
 * All sync events; SyncListenerAdapter gives each an empty body.
 */
public interface SyncListener extends ConnectedListener, DisconnectListener, ErrorListener {
    void onLoggedIn();

    void onSyncUpdate(SyncChange[] changes);
}
