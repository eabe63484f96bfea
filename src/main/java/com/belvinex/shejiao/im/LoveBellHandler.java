package com.belvinex.shejiao.im;

import com.belvinex.shejiao.im.bean.MsgData;

import org.greenrobot.eventbus.EventBus;

/**
 * Hands incoming love bells on to the screens on the EventBus.
 */
public class LoveBellHandler {
    private static LoveBellHandler instance;

    public static LoveBellHandler getInstance() {
        if (instance == null) {
            instance = new LoveBellHandler();
        }
        return instance;
    }

    void handleLoveBell(MsgData msgData) {
        EventBus.getDefault().post(msgData);
    }
}
