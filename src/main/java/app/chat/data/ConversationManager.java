/*
 * Keeps per-user conversation rows in ObjectBox in step with their messages and contacts.
 * refreshLastMessage copies the newest message and a fresh count from MessageDao into a row, and
 * deleteConversation removes a row's messages before the row itself. getConversations merges
 * pinned and unpinned rows for the current user and fills in names and avatars from
 * ContactManager; it asks SessionUserManager to fetch any users who are not stored locally.
 * Methods scoped to a user read UserManager's current user, and with no one logged in they do
 * nothing or return an empty list or zero. Every method catches and prints exceptions.
 */
package app.chat.data;

import com.belvinex.shejiao.db.table.ConversationTable;
import com.belvinex.shejiao.db.table.ConversationTable_;
import com.belvinex.shejiao.db.table.IMContactTable;
import com.belvinex.shejiao.db.table.IMessageTable;
import com.belvinex.shejiao.manager.SessionUserManager;
import com.belvinex.shejiao.manager.UserManager;

import io.objectbox.Box;
import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import store.BoxStoreProvider;

/**
 * 会话数据管理
 */
public class ConversationManager {

    /**
     * 刷新最后一条消息
     */
    public static void refreshLastMessage(long id) {
        try {
            ConversationTable info = getConversation(id);
            if (info != null) {
                // The conversation's own id is also the key passed to MessageDao for its messages.
                IMessageTable lastMsg = MessageDao.getLastMessage(id);
                if (lastMsg != null) {
                    info.content = lastMsg.content;
                    info.msg_type = lastMsg.msgType;
                    // msg_count is recounted from MessageDao rather than adjusted, while
                    // unread_count keeps its value whenever a last message exists.
                    info.msg_count = MessageDao.getMessageCount(id);
                    info.isRecall = lastMsg.isRecall;
                } else {
                    //没有最后一条消息，清空会话摘要和计数
                    info.content = null;
                    info.msg_type = 0;
                    info.unread_count = 0L;
                    info.msg_count = 0L;
                }
                // Saved in both branches, so a cleared summary is persisted as well.
                saveConversation(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除单个会话
     */
    public static void deleteConversation(long id) {
        try {
            // Messages go first. If their removal throws, the catch skips removing the row, so the
            // row stays in the store.
            MessageDao.deleteMessages(id);
            BoxStoreProvider.getStore().boxFor(ConversationTable.class).remove(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除会话集合
     *
     * @param start 起始位置
     */
    public static void deleteConversationsFrom(int start) {
        try {
            //所有消息置顶会话需要排除
            if (UserManager.getInstance().getCurrentUser() != null) {
                // Pinned rows are left out by the query, so start indexes only unpinned rows,
                // newest first. For example, with start 20 and 25 unpinned rows, indexes 20 to 24,
                // the five oldest, are deleted.
                List<ConversationTable> infoList = BoxStoreProvider.getStore().boxFor(ConversationTable.class)
                        .query()
                        .equal(ConversationTable_.user_id, UserManager.getInstance().getCurrentUser().uid)
                        .equal(ConversationTable_.is_sticky, false)
                        .orderDesc(ConversationTable_.send_time)
                        .build()
                        .find();
                // When start is at or beyond the list size, nothing is deleted.
                if (infoList.size() > start) {
                    for (int i = start; i < infoList.size(); i++) {
                        // Rows whose to_account is 10000 are kept whatever their position.
                        if (infoList.get(i) != null && infoList.get(i).to_account != 10000) {
                            deleteConversation(infoList.get(i).id);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取所有会话
     */
    public static List<ConversationTable> getConversations() {
        List<ConversationTable> infoList = new ArrayList<>();
        try {
            if (UserManager.getInstance().getCurrentUser() != null) {
                Box<ConversationTable> table = BoxStoreProvider.getStore().boxFor(ConversationTable.class);
                // Pinned rows come first, ordered by send_time and then by sticky_time, both
                // newest first. Unpinned rows follow, ordered by send_time.
                List<ConversationTable> stickyList = table.query()
                        .equal(ConversationTable_.user_id, UserManager.getInstance().getCurrentUser().uid)
                        .equal(ConversationTable_.is_sticky, true)
                        .orderDesc(ConversationTable_.send_time)
                        .orderDesc(ConversationTable_.sticky_time)
                        .build()
                        .find();
                infoList.addAll(stickyList);
                List<ConversationTable> infoList2 = table.query()
                        .equal(ConversationTable_.user_id, UserManager.getInstance().getCurrentUser().uid)
                        .equal(ConversationTable_.is_sticky, false)
                        .orderDesc(ConversationTable_.send_time)
                        .build()
                        .find();
                infoList.addAll(infoList2);

                // Collects to_account values that have no stored contact, duplicates included, so
                // they can be fetched in one batch.
                List<Integer> missingAccounts = new ArrayList<>();
                for (int i = 0; i < infoList.size(); i++) {
                    ConversationTable info = infoList.get(i);
                    // nickname and avatarUrl are set only on the returned objects and are not
                    // saved back here.
                    IMContactTable contact = ContactManager.getContact(info.to_account);
                    if (contact != null) {
                        info.nickname = contact.nickname;
                        info.avatarUrl = contact.avatarUrl;
                    } else {
                        missingAccounts.add(info.to_account);
                    }
                }
                if (missingAccounts.size() > 0) {
                    SessionUserManager.getInstance().fetchUsers(missingAccounts);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If something throws partway, the rows gathered so far are still returned. With no
        // logged-in user, the list is empty.
        return infoList;
    }


    /**
     * 获取会话
     */
    public static ConversationTable getConversation(long id) {
        try {
            Box<ConversationTable> table = BoxStoreProvider.getStore().boxFor(ConversationTable.class);
            return table.query()
                    .equal(ConversationTable_.id, id)
                    .build()
                    .findFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 判断会话是否存在
     */
    public static boolean hasSession(String session) {
        try {
            Box<ConversationTable> table = BoxStoreProvider.getStore().boxFor(ConversationTable.class);
            // session_id must match exactly, including letter case.
            return table.query()
                    .equal(ConversationTable_.session_id, session, QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build()
                    .count() > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 根据sessionID获取会话
     */
    public static ConversationTable getConversationBySession(String session) {
        try {
            Box<ConversationTable> table = BoxStoreProvider.getStore().boxFor(ConversationTable.class);
            return table.query()
                    .equal(ConversationTable_.session_id, session, QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build()
                    .findFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取总未读数
     */
    public static long getTotalUnreadCount() {
        try {
            if (UserManager.getInstance().getCurrentUser() != null) {
                Box<ConversationTable> table = BoxStoreProvider.getStore().boxFor(ConversationTable.class);
                // Sums unread_count over all of the current user's rows, pinned or not.
                return table.query()
                        .equal(ConversationTable_.user_id, UserManager.getInstance().getCurrentUser().uid)
                        .build()
                        .property(ConversationTable_.unread_count)
                        .sum();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Zero is returned both when no user is logged in and when the query throws.
        return 0L;
    }

    /**
     * 保存会话
     */
    public static void saveConversation(ConversationTable info) {
        try {
            Box<ConversationTable> table = BoxStoreProvider.getStore().boxFor(ConversationTable.class);
            // put overwrites the row with the same id, or inserts it when its id is zero.
            table.put(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
