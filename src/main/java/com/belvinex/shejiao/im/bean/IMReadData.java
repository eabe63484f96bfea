/*
 * Read-receipt payload inside MsgData, carrying only a toUid.
 */
package com.belvinex.shejiao.im.bean;

public class IMReadData {
    public int toUid;
}
