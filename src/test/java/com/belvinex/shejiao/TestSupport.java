package com.belvinex.shejiao;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belvinex.shejiao.manager.ConfigManager;
import com.belvinex.shejiao.manager.UserManager;
import com.belvinex.shejiao.model.UsersLoginModel;
import com.belvinex.shejiao.model.WalletModel;
import com.belvinex.shejiao.utils.AppInitHelper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import server.ApiServer;

/** What the tests share: the app set up, the API-server stand-in, a logged-in user, waiting. */
public final class TestSupport {
    /** The API-server stand-in, started on the port of the app's apiUrl setting. */
    public static ApiServer server() throws Exception {
        AppInitHelper.init(RuntimeEnvironment.getApplication());
        return ApiServer.start(ConfigManager.getInstance().getConfig().apiUrl);
    }

    public static UsersLoginModel user(int uid) {
        UsersLoginModel user = new UsersLoginModel();
        user.uid = uid;
        user.sessionId = "session-" + uid;
        user.nickname = "user" + uid;
        user.wallet = new WalletModel();
        user.wallet.coinNum = 100;
        return user;
    }

    /** Saves the user as logged in and known to the server. */
    public static UsersLoginModel login(int uid) throws Exception {
        UsersLoginModel user = user(uid);
        server().users.put(user.sessionId, new Gson().toJsonTree(user).getAsJsonObject());
        UserManager.getInstance().saveUserInfo(user);
        return user;
    }

    /** Runs the main looper until the condition holds, for at most five seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    private TestSupport() {
    }
}
