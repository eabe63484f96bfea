/*
 * Stand-in for the app's API server and its OSS object endpoint: an HTTP server on this machine
 * answering the app's requests from its own in-memory state. Replies are {code, msg, data}.
 *   POST /sms/captcha        {phone, areaCode, type}  records the request; an empty phone is refused
 *   POST /user/cancelDestroy {sessionId}              the session's user, no longer marked for deletion
 *   POST /im/token           {sessionId}              a new IM token for the session's user
 *   POST /im/message/report  MsgData                  records a delivered message
 *   POST /user/list          {uids}                   the known users among those uids
 *   PUT  /<bucket>/<key>                              stores an object (OSS path style); empty ones are refused
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class ApiServer extends Dispatcher {
    /** Users by session id, as the login answers give them. */
    public final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    public final List<JsonObject> captchaRequests = new CopyOnWriteArrayList<>();
    public final List<JsonObject> reportedMessages = new CopyOnWriteArrayList<>();
    /** IM tokens by uid. */
    public final Map<Integer, String> tokens = new ConcurrentHashMap<>();
    /** OSS objects by "bucket/key". */
    public final Map<String, byte[]> objects = new ConcurrentHashMap<>();

    private static ApiServer instance;

    /** Starts the server once on the port of the given base URL, e.g. the app's apiUrl setting. */
    public static synchronized ApiServer start(String baseUrl) throws IOException {
        if (instance == null) {
            ApiServer server = new ApiServer();
            MockWebServer web = new MockWebServer();
            web.setDispatcher(server);
            web.start(java.net.URI.create(baseUrl).getPort());
            instance = server;
        }
        return instance;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String path = request.getPath();
        if ("PUT".equals(request.getMethod())) {
            return putObject(path.substring(1), request.getBody().readByteArray());
        }
        JsonObject body = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
        switch (path) {
            case "/sms/captcha":
                if (!body.has("phone") || body.get("phone").getAsString().isEmpty()) {
                    return reply(400, "手机号不能为空", null);
                }
                captchaRequests.add(body);
                return reply(200, "ok", new JsonPrimitive(true));
            case "/user/cancelDestroy": {
                JsonObject user = users.get(body.get("sessionId").getAsString());
                if (user == null) {
                    return reply(401, "登录已失效，请重新登录", null);
                }
                user.addProperty("destroyStatus", 0);
                return reply(200, "ok", user);
            }
            case "/im/token": {
                JsonObject user = body.has("sessionId") ? users.get(body.get("sessionId").getAsString()) : null;
                if (user == null) {
                    return reply(401, "登录已失效，请重新登录", null);
                }
                String token = UUID.randomUUID().toString();
                tokens.put(user.get("uid").getAsInt(), token);
                return reply(200, "ok", new JsonPrimitive(token));
            }
            case "/im/message/report":
                reportedMessages.add(body);
                return reply(200, "ok", null);
            case "/user/list": {
                JsonArray found = new JsonArray();
                for (JsonElement uid : body.getAsJsonArray("uids")) {
                    for (JsonObject user : users.values()) {
                        if (user.get("uid").getAsInt() == uid.getAsInt()) {
                            found.add(user);
                        }
                    }
                }
                return reply(200, "ok", found);
            }
            default:
                return reply(404, "no such request: " + path, null);
        }
    }

    private MockResponse putObject(String bucketAndKey, byte[] bytes) {
        String requestId = UUID.randomUUID().toString();
        if (bytes.length == 0) {
            return new MockResponse().setResponseCode(400).setHeader("x-oss-request-id", requestId)
                    .setHeader("Content-Type", "application/xml")
                    .setBody("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>InvalidArgument</Code>"
                            + "<Message>empty object</Message><RequestId>" + requestId + "</RequestId></Error>");
        }
        objects.put(bucketAndKey, bytes);
        return new MockResponse().setResponseCode(200).setHeader("x-oss-request-id", requestId)
                .setHeader("ETag", "\"" + okio.ByteString.of(bytes).md5().hex().toUpperCase() + "\"");
    }

    private static MockResponse reply(int code, String msg, JsonElement data) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("msg", msg);
        json.add("data", data);
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(json.toString());
    }
}
