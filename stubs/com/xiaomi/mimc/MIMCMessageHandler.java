/*
 * Stand-in for the MIMC SDK (com.xiaomi.mimc), which is not served: the callbacks for incoming messages, receipts and timeouts.
 */
package com.xiaomi.mimc;

import java.util.List;

public interface MIMCMessageHandler {
    boolean handleMessage(List<MIMCMessage> messages);

    boolean handleGroupMessage(List<MIMCGroupMessage> messages);

    void handleOnlineMessage(MIMCMessage message);

    void handleOnlineMessageAck(MIMCOnlineMessageAck messageAck);

    boolean handleUnlimitedGroupMessage(List<MIMCGroupMessage> messages);

    void handleSendMessageTimeout(MIMCMessage message);

    void handleServerAck(MIMCServerAck messageAck);

    void handleSendGroupMessageTimeout(MIMCGroupMessage message);

    void handleSendUnlimitedGroupMessageTimeout(MIMCGroupMessage message);

    boolean onPullNotification(long appId, long sequence);
}
