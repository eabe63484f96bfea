/*
 * Keeps sent messages in memory until removePending is called with their packet id, then reports
 * each one to the server. All of this happens only while the config's message-callback flag is on.
 */
package com.belvinex.shejiao.im;

import android.text.TextUtils;

import com.belvinex.shejiao.im.bean.MsgData;
import com.belvinex.shejiao.manager.ConfigManager;
import com.belvinex.shejiao.net.UploadMessageRequest;

import java.util.ArrayList;
import java.util.List;

public class PendingMessageStore {

    private static PendingMessageStore instance;

    public static PendingMessageStore getInstance() {
        if (instance == null) {
            instance = new PendingMessageStore();
        }
        return instance;
    }

    private List<MsgData> pendingMessages;

    /**
     * Entries are kept only when the callback flag is set and the packet id is non-empty, so every
     * stored entry has a packetId that removePending can compare. The list is created on first
     * use.
     */
    void addPending(MsgData data) {
        if (ConfigManager.getInstance().getConfig().getIsMessageCallback()) {
            if (pendingMessages == null) {
                pendingMessages = new ArrayList<>();
            }
            if (!TextUtils.isEmpty(data.packetId)) {
                pendingMessages.add(data);
            }
        }
    }

    // Reports the message with the given packet id to the server and drops it from the pending list
    void removePending(String packetId) {
        try {
            if (ConfigManager.getInstance().getConfig().getIsMessageCallback()) {
                if (pendingMessages != null && pendingMessages.size() > 0) {
                    for (int i = 0; i < pendingMessages.size(); i++) {
                        MsgData data = pendingMessages.get(i);
                        // Only the first entry with a matching packet id is reported and removed.
                        // If the flag is off, entries already stored stay in the list.
                        if (data.packetId.equals(packetId)) {
                            new UploadMessageRequest().request(data);
                            pendingMessages.remove(i);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
