package com.belvinex.shejiao.net;

import com.belvinex.shejiao.im.bean.MsgData;
import com.belvinex.shejiao.net.base.BaseRequest;

/**
 * Reports a message that reached the IM server.
 */
public class UploadMessageRequest extends BaseRequest<Object> {
    public void request(MsgData data) {
        post("im/message/report", data, Object.class);
    }
}
