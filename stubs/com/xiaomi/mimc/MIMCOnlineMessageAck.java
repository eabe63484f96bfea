/*
 * Stand-in for the MIMC SDK (com.xiaomi.mimc), which is not served: receipt of an online message; not sent here.
 */
package com.xiaomi.mimc;

public class MIMCOnlineMessageAck {
}
