/*
 * Updates one object in a transaction. It builds the update SQL from the target, the given columns
 * and the conflict algorithm, makes sure the target's table exists, and then runs execUpdate.
 * Unlike the batch workers, the value returned is execUpdate's own result rather than a collection
 * size.
 */
package com.litesuits.orm.db.impl;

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
 final class UpdateWorker implements Transaction.Worker {

    final CascadeLiteOrm owner;
	final Object target;
	final ColumnsValue columns;
	final ConflictAlgorithm algorithm;

    UpdateWorker(CascadeLiteOrm owner, Object target, ColumnsValue columns, ConflictAlgorithm algorithm) {
        this.owner = owner;
        this.target = target;
        this.columns = columns;
        this.algorithm = algorithm;
    }

	/**
	 * 返回更新数据的个数
	 */
	@Override
	public final Object doTransaction(SQLiteDatabase db) throws Exception {
		HashMap id2UpdateMap = new HashMap();
		SQLStatement sql = SQLBuilder.buildUpdateSql(target, columns, algorithm);
		owner.mTableManager.checkOrCreateTable(db, target);
		return CascadeLiteOrm.execUpdate(owner, sql, target, db, id2UpdateMap);
	}
}
