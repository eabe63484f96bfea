/*
 * Asks the server for the profiles of a list of uids. When the answer arrives, it saves only the
 * users who are not yet stored contacts, so existing contacts are never overwritten.
 */
package com.belvinex.shejiao.manager;

import com.belvinex.shejiao.db.table.IMContactTable;
import com.belvinex.shejiao.net.UserListRequest;

import java.util.ArrayList;
import java.util.List;

import app.chat.data.ContactManager;

/**
 * Fetches the profiles of chat peers from the server and saves them as contacts.
 */
public class SessionUserManager {
    private static SessionUserManager instance;

    public static SessionUserManager getInstance() {
        if (instance == null) {
            instance = new SessionUserManager();
        }
        return instance;
    }

    public void fetchUsers(List<Integer> uids) {
        new UserListRequest() {
            @Override
            public void onPostExecute(List<IMContactTable> users) {
                List<IMContactTable> contacts = new ArrayList<>();
                for (IMContactTable user : users) {
                    // For example, if uids 5 and 9 come back and 5 is already a contact, only 9 is
                    // saved.
                    if (!ContactManager.hasContact(user.uid)) {
                        contacts.add(user);
                    }
                }
                // When every returned user is already known, an empty list is passed here.
                ContactManager.saveContacts(contacts);
            }
        }.request(uids);
    }
}
