package com.belvinex.shejiao.db.table;

import io.objectbox.Property;

/**
 * Properties of IMessageTable, as the ObjectBox processor generates them.
 */
public final class IMessageTable_ {
    public static final Property<IMessageTable> id = new Property<>(IMessageTable.class, 1, long.class, "id");
    public static final Property<IMessageTable> conversationId = new Property<>(IMessageTable.class, 2, long.class, "conversationId");
    public static final Property<IMessageTable> msgId = new Property<>(IMessageTable.class, 3, String.class, "msgId");
    public static final Property<IMessageTable> packetId = new Property<>(IMessageTable.class, 4, String.class, "packetId");
    public static final Property<IMessageTable> ossPath = new Property<>(IMessageTable.class, 5, String.class, "ossPath");
    public static final Property<IMessageTable> sendTime = new Property<>(IMessageTable.class, 6, long.class, "sendTime");
    public static final Property<IMessageTable> isSend = new Property<>(IMessageTable.class, 7, boolean.class, "isSend");
}
