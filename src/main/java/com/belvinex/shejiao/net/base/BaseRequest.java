/*
 * Sends a JSON body by POST to the configured apiUrl plus a path, using one OkHttpClient shared by
 * every request, and routes the answer to overridable callbacks. post builds the call through
 * newCall and enqueues it. On OkHttp's background thread, the reply's code and msg are read first.
 * A code of 200 decodes the data field into the type the subclass passed, while any other code, or
 * a transport failure, becomes an ErrorResult. deliver posts each outcome to the main looper, so
 * onPostExecute and onErrorResult always run on the main thread.
 */
package com.belvinex.shejiao.net.base;

import android.os.Handler;
import android.os.Looper;

import com.belvinex.shejiao.manager.ConfigManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * A JSON POST to the API server. The answer {code, msg, data} goes to onPostExecute(data) when
 * code is 200, else to onErrorResult, both on the main thread.
 */
public class BaseRequest<T> {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public void onPostExecute(T data) {
    }

    public void onErrorResult(ErrorResult result) {
    }

    protected static Call newCall(String path, Object body) {
        Request request = new Request.Builder()
                .url(ConfigManager.getInstance().getConfig().apiUrl + path)
                .post(RequestBody.create(JSON, new Gson().toJson(body)))
                .build();
        return CLIENT.newCall(request);
    }

    protected Call post(String path, Object body, Type dataType) {
        Call call = newCall(path, body);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ErrorResult result = new ErrorResult();
                // -1 marks a call that got no answer at all, unlike server codes such as 200; msg
                // then holds the IOException's message, which can be null.
                result.code = -1;
                result.msg = e.getMessage();
                deliver(() -> onErrorResult(result));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole body is read once as a string and must parse to a JSON object; the
                // same object feeds both the code check and the data decode below.
                JsonObject json = JsonParser.parseString(response.body().string()).getAsJsonObject();
                ErrorResult result = new Gson().fromJson(json, ErrorResult.class);
                if (result.code == 200) {
                    // dataType carries the full generic type, usually from a TypeToken, because T
                    // is erased at runtime and Gson could not rebuild a List of rows from T alone.
                    T data = new Gson().fromJson(json.get("data"), dataType);
                    deliver(() -> onPostExecute(data));
                } else {
                    deliver(() -> onErrorResult(result));
                }
            }
        });
        // The enqueued Call is returned so a caller can cancel it.
        return call;
    }

    private static void deliver(Runnable runnable) {
        // A fresh Handler on the main looper each time; the runnable waits behind whatever the
        // main thread is already doing.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
