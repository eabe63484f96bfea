/*
 * Posts the given user ids as "uids" to user/list, and has BaseRequest decode the answer's data
 * field as a list of contact rows for onPostExecute or onErrorResult.
 */
package com.belvinex.shejiao.net;

import com.belvinex.shejiao.db.table.IMContactTable;
import com.belvinex.shejiao.net.base.BaseRequest;
import com.google.gson.reflect.TypeToken;

import java.util.Collections;
import java.util.List;

/**
 * Fetches the profiles of the given users.
 */
public class UserListRequest extends BaseRequest<List<IMContactTable>> {
    public void request(List<Integer> uids) {
        post("user/list", Collections.singletonMap("uids", uids),
                new TypeToken<List<IMContactTable>>() { }.getType());
    }
}
