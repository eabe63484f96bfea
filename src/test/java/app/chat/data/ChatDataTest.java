/*
 * Robolectric tests of the chat data layer: dispatch of incoming messages through
 * MessageDispatcher, history sync, and the conversation, message and contact stores reached
 * through static imports. Each test starts the app's API server, logs in user 1 and records
 * EventBus posts. Rows are then built with conv and msg, which save a conversation of user 1 with
 * a peer and a message in it. Many assertions read fields of the rows the test itself created, so
 * they hold only when the stores update and return those same objects.
 */
package app.chat.data;

import static app.chat.data.ContactManager.*;
import static app.chat.data.ConversationManager.*;
import static app.chat.data.MessageDao.*;
import static org.junit.Assert.*;

import com.belvinex.shejiao.TestSupport;
import com.belvinex.shejiao.db.table.ConversationTable;
import com.belvinex.shejiao.db.table.IMContactTable;
import com.belvinex.shejiao.db.table.IMessageTable;
import com.belvinex.shejiao.eventbus.MessageChangedEvent;
import com.belvinex.shejiao.eventbus.MessageRecalledEvent;
import com.belvinex.shejiao.eventbus.SessionUpdatedEvent;
import com.belvinex.shejiao.im.MessageDispatcher;
import com.belvinex.shejiao.im.bean.IMRecallData;
import com.belvinex.shejiao.im.bean.MsgData;
import com.belvinex.shejiao.manager.UserManager;
import com.belvinex.shejiao.model.IMessageSyncModel;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ChatDataTest {
    private ApiServer server;
    private TestSupport.Events events;
    private final MessageDispatcher im = MessageDispatcher.getInstance();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        TestSupport.login(1);
        events = TestSupport.events();
    }

    /**
     * Puts uid's profile on the server under key "session-"+uid, so a profile fetch for that user
     * can be answered; users never made known stay unfetchable.
     */
    void known(int uid) {
        server.users.put("session-" + uid, new Gson().toJsonTree(TestSupport.user(uid)).getAsJsonObject());
    }

    /**
     * session_id takes the "1_"+peer form that getConversationBySession("1_2") looks up later;
     * send_time decides list order and what deleteConversationsFrom removes.
     */
    static ConversationTable conv(int peer, long time) {
        ConversationTable c = new ConversationTable();
        c.session_id = "1_" + peer;
        c.user_id = 1;
        c.to_account = peer;
        c.send_time = time;
        saveConversation(c);
        return c;
    }

    static IMessageTable msg(ConversationTable c, String id, long time) {
        IMessageTable m = new IMessageTable();
        // The message is linked to its conversation before saving. msgId and content share the id,
        // so a conversation's content shows which message it took.
        m.conversation.setTarget(c);
        m.msgId = m.content = id;
        m.sendTime = time;
        updateMessage(m);
        return m;
    }

    /**
     * fromUid 2 makes the peer the sender. A null recallId leaves recallData null, for recalls
     * that name no message.
     */
    static MsgData data(String type, String recallId) {
        MsgData d = new MsgData();
        d.msgType = type;
        d.fromUid = 2;
        if (recallId != null) {
            d.recallData = new IMRecallData();
            d.recallData.msgId = recallId;
        }
        return d;
    }

    @Test
    public void peerRecallMarksTheMessageAndRefreshesTheConversation() {
        ConversationTable c = conv(2, 2);
        c.unread_count = 1;
        IMessageTable a = msg(c, "a", 1), b = msg(c, "b", 2);
        // Recalling b, the newest message (time 2), marks it recalled. Because b was unread, the
        // unread count falls from 1 to 0, and the conversation takes b's content and recall flag.
        im.dispatchMessage(data("recall", "b"));
        assertTrue(b.isRecall);
        assertEquals(0, c.unread_count);
        assertTrue(c.isRecall);
        assertEquals("b", c.content);
        assertSame(b, events.of(MessageRecalledEvent.class).get(0).message);
        // Exactly one change event per recall, next to the recall event carrying the stored
        // message.
        assertEquals(1, events.of(MessageChangedEvent.class).size());

        // a is read and not the newest, so recalling it must leave the unread count at 1.
        a.isRead = true;
        c.unread_count = 1;
        im.dispatchMessage(data("recall", "a"));
        assertTrue(a.isRecall);
        assertEquals(1, c.unread_count);
    }

    @Test
    public void recallOfUnknownOrMissingMessageChangesNothing() {
        ConversationTable c = conv(2, 2);
        c.unread_count = 1;
        IMessageTable a = msg(c, "a", 1);
        // An id with no stored message and a recall without recallData must both be ignored: no
        // flag, count, content or event changes.
        im.dispatchMessages(Arrays.asList(data("recall", "x"), data("recall", null)));
        assertFalse(a.isRecall);
        assertEquals(1, c.unread_count);
        assertNull(c.content);
        assertTrue(events.all.isEmpty());
    }

    @Test
    public void readReceiptMarksSentMessagesAndOtherItemsGoOn() {
        ConversationTable c = conv(2, 1);
        // sent is in the peer-2 conversation and other in the peer-3 one. The receipt from uid 2
        // should mark only the peer-2 message this user sent, not got (received) or other.
        IMessageTable sent = msg(c, "s", 1), got = msg(c, "g", 2), other = msg(conv(3, 1), "o", 1);
        sent.isSend = other.isSend = true;
        List<MsgData> items = Arrays.asList(data("read", null), data("command", null),
                data("notice_message", null), data("love_bell", null));
        im.dispatchMessages(items);
        assertTrue(sent.msgIsRead);
        assertFalse(got.msgIsRead);
        assertFalse(other.msgIsRead);
        List<MsgData> posted = events.of(MsgData.class);
        // The read receipt is consumed here; the other three items are posted unchanged to
        // EventBus as MsgData, so exactly 3 arrive.
        assertEquals(3, posted.size());
        assertTrue(posted.containsAll(items.subList(1, 4)));
    }

    static IMessageSyncModel row(String id, int from, int to) {
        IMessageSyncModel r = new IMessageSyncModel();
        r.msgId = r.content = id;
        r.fromUid = from;
        r.toUid = to;
        return r;
    }

    @Test
    public void syncedHistoryIsSavedOnceAndSendersFetched() throws Exception {
        known(2);
        IMessageSyncModel a = row("a", 2, 1);
        // The same row twice in one batch, then again in a second batch, must still leave one
        // message (count 1 below).
        im.saveSyncMessages(Arrays.asList(a, a));
        // Row b runs from user 1 to uid 3 and creates session 1_3. Uid 3 is never made known, so
        // its contact must stay absent.
        im.saveSyncMessages(Arrays.asList(a, row("b", 1, 3)));
        ConversationTable c2 = getConversationBySession("1_2");
        assertEquals(1, getMessageCount(c2.id));
        assertEquals("a", c2.content);
        IMessageTable m = getMessageById("a");
        // Synced history is stored already read, with status 0.
        assertTrue(m.isRead);
        assertEquals(0, m.status);
        List<SessionUpdatedEvent> updated = events.of(SessionUpdatedEvent.class);
        // The last SessionUpdatedEvent names 1_3, the session of the last row saved.
        assertEquals("1_3", updated.get(updated.size() - 1).sessionId);
        // Sender profiles come from the server asynchronously; await runs the main looper until
        // contact 2 lands.
        TestSupport.await(() -> hasContact(2));
        assertEquals("user2", getContact(2).nickname);
        assertFalse(hasContact(3));
    }

    @Test
    public void conversationsOfCurrentUserStickyFirstWithContacts() throws Exception {
        // Send times 1, 5, 3 and 9 for peers 2 to 5; foreign is moved to user 9 below.
        ConversationTable sticky = conv(2, 1), late = conv(3, 5), early = conv(4, 3), foreign = conv(5, 9);
        sticky.is_sticky = true;
        foreign.user_id = 9;
        foreign.unread_count = 7;
        sticky.unread_count = 2;
        IMContactTable two = new IMContactTable();
        two.uid = 2;
        two.nickname = "Two";
        two.avatarUrl = "a2";
        saveContact(two);
        known(3);
        // Sticky first despite the oldest time, then newest first (5 before 3); foreign is left
        // out as another user's.
        assertEquals(Arrays.asList(sticky, late, early), getConversations());
        // Listing fills nickname and avatar from the saved contact of peer 2.
        assertEquals("Two", sticky.nickname);
        assertEquals("a2", sticky.avatarUrl);
        // Only user 1's conversations count: 2 from sticky, not foreign's 7.
        assertEquals(2, getTotalUnreadCount());
        // Peer 3 had no contact, so listing fetched it from the server.
        TestSupport.await(() -> hasContact(3));

        // With no user logged in, no conversation belongs to the current user: empty list and zero
        // unread.
        UserManager.getInstance().clearUserInfo();
        assertTrue(getConversations().isEmpty());
        assertEquals(0, getTotalUnreadCount());
    }

    @Test
    public void deletingConversationsKeepsStickyAndSystem() {
        ConversationTable sticky = conv(2, 1), a = conv(3, 5), sys = conv(10000, 4), b = conv(4, 3), c = conv(5, 2);
        sticky.is_sticky = true;
        msg(a, "a", 1);
        msg(b, "b", 1);
        // With argument 1, only a, the newest ordinary conversation, survives. b (time 3) and c
        // (time 2) go with their messages, while sticky and peer 10000's stay whatever their
        // times.
        deleteConversationsFrom(1);
        assertNull(getConversation(b.id));
        assertNull(getConversation(c.id));
        assertNull(getMessageById("b"));
        assertNotNull(getConversation(a.id));
        assertNotNull(getConversation(sys.id));
        assertNotNull(getConversation(sticky.id));

        // Deleting one conversation also removes its messages.
        deleteConversation(a.id);
        assertNull(getConversation(a.id));
        assertNull(getMessageById("a"));
    }

    @Test
    public void refreshTakesLastMessageOrClearsAndSessionsMatchCase() {
        ConversationTable c = conv(2, 1);
        c.unread_count = 4;
        msg(c, "a", 1);
        msg(c, "b", 2);
        // Refresh copies the newest message (b, time 2) and the count 2 onto the conversation.
        refreshLastMessage(c.id);
        assertEquals("b", c.content);
        assertEquals(2, c.msg_count);
        deleteMessages(c.id);
        // With no messages left, content clears and both counts fall to 0, unread included.
        refreshLastMessage(c.id);
        assertNull(c.content);
        assertEquals(0, c.msg_count);
        assertEquals(0, c.unread_count);

        c.session_id = "Ab";
        saveConversation(c);
        // Session lookups are case-sensitive: "Ab" matches, "ab" and "AB" do not.
        assertTrue(hasSession("Ab"));
        assertFalse(hasSession("ab"));
        assertSame(c, getConversationBySession("Ab"));
        assertNull(getConversationBySession("AB"));
    }

    @Test
    public void contactsAreSavedAndFound() {
        IMContactTable a = new IMContactTable(), b = new IMContactTable(), c = new IMContactTable();
        a.uid = 2;
        b.uid = 3;
        c.uid = 4;
        c.nickname = "Four";
        saveContact(a);
        // One contact is saved alone and two in a batch; all three must be found.
        saveContacts(Arrays.asList(b, c));
        assertEquals(3, getAllContacts().size());
        assertEquals("Four", getContact(4).nickname);
        assertTrue(hasContact(3));
        assertFalse(hasContact(5));
        // An unknown uid gives null, not an exception.
        assertNull(getContact(5));
    }
}
