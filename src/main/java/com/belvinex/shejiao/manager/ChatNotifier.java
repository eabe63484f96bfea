/*
 * Posts one Android notification for each listed message, skipping messages the user sent or has
 * already read. On Android 8 and later it first registers the "chat" channel, which the system
 * requires before notifications can appear on it; registering an existing channel again does no
 * harm. Each notification is titled with the sender's stored contact nickname, or the app name
 * when no contact exists, and shows the message text. Any failure, such as a null context before
 * AppContextManager.init, is printed and stops the remaining notifications.
 */
package com.belvinex.shejiao.manager;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.belvinex.shejiao.R;
import com.belvinex.shejiao.db.table.IMContactTable;
import com.belvinex.shejiao.db.table.IMessageTable;

import java.util.List;

import app.chat.data.ContactManager;

/**
 * Shows a notification for each received message that the user has not read.
 */
public class ChatNotifier {
    private static final String CHANNEL_ID = "chat";
    private static ChatNotifier instance;

    public static ChatNotifier getInstance() {
        if (instance == null) {
            instance = new ChatNotifier();
        }
        return instance;
    }

    public void notifyMessages(List<IMessageTable> messages) {
        try {
            Context context = AppContextManager.getInstance().getContext();
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        context.getString(R.string.chat_notification_channel), NotificationManager.IMPORTANCE_DEFAULT));
            }
            for (IMessageTable message : messages) {
                if (message.isSend || message.isRead) {
                    continue;
                }
                // A null contact only changes the title, so a message from an unknown sender still
                // gets a notification.
                IMContactTable contact = ContactManager.getContact(message.sender_uid);
                // The notification id is the message's database id cast to int, so notifying the
                // same message again replaces its notification; ids beyond the int range wrap
                // around.
                manager.notify((int) message.id, new NotificationCompat.Builder(context, CHANNEL_ID)
                        .setSmallIcon(android.R.drawable.stat_notify_chat)
                        .setContentTitle(contact != null ? contact.nickname : context.getString(R.string.app_name))
                        .setContentText(message.content)
                        .setAutoCancel(true)
                        .build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
