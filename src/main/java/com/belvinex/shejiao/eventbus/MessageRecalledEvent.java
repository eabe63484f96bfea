/*
 * EventBus payload carrying one recalled message in a final field set at construction.
 */
package com.belvinex.shejiao.eventbus;

import com.belvinex.shejiao.db.table.IMessageTable;

public class MessageRecalledEvent {
    public final IMessageTable message;

    public MessageRecalledEvent(IMessageTable message) {
        this.message = message;
    }
}
