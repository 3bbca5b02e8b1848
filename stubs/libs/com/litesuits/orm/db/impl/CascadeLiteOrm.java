// Stands in for the LiteOrm library (com.litesuits.orm), which no registry serves.
package com.litesuits.orm.db.impl;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.TableManager;
import com.litesuits.orm.db.assit.SQLBuilder;
import com.litesuits.orm.db.assit.SQLStatement;
import com.litesuits.orm.db.assit.Transaction;
import com.litesuits.orm.db.model.EntityTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * The cascade implementation behind LiteOrm.newCascadeInstance. Work on several rows runs in one
 * transaction through the workers of this package (BatchInsertWorker: insert a collection,
 * UpdateWorker: update one object; BatchUpdateWorker, BatchDeleteWorker and BatchReplaceWorker
 * update, delete and replace collections), which call back into the members below.
 * The id2UpdateMap the workers pass along tracks related objects; these tables have no relations,
 * so it stays empty.
 */
public final class CascadeLiteOrm extends LiteOrm {
    final TableManager mTableManager = new TableManager();
    private final SQLiteDatabase db;

    public CascadeLiteOrm(Context context, String dbName) {
        db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
    }

    /** Bind values of an object for insert, replace and update: its columns, then its key. */
    static Object[] bindArgs(Object entity) {
        return EntityTable.get(entity.getClass()).bindArgs(entity);
    }

    /** Bind values of an object for delete: its key. */
    static Object[] keyArgs(Object entity) {
        return new Object[]{EntityTable.get(entity.getClass()).keyValue(entity)};
    }

    /** Runs an update statement bound to the object; returns the rows changed. */
    static int execUpdate(CascadeLiteOrm owner, SQLStatement sql, Object entity, SQLiteDatabase db, HashMap<?, ?> id2UpdateMap) {
        owner.log(sql);
        return sql.execUpdateDelete(db);
    }

    /** Runs a delete statement bound to the object; returns the rows deleted. */
    static int execDelete(CascadeLiteOrm owner, SQLStatement sql, Object entity, SQLiteDatabase db, HashMap<?, ?> id2UpdateMap) {
        owner.log(sql);
        return sql.execUpdateDelete(db);
    }

    /** Runs an insert (or replace) statement bound to the object and writes the row id back into its key. */
    long execInsert(SQLStatement sql, Object entity, SQLiteDatabase db, HashMap<?, ?> id2UpdateMap) {
        log(sql);
        long id = sql.execInsert(db);
        if (id != -1) {
            EntityTable.get(entity.getClass()).setKey(entity, id);
        }
        return id;
    }

    @Override
    public <T> ArrayList<T> query(Class<T> claxx) {
        mTableManager.checkOrCreateTable(db, claxx);
        EntityTable table = EntityTable.get(claxx);
        SQLStatement sql = SQLBuilder.buildQueryAllSql(claxx);
        log(sql);
        ArrayList<T> list = new ArrayList<>();
        Cursor cursor = db.rawQuery(sql.sql, null);
        try {
            while (cursor.moveToNext()) {
                list.add(claxx.cast(table.fromCursor(cursor)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    @Override
    public long insert(final Object entity) {
        Object id = Transaction.execute(db, database -> {
            SQLStatement sql = SQLBuilder.buildInsertSql(entity, null);
            mTableManager.checkOrCreateTable(database, entity);
            return execInsert(sql, entity, database, new HashMap<>());
        });
        return id == null ? -1 : (Long) id;
    }

    @Override
    public int insert(Collection<?> collection) {
        if (collection.isEmpty()) {
            return 0;
        }
        return count(Transaction.execute(db, new BatchInsertWorker(this, collection, null)));
    }

    @Override
    public int update(Object entity) {
        return count(Transaction.execute(db, new UpdateWorker(this, entity, null, null)));
    }

    @Override
    public <T> int deleteAll(final Class<T> claxx) {
        return count(Transaction.execute(db, database -> {
            mTableManager.checkOrCreateTable(database, claxx);
            SQLStatement sql = SQLBuilder.buildDeleteAllSql(claxx);
            log(sql);
            return sql.execUpdateDelete(database);
        }));
    }

    private static int count(Object result) {
        return result == null ? -1 : (Integer) result;
    }

    private void log(SQLStatement sql) {
        if (debugged) {
            Log.d("LiteOrm", sql.toString());
        }
    }
}
