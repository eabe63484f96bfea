package com.belvinex.shejiao.manager;

public class ChannelUtil {
    /**
     * The distribution channel from the settings.
     */
    public static String getChannel() {
        return ConfigManager.getInstance().getConfig().channel;
    }
}
