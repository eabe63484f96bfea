package com.belvinex.shejiao.db.table;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Transient;

/**
 * One conversation of the current user with a peer (to_account), with its summary.
 */
@Entity
public class ConversationTable {
    @Id
    public long id;
    public String session_id;
    public int user_id;
    public int send_uid;
    public int to_account;
    public String content;
    public int msg_type;
    public long msg_count;
    public long unread_count;
    public long send_time;
    public long mtime;
    public boolean isRecall;
    public boolean isTipsPublishDynamic;
    public boolean is_sticky;
    public long sticky_time;

    // Filled from the contact when the list is read.
    @Transient
    public String nickname;
    @Transient
    public String avatarUrl;
}
