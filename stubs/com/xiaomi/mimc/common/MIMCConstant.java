/*
 * Stand-in for the MIMC SDK (com.xiaomi.mimc), which is not served: connection states.
 */
package com.xiaomi.mimc.common;

public class MIMCConstant {
    public enum OnlineStatus { OFFLINE, ONLINE }
}
