/*
 * Plain holder for a history message, with sender and receiver uids and a send time; unlike
 * IMessageTable, it has no localPath, ossPath, read flags or send status.
 */
package com.belvinex.shejiao.model;

/**
 * A history message as the server's sync answer gives it.
 */
public class IMessageSyncModel {
    public String msgId;
    public int fromUid;
    public int toUid;
    public int msgType;
    public String content;
    public long sendTime;
    public String fileUrl;
    public long fileSize;
    public int imgW;
    public int imgH;
    public boolean isGif;
    public int duration;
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
