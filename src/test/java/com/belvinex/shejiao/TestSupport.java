package com.belvinex.shejiao;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.belvinex.shejiao.manager.ConfigManager;
import com.belvinex.shejiao.manager.UserManager;
import com.belvinex.shejiao.model.UsersLoginModel;
import com.belvinex.shejiao.model.WalletModel;
import com.belvinex.shejiao.utils.AppInitHelper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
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

    /** The text of the last toast, as utilcode's ToastUtils shows it. */
    public static String lastToast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString();
    }

    /** Records every event posted on the default EventBus from now on. */
    public static Events events() {
        Events events = new Events();
        EventBus.getDefault().register(events);
        return events;
    }

    public static class Events {
        public final List<Object> all = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(Object event) {
            all.add(event);
        }

        public <T> List<T> of(Class<T> type) {
            List<T> found = new ArrayList<>();
            for (Object event : all) {
                if (type.isInstance(event)) {
                    found.add(type.cast(event));
                }
            }
            return found;
        }
    }

    private TestSupport() {
    }
}
