package com.belvinex.shejiao.db.table;

import io.objectbox.Property;

/**
 * Properties of IMContactTable, as the ObjectBox processor generates them.
 */
public final class IMContactTable_ {
    public static final Property<IMContactTable> uid = new Property<>(IMContactTable.class, "uid");
}
