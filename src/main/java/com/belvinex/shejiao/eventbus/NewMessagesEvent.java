/*
 * EventBus payload holding a list of messages; the reference is kept as given, so later changes to
 * that list show through.
 */
package com.belvinex.shejiao.eventbus;

import com.belvinex.shejiao.db.table.IMessageTable;

import java.util.List;

public class NewMessagesEvent {
    public final List<IMessageTable> messages;

    public NewMessagesEvent(List<IMessageTable> messages) {
        this.messages = messages;
    }
}
