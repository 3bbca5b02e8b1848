package com.litesuits.orm.db.a;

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
 final class d implements Transaction.Worker {

    final a d;
	final Collection a_3;
	final ColumnsValue b;
	final ConflictAlgorithm c;

    d(a owner, Collection collection, ColumnsValue values, ConflictAlgorithm algorithm) {
        d = owner;
        a_3 = collection;
        b = values;
        c = algorithm;
    }

	/**
	 * 返回更新数据的个数
	 */
	@Override
	public final Object doTransaction(SQLiteDatabase db) throws Exception {
		HashMap id2UpdateMap = new HashMap();
		Object e;
		// next() on an empty collection throws, so callers must pass at least one element.
		Iterator it = a_3.iterator();
		e = it.next();
		// Built once from the first element with the given columns; each later element reuses it
		// with new bind arguments, so all must map to one table.
		SQLStatement sql = SQLBuilder.buildUpdateAllSql(e, b, c);
		d.mTableManager.checkOrCreateTable(db, e);
		a.access$6600(d, sql, e, db, id2UpdateMap);
		while (it.hasNext()) {
			e = it.next();
            sql.bindArgs = SQLBuilder.buildUpdateAllSql(e, b, c).bindArgs;
			a.access$6600(d, sql, e, db, id2UpdateMap);
		}
		// The result is the collection size, whatever the per-row updates returned.
		return a_3.size();
	}
}
