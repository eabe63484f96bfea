package com.belvinex.shejiao.im.bean;

/**
 * The sender's profile, sent with each message.
 */
public class IMUserData {
    public int uid;
    public int sex;
    public int usersType;
    public String nickname;
    public String avatarUrl;
    public boolean isMember;
    public String birthday;
    public int chatPayModel;
    public int reviewStatus;
    public int coinNum;
}
