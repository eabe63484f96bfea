/*
 * Query property handles for ConversationTable, used in ObjectBox query builders in place of field
 * names. There are seven handles: id, session_id, user_id, unread_count, send_time, is_sticky and
 * sticky_time, so queries through this class can filter or sort only on those seven fields.
 */
package com.belvinex.shejiao.db.table;

import io.objectbox.Property;

/**
 * Properties of ConversationTable, as the ObjectBox processor generates them.
 */
public final class ConversationTable_ {
    public static final Property<ConversationTable> id = new Property<>(ConversationTable.class, "id");
    public static final Property<ConversationTable> session_id = new Property<>(ConversationTable.class, "session_id");
    public static final Property<ConversationTable> user_id = new Property<>(ConversationTable.class, "user_id");
    public static final Property<ConversationTable> unread_count = new Property<>(ConversationTable.class, "unread_count");
    public static final Property<ConversationTable> send_time = new Property<>(ConversationTable.class, "send_time");
    public static final Property<ConversationTable> is_sticky = new Property<>(ConversationTable.class, "is_sticky");
    public static final Property<ConversationTable> sticky_time = new Property<>(ConversationTable.class, "sticky_time");
}
