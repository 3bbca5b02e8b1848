// Stands in for the LiteOrm library (com.litesuits.orm), which no registry serves.
package com.litesuits.orm.db.model;

/** The conflict clause of an INSERT or UPDATE statement. */
public enum ConflictAlgorithm {
    /** A row with the same key is replaced. */
    Replace(" OR REPLACE");

    public final String sql;

    ConflictAlgorithm(String sql) {
        this.sql = sql;
    }
}
