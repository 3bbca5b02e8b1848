// Stands in for the LiteOrm library (com.litesuits.orm), which no registry serves.
package com.litesuits.orm.db.assit;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.Arrays;

/** One SQL statement with "?" placeholders and the values bound to them. */
public class SQLStatement {
    public final String sql;
    /** Swapped per row when the same statement runs for several objects. */
    public Object[] bindArgs;

    public SQLStatement(String sql, Object[] bindArgs) {
        this.sql = sql;
        this.bindArgs = bindArgs;
    }

    /** Runs an INSERT; returns the row id, -1 if no row was written. */
    public long execInsert(SQLiteDatabase db) {
        SQLiteStatement statement = compile(db);
        try {
            return statement.executeInsert();
        } finally {
            statement.close();
        }
    }

    /** Runs an UPDATE or DELETE; returns the number of rows it touched. */
    public int execUpdateDelete(SQLiteDatabase db) {
        SQLiteStatement statement = compile(db);
        try {
            return statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    private SQLiteStatement compile(SQLiteDatabase db) {
        SQLiteStatement statement = db.compileStatement(sql);
        if (bindArgs != null) {
            for (int i = 0; i < bindArgs.length; i++) {
                Object arg = bindArgs[i];
                int index = i + 1;
                if (arg == null) {
                    statement.bindNull(index);
                } else if (arg instanceof Number) {
                    statement.bindLong(index, ((Number) arg).longValue());
                } else {
                    statement.bindString(index, arg.toString());
                }
            }
        }
        return statement;
    }

    @Override
    public String toString() {
        return sql + " " + Arrays.toString(bindArgs);
    }
}
