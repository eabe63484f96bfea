package com.belvinex.shejiao.manager;

import android.content.Context;

import java.util.UUID;

/**
 * The application context for code outside the screens, and new message ids.
 */
public class AppContextManager {
    private static AppContextManager instance;
    private Context context;

    public static AppContextManager getInstance() {
        if (instance == null) {
            instance = new AppContextManager();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    /**
     * A new unique id on each call.
     */
    public String nextMsgId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
