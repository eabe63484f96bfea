/*
 * Singleton whose getServerTime returns the device clock in epoch milliseconds, with no server
 * offset applied.
 */
package com.belvinex.shejiao.manager;

public class ServerTimeManager {
    private static ServerTimeManager instance;

    public static ServerTimeManager getInstance() {
        if (instance == null) {
            instance = new ServerTimeManager();
        }
        return instance;
    }

    public long getServerTime() {
        return System.currentTimeMillis();
    }
}
