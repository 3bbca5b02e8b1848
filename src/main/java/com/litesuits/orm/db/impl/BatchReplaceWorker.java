/*
 * Inserts or overwrites each element of a non-empty collection in one transaction, using a replace
 * statement built from the first element and run through execInsert. Each later element only
 * rebinds its values. The table is checked once, from the first element, and the count returned is
 * the collection size.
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
 * 批量插入或修改的Worker
 *
 */
final class BatchReplaceWorker implements Transaction.Worker {

    final CascadeLiteOrm owner;
	final Collection collection;

    BatchReplaceWorker(CascadeLiteOrm owner, Collection collection) {
        this.owner = owner;
        this.collection = collection;
    }

    /**
     * 返回批量插入的数据个数
     */
	@Override
	public final Object doTransaction(SQLiteDatabase sqLiteDatabase) throws Exception {
		HashMap id2UpdateMap = new HashMap();
		Object bean;
		Iterator it = collection.iterator();
		// Empty input throws NoSuchElementException on this first next().
		bean = it.next();
        //唯一的关联的SQL语句
		SQLStatement sql = SQLBuilder.buildReplaceSql(bean);
		this.owner.mTableManager.checkOrCreateTable(sqLiteDatabase, bean);
		this.owner.execInsert(sql, bean, sqLiteDatabase, id2UpdateMap);
		while (it.hasNext()) {
			bean = it.next();
			sql.bindArgs = CascadeLiteOrm.bindArgs(bean);
			this.owner.execInsert(sql, bean, sqLiteDatabase, id2UpdateMap);
		}
		return collection.size();
	}
}
