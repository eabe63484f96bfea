package com.belvinex.shejiao.im.bean;

/**
 * The envelope sent over MIMC; msgType tells which of the data fields it carries.
 */
public class MsgData {
    public String msgType;
    public int receiveType;
    public String packetId;
    public long timestamp;
    public int appid;
    public String channel;
    public String platform;
    public int osVersion;
    public int appVersion;
    public String platformCode;
    public int fromUid;
    public int toUid;
    public IMUserData userData;
    public Imessage imessage;
    public IMCommandData commandData;
    public IMReadData readData;
    public IMRecallData recallData;
}
