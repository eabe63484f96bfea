package com.belvinex.shejiao.model;

/**
 * The logged-in user as the login answer gives it; UserManager keeps it.
 */
public class UsersLoginModel {
    public int uid;
    public String sessionId;
    public String nickname;
    public String avatarUrl;
    public int sex;
    public int UType;
    public boolean isMember;
    public String birthday;
    public int chatPayModel;
    public int reviewStatus;
    public boolean isFreeze;
    public int destroyStatus;
    public WalletModel wallet;
}
