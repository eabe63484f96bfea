package com.belvinex.shejiao.net;

import com.belvinex.shejiao.net.base.BaseRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server to send an SMS captcha to the phone.
 */
public class SmsCaptchaRequest extends BaseRequest<Boolean> {
    public void request(String phone, String areaCode, int type) {
        Map<String, Object> body = new HashMap<>();
        body.put("phone", phone);
        body.put("areaCode", areaCode);
        body.put("type", type);
        post("sms/captcha", body, Boolean.class);
    }
}
