// Stands in for the LiteOrm library (com.litesuits.orm), which no registry serves.
package com.litesuits.orm.db.assit;

import com.litesuits.orm.db.model.ColumnsValue;
import com.litesuits.orm.db.model.ConflictAlgorithm;
import com.litesuits.orm.db.model.EntityTable;

import java.lang.reflect.Field;

/**
 * Builds the statements for an object's table. Insert, replace and update share one layout of
 * bind values (EntityTable.bindArgs: the columns, then the key), so a statement built from one
 * object runs for any other object of its class once that object's values are bound.
 */
public final class SQLBuilder {

    private SQLBuilder() {
    }

    public static String buildCreateTableSql(EntityTable table) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table.name))
                .append(" (").append(quote(EntityTable.columnName(table.key)))
                .append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : table.columns) {
            sql.append(", ").append(quote(EntityTable.columnName(f))).append(' ').append(EntityTable.sqlType(f));
        }
        return sql.append(')').toString();
    }

    public static SQLStatement buildInsertSql(Object entity, ConflictAlgorithm algorithm) {
        EntityTable table = EntityTable.get(entity.getClass());
        StringBuilder sql = new StringBuilder("INSERT").append(algorithm == null ? "" : algorithm.sql)
                .append(" INTO ").append(quote(table.name)).append(" (");
        for (Field f : table.columns) {
            sql.append(quote(EntityTable.columnName(f))).append(", ");
        }
        sql.append(quote(EntityTable.columnName(table.key))).append(") VALUES (");
        for (int i = 0; i < table.columns.size(); i++) {
            sql.append("?, ");
        }
        sql.append("?)");
        return new SQLStatement(sql.toString(), table.bindArgs(entity));
    }

    /** Insert, or replace the row with the same key. */
    public static SQLStatement buildReplaceSql(Object entity) {
        return buildInsertSql(entity, ConflictAlgorithm.Replace);
    }

    /** Writes every column of the row with the object's key (columns is always null here). */
    public static SQLStatement buildUpdateSql(Object entity, ColumnsValue columns, ConflictAlgorithm algorithm) {
        EntityTable table = EntityTable.get(entity.getClass());
        StringBuilder sql = new StringBuilder("UPDATE").append(algorithm == null ? "" : algorithm.sql)
                .append(' ').append(quote(table.name)).append(" SET ");
        for (int i = 0; i < table.columns.size(); i++) {
            sql.append(i == 0 ? "" : ", ").append(quote(EntityTable.columnName(table.columns.get(i)))).append(" = ?");
        }
        sql.append(" WHERE ").append(quote(EntityTable.columnName(table.key))).append(" = ?");
        return new SQLStatement(sql.toString(), table.bindArgs(entity));
    }

    /** The update statement for a batch: built from its first object, rebound for each next one. */
    public static SQLStatement buildUpdateAllSql(Object entity, ColumnsValue columns, ConflictAlgorithm algorithm) {
        return buildUpdateSql(entity, columns, algorithm);
    }

    /** Deletes the row with the object's key; binds the key alone. */
    public static SQLStatement buildDeleteSql(Object entity) {
        EntityTable table = EntityTable.get(entity.getClass());
        return new SQLStatement("DELETE FROM " + quote(table.name) + " WHERE "
                + quote(EntityTable.columnName(table.key)) + " = ?", new Object[]{table.keyValue(entity)});
    }

    public static SQLStatement buildDeleteAllSql(Class<?> type) {
        return new SQLStatement("DELETE FROM " + quote(EntityTable.get(type).name), null);
    }

    public static SQLStatement buildQueryAllSql(Class<?> type) {
        return new SQLStatement("SELECT * FROM " + quote(EntityTable.get(type).name), null);
    }

    private static String quote(String name) {
        return '"' + name + '"';
    }
}
