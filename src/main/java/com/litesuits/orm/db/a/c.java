package com.litesuits.orm.db.a;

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
final class c implements Transaction.Worker {

    final a c;
	final Collection a_3;
	final ConflictAlgorithm b;

    c(a owner, Collection collection, ConflictAlgorithm algorithm) {
        c = owner;
        a_3 = collection;
        b = algorithm;
    }

	/**
	 * 返回插入的数据的个数
	 */
	@Override
	public final Object doTransaction(SQLiteDatabase db) throws Exception {
		HashMap id2UpdateMap = new HashMap();
		Object e;
		// The collection must hold at least one element: next() on an empty iterator throws before
		// any SQL is built.
		Iterator it = a_3.iterator();
		e = it.next();
		// The statement is built once from the first element; later elements only swap in their
		// bind arguments, so all elements must share its class.
		SQLStatement sql = SQLBuilder.buildInsertSql(e, b);
		c.mTableManager.checkOrCreateTable(db, e);
		c.b(sql, e, db, id2UpdateMap);
		while (it.hasNext()) {
			e = it.next();
            sql.bindArgs =a.access$6900(e);
			c.b(sql, e, db, id2UpdateMap);
		}
		// Returns the collection size, not a count reported by the database.
		return a_3.size();
	}
}
