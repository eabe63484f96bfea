/*
 * Plain Gson target for the bundled config file; fields missing from the JSON keep Java defaults
 * (null, 0, false), and each getter just returns its field.
 */
package com.belvinex.shejiao.model;

/**
 * The app's settings, read from res/raw/app_config.json.
 */
public class ConfigModel {
    public String apiUrl;
    public String ossEndpoint;
    public String ossAccessKeyId;
    public String ossAccessKeySecret;
    public String channel;
    public String IMAppid;
    public int msgCoinPrice;
    public boolean isMessageCallback;

    public String getIMAppid() {
        return IMAppid;
    }

    public int getMsgCoinPrice() {
        return msgCoinPrice;
    }

    public boolean getIsMessageCallback() {
        return isMessageCallback;
    }
}
