/*
 * Updates each element of a non-empty collection in one transaction with the given columns and
 * conflict algorithm. The statement text comes from the first element, and the table is checked
 * once from it. For each later element the full update SQL is rebuilt only to take its bind
 * arguments. One id2UpdateMap is shared by every execUpdate call, and the collection size is
 * returned.
 */
package com.litesuits.orm.db.impl;

import android.database.sqlite.SQLiteDatabase;

import com.litesuits.orm.db.assit.SQLBuilder;
import com.litesuits.orm.db.assit.SQLStatement;
import com.litesuits.orm.db.assit.Transaction;
import com.litesuits.orm.db.model.ColumnsValue;
import com.litesuits.orm.db.model.ConflictAlgorithm;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 批量update
 */
 final class BatchUpdateWorker implements Transaction.Worker {

    final CascadeLiteOrm owner;
	final Collection collection;
	final ColumnsValue columns;
	final ConflictAlgorithm algorithm;

    BatchUpdateWorker(CascadeLiteOrm owner, Collection collection, ColumnsValue columns, ConflictAlgorithm algorithm) {
        this.owner = owner;
        this.collection = collection;
        this.columns = columns;
        this.algorithm = algorithm;
    }

	/**
	 * 返回更新数据的个数
	 */
	@Override
	public final Object doTransaction(SQLiteDatabase db) throws Exception {
		HashMap id2UpdateMap = new HashMap();
		Object e;
		Iterator it = collection.iterator();
		e = it.next();
		SQLStatement sql = SQLBuilder.buildUpdateAllSql(e, columns, algorithm);
		owner.mTableManager.checkOrCreateTable(db, e);
		CascadeLiteOrm.execUpdate(owner, sql, e, db, id2UpdateMap);
		while (it.hasNext()) {
			e = it.next();
            // The rebuilt statement's SQL text is dropped, so every element must yield the same
            // statement shape as the first one.
            sql.bindArgs = SQLBuilder.buildUpdateAllSql(e, columns, algorithm).bindArgs;
			CascadeLiteOrm.execUpdate(owner, sql, e, db, id2UpdateMap);
		}
		return collection.size();
	}
}
