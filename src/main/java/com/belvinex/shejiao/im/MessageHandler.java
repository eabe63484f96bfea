/*
 * Receives MIMC callbacks for one-to-one chat: each payload is decoded as JSON into MsgData and
 * the batch goes to MessageDispatcher, while send timeouts and server acks update the stored send
 * status by packet id. Group callbacks are acknowledged without processing.
 */
package com.belvinex.shejiao.im;

import android.util.Log;

import com.google.gson.Gson;
import com.belvinex.shejiao.im.bean.MsgData;
import com.xiaomi.mimc.MIMCGroupMessage;
import com.xiaomi.mimc.MIMCMessage;
import com.xiaomi.mimc.MIMCMessageHandler;
import com.xiaomi.mimc.MIMCOnlineMessageAck;
import com.xiaomi.mimc.MIMCServerAck;

import java.util.ArrayList;
import java.util.List;

import app.chat.data.MessageDao;

public class MessageHandler implements MIMCMessageHandler {

    @Override
    public boolean handleMessage(List<MIMCMessage> messages) {
        try {
            List<MsgData> msgs = new ArrayList<>();
            for (int i = 0; i < messages.size(); i++) {
                MIMCMessage message = messages.get(i);
                // Bytes are decoded with the platform default charset; a failed parse of any item
                // drops the whole batch and returns false, since dispatch happens only after the
                // loop.
                String data = new String(message.getPayload());
                MsgData imData = new Gson().fromJson(data, MsgData.class);
                msgs.add(imData);
            }
            MessageDispatcher.getInstance().dispatchMessages(msgs);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean handleGroupMessage(List<MIMCGroupMessage> messages) {
        return true;
    }

    @Override
    public void handleOnlineMessage(MIMCMessage message) {
        // Live messages go through the same decode and dispatch path as batched ones.
        Log.d("test", "handleOnlineMessage");
        List<MIMCMessage> messages = new ArrayList<>();
        messages.add(message);
        handleMessage(messages);
    }

    @Override
    public void handleOnlineMessageAck(MIMCOnlineMessageAck messageAck) {
        Log.d("test", "handleOnlineMessageAck");
    }

    @Override
    public boolean handleUnlimitedGroupMessage(List<MIMCGroupMessage> messages) {
        return true;
    }

    /**
     * 单聊消息发送超时处理
     */
    @Override
    public void handleSendMessageTimeout(MIMCMessage message) {
        try {
            // A timed-out send gets status 3, while a server ack below sets 0.
            MessageDao.updateSendStatus(message.getPacketId(), 3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 单聊消息发送回执：表示消息已经成功到达服务器
     */
    @Override
    public void handleServerAck(MIMCServerAck messageAck) {
        // The ack also removes the message from PendingMessageStore; this method has no try block,
        // so exceptions propagate to its caller.
        MessageDao.updateSendStatus(messageAck.getPacketId(), 0);
        PendingMessageStore.getInstance().removePending(messageAck.getPacketId());
    }

    @Override
    public void handleSendGroupMessageTimeout(MIMCGroupMessage message) {
    }

    @Override
    public void handleSendUnlimitedGroupMessageTimeout(MIMCGroupMessage message) {
    }

    @Override
    public boolean onPullNotification(long appId, long sequence) {
        Log.d("test", "onPullNotification");
        return true;
    }
}
