/*
 * Runs the instant-messaging client end to end under Robolectric. The MimcClient singleton logs in
 * with tokens from the test ApiServer, and a second MIMCUser for account 2002 plays the peer,
 * decoding each payload it receives into the inbox list. The MIMC stub logs in on a worker thread
 * and delivers on the main looper only after send returns, so tests poll with TestSupport.await
 * rather than asserting at once. Messages built by chat are either sent over the connection or
 * pushed straight into MessageDispatcher, then checked through MessageDao, ConversationManager,
 * posted events and the server's stored uploads and reports. Singletons outlive each test, so
 * setUp and tearDown reset the user, the callback flag and the open session.
 */
package com.belvinex.shejiao.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import com.belvinex.shejiao.R;
import com.belvinex.shejiao.TestSupport;
import com.belvinex.shejiao.activity.MainActivity;
import com.belvinex.shejiao.db.table.ConversationTable;
import com.belvinex.shejiao.db.table.IMessageTable;
import com.belvinex.shejiao.eventbus.MessageChangedEvent;
import com.belvinex.shejiao.eventbus.MessageUpdateEvent;
import com.belvinex.shejiao.eventbus.NewMessagesEvent;
import com.belvinex.shejiao.eventbus.StatusChangeEvent;
import com.belvinex.shejiao.im.bean.IMCommandData;
import com.belvinex.shejiao.im.bean.IMReadData;
import com.belvinex.shejiao.im.bean.IMRecallData;
import com.belvinex.shejiao.im.bean.IMUserData;
import com.belvinex.shejiao.im.bean.Imessage;
import com.belvinex.shejiao.im.bean.MsgData;
import com.belvinex.shejiao.manager.ConfigManager;
import com.belvinex.shejiao.manager.UserManager;
import com.google.gson.Gson;
import com.xiaomi.mimc.MIMCMessage;
import com.xiaomi.mimc.MIMCUser;
import com.xiaomi.mimc.common.MIMCConstant.OnlineStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import app.chat.data.ContactManager;
import app.chat.data.ConversationManager;
import app.chat.data.MessageDao;
import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ImTest {
    /**
     * The uids double as MIMC account names through String.valueOf.
     */
    private static final int ME = 1001;
    private static final int PEER = 2002;
    /**
     * The same singleton instance serves every test, which is why both setUp and tearDown destroy
     * its user.
     */
    private final MimcClient client = MimcClient.getInstance();
    /**
     * The peer's handler appends to this list while polling conditions read it; the copy-on-write
     * list allows reads during appends.
     */
    private final List<MsgData> inbox = new CopyOnWriteArrayList<>();
    private ApiServer server;
    private TestSupport.Events events;
    private MIMCUser peer;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        // Drops any MIMC user an earlier test left behind before the user info for ME is saved.
        client.destroyUser();
        TestSupport.login(ME);
        events = TestSupport.events();
    }

    @After
    public void tearDown() {
        client.destroyUser();
        if (peer != null) {
            peer.destroy();
        }
        // Tests switch this flag off and open a session; both are restored so later tests start
        // from the defaults.
        ConfigManager.getInstance().getConfig().isMessageCallback = true;
        MessageDispatcher.getInstance().currentSessionId = "";
    }

    private void connect() throws Exception {
        client.login();
        // The stub fetches the token on a new thread, so ONLINE arrives later and must be awaited.
        TestSupport.await(() -> client.getOnlineStatus() == OnlineStatus.ONLINE);
        AtomicBoolean online = new AtomicBoolean();
        // The peer must be online before any send, because the stub hands a payload only to a user
        // currently in its online map.
        peer = MIMCUser.newInstance(1, String.valueOf(PEER), null);
        // Under the stub, any non-empty token brings the user online.
        peer.registerTokenFetcher(() -> "token");
        peer.registerOnlineStatusListener((status, type, reason, desc) -> online.set(status == OnlineStatus.ONLINE));
        peer.registerMessageHandler(new MessageHandler() {
            @Override
            public boolean handleMessage(List<MIMCMessage> messages) {
                for (MIMCMessage message : messages) {
                    // Payloads are MsgData JSON, the same shape chat builds, so inbox entries can
                    // be compared field by field.
                    inbox.add(new Gson().fromJson(new String(message.getPayload()), MsgData.class));
                }
                return true;
            }
        });
        peer.login();
        TestSupport.await(online::get);
    }

    /**
     * Looks for an entry in the server's report list whose imessage object carries this msgId;
     * entries without imessage are skipped.
     */
    private boolean reported(String msgId) {
        return server.reportedMessages.stream().anyMatch(m -> m.has("imessage")
                && m.getAsJsonObject("imessage").get("msgId").getAsString().equals(msgId));
    }

    /**
     * Builds a text-style chat packet from one uid to another; content becomes "hello " plus the
     * msgId and the nickname "peer" plus the sender uid, which later assertions rely on.
     */
    static MsgData chat(int from, int to, String msgId, int msgType) {
        MsgData data = new MsgData();
        data.msgType = "msg";
        data.toUid = to;
        data.timestamp = System.currentTimeMillis();
        data.imessage = new Imessage();
        data.imessage.msgId = msgId;
        data.imessage.msgType = msgType;
        data.imessage.content = "hello " + msgId;
        data.imessage.sendUid = from;
        data.imessage.toAccount = to;
        data.userData = new IMUserData();
        data.userData.uid = from;
        data.userData.nickname = "peer" + from;
        return data;
    }

    @Test
    public void mainScreenConnectsWithTheServersToken() throws Exception {
        // setup drives the activity through its start-up, which is what triggers the client's
        // login.
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.await(() -> client.getOnlineStatus() == OnlineStatus.ONLINE
                && !events.of(StatusChangeEvent.class).isEmpty());
        // The server must have issued a token for ME, showing login fetched it from there.
        assertNotNull(server.tokens.get(ME));
        assertEquals(OnlineStatus.ONLINE, events.of(StatusChangeEvent.class).get(0).status);
        MIMCUser user = client.getUser();
        // Logging in again while a user exists keeps the same MIMCUser instance.
        client.login();
        assertSame(user, client.getUser());

        // The stub reports logout synchronously, so the status is OFFLINE with no wait.
        client.logoutUser();
        assertEquals(OnlineStatus.OFFLINE, client.getOnlineStatus());
        client.destroyUser();
        assertNull(client.getUser());
    }

    @Test
    public void noLoginWithoutAUserOrWithARefusedToken() throws Exception {
        // With no saved user, login creates no MIMC user.
        UserManager.getInstance().clearUserInfo();
        client.login();
        assertNull(client.getUser());
        // A saved user with uid 0 is treated like no user.
        UserManager.getInstance().saveUserInfo(TestSupport.user(0));
        client.login();
        assertNull(client.getUser());

        // Uid 3003 does get a MIMC user, but its login ends OFFLINE; the status event has to be
        // awaited because the token fetch runs on a worker thread.
        UserManager.getInstance().saveUserInfo(TestSupport.user(3003));
        client.login();
        TestSupport.await(() -> !events.of(StatusChangeEvent.class).isEmpty());
        assertEquals(OnlineStatus.OFFLINE, client.getOnlineStatus());
    }

    @Test
    public void receivedMessageIsStoredAndNotified() throws Exception {
        connect();
        peer.sendMessage(String.valueOf(ME), new Gson().toJson(chat(PEER, ME, "in-1", 0)).getBytes());
        TestSupport.await(() -> MessageDao.hasMessage("in-1") && !events.of(NewMessagesEvent.class).isEmpty());
        // The conversation is looked up by the session id built from the peer's uid.
        ConversationTable conversation = ConversationManager.getConversationBySession(SessionIdUtil.buildSessionId(PEER));
        assertEquals(1, conversation.unread_count);
        assertEquals("hello in-1", conversation.content);
        // The contact record is filled from the packet's userData nickname.
        assertEquals("peer" + PEER, ContactManager.getContact(PEER).nickname);
        assertEquals(1, events.of(MessageChangedEvent.class).size());
        assertEquals("in-1", events.of(NewMessagesEvent.class).get(0).messages.get(0).msgId);
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // One notification is posted for the single incoming message.
        assertEquals(1, shadowOf(notifications).size());

        // Marking this session as the open one makes the next dispatches skip the unread count.
        MessageDispatcher.getInstance().currentSessionId = conversation.session_id;
        // dispatchMessage runs synchronously here, so the assertions below need no wait.
        MessageDispatcher.getInstance().dispatchMessage(chat(PEER, ME, "in-2", 0));
        // A repeat of in-1 is not stored again: the count is 2 (in-1 and in-2), and unread stays
        // at 1 because in-2 arrived in the open session.
        MessageDispatcher.getInstance().dispatchMessage(chat(PEER, ME, "in-1", 0));
        assertEquals(1, ConversationManager.getConversation(conversation.id).unread_count);
        assertEquals(2, MessageDao.getMessageCount(conversation.id));
    }

    @Test
    public void receiveTypeSelectsWhichCopiesAreStored() {
        // No connection is needed; dispatchMessages works on the given packets directly.
        MsgData ownCopy = chat(ME, PEER, "own", 0);
        ownCopy.receiveType = 1;
        MsgData othersCopy = chat(PEER, ME, "others", 0);
        othersCopy.receiveType = 2;
        // With these settings neither packet is stored: a copy from ME with receiveType 1 and a
        // copy from PEER with receiveType 2.
        MessageDispatcher.getInstance().dispatchMessages(java.util.Arrays.asList(ownCopy, othersCopy));
        assertFalse(MessageDao.hasMessage("own"));
        assertFalse(MessageDao.hasMessage("others"));
        // The same packet from ME with receiveType 2 is stored and marked as sent by this user.
        ownCopy.receiveType = 2;
        MessageDispatcher.getInstance().dispatchMessage(ownCopy);
        assertTrue(MessageDao.getMessageById("own").isSend);
    }

    @Test
    public void sentTextReachesThePeerAndItsAckIsReported() throws Exception {
        connect();
        ImMessageManager.getInstance().sendChatMessage(chat(ME, PEER, "out-1", 0).imessage, PEER);
        // sendChatMessage writes the row before returning, so it can be read at once.
        IMessageTable row = MessageDao.getMessageById("out-1");
        assertTrue(row.conversation.getTarget().isTipsPublishDynamic);
        // After the first send the conversation already holds two rows, one besides out-1.
        assertEquals(2, MessageDao.getMessageCount(row.conversationId));
        // Status 0 is reached once the stub's server ack comes back for the packet.
        TestSupport.await(() -> !inbox.isEmpty() && MessageDao.getMessageById("out-1").status == 0);
        assertEquals("hello out-1", inbox.get(0).imessage.content);
        // The sender's coin count in the payload is ten below 100 on this first send.
        assertEquals(100 - 10, inbox.get(0).userData.coinNum);
        TestSupport.await(() -> reported("out-1"));

        // With the callback flag off, a msgType 5 send carries coin count 100 and is never
        // reported.
        ConfigManager.getInstance().getConfig().isMessageCallback = false;
        Imessage paidOff = chat(ME, PEER, "out-2", 5).imessage;
        ImMessageManager.getInstance().sendChatMessage(paidOff, PEER);
        TestSupport.await(() -> inbox.size() == 2 && MessageDao.getMessageById("out-2").status == 0);
        assertEquals(100, inbox.get(1).userData.coinNum);
        // This send adds only its own row, bringing the total to three.
        assertEquals(3, MessageDao.getMessageCount(row.conversationId));
        // The pause gives a report time to arrive before its absence is asserted.
        Thread.sleep(300);
        assertFalse(reported("out-2"));
    }

    @Test
    public void unsentMessagesGetTheirStatus() throws Exception {
        // No MIMC user exists yet, so the row gets status 2 and a MessageUpdateEvent is posted.
        ImMessageManager.getInstance().sendChatMessage(chat(ME, PEER, "no-user", 0).imessage, PEER);
        assertEquals(2, MessageDao.getMessageById("no-user").status);
        assertEquals("no-user", events.of(MessageUpdateEvent.class).get(0).message.msgId);

        connect();
        // Logged out but not destroyed: the send goes to the stub, which reports a timeout that
        // becomes status 3.
        client.logoutUser();
        ImMessageManager.getInstance().sendChatMessage(chat(ME, PEER, "timeout", 0).imessage, PEER);
        TestSupport.await(() -> MessageDao.getMessageById("timeout").status == 3);

        Imessage tip = chat(ME, PEER, "tip", 0).imessage;
        // A message with status 6 leads to the conversation's last row carrying the
        // im_message_center_tips_02 text.
        tip.status = 6;
        ImMessageManager.getInstance().sendChatMessage(tip, PEER);
        IMessageTable last = MessageDao.getLastMessage(MessageDao.getMessageById("tip").conversationId);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.im_message_center_tips_02), last.content);
        // The peer has received nothing from any of these three sends.
        assertTrue(inbox.isEmpty());
    }

    @Test
    public void commandsReceiptsAndRecallsReachThePeer() throws Exception {
        IMCommandData command = new IMCommandData();
        command.toAccount = PEER;
        // Sent before connect, this first command never arrives, which is why the inbox ends at
        // three and not four.
        ImMessageManager.getInstance().sendCommand(command);
        connect();
        ImMessageManager.getInstance().sendCommand(command);
        IMReadData read = new IMReadData();
        read.toUid = PEER;
        ImMessageManager.getInstance().sendRead(read);
        IMRecallData recall = new IMRecallData();
        recall.toAccount = PEER;
        ImMessageManager.getInstance().sendRecall(recall);
        // The stub posts each delivery to the main looper in send order, so the inbox order
        // matches the call order.
        TestSupport.await(() -> inbox.size() == 3);
        assertEquals("command", inbox.get(0).msgType);
        assertEquals("read", inbox.get(1).msgType);
        assertEquals("recall", inbox.get(2).msgType);
    }

    /**
     * Writes the content to a cache file and sends a message whose localPath points at it; the
     * sending code uploads from that path.
     */
    private Imessage upload(String msgId, int msgType, String name, String content) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), content.getBytes());
        Imessage im = chat(ME, PEER, msgId, msgType).imessage;
        im.localPath = file.getPath();
        ImMessageManager.getInstance().sendChatMessage(im, PEER);
        return im;
    }

    @Test
    public void imageAndVoiceAreUploadedThenSent() throws Exception {
        connect();
        upload("img", 1, "photo.jpg", "jpeg bytes");
        upload("voice", 2, "talk.amr", "amr");
        TestSupport.await(() -> inbox.size() == 2);
        IMessageTable image = MessageDao.getMessageById("img");
        // The object key is under shejiao_v2/im/image/ with a single word-character name and the
        // .jpg suffix.
        assertTrue(image.ossPath.matches("shejiao_v2/im/image/\\w+\\.jpg"));
        // The server keeps uploads under "belvinex/" followed by the object key.
        assertEquals("jpeg bytes", new String(server.objects.get("belvinex/" + image.ossPath)));
        assertEquals("https://files.example/" + image.ossPath, image.fileUrl);
        // fileSize is the byte count of "jpeg bytes", which is 10.
        assertEquals(10, image.fileSize);
        // The two uploads may finish in either order, so the image packet is picked by its msgId.
        MsgData sent = inbox.get(0).imessage.msgId.equals("img") ? inbox.get(0) : inbox.get(1);
        assertEquals(image.fileUrl, sent.imessage.fileUrl);
        // The packet sent to the peer carries the URL but not the local path.
        assertNull(sent.imessage.localPath);
        IMessageTable voice = MessageDao.getMessageById("voice");
        assertTrue(voice.ossPath.startsWith("shejiao_v2/im/voice/"));
        // The stored row keeps the local path even after upload.
        assertTrue(voice.localPath.endsWith("talk.amr"));
        // The stored voice object holds the three bytes of "amr".
        assertEquals(3, server.objects.get("belvinex/" + voice.ossPath).length);
    }

    @Test
    public void refusedUploadFailsAndResendUploadsAgain() throws Exception {
        connect();
        // An empty file is refused by the upload, ending in status 4, no fileUrl and an update
        // event.
        Imessage im = upload("empty", 1, "empty.jpg", "");
        TestSupport.await(() -> MessageDao.getMessageById("empty").status == 4
                && !events.of(MessageUpdateEvent.class).isEmpty());
        assertNull(MessageDao.getMessageById("empty").fileUrl);
        assertEquals("empty", events.of(MessageUpdateEvent.class).get(0).message.msgId);

        // Filling the file and resending with type 1 uploads again, and the peer gets the URL
        // saved on the row.
        Files.write(new File(im.localPath).toPath(), "now filled".getBytes());
        ImMessageManager.getInstance().resendMessage(MessageDao.getMessageById("empty"), 1, PEER);
        TestSupport.await(() -> inbox.size() == 1);
        assertEquals(MessageDao.getMessageById("empty").fileUrl, inbox.get(0).imessage.fileUrl);
    }

    @Test
    public void resendDependsOnStatusAndType() throws Exception {
        connect();
        ImMessageManager.getInstance().sendChatMessage(chat(ME, PEER, "failed", 0).imessage, PEER);
        TestSupport.await(() -> inbox.size() == 1);
        IMessageTable failed = MessageDao.getMessageById("failed");
        String firstPacket = failed.packetId;
        // Only one of these two resends reaches the peer (the inbox stops at two), and by the end
        // the stored packet id differs from the first send's.
        ImMessageManager.getInstance().resendMessage(failed, 0, PEER);
        // The status is set on the object passed to resendMessage.
        failed.status = 3;
        ImMessageManager.getInstance().resendMessage(failed, 0, PEER);
        assertFalse(firstPacket.equals(MessageDao.getMessageById("failed").packetId));
        TestSupport.await(() -> inbox.size() == 2 && MessageDao.getMessageById("failed").status == 0);

        long count = MessageDao.getMessageCount(failed.conversationId);
        // Type 7 adds one row holding the im_message_center_tips_01 text and sends nothing, so the
        // inbox stays at two.
        ImMessageManager.getInstance().resendMessage(failed, 7, PEER);
        assertEquals(count + 1, MessageDao.getMessageCount(failed.conversationId));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.im_message_center_tips_01),
                MessageDao.getLastMessage(failed.conversationId).content);
        assertEquals(2, inbox.size());
    }
}
