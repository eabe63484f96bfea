/*
 * Lazily created singleton that reposts each incoming command envelope on the default EventBus,
 * one post per item in list order. The MsgData objects are posted unchanged, so subscribers must
 * accept MsgData.
 */
package com.belvinex.shejiao.im;

import com.belvinex.shejiao.im.bean.MsgData;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Hands incoming commands on to the screens on the EventBus.
 */
public class CommandHandler {
    private static CommandHandler instance;

    public static CommandHandler getInstance() {
        if (instance == null) {
            instance = new CommandHandler();
        }
        return instance;
    }

    void handleCommands(List<MsgData> msgs) {
        for (MsgData msgData : msgs) {
            EventBus.getDefault().post(msgData);
        }
    }
}
