package store;

import io.objectbox.BoxStore;

/**
 * Holds the app's one BoxStore, opened by AppInitHelper.
 */
public class BoxStoreProvider {
    private static BoxStore store;

    public static void init() {
        store = new BoxStore();
    }

    public static BoxStore getStore() {
        return store;
    }
}
