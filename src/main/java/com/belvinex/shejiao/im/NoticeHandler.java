/*
 * Lazily created singleton that forwards a list of notice envelopes to the default EventBus,
 * posting each MsgData unchanged and in list order, so subscribers receive MsgData.
 */
package com.belvinex.shejiao.im;

import com.belvinex.shejiao.im.bean.MsgData;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Hands incoming system notices on to the screens on the EventBus.
 */
public class NoticeHandler {
    private static NoticeHandler instance;

    public static NoticeHandler getInstance() {
        if (instance == null) {
            instance = new NoticeHandler();
        }
        return instance;
    }

    void handleNotices(List<MsgData> msgs) {
        for (MsgData msgData : msgs) {
            EventBus.getDefault().post(msgData);
        }
    }
}
