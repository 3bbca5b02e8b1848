// Stands in for the LiteOrm library (com.litesuits.orm), which no registry serves.
package com.litesuits.orm.db;

import android.database.sqlite.SQLiteDatabase;

import com.litesuits.orm.db.assit.SQLBuilder;
import com.litesuits.orm.db.model.EntityTable;

import java.util.HashSet;

/** Creates a class's table the first time it is used. */
public final class TableManager {
    private final HashSet<String> checked = new HashSet<>();

    public void checkOrCreateTable(SQLiteDatabase db, Object entity) {
        checkOrCreateTable(db, entity.getClass());
    }

    public synchronized void checkOrCreateTable(SQLiteDatabase db, Class<?> type) {
        EntityTable table = EntityTable.get(type);
        if (!checked.contains(table.name)) {
            db.execSQL(SQLBuilder.buildCreateTableSql(table));
            checked.add(table.name);
        }
    }
}
