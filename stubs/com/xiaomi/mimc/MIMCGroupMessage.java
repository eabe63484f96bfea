/*
 * Stand-in for the MIMC SDK (com.xiaomi.mimc), which is not served: a group message; groups are not served here.
 */
package com.xiaomi.mimc;

public class MIMCGroupMessage {
}
