/*
 * Manages the single MIMC user session for the logged-in account. login checks the current user,
 * returns early when already ONLINE as that uid, and otherwise gets a MIMCUser from createUser and
 * logs it in. createUser reuses the object for the same uid and replaces it for a different one,
 * registering the token fetcher, a message handler and this class as status listener. statusChange
 * records the latest online status and rebroadcasts it on EventBus, and TokenFetcher supplies the
 * token the SDK asks for.
 */
package com.belvinex.shejiao.im;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.belvinex.shejiao.eventbus.StatusChangeEvent;
import com.belvinex.shejiao.manager.AppContextManager;
import com.belvinex.shejiao.manager.ConfigManager;
import com.belvinex.shejiao.manager.UserManager;
import com.belvinex.shejiao.net.IMTokenRequest;
import com.belvinex.shejiao.net.base.ErrorResult;
import com.xiaomi.mimc.MIMCOnlineStatusListener;
import com.xiaomi.mimc.MIMCTokenFetcher;
import com.xiaomi.mimc.MIMCUser;
import com.xiaomi.mimc.common.MIMCConstant;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

public class MimcClient implements MIMCOnlineStatusListener {
    private static MimcClient instance;
    private MIMCUser user;
    private MIMCConstant.OnlineStatus onlineStatus;
    /**
     * uid the current MIMCUser was created for; together with onlineStatus it tells login and
     * createUser whether the existing session can be reused.
     */
    private String loggedInUid;

    public static MimcClient getInstance() {
        if (instance == null) {
            instance = new MimcClient();
        }
        return instance;
    }

    private MIMCUser createUser(String uid) {
        try {
            // The same uid reuses the existing object; a different uid first logs out and destroys
            // the old one, so only one user is active.
            if (getUser() != null && loggedInUid != null && loggedInUid.equals(uid)) {
                return getUser();
            }
            if (getUser() != null) {
                logoutUser();
                destroyUser();
            }
            String appId = ConfigManager.getInstance().getConfig().getIMAppid();
            // A non-numeric app id throws here; the catch returns null and login then does
            // nothing.
            long appIdLong = Long.parseLong(appId);
            File file = AppContextManager.getInstance().getContext().getExternalFilesDir(null);
            user = MIMCUser.newInstance(appIdLong, uid, null != file ? file.getAbsolutePath() : null);
            user.registerTokenFetcher(new TokenFetcher());
            user.registerMessageHandler(new MessageHandler());
            user.registerOnlineStatusListener(this);
            loggedInUid = uid;
            return user;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void destroyUser() {
        try {
            if (getUser() != null) {
                getUser().destroy();
                // Only the user object is cleared; loggedInUid is kept, but createUser builds a
                // new object anyway once user is null.
                user = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public MIMCConstant.OnlineStatus getOnlineStatus() {
        return onlineStatus;
    }

    MIMCUser getUser() {
        return user;
    }

    public void logoutUser() {
        try {
            if (getUser() != null) {
                getUser().logout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void login() {
        try {
            if (null == UserManager.getInstance().getCurrentUser()) {
                return;
            }
            // No login happens without a current user with a non-zero uid, nor when already ONLINE
            // as that same uid.
            if (UserManager.getInstance().getCurrentUser().uid == 0) {
                return;
            }
            String uid = String.valueOf(UserManager.getInstance().getCurrentUser().uid);
            if (onlineStatus == MIMCConstant.OnlineStatus.ONLINE && loggedInUid != null && loggedInUid.equals(uid)) {
                return;
            }
            MIMCUser user = createUser(uid);
            if (null != user) {
                user.login();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void statusChange(MIMCConstant.OnlineStatus status, String type, String reason, String desc) {
        onlineStatus = status;
        EventBus.getDefault().post(new StatusChangeEvent(status, type, reason, desc));
        Log.d("test", "status:" + status + ">>type:" + type + ">>reason:" + reason + ">>desc:" + desc);
    }

    static class TokenFetcher implements MIMCTokenFetcher {
        @Override
        public String fetchToken() {
            try {
                String res = new IMTokenRequest().request();
                if (!TextUtils.isEmpty(res)) {
                    ErrorResult result = new Gson().fromJson(res, ErrorResult.class);
                    // A code other than 200, an empty response or a parse failure yields null; on
                    // success the token is the string in the top-level data field.
                    if (result.code != 200) {
                        return null;
                    }
                    JsonElement jsonElement = JsonParser.parseString(res);
                    return jsonElement.getAsJsonObject().get("data").getAsString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
