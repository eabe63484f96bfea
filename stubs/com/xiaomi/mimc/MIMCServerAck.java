/*
 * Stand-in for the MIMC SDK (com.xiaomi.mimc), which is not served: the server's receipt for a sent packet.
 */
package com.xiaomi.mimc;

public class MIMCServerAck {
    private final String packetId;

    public MIMCServerAck(String packetId) {
        this.packetId = packetId;
    }

    public String getPacketId() {
        return packetId;
    }
}
