// Stands in for the LiteOrm library (com.litesuits.orm), which no registry serves.
package com.litesuits.orm.db.model;

import android.database.Cursor;

import com.google.gson.Gson;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * How a class maps to its table: the name (@Table, else the class name), the @PrimaryKey field and
 * the other stored fields (static, transient and @Ignore fields are left out). Strings and ints
 * are stored as they are, booleans as 0/1, anything else (e.g. List&lt;String&gt;) as JSON text.
 */
public final class EntityTable {
    private static final HashMap<Class<?>, EntityTable> TABLES = new HashMap<>();
    private static final Gson GSON = new Gson();

    public final String name;
    public final Field key;
    /** The stored fields except the key, in a fixed order. */
    public final List<Field> columns = new ArrayList<>();
    private final Class<?> type;

    public static synchronized EntityTable get(Class<?> type) {
        EntityTable table = TABLES.get(type);
        if (table == null) {
            table = new EntityTable(type);
            TABLES.put(type, table);
        }
        return table;
    }

    private EntityTable(Class<?> type) {
        this.type = type;
        Table table = type.getAnnotation(Table.class);
        name = table != null ? table.value() : type.getName().replace('.', '_');
        Field keyField = null;
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
                        || f.isAnnotationPresent(Ignore.class)) {
                    continue;
                }
                f.setAccessible(true);
                if (f.isAnnotationPresent(PrimaryKey.class)) {
                    keyField = f;
                } else {
                    columns.add(f);
                }
            }
        }
        if (keyField == null) {
            throw new IllegalArgumentException(type.getName() + " has no @PrimaryKey field");
        }
        key = keyField;
    }

    public static String columnName(Field f) {
        Column column = f.getAnnotation(Column.class);
        return column != null ? column.value() : f.getName();
    }

    public static String sqlType(Field f) {
        Class<?> t = f.getType();
        return t == int.class || t == boolean.class ? "INTEGER" : "TEXT";
    }

    /** The key's value to bind: null while the database has not assigned one yet (0). */
    public Object keyValue(Object entity) {
        Object value = get(key, entity);
        return (Integer) value == 0 ? null : value;
    }

    /** Bind values for insert, replace and update: every column in order, then the key. */
    public Object[] bindArgs(Object entity) {
        Object[] args = new Object[columns.size() + 1];
        for (int i = 0; i < columns.size(); i++) {
            args[i] = toDb(columns.get(i), entity);
        }
        args[columns.size()] = keyValue(entity);
        return args;
    }

    /** Writes the id the database assigned back into the key field. */
    public void setKey(Object entity, long id) {
        set(key, entity, (int) id);
    }

    /** A new object (no-arg constructor) filled from the cursor's current row. */
    public Object fromCursor(Cursor cursor) {
        Object entity;
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            entity = constructor.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("cannot create " + type.getName(), e);
        }
        fromDb(key, entity, cursor);
        for (Field f : columns) {
            fromDb(f, entity, cursor);
        }
        return entity;
    }

    private static Object toDb(Field f, Object entity) {
        Object value = get(f, entity);
        if (value == null) {
            return null;
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1L : 0L;
        }
        if ("TEXT".equals(sqlType(f)) && f.getType() != String.class) {
            return GSON.toJson(value, f.getGenericType());
        }
        return value;
    }

    private static void fromDb(Field f, Object entity, Cursor cursor) {
        int i = cursor.getColumnIndex(columnName(f));
        Class<?> t = f.getType();
        Object value;
        if (cursor.isNull(i)) {
            if (t.isPrimitive()) {
                return;
            }
            value = null;
        } else if (t == String.class) {
            value = cursor.getString(i);
        } else if (t == int.class) {
            value = cursor.getInt(i);
        } else if (t == boolean.class) {
            value = cursor.getLong(i) != 0;
        } else {
            value = GSON.fromJson(cursor.getString(i), f.getGenericType());
        }
        set(f, entity, value);
    }

    private static Object get(Field f, Object entity) {
        try {
            return f.get(entity);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static void set(Field f, Object entity, Object value) {
        try {
            f.set(entity, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
