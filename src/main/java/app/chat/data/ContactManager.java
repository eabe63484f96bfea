/*
 * Reads and writes contact records in the ObjectBox store from BoxStoreProvider, with one static
 * method per lookup or save. Each method gets the contact box afresh and runs a single query or
 * put. It catches any exception and prints its stack trace, then falls back to null, false or no
 * effect.
 */
package app.chat.data;

import com.belvinex.shejiao.db.table.IMContactTable;
import com.belvinex.shejiao.db.table.IMContactTable_;

import io.objectbox.Box;

import java.util.List;

import store.BoxStoreProvider;

/**
 * 联系人数据管理
 */
public class ContactManager {

    /**
     * 获取所有联系人
     */
    public static List<IMContactTable> getAllContacts() {
        try {
            Box<IMContactTable> table = BoxStoreProvider.getStore().boxFor(IMContactTable.class);
            // A query with no conditions matches every stored contact. A null result, rather than
            // an empty list, means the read threw.
            return table.query()
                    .build()
                    .find();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取联系人
     */
    public static IMContactTable getContact(int uid) {
        try {
            Box<IMContactTable> table = BoxStoreProvider.getStore().boxFor(IMContactTable.class);
            // findFirst gives the first contact with this uid, or null when none is stored, so a
            // missing contact and a failed read look the same.
            return table.query()
                    .equal(IMContactTable_.uid, uid)
                    .build()
                    .findFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 判断是否有此联系人
     */
    public static boolean hasContact(long uid) {
        try {
            Box<IMContactTable> table = BoxStoreProvider.getStore().boxFor(IMContactTable.class);
            // count reads only the number of matches and builds no objects, so any positive count
            // means the contact exists.
            return table.query()
                    .equal(IMContactTable_.uid, uid)
                    .build()
                    .count() > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 保存联系人
     */
    public static void saveContact(IMContactTable contact) {
        try {
            Box<IMContactTable> table = BoxStoreProvider.getStore().boxFor(IMContactTable.class);
            // ObjectBox put inserts when the entity id is zero and otherwise overwrites the stored
            // record with that id.
            table.put(contact);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存联系人集合
     */
    public static void saveContacts(List<IMContactTable> list) {
        try {
            Box<IMContactTable> table = BoxStoreProvider.getStore().boxFor(IMContactTable.class);
            // All items are put in one call. If it throws, the exception is caught here and the
            // caller gets no signal.
            table.put(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
