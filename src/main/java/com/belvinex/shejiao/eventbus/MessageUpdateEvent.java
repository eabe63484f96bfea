/*
 * EventBus payload that MessageDao.updateSendStatus posts with the message whose status it has
 * just saved.
 */
package com.belvinex.shejiao.eventbus;

import com.belvinex.shejiao.db.table.IMessageTable;

public class MessageUpdateEvent {
    public final IMessageTable message;

    public MessageUpdateEvent(IMessageTable message) {
        this.message = message;
    }
}
