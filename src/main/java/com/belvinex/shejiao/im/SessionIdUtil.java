package com.belvinex.shejiao.im;

import com.belvinex.shejiao.manager.UserManager;

public class SessionIdUtil {
    /**
     * One session id for each pair of current user and peer.
     */
    public static String buildSessionId(int peerUid) {
        return UserManager.getInstance().getCurrentUser().uid + "_" + peerUid;
    }
}
