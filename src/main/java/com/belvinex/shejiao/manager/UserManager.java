/*
 * Keeps the logged-in user as Gson JSON under one key in a private preferences file. Each read
 * decodes it anew, so every getter returns a fresh object, and edits to that object last only if
 * it is passed back to saveUserInfo. Writes use apply, which updates memory at once and writes to
 * disk in the background. getCurrentUser and getUserInfo both just return getUser.
 */
package com.belvinex.shejiao.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.belvinex.shejiao.model.UsersLoginModel;
import com.google.gson.Gson;

/**
 * Keeps the logged-in user in SharedPreferences, so it is still there after a restart.
 */
public class UserManager {
    private static final String PREFS = "user";
    private static final String KEY_USER = "user_info";
    private static UserManager instance;

    public static UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return AppContextManager.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void saveUserInfo(UsersLoginModel model) {
        prefs().edit().putString(KEY_USER, new Gson().toJson(model)).apply();
    }

    public void clearUserInfo() {
        prefs().edit().remove(KEY_USER).apply();
    }

    /**
     * The logged-in user, or null.
     */
    public UsersLoginModel getUser() {
        // With nothing stored, Gson receives null and returns null.
        return new Gson().fromJson(prefs().getString(KEY_USER, null), UsersLoginModel.class);
    }

    public UsersLoginModel getCurrentUser() {
        return getUser();
    }

    public UsersLoginModel getUserInfo() {
        return getUser();
    }
}
