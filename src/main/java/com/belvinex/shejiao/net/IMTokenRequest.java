package com.belvinex.shejiao.net;

import com.belvinex.shejiao.manager.UserManager;
import com.belvinex.shejiao.model.UsersLoginModel;
import com.belvinex.shejiao.net.base.BaseRequest;

import java.io.IOException;
import java.util.Collections;

import okhttp3.Response;

/**
 * Fetches the current user's IM token. Blocking: MIMC calls it from its own thread.
 */
public class IMTokenRequest extends BaseRequest<String> {
    /**
     * The answer's body, or null when the server can't be reached.
     */
    public String request() {
        UsersLoginModel user = UserManager.getInstance().getCurrentUser();
        try (Response response = newCall("im/token",
                Collections.singletonMap("sessionId", user != null ? user.sessionId : null)).execute()) {
            return response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
