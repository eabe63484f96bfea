/*
 * Turns decoded IM payloads into stored chat state. dispatchMessages sorts a batch by its msgType
 * string. Read receipts, recalls and love_bell items go straight to their handlers, while chat
 * messages, commands and notices are collected and passed on after the loop. saveMessages drops
 * repeated msgIds, files each chat message under a conversation keyed by the other party's uid,
 * updates that conversation's preview and counts, then inserts the rows, posts EventBus events and
 * requests unknown users. saveSyncMessages does the same for synced history. currentSessionId on
 * the shared instance decides which received messages count as already read.
 */
package com.belvinex.shejiao.im;

import com.belvinex.shejiao.db.table.ConversationTable;
import com.belvinex.shejiao.db.table.IMContactTable;
import com.belvinex.shejiao.db.table.IMessageTable;
import com.belvinex.shejiao.eventbus.MessageChangedEvent;
import com.belvinex.shejiao.eventbus.NewMessagesEvent;
import com.belvinex.shejiao.eventbus.SessionUpdatedEvent;
import com.belvinex.shejiao.im.bean.IMUserData;
import com.belvinex.shejiao.im.bean.Imessage;
import com.belvinex.shejiao.im.bean.MsgData;
import com.belvinex.shejiao.manager.ChatNotifier;
import com.belvinex.shejiao.manager.SessionUserManager;
import com.belvinex.shejiao.manager.UserManager;
import com.belvinex.shejiao.model.IMessageSyncModel;

import java.util.ArrayList;
import java.util.List;

import app.chat.data.ContactManager;
import app.chat.data.ConversationManager;
import app.chat.data.MessageDao;

import org.greenrobot.eventbus.EventBus;

public class MessageDispatcher {

    /**
     * Received messages whose session id equals this value are stored as read and do not raise the
     * unread count; nothing in this class assigns it, so it holds whatever callers last set.
     */
    public String currentSessionId = "";
    private static MessageDispatcher instance;

    public MessageDispatcher() {
    }

    /**
     * Lazily created shared instance; dispatchMessages always saves chat messages through it, so
     * this instance's currentSessionId is the one consulted.
     */
    public static MessageDispatcher getInstance() {
        if (instance == null) {
            instance = new MessageDispatcher();
        }
        return instance;
    }

    /**
     * 批量保存消息
     */
    private void saveMessages(List<MsgData> msgs) {
        // Any exception stops the whole batch: conversations already saved in the loop stay saved,
        // but none of the queued rows are inserted and no events are posted.
        try {
            if (msgs == null || msgs.size() <= 0) {
                return;
            }
            List<IMUserData> usersData = new ArrayList<>();
            List<Integer> unknownUids = new ArrayList<>();
            List<IMessageTable> imessages = new ArrayList<>();
            List<String> msgIdList = new ArrayList<>();
            for (MsgData msgData : msgs) {
                Imessage imessage = msgData.imessage;
                // A msgId already in storage is skipped, and so is one seen earlier in this same
                // batch, so a redelivered message is stored once.
                if (MessageDao.hasMessage(imessage.msgId)) {
                    continue;
                }
                if (msgIdList.contains(imessage.msgId)) {
                    continue;
                }
                msgIdList.add(imessage.msgId);
                boolean isSend = false;
                // A message counts as sent when its sender is the logged-in user; this one flag
                // later picks the peer, the unread rule, localPath, status and isRead.
                if (imessage.sendUid == UserManager.getInstance().getCurrentUser().uid) {
                    isSend = true;
                }
                // Only senders of received messages supply user data to save; for a sent message
                // whose recipient is not a known contact, that uid is queued for fetchUsers after
                // the batch instead.
                if (!isSend) {
                    usersData.add(msgData.userData);
                }
                if (isSend && !ContactManager.hasContact(imessage.toAccount)) {
                    unknownUids.add(imessage.toAccount);
                }
                ConversationTable conversation;
                String sessionId;
                int uid;
                // The session is keyed by the other party, the recipient for sent messages and the
                // sender otherwise, so both directions of one chat share a conversation.
                if (isSend) {
                    sessionId = SessionIdUtil.buildSessionId(imessage.toAccount);
                    uid = imessage.toAccount;
                } else {
                    sessionId = SessionIdUtil.buildSessionId(imessage.sendUid);
                    uid = imessage.sendUid;
                }
                boolean isCurrentSession = currentSessionId.equals(sessionId);

                long unReadCount = 0;
                conversation = ConversationManager.getConversationBySession(sessionId);
                // A new conversation gets its owner and parties filled in once here; an existing
                // one keeps the send_uid and to_account it already had.
                if (conversation == null) {
                    conversation = new ConversationTable();
                    conversation.session_id = sessionId;
                    conversation.user_id = UserManager.getInstance().getCurrentUser().uid;
                    conversation.send_uid = imessage.sendUid;
                    conversation.to_account = uid;
                }


                // Type 101 only sets isTipsPublishDynamic; preview, unread count, times and
                // msg_count stay as they were, though the message row is still stored below.
                if (imessage.msgType == 101) {
                    conversation.isTipsPublishDynamic = true;
                } else {
                    unReadCount = conversation.unread_count;
                    conversation.content = imessage.content;
                    // Unread rises only for a received message outside the open session: with
                    // unread_count 3, a received message for another session stores 4, while a
                    // sent one or one for the open session keeps 3.
                    if (!isSend && !isCurrentSession) {
                        unReadCount = unReadCount + 1;
                    }
                    conversation.unread_count = unReadCount;
                    conversation.send_time = msgData.timestamp;
                    conversation.mtime = System.currentTimeMillis();
                    conversation.msg_type = imessage.msgType;
                    // Stored rows do not include this batch until insertMessages runs after the
                    // loop, so rows already queued for the same conversation are added: 5 stored
                    // and 2 queued ahead of this one gives 5 + 1 + 2 = 8.
                    conversation.msg_count = MessageDao.getMessageCount(conversation.id) + 1 + countQueued(imessages, conversation.id);
                    conversation.isRecall = false;
                }

                // The conversation is saved before its message row is built, and that saved object
                // becomes the row's target, which countQueued later compares by id.
                ConversationManager.saveConversation(conversation);


                IMessageTable imessageTable = new IMessageTable();
                imessageTable.conversation.setTarget(conversation);
                imessageTable.msgId = imessage.msgId;
                imessageTable.msgType = imessage.msgType;
                imessageTable.createTime = System.currentTimeMillis();
                imessageTable.sendTime = msgData.timestamp;
                imessageTable.content = imessage.content;
                imessageTable.fileUrl = imessage.fileUrl;
                // localPath is kept only for the user's own messages; received ones start without
                // a local file.
                imessageTable.localPath = null;
                if (isSend) {
                    imessageTable.localPath = imessage.localPath;
                }
                imessageTable.imgW = imessage.imgW;
                imessageTable.imgH = imessage.imgH;
                imessageTable.isGif = imessage.isGif;
                imessageTable.sender_uid = imessage.sendUid;
                imessageTable.stickerId = imessage.stickerId;
                imessageTable.stickerUri = imessage.stickerUri;
                imessageTable.stickerAnimatedUri = imessage.stickerAnimatedUri;
                imessageTable.latitude = imessage.latitude;
                imessageTable.longitude = imessage.longitude;
                imessageTable.address = imessage.address;
                imessageTable.addressTitle = imessage.addressTitle;
                imessageTable.fileSize = imessage.fileSize;
                imessageTable.duration = imessage.duration;
                // Received messages of type 2 start with voiceIsRead false; every other
                // combination starts true.
                imessageTable.voiceIsRead = imessage.msgType != 2 || isSend;//自己发的语音默认就是已读
                imessageTable.giftTitle = imessage.giftTitle;
                imessageTable.giftUrl = imessage.giftUrl;
                imessageTable.giftPrice = imessage.giftPrice;
                imessageTable.isSend = isSend;
                // isRead is true for sent messages and for those arriving in the open session;
                // status copies the message's value only when sent and is 0 for received ones.
                imessageTable.isRead = isSend || isCurrentSession;
                imessageTable.status = isSend ? imessage.status : 0;
                imessageTable.msgIsRead = false;
                imessageTable.realToAccount = msgData.toUid;


                imessages.add(imessageTable);
            }
            // Order after the loop: contacts first, then the message rows, then UI events and
            // notifications, and finally fetchUsers for unknown recipients. This runs once per
            // batch, even when every message was skipped as already stored.
            saveUsers(usersData);
            MessageDao.insertMessages(imessages);
            EventBus.getDefault().post(new MessageChangedEvent());
            EventBus.getDefault().post(new NewMessagesEvent(imessages));
            ChatNotifier.getInstance().notifyMessages(imessages);
            if (unknownUids.size() > 0) {
                SessionUserManager.getInstance().fetchUsers(unknownUids);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*本批中已排队、尚未插入的该会话消息数*/
    private static long countQueued(List<IMessageTable> imessages, long conversationId) {
        // Counts rows already queued in this batch whose conversation target has the given id;
        // with nothing queued it returns 0.
        long count = 0;
        for (IMessageTable queued : imessages) {
            if (queued.conversation.getTarget().id == conversationId) {
                count++;
            }
        }
        return count;
    }

    /**
     * Wraps one message in a list for dispatchMessages; a null message is ignored.
     */
    public void dispatchMessage(MsgData msgData) {
        if (msgData != null) {
            List<MsgData> msgDataList = new ArrayList<>();
            msgDataList.add(msgData);
            dispatchMessages(msgDataList);
        }
    }

    public void dispatchMessages(List<MsgData> msgList) {
        // A null msgList, or any exception that escapes a handler, lands in the catch below and
        // stops routing of the remaining items.
        try {
            List<MsgData> chatMsgs = new ArrayList<>();
            List<MsgData> commands = new ArrayList<>();
            List<MsgData> notices = new ArrayList<>();
            for (int i = 0; i < msgList.size(); i++) {
                MsgData msgData = msgList.get(i);
                if (null == msgData) {
                    continue;
                }
                String msgType = msgData.msgType;
                if ("msg".equals(msgType)) {
                    //单聊/群聊（根据接收类型来判断）
                    int receiveType = msgData.receiveType;
                    // A chat message is kept when receiveType is 0, when it is 2 and sent by the
                    // current user, or when it is 1 and sent by someone else; any other
                    // combination is dropped without being stored.
                    if (receiveType == 0
                            || (receiveType == 2 && msgData.imessage.sendUid == UserManager.getInstance().getCurrentUser().uid)
                            || (receiveType == 1 && msgData.imessage.sendUid != UserManager.getInstance().getCurrentUser().uid)) {
                        chatMsgs.add(msgData);
                    }
                } else if ("command".equals(msgType)) {
                    //命令
                    commands.add(msgData);
                } else if ("read".equals(msgType)) {
                    //已读回执
                    ReadReceiptHandler.getInstance().handleRead(msgData);
                } else if ("recall".equals(msgType)) {
                    //撤回
                    RecallHandler.getInstance().handleRecall(msgData);
                } else if ("notice_message".equals(msgType)) {
                    //系统通知消息
                    notices.add(msgData);
                } else if ("love_bell".equals(msgType)) {
                    LoveBellHandler.getInstance().handleLoveBell(msgData);
                }
            }
            //消息(聊天)
            MessageDispatcher.getInstance().saveMessages(chatMsgs);
            //命令
            CommandHandler.getInstance().handleCommands(commands);
            //通知
            NoticeHandler.getInstance().handleNotices(notices);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*保存用户*/
    void saveUsers(List<IMUserData> usersData) {
        // Builds contact rows only for uids neither seen earlier in this list nor already stored:
        // for senders 7, 7 and 9 with 9 already known, one row for 7 is saved.
        try {
            List<IMContactTable> userTables = new ArrayList<>();
            List<Integer> uidList = new ArrayList<>();
            if (usersData != null && usersData.size() > 0) {
                for (IMUserData contact : usersData) {
                    int uid = contact.uid;
                    if (!uidList.contains(uid) && ContactManager.getContact(uid) == null) {
                        IMContactTable userTable = new IMContactTable();
                        userTable.uid = contact.uid;
                        userTable.sex = contact.sex;
                        userTable.avatarUrl = contact.avatarUrl;
                        userTable.nickname = contact.nickname;
                        userTable.UType = contact.usersType;
                        userTable.isMember = contact.isMember;
                        userTable.birthday = contact.birthday;
                        userTables.add(userTable);
                    }
                    uidList.add(uid);
                }
                // Called whenever the input list is non-empty, even if no new row was built.
                ContactManager.saveContacts(userTables);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*保存一条消息*/
    void saveMessage(MsgData msgData) {
        // Single-message form of saveMessages that bypasses the type routing and receiveType check
        // done in dispatchMessages.
        try {
            if (msgData != null) {
                List<MsgData> mDataList = new ArrayList<>();
                mDataList.add(msgData);
                saveMessages(mDataList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveSyncMessages(List<IMessageSyncModel> msgList) {
        // Synced history follows saveMessages with these differences: every conversation field is
        // rewritten on each message, unread_count is never touched, type 101 gets no special case,
        // no contacts are saved, and each row is stored read with status 0 and no localPath.
        try {
            if (msgList == null || msgList.size() <= 0) {
                return;
            }
            List<Integer> unknownUids = new ArrayList<>();
            List<IMessageTable> imessages = new ArrayList<>();
            List<String> msgIdList = new ArrayList<>();
            // Ends up holding the conversation of the last message actually processed; only that
            // session gets a SessionUpdatedEvent after the loop.
            ConversationTable conversationTable = null;
            for (IMessageSyncModel syncModel : msgList) {
                if (MessageDao.hasMessage(syncModel.msgId)) {
                    continue;
                }
                if (msgIdList.contains(syncModel.msgId)) {
                    continue;
                }

                msgIdList.add(syncModel.msgId);

                boolean isSend = false;
                if (syncModel.fromUid == UserManager.getInstance().getCurrentUser().uid) {
                    isSend = true;
                }
                // Unlike saveMessages, senders are queued for fetchUsers whether or not they are
                // already contacts, each uid once.
                if (!isSend && !unknownUids.contains(syncModel.fromUid)) {
                    unknownUids.add(syncModel.fromUid);
                }

                String sessionId;
                int uid;


                if (isSend) {
                    sessionId = SessionIdUtil.buildSessionId(syncModel.toUid);
                    uid = syncModel.toUid;
                } else {
                    sessionId = SessionIdUtil.buildSessionId(syncModel.fromUid);
                    uid = syncModel.fromUid;
                }

                conversationTable = ConversationManager.getConversationBySession(sessionId);
                if (conversationTable == null) {
                    conversationTable = new ConversationTable();
                    conversationTable.session_id = sessionId;
                }
                // Each message overwrites preview, parties, times and type, so after the batch the
                // conversation reflects its last message in list order.
                conversationTable.content = syncModel.content;
                conversationTable.user_id = UserManager.getInstance().getCurrentUser().uid;
                conversationTable.to_account = uid;
                conversationTable.send_uid = syncModel.fromUid;
                conversationTable.send_time = syncModel.sendTime;
                conversationTable.mtime = System.currentTimeMillis();
                conversationTable.msg_type = syncModel.msgType;
                conversationTable.msg_count = MessageDao.getMessageCount(conversationTable.id) + 1 + countQueued(imessages, conversationTable.id);
                conversationTable.isRecall = false;

                ConversationManager.saveConversation(conversationTable);


                IMessageTable imessageTable = new IMessageTable();
                imessageTable.conversation.setTarget(conversationTable);
                imessageTable.msgId = syncModel.msgId;
                imessageTable.msgType = syncModel.msgType;
                imessageTable.createTime = System.currentTimeMillis();
                imessageTable.sendTime = syncModel.sendTime;
                imessageTable.content = syncModel.content;
                imessageTable.fileUrl = syncModel.fileUrl;
                imessageTable.localPath = null;
                imessageTable.imgW = syncModel.imgW;
                imessageTable.imgH = syncModel.imgH;
                imessageTable.isGif = syncModel.isGif;
                imessageTable.sender_uid = syncModel.fromUid;
                imessageTable.stickerId = syncModel.stickerId;
                imessageTable.stickerUri = syncModel.stickerUri;
                imessageTable.stickerAnimatedUri = syncModel.stickerAnimatedUri;
                imessageTable.latitude = syncModel.latitude;
                imessageTable.longitude = syncModel.longitude;
                imessageTable.address = syncModel.address;
                imessageTable.addressTitle = syncModel.addressTitle;
                imessageTable.fileSize = syncModel.fileSize;
                imessageTable.duration = syncModel.duration;
                imessageTable.voiceIsRead = syncModel.msgType != 2 || isSend;//自己发的语音默认就是已读
                imessageTable.giftId = syncModel.giftId;
                imessageTable.giftTitle = syncModel.giftTitle;
                imessageTable.giftUrl = syncModel.giftUrl;
                imessageTable.giftPrice = syncModel.giftPrice;
                imessageTable.isSend = isSend;
                // Synced rows are stored read with status 0, whatever their direction.
                imessageTable.isRead = true;
                imessageTable.status = 0;
                imessageTable.msgIsRead = false;


                imessages.add(imessageTable);
            }

            MessageDao.insertMessages(imessages);
            EventBus.getDefault().post(new MessageChangedEvent());
            // When every item was already stored no conversation is set, so only
            // MessageChangedEvent is posted.
            if (conversationTable != null) {
                EventBus.getDefault().post(new SessionUpdatedEvent(conversationTable.session_id));
            }
            if (unknownUids.size() > 0) {
                SessionUserManager.getInstance().fetchUsers(unknownUids);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
