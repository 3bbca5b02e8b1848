package com.litesuits.orm.db.a;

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
 final class e implements Transaction.Worker {

    final a b;
	final Collection a_3;

    e(a owner, Collection collection) {
        b = owner;
        a_3 = collection;
    }

	/**
	 * 返回删除数据的个数
	 */
	@Override
	public final Object doTransaction(SQLiteDatabase db) throws Exception {
		HashMap id2UpdateMap = new HashMap();
		Object e;
		// An empty collection makes next() throw before any deletion.
		Iterator it = a_3.iterator();
		e = it.next();
		// The delete statement is built from the first element and reused; only bind arguments
		// change per element.
		SQLStatement sql = SQLBuilder.buildDeleteSql(e);
		b.mTableManager.checkOrCreateTable(db, e);
		a.access$7000(b, sql, e, db, id2UpdateMap);
		while (it.hasNext()) {
			e = it.next();
			sql.bindArgs = a.a(e);
			a.access$7000(b, sql, e, db, id2UpdateMap);
		}
		// The collection size is returned as the deleted count.
		return a_3.size();
	}
}
