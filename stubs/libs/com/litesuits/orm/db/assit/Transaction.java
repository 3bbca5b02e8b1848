// Stands in for the LiteOrm library (com.litesuits.orm), which no registry serves.
package com.litesuits.orm.db.assit;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/** Runs a piece of database work in one transaction: all of it is kept, or none. */
public final class Transaction {

    public interface Worker {
        Object doTransaction(SQLiteDatabase db) throws Exception;
    }

    private Transaction() {
    }

    /** Returns the worker's result, or null (after logging the error) when it failed and was rolled back. */
    public static Object execute(SQLiteDatabase db, Worker worker) {
        db.beginTransaction();
        try {
            Object result = worker.doTransaction(db);
            db.setTransactionSuccessful();
            return result;
        } catch (Exception e) {
            Log.e("LiteOrm", "transaction rolled back", e);
            return null;
        } finally {
            db.endTransaction();
        }
    }
}
