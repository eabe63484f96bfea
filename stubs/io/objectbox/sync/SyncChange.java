/*
 * Stand-in for ObjectBox Sync's SyncChange (io.objectbox.sync): the change set handed to
 * SyncListener.onSyncUpdate, which no code here reads.
 */
package io.objectbox.sync;

public class SyncChange {
}
