package com.belvinex.shejiao.net;

import com.belvinex.shejiao.model.UsersLoginModel;
import com.belvinex.shejiao.net.base.BaseRequest;

import java.util.Collections;

import okhttp3.Call;

/**
 * Withdraws the account's deletion; the answer is the login result of the reactivated account.
 */
public class CancelDestroyLoginRequest extends BaseRequest<UsersLoginModel> {
    public Call request(String sessionId) {
        return post("user/cancelDestroy", Collections.singletonMap("sessionId", sessionId), UsersLoginModel.class);
    }
}
