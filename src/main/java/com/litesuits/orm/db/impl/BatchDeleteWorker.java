/*
 * Deletes every element of a non-empty collection inside one transaction. The delete statement is
 * built, and the table checked, from the first element only; each later element just swaps in its
 * own key arguments, so all elements must map to the same table. The value returned is the
 * collection size, not a row count from the database.
 */
package com.litesuits.orm.db.impl;

import android.database.sqlite.SQLiteDatabase;

import com.litesuits.orm.db.assit.SQLBuilder;
import com.litesuits.orm.db.assit.SQLStatement;
import com.litesuits.orm.db.assit.Transaction;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 批量删除
 */
 final class BatchDeleteWorker implements Transaction.Worker {

    final CascadeLiteOrm owner;
	final Collection collection;

    BatchDeleteWorker(CascadeLiteOrm owner, Collection collection) {
        this.owner = owner;
        this.collection = collection;
    }

	/**
	 * 返回删除数据的个数
	 */
	@Override
	public final Object doTransaction(SQLiteDatabase db) throws Exception {
		HashMap id2UpdateMap = new HashMap();
		Object e;
		Iterator it = collection.iterator();
		// An empty collection throws NoSuchElementException on this first next().
		e = it.next();
		SQLStatement sql = SQLBuilder.buildDeleteSql(e);
		owner.mTableManager.checkOrCreateTable(db, e);
		CascadeLiteOrm.execDelete(owner, sql, e, db, id2UpdateMap);
		while (it.hasNext()) {
			e = it.next();
			sql.bindArgs = CascadeLiteOrm.keyArgs(e);
			CascadeLiteOrm.execDelete(owner, sql, e, db, id2UpdateMap);
		}
		return collection.size();
	}
}
