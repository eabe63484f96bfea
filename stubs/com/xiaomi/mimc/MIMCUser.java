/*
 * Stand-in for the MIMC SDK (com.xiaomi.mimc), which is not served: one account's connection. The users
 * of this process are the whole network: login asks the token fetcher on a worker thread and
 * reports ONLINE or OFFLINE; sendMessage returns a packet id and, on the main looper after it has
 * returned, delivers the payload to the online user of that account and acks the sender (or, when
 * the sender is offline, reports a timeout).
 */
package com.xiaomi.mimc;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xiaomi.mimc.common.MIMCConstant;

import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class MIMCUser {
    private static final Map<String, MIMCUser> ONLINE = new ConcurrentHashMap<>();

    private final String account;
    private MIMCTokenFetcher tokenFetcher;
    private MIMCMessageHandler messageHandler;
    private MIMCOnlineStatusListener statusListener;
    private volatile boolean online;

    private MIMCUser(String account) {
        this.account = account;
    }

    public static MIMCUser newInstance(long appId, String appAccount, String cachePath) {
        return new MIMCUser(appAccount);
    }

    public void registerTokenFetcher(MIMCTokenFetcher fetcher) {
        tokenFetcher = fetcher;
    }

    public void registerMessageHandler(MIMCMessageHandler handler) {
        messageHandler = handler;
    }

    public void registerOnlineStatusListener(MIMCOnlineStatusListener listener) {
        statusListener = listener;
    }

    public void login() {
        new Thread(() -> {
            String token = tokenFetcher != null ? tokenFetcher.fetchToken() : null;
            if (TextUtils.isEmpty(token)) {
                setOnline(false, "token", "no token");
            } else {
                setOnline(true, null, null);
            }
        }).start();
    }

    public void logout() {
        if (online) {
            setOnline(false, "logout", "logged out");
        }
    }

    public void destroy() {
        logout();
        messageHandler = null;
        statusListener = null;
    }

    public String sendMessage(String toAppAccount, byte[] payload) {
        String packetId = UUID.randomUUID().toString();
        MIMCMessage message = new MIMCMessage(packetId, payload);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (messageHandler == null) {
                return;
            }
            if (!online) {
                messageHandler.handleSendMessageTimeout(message);
                return;
            }
            MIMCUser receiver = ONLINE.get(toAppAccount);
            if (receiver != null && receiver.messageHandler != null) {
                receiver.messageHandler.handleMessage(Collections.singletonList(message));
            }
            messageHandler.handleServerAck(new MIMCServerAck(packetId));
        });
        return packetId;
    }

    private void setOnline(boolean online, String reason, String desc) {
        this.online = online;
        if (online) {
            ONLINE.put(account, this);
        } else {
            ONLINE.remove(account, this);
        }
        if (statusListener != null) {
            statusListener.statusChange(online ? MIMCConstant.OnlineStatus.ONLINE
                    : MIMCConstant.OnlineStatus.OFFLINE, online ? null : "0", reason, desc);
        }
    }
}
