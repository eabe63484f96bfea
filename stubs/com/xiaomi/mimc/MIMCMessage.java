/*
 * Stand-in for the MIMC SDK (com.xiaomi.mimc), which is not served: a one-to-one message.
 */
package com.xiaomi.mimc;

public class MIMCMessage {
    private final String packetId;
    private final byte[] payload;

    public MIMCMessage(String packetId, byte[] payload) {
        this.packetId = packetId;
        this.payload = payload;
    }

    public String getPacketId() {
        return packetId;
    }

    public byte[] getPayload() {
        return payload;
    }
}
