/*
 * Builds and sends the app's instant messages over the MIMC user connection and tracks each send
 * in the local message table. Every outgoing payload is a MsgData that wraps the sender profile,
 * device details and one body (chat, command, read or recall), serialized with Gson. Text-like
 * chat messages go out at once. Image and voice messages are first stored with an OSS object path
 * and uploaded, and the upload callbacks find the message by that object key to either send it
 * with its file URL or mark it failed. Each sent packet id is written to the message row and
 * handed to PendingMessageStore.
 */
package com.belvinex.shejiao.im;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.google.gson.Gson;
import com.belvinex.shejiao.R;
import com.belvinex.shejiao.db.table.IMContactTable;
import com.belvinex.shejiao.db.table.IMessageTable;
import com.belvinex.shejiao.eventbus.MessageUpdateEvent;
import com.belvinex.shejiao.im.bean.IMCommandData;
import com.belvinex.shejiao.im.bean.IMReadData;
import com.belvinex.shejiao.im.bean.IMRecallData;
import com.belvinex.shejiao.im.bean.IMUserData;
import com.belvinex.shejiao.im.bean.Imessage;
import com.belvinex.shejiao.im.bean.MsgData;
import com.belvinex.shejiao.manager.AppContextManager;
import com.belvinex.shejiao.manager.ChannelUtil;
import com.belvinex.shejiao.manager.ConfigManager;
import com.belvinex.shejiao.manager.ServerTimeManager;
import com.belvinex.shejiao.manager.UserManager;
import com.belvinex.shejiao.net.OSSFileUploadRequest;
import com.xiaomi.mimc.MIMCUser;

import org.greenrobot.eventbus.EventBus;

import app.chat.data.ContactManager;
import app.chat.data.MessageDao;

import ossutil.OssPathBuilder;

import upload.UploadListener;
import upload.UploadManager;

public class ImMessageManager implements UploadListener {
    private static ImMessageManager instance;

    /**
     * Fills the sender profile from the contact row stored for the current user's own uid when one
     * exists, otherwise from the logged-in user; chatPayModel and reviewStatus always come from
     * the user. With no logged-in user it returns an empty IMUserData.
     */
    private IMUserData buildUserData() {
        IMUserData userData = new IMUserData();
        if (UserManager.getInstance().getUser() != null) {
            IMContactTable contact = ContactManager.getContact(UserManager.getInstance().getUser().uid);
            userData.uid = contact != null ? (int) contact.uid : UserManager.getInstance().getUser().uid;
            userData.sex = contact != null ? contact.sex : UserManager.getInstance().getUser().sex;
            userData.usersType = contact != null ? contact.UType : UserManager.getInstance().getUser().UType;
            userData.nickname = contact != null ? contact.nickname : UserManager.getInstance().getUser().nickname;
            userData.avatarUrl = contact != null ? contact.avatarUrl : UserManager.getInstance().getUser().avatarUrl;
            userData.isMember = contact != null ? contact.isMember : UserManager.getInstance().getUser().isMember;
            userData.birthday = contact != null ? contact.birthday : UserManager.getInstance().getUser().birthday;
            userData.chatPayModel = UserManager.getInstance().getUser().chatPayModel;
            userData.reviewStatus = UserManager.getInstance().getUser().reviewStatus;
        }
        return userData;
    }

    /**
     * Common envelope for every outgoing message type: the server time is used as the timestamp,
     * and fromUid falls back to 0 when no user is logged in.
     */
    private MsgData buildMsgData() {
        MsgData msgData = new MsgData();
        msgData.userData = buildUserData();
        msgData.timestamp = ServerTimeManager.getInstance().getServerTime();
        msgData.appid = 1018;
        msgData.channel = ChannelUtil.getChannel();
        msgData.platform = "android";
        msgData.osVersion = DeviceUtils.getSDKVersionCode();
        msgData.appVersion = AppUtils.getAppVersionCode();
        msgData.platformCode = "shejiao_v1";
        msgData.fromUid = UserManager.getInstance().getUser() != null ? UserManager.getInstance().getUser().uid : 0;
        return msgData;
    }

    private MsgData buildCommandMsg(IMCommandData commandData) {
        MsgData msgData = buildMsgData();
        msgData.commandData = commandData;
        msgData.msgType = "command";
        return msgData;
    }

    private MsgData buildReadMsg(IMReadData readData) {
        MsgData msgData = buildMsgData();
        msgData.readData = readData;
        msgData.msgType = "read";
        return msgData;
    }

    private MsgData buildRecallMsg(IMRecallData recallData) {
        MsgData msgData = buildMsgData();
        msgData.recallData = recallData;
        msgData.msgType = "recall";
        return msgData;
    }

    /**
     * Chat messages also carry the sender's coin balance as it will stand after this message,
     * computed by resolveCoinNum.
     */
    private MsgData buildChatMsg(Imessage im) {
        MsgData msgData = buildMsgData();
        msgData.imessage = im;
        msgData.msgType = "msg";
        msgData.userData.coinNum = resolveCoinNum(im);
        return msgData;
    }

    /**
     * Returns the balance to report with a chat message. For msgType 0 to 4, when the user's
     * chatPayModel is 0, the per-message price is subtracted: a wallet of 50 coins and a price of
     * 10 gives 40. Other message types or pay models report the plain wallet balance, and 0 is
     * reported when there is no user or wallet.
     */
    private int resolveCoinNum(Imessage im) {
        if (im != null) {
            try {
                int type = im.msgType;
                if (type == 0 || type == 1
                        || type == 2 || type == 3
                        || type == 4) {
                    if (UserManager.getInstance().getUser() != null && UserManager.getInstance().getUser().chatPayModel == 0) {
                        return UserManager.getInstance().getUser().wallet.coinNum
                                - ConfigManager.getInstance().getConfig().getMsgCoinPrice();
                    }
                }
            } catch (Exception e) {
                // Any exception in the priced branch, such as a missing wallet or config, is
                // swallowed, so the method falls through to the plain-balance result below.
                e.printStackTrace();
            }
        }
        return UserManager.getInstance().getUser() != null && UserManager.getInstance().getUser().wallet != null
                ? UserManager.getInstance().getUser().wallet.coinNum : 0;
    }

    /**
     * Lazily created singleton that also receives upload callbacks; it is added as an
     * UploadManager listener once, when this method first creates it.
     */
    public static ImMessageManager getInstance() {
        if (instance == null) {
            instance = new ImMessageManager();
            UploadManager.getInstance().addListener(instance);
        }
        return instance;
    }

    /**
     * Saves a local tip message whose text is chosen by msgType: 7 and 6 pick different string
     * resources, and any other value saves nothing. The saved tip always has msgType 7, is
     * addressed to toAccount, and is only stored through MessageDispatcher, never sent over the
     * connection.
     */
    private void sendTipsMessage(int msgType, int toAccount) {
        try {
            String content = null;
            if (msgType == 7) {
                content = AppContextManager.getInstance().getContext().getString(R.string.im_message_center_tips_01);
            } else if (msgType == 6) {
                content = AppContextManager.getInstance().getContext().getString(R.string.im_message_center_tips_02);
            }
            if (!TextUtils.isEmpty(content) && UserManager.getInstance().getUser() != null) {
                Imessage msg = new Imessage();
                msg.msgId = AppContextManager.getInstance().nextMsgId();
                msg.msgType = 7;
                msg.content = content;
                msg.toAccount = toAccount;
                msg.status = 0;
                msg.sendUid = UserManager.getInstance().getUser().uid;
                MsgData msgData = buildChatMsg(msg);
                MessageDispatcher.getInstance().saveMessage(msgData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a msgType 101 tip after the message with msgId, but only when that message's
     * conversation target has isTipsPublishDynamic unset. It needs the message to be saved
     * already, as sendChatMessage does before calling it.
     */
    private void sendPublishTips(int toAccount, String msgId) {
        try {
            IMessageTable message = MessageDao.getMessageById(msgId);
            if (message != null && !message.conversation.getTarget().isTipsPublishDynamic && UserManager.getInstance().getUser() != null) {
                Imessage msg = new Imessage();
                msg.msgId = AppContextManager.getInstance().nextMsgId();
                msg.msgType = 101;
                msg.toAccount = toAccount;
                msg.status = 0;
                msg.sendUid = UserManager.getInstance().getUser().uid;
                MsgData msgData = buildChatMsg(msg);
                MessageDispatcher.getInstance().saveMessage(msgData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an image or voice message once its file is uploaded. The stored row is copied into an
     * Imessage carrying the new fileUrl, localPath is left out of the payload, and the resulting
     * packet id is recorded on the row. Nothing is sent while the connection user or the logged-in
     * user is missing.
     */
    private void sendUploadedMessage(IMessageTable im) {
        try {
            MIMCUser user = MimcClient.getInstance().getUser();
            if (user != null && UserManager.getInstance().getUser() != null) {
                Imessage imessage = new Imessage();
                imessage.msgId = im.msgId;
                imessage.msgType = im.msgType;
                imessage.content = im.content;
                imessage.toAccount = im.conversation.getTarget().to_account;
                imessage.sendUid = UserManager.getInstance().getUser().uid;
                imessage.fileUrl = im.fileUrl;
                imessage.localPath = null;
                imessage.fileSize = im.fileSize;
                imessage.imgW = im.imgW;
                imessage.imgH = im.imgH;
                imessage.isGif = im.isGif;
                imessage.duration = im.duration;
                MsgData msgData = buildChatMsg(imessage);
                msgData.toUid = im.realToAccount;
                String toAccount = String.valueOf(msgData.toUid);
                String packetId = user.sendMessage(toAccount, new Gson().toJson(msgData).getBytes());
                msgData.packetId = packetId;
                PendingMessageStore.getInstance().addPending(msgData);
                updatePacketStatus(packetId, im.msgId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores a fresh OSS path under the image prefix on the row before starting the upload,
     * because the success and failure callbacks find the message by that object key. The key uses
     * a newly drawn msg id plus the local file's extension.
     */
    private void uploadImage(String msgId) {
        try {
            IMessageTable im = MessageDao.getMessageById(msgId);
            if (im != null) {
                String ossPath = OssPathBuilder.build("shejiao_v2/im/image/",
                        AppContextManager.getInstance().nextMsgId(), FileUtils.getFileExtension(im.localPath));
                im.ossPath = ossPath;
                MessageDao.updateMessage(im);
                new OSSFileUploadRequest().request("belvinex", ossPath, im.localPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the packet id on the message row. An empty or null packet id means the send did not
     * go out, so the status becomes 2 and an update event is posted. A real packet id keeps the
     * current status and posts nothing.
     */
    private static void updatePacketStatus(String packetId, String id) {
        try {
            IMessageTable message = MessageDao.getMessageById(id);
            if (message != null) {
                message.status = !TextUtils.isEmpty(packetId) ? message.status : 2;
                message.packetId = packetId;
                MessageDao.updateMessage(message);
                if (TextUtils.isEmpty(packetId)) {
                    EventBus.getDefault().post(new MessageUpdateEvent(message));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as uploadImage, but under the voice prefix. It also writes the given localPath
     * onto the row so that a later resend can upload the same file again.
     */
    private void uploadVoice(String localPath, String msgId) {
        try {
            IMessageTable im = MessageDao.getMessageById(msgId);
            if (im != null) {
                String ossPath = OssPathBuilder.build("shejiao_v2/im/voice/",
                        AppContextManager.getInstance().nextMsgId(), FileUtils.getFileExtension(localPath));
                im.localPath = localPath;
                im.ossPath = ossPath;
                MessageDao.updateMessage(im);
                new OSSFileUploadRequest().request("belvinex", ossPath, localPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {

    }

    /**
     * Marks the message matching the failed object key with status 4 and no fileUrl, then notifies
     * listeners; resendMessage treats status 4 as a retry of the upload.
     */
    @Override
    public void onFailure(PutObjectRequest request, ClientException exception,
            ServiceException serviceException) {
        try {
            Log.d("test", "上传失败");
            IMessageTable im = MessageDao.getMessageByObjectKey(request.getObjectKey());
            if (im != null) {
                im.status = 4;
                im.fileUrl = null;
                MessageDao.updateMessage(im);
                EventBus.getDefault().post(new MessageUpdateEvent(im));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
        try {
            Log.d("test", "上传成功");
            // Looks up the message by the uploaded object key, sets its file URL and the size of
            // the uploaded file, and saves it. Only then does it send the chat message, so the
            // payload carries the URL.
            IMessageTable im = MessageDao.getMessageByObjectKey(request.getObjectKey());
            if (im != null) {
                im.fileUrl = "https://files.example/" + request.getObjectKey();
                im.fileSize = FileUtils.getFileLength(request.getUploadFilePath());
                MessageDao.updateMessage(im);
                sendUploadedMessage(im);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Retries a stored message. Tip types 6 and 7 are recreated as a new tip instead. Status 2 or
     * 3 resends the payload to toUid, copying the sticker and location fields as well. Status 4
     * restarts the upload with the stored OSS path and local path, and the send then follows from
     * onSuccess. Any other status does nothing.
     */
    public void resendMessage(IMessageTable im, int msgType, int toUid) {
        try {
            if (msgType == 7 || msgType == 6) {
                sendTipsMessage(msgType, im.conversation.getTarget().to_account);
                return;
            }
            MIMCUser user = MimcClient.getInstance().getUser();
            if (user != null && UserManager.getInstance().getUser() != null) {
                Imessage imessage = new Imessage();
                imessage.msgId = im.msgId;
                imessage.msgType = im.msgType;
                imessage.content = im.content;
                imessage.toAccount = im.conversation.getTarget().to_account;
                imessage.sendUid = UserManager.getInstance().getUser().uid;
                imessage.fileUrl = im.fileUrl;
                imessage.localPath = null;
                imessage.fileSize = im.fileSize;
                imessage.imgW = im.imgW;
                imessage.imgH = im.imgH;
                imessage.isGif = im.isGif;
                imessage.duration = im.duration;
                imessage.stickerId = im.stickerId;
                imessage.stickerUri = im.stickerUri;
                imessage.stickerAnimatedUri = im.stickerAnimatedUri;
                imessage.latitude = im.latitude;
                imessage.longitude = im.longitude;
                imessage.address = im.address;
                imessage.addressTitle = im.addressTitle;
                if (im.status == 2 || im.status == 3) {
                    MsgData msgData = buildChatMsg(imessage);
                    msgData.toUid = toUid;
                    String toAccount = String.valueOf(msgData.toUid);
                    String packetId = user.sendMessage(toAccount, new Gson().toJson(msgData).getBytes());
                    msgData.packetId = packetId;
                    PendingMessageStore.getInstance().addPending(msgData);
                    updatePacketStatus(packetId, im.msgId);
                } else if (im.status == 4) {
                    new OSSFileUploadRequest().request("belvinex", im.ossPath, im.localPath);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Command, read and recall messages share one pattern: wrap the body, send it to the body's
     * own target id, and hand the packet to PendingMessageStore. They are not saved to the message
     * table, and nothing happens without a connection user.
     */
    public void sendCommand(IMCommandData data) {
        MIMCUser user = MimcClient.getInstance().getUser();
        if (user != null) {
            MsgData msgData = buildCommandMsg(data);
            String toAccount = String.valueOf(data.toAccount);
            String packetId = user.sendMessage(toAccount, new Gson().toJson(msgData).getBytes());
            msgData.packetId = packetId;
            PendingMessageStore.getInstance().addPending(msgData);
        }
    }

    public void sendRead(IMReadData data) {
        MIMCUser user = MimcClient.getInstance().getUser();
        if (user != null) {
            MsgData msgData = buildReadMsg(data);
            // The read body is addressed by its toUid, whereas command and recall bodies use
            // toAccount.
            String toAccount = String.valueOf(data.toUid);
            String packetId = user.sendMessage(toAccount, new Gson().toJson(msgData).getBytes());
            msgData.packetId = packetId;
            PendingMessageStore.getInstance().addPending(msgData);
        }
    }

    /**
     * Saves the message locally first, then may add the publish tip. When im.status is 6 or 7,
     * that value is passed to sendTipsMessage as its type and nothing is sent. Otherwise msgType 1
     * goes through uploadImage, msgType 2 through uploadVoice, and everything else is sent now.
     * Without a connection user, the row is marked failed through updatePacketStatus with a null
     * packet id.
     */
    public void sendChatMessage(Imessage im, int toUid) {
        try {
            MsgData msgData = buildChatMsg(im);
            msgData.toUid = toUid;
            MessageDispatcher.getInstance().saveMessage(msgData);
            sendPublishTips(im.toAccount, im.msgId);
            if (im.status == 6 || im.status == 7) {
                sendTipsMessage(im.status, im.toAccount);
                return;
            }
            MIMCUser user = MimcClient.getInstance().getUser();
            if (user != null) {
                if (im.msgType == 1) {
                    uploadImage(im.msgId);
                } else if (im.msgType == 2) {
                    uploadVoice(im.localPath, im.msgId);
                } else {
                    String packetId = user.sendMessage(String.valueOf(toUid),
                            new Gson().toJson(msgData).getBytes());
                    msgData.packetId = packetId;
                    PendingMessageStore.getInstance().addPending(msgData);
                    updatePacketStatus(packetId, im.msgId);
                }
            } else {
                updatePacketStatus(null, im.msgId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendRecall(IMRecallData recallData) {
        MIMCUser user = MimcClient.getInstance().getUser();
        if (user != null) {
            MsgData msgData = buildRecallMsg(recallData);
            String toAccount = String.valueOf(recallData.toAccount);
            String packetId = user.sendMessage(toAccount, new Gson().toJson(msgData).getBytes());
            msgData.packetId = packetId;
            PendingMessageStore.getInstance().addPending(msgData);
        }
    }
}
