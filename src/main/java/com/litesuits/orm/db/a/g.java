package com.litesuits.orm.db.a;

import android.database.sqlite.SQLiteDatabase;

import com.litesuits.orm.db.assit.SQLBuilder;
import com.litesuits.orm.db.assit.SQLStatement;
import com.litesuits.orm.db.assit.Transaction;
import com.litesuits.orm.db.model.ColumnsValue;
import com.litesuits.orm.db.model.ConflictAlgorithm;

import java.util.HashMap;

/**
 * 单条修改
 */
 final class g implements Transaction.Worker {

    final a d;
	final Object a_3;
	final ColumnsValue b;
	final ConflictAlgorithm c;

    g(a owner, Object target, ColumnsValue values, ConflictAlgorithm algorithm) {
        d = owner;
        a_3 = target;
        b = values;
        c = algorithm;
    }

	/**
	 * 返回更新数据的个数
	 */
	@Override
	public final Object doTransaction(SQLiteDatabase db) throws Exception {
		HashMap id2UpdateMap = new HashMap();
		// The statement is built from this single object with the given columns and conflict rule.
		SQLStatement sql = SQLBuilder.buildUpdateSql(a_3, b, c);
		// The table check runs before the update so a missing table is created first.
		d.mTableManager.checkOrCreateTable(db, a_3);
		// Returns whatever the update helper returns for this one object.
		return a.access$6600(d, sql, a_3, db, id2UpdateMap);
	}
}
