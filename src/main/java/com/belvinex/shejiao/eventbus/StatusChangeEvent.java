/*
 * EventBus payload for a change in MIMC online status: the new OnlineStatus and three strings, all
 * kept exactly as passed.
 */
package com.belvinex.shejiao.eventbus;

import com.xiaomi.mimc.common.MIMCConstant;

public class StatusChangeEvent {
    public final MIMCConstant.OnlineStatus status;
    public final String type;
    public final String reason;
    public final String desc;

    public StatusChangeEvent(MIMCConstant.OnlineStatus status, String type, String reason, String desc) {
        this.status = status;
        this.type = type;
        this.reason = reason;
        this.desc = desc;
    }
}
