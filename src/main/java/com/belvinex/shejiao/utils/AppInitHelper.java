/*
 * Runs the app's start-up setup for an Application: utilcode, the app context manager, the
 * ObjectBox store, the OSS upload client and the iOS emoji set. Synchronized, so concurrent
 * callers run it one at a time.
 */
package com.belvinex.shejiao.utils;

import android.app.Application;

import com.belvinex.shejiao.manager.AppContextManager;
import com.blankj.utilcode.util.Utils;
import com.vanniktech.emoji.EmojiManager;

import app.emoji.provider.IosEmojiProvider;
import store.BoxStoreProvider;
import upload.UploadManager;

/**
 * Sets up what the app's managers and emoji views need, once for the process's Application.
 */
public class AppInitHelper {
    private static Application initialized;

    public static synchronized void init(Application application) {
        // The same Application again returns at once, so callers may call init freely. A different
        // Application runs every step again.
        if (initialized == application) {
            return;
        }
        initialized = application;
        Utils.init(application);
        AppContextManager.getInstance().init(application);
        BoxStoreProvider.init();
        UploadManager.getInstance().init(application);
        EmojiManager.install(new IosEmojiProvider());
    }
}
