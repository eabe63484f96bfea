/*
 * Property handles for the IMessageTable fields that queries use: conversationId and isSend for
 * filtering, sendTime and id for ordering, and three string ids that MessageDao matches
 * case-sensitively.
 */
package com.belvinex.shejiao.db.table;

import io.objectbox.Property;

/**
 * Properties of IMessageTable, as the ObjectBox processor generates them.
 */
public final class IMessageTable_ {
    public static final Property<IMessageTable> id = new Property<>(IMessageTable.class, "id");
    public static final Property<IMessageTable> conversationId = new Property<>(IMessageTable.class, "conversationId");
    public static final Property<IMessageTable> msgId = new Property<>(IMessageTable.class, "msgId");
    public static final Property<IMessageTable> packetId = new Property<>(IMessageTable.class, "packetId");
    public static final Property<IMessageTable> ossPath = new Property<>(IMessageTable.class, "ossPath");
    /**
     * Primary sort key, newest first, when MessageDao looks for a conversation's last message.
     */
    public static final Property<IMessageTable> sendTime = new Property<>(IMessageTable.class, "sendTime");
    /**
     * Lets ReadReceiptHandler select only the messages the current user sent.
     */
    public static final Property<IMessageTable> isSend = new Property<>(IMessageTable.class, "isSend");
}
