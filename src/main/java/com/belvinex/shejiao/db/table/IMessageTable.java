/*
 * ObjectBox entity for a stored chat message; a single class holds the fields for text, media,
 * sticker, location and gift messages side by side.
 */
package com.belvinex.shejiao.db.table;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.relation.ToOne;

/**
 * One chat message, stored in its conversation.
 */
@Entity
public class IMessageTable {
    @Id
    public long id;
    public ToOne<ConversationTable> conversation = new ToOne<>();
    /**
     * MessageDao and ReadReceiptHandler select a conversation's messages by this value.
     */
    public long conversationId;
    public String msgId;
    /**
     * MessageDao.updateSendStatus finds the message by this value to set its status.
     */
    public String packetId;
    public int msgType;
    public String content;
    public long createTime;
    public long sendTime;
    public int sender_uid;
    public int realToAccount;
    /**
     * ReadReceiptHandler marks only messages with this flag set, and ChatNotifier skips them.
     */
    public boolean isSend;
    /**
     * ChatNotifier skips messages with this flag set.
     */
    public boolean isRead;
    /**
     * Set to true for sent messages when a read receipt arrives.
     */
    public boolean msgIsRead;
    public boolean isRecall;
    public int status;
    public String fileUrl;
    public String localPath;
    /**
     * Matched case-sensitively by MessageDao.getMessageByObjectKey.
     */
    public String ossPath;
    public long fileSize;
    public int imgW;
    public int imgH;
    public boolean isGif;
    public int duration;
    public boolean voiceIsRead;
    public String stickerId;
    public String stickerUri;
    public String stickerAnimatedUri;
    public double latitude;
    public double longitude;
    public String address;
    public String addressTitle;
    public int giftId;
    public String giftTitle;
    public String giftUrl;
    public int giftPrice;
}
