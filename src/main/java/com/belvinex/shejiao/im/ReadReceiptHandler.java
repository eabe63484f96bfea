/*
 * Handles a read receipt. It marks as read every stored message the current user sent in the
 * conversation with the receipt's sender, saves them in one bulk put, and then posts
 * MessageChangedEvent so lists reload. The conversation is found by the session id built from the
 * sender's uid. If there is no such conversation, nothing changes and no event is posted. Any
 * exception is printed and swallowed.
 */
package com.belvinex.shejiao.im;

import com.belvinex.shejiao.db.table.ConversationTable;
import com.belvinex.shejiao.db.table.IMessageTable;
import com.belvinex.shejiao.db.table.IMessageTable_;
import com.belvinex.shejiao.eventbus.MessageChangedEvent;
import com.belvinex.shejiao.im.bean.MsgData;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import app.chat.data.ConversationManager;
import app.chat.data.MessageDao;
import store.BoxStoreProvider;

public class ReadReceiptHandler {
    private static ReadReceiptHandler instance;

    public static ReadReceiptHandler getInstance() {
        if (instance == null) {
            instance = new ReadReceiptHandler();
        }
        return instance;
    }

    /**
     * The sender of the receipt has read what the current user sent to them.
     */
    void handleRead(MsgData msgData) {
        try {
            // The session id is the current uid, an underscore and the peer uid, so current user 7
            // and sender 42 give "7_42".
            ConversationTable conversation = ConversationManager.getConversationBySession(
                    SessionIdUtil.buildSessionId(msgData.fromUid));
            if (conversation == null) {
                return;
            }
            List<IMessageTable> messages = BoxStoreProvider.getStore().boxFor(IMessageTable.class).query()
                    .equal(IMessageTable_.conversationId, conversation.id)
                    .equal(IMessageTable_.isSend, true)
                    .build()
                    .find();
            for (IMessageTable message : messages) {
                message.msgIsRead = true;
            }
            // These entities already have ids, so the put overwrites them instead of adding rows;
            // insertMessages swallows its own errors, so the event below is posted either way.
            MessageDao.insertMessages(messages);
            EventBus.getDefault().post(new MessageChangedEvent());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
