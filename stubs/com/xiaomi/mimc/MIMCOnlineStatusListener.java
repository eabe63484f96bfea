/*
 * Stand-in for the MIMC SDK (com.xiaomi.mimc), which is not served: told of each connection change.
 */
package com.xiaomi.mimc;

import com.xiaomi.mimc.common.MIMCConstant;

public interface MIMCOnlineStatusListener {
    void statusChange(MIMCConstant.OnlineStatus status, String type, String reason, String desc);
}
