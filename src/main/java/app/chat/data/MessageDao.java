/*
 * Static access to stored chat messages through a box of IMessageTable that is fetched from the
 * shared store on each call. Reads and writes other than deleteMessages catch any exception, print
 * it, and fall back to null, 0 or no effect, so callers see a failure the same way as "not found".
 * Lookups by a string id go through findBy, which matches case-sensitively and takes the first
 * hit. updateSendStatus ties these together: find by packet id, save the new status, then post a
 * MessageUpdateEvent so screens redraw.
 */
package app.chat.data;

import com.belvinex.shejiao.db.table.IMessageTable;
import com.belvinex.shejiao.db.table.IMessageTable_;
import com.belvinex.shejiao.eventbus.MessageUpdateEvent;

import io.objectbox.Box;
import io.objectbox.query.QueryBuilder;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import store.BoxStoreProvider;

/**
 * 消息数据管理
 */
public class MessageDao {

    private static Box<IMessageTable> box() {
        return BoxStoreProvider.getStore().boxFor(IMessageTable.class);
    }

    /**
     * 会话的最后一条消息
     */
    public static IMessageTable getLastMessage(long conversationId) {
        try {
            // Sorting by sendTime and then by id, both descending, puts the newest message first;
            // when two messages share a sendTime, the one with the higher id wins.
            return box().query()
                    .equal(IMessageTable_.conversationId, conversationId)
                    .orderDesc(IMessageTable_.sendTime)
                    .orderDesc(IMessageTable_.id)
                    .build()
                    .findFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached both for a conversation with no messages and when the query throws.
        return null;
    }

    /**
     * 会话的消息数
     */
    public static long getMessageCount(long conversationId) {
        try {
            return box().query()
                    .equal(IMessageTable_.conversationId, conversationId)
                    .build()
                    .count();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed query also gives 0, so an empty conversation and an error look the same.
        return 0L;
    }

    /**
     * 删除会话的所有消息
     */
    public static void deleteMessages(long conversationId) {
        // This query is not wrapped in try, so store exceptions here reach the caller.
        List<IMessageTable> messages = box().query()
                .equal(IMessageTable_.conversationId, conversationId)
                .build()
                .find();
        for (IMessageTable message : messages) {
            // Each message is removed by its own call, and the box is fetched again on each pass.
            box().remove(message.id);
        }
    }

    public static IMessageTable getMessageById(String msgId) {
        return findBy(IMessageTable_.msgId, msgId);
    }

    public static IMessageTable getMessageByObjectKey(String ossPath) {
        return findBy(IMessageTable_.ossPath, ossPath);
    }

    public static boolean hasMessage(String msgId) {
        // True only for an exact, case-sensitive msgId match; a failed query reads as false.
        return getMessageById(msgId) != null;
    }

    public static void insertMessages(List<IMessageTable> messages) {
        try {
            // With ObjectBox, put inserts entities whose id is 0 and overwrites those with an
            // existing id.
            box().put(messages);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateMessage(IMessageTable message) {
        try {
            box().put(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送回执或超时：更新该包的消息状态并通知界面
     */
    public static void updateSendStatus(String packetId, int status) {
        // With no message for this packetId, nothing is saved and no event is posted.
        IMessageTable message = findBy(IMessageTable_.packetId, packetId);
        if (message != null) {
            message.status = status;
            updateMessage(message);
            // The event carries the same object that was just saved with the new status.
            EventBus.getDefault().post(new MessageUpdateEvent(message));
        }
    }

    private static IMessageTable findBy(io.objectbox.Property<IMessageTable> property, String value) {
        try {
            return box().query()
                    .equal(property, value, QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build()
                    .findFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
