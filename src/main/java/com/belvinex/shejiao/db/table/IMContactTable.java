package com.belvinex.shejiao.db.table;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * A chat contact: the profile of a user the current user talks to.
 */
@Entity
public class IMContactTable {
    @Id
    public long id;
    public long uid;
    public int sex;
    public int UType;
    public String nickname;
    public String avatarUrl;
    public boolean isMember;
    public String birthday;
}
