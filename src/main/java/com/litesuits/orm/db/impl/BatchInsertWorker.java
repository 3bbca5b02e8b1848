/*
 * Inserts every element of a non-empty collection inside one transaction. The insert statement,
 * with the given conflict algorithm, is built and the table checked from the first element only,
 * and each later element rebinds its own values into that statement. One id2UpdateMap is shared by
 * every execInsert call, and the count returned is the collection size.
 */
package com.litesuits.orm.db.impl;

import android.database.sqlite.SQLiteDatabase;

import com.litesuits.orm.db.assit.SQLBuilder;
import com.litesuits.orm.db.assit.SQLStatement;
import com.litesuits.orm.db.assit.Transaction;
import com.litesuits.orm.db.model.ConflictAlgorithm;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 批量插入
 */
final class BatchInsertWorker implements Transaction.Worker {

    final CascadeLiteOrm owner;
	final Collection collection;
	final ConflictAlgorithm algorithm;

    BatchInsertWorker(CascadeLiteOrm owner, Collection collection, ConflictAlgorithm algorithm) {
        this.owner = owner;
        this.collection = collection;
        this.algorithm = algorithm;
    }

	/**
	 * 返回插入的数据的个数
	 */
	@Override
	public final Object doTransaction(SQLiteDatabase db) throws Exception {
		HashMap id2UpdateMap = new HashMap();
		Object e;
		Iterator it = collection.iterator();
		e = it.next();
		SQLStatement sql = SQLBuilder.buildInsertSql(e, algorithm);
		owner.mTableManager.checkOrCreateTable(db, e);
		owner.execInsert(sql, e, db, id2UpdateMap);
		while (it.hasNext()) {
			e = it.next();
            // Reusing the first element's SQL text means every element needs the same class and
            // columns.
            sql.bindArgs =CascadeLiteOrm.bindArgs(e);
			owner.execInsert(sql, e, db, id2UpdateMap);
		}
		return collection.size();
	}
}
