/*
 * Applies a recall notice: the stored message named by recallData.msgId is flagged isRecall, its
 * conversation's unread count drops by one if that message was unread, the last-message preview is
 * refreshed, and the UI is told through two EventBus events. A null msgData, missing recallData or
 * unknown msgId ends the call silently.
 */
package com.belvinex.shejiao.im;

import com.belvinex.shejiao.db.table.ConversationTable;
import com.belvinex.shejiao.db.table.IMessageTable;
import com.belvinex.shejiao.eventbus.MessageChangedEvent;
import com.belvinex.shejiao.eventbus.MessageRecalledEvent;
import com.belvinex.shejiao.im.bean.IMRecallData;
import com.belvinex.shejiao.im.bean.MsgData;

import app.chat.data.ConversationManager;
import app.chat.data.MessageDao;

import org.greenrobot.eventbus.EventBus;

public class RecallHandler {

    private static RecallHandler instance;

    public RecallHandler() {
    }

    public static RecallHandler getInstance() {
        if (instance == null) {
            instance = new RecallHandler();
        }
        return instance;
    }

    void handleRecall(MsgData msgData) {
        try {
            if (msgData == null) {
                return;
            }
            IMRecallData recallData = msgData.recallData;
            if (recallData == null) {
                return;
            }
            IMessageTable imessage = MessageDao.getMessageById(recallData.msgId);
            if (null == imessage) {
                return;
            }
            // The row is updated rather than deleted, so it stays in the conversation with
            // isRecall set.
            imessage.isRecall = true;
            MessageDao.updateMessage(imessage);
            ConversationTable currentConversation = imessage.conversation.getTarget();
            // The conversation is saved here only when its count changes, and the check for a
            // positive count keeps unread from going below zero.
            if (!imessage.isRead && currentConversation.unread_count > 0) {
                //这条消息未读且未读数大于0，撤回之后，那么对应的未读数也应该减1
                currentConversation.unread_count = currentConversation.unread_count - 1;
                //更新消息后，需要刷新该消息对应的会话
                ConversationManager.saveConversation(currentConversation);
            }
            //如果要删除的消息是最后一条，那么需要刷新消息对应的会话的最后一条消息，如果不是最后一条，那么不影响会话的显示。
            ConversationManager.refreshLastMessage(currentConversation.id);
            //eventBus通知界面已经删除了某条消息
            EventBus.getDefault().post(new MessageRecalledEvent(imessage));
            //通知界面会话列表需要更新
            EventBus.getDefault().post(new MessageChangedEvent());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
