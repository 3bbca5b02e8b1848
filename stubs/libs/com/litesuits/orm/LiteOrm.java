// Stands in for the LiteOrm library (com.litesuits.orm), which no registry serves.
package com.litesuits.orm;

import android.content.Context;

import com.litesuits.orm.db.impl.CascadeLiteOrm;

import java.util.ArrayList;
import java.util.Collection;

/**
 * An object store over one SQLite database: each class is a table (see the annotations in
 * com.litesuits.orm.db.annotation), each object a row.
 */
public abstract class LiteOrm {
    /** Whether each executed statement is logged. */
    protected boolean debugged;

    /** Opens (creating if needed) the app's database with that name. */
    public static LiteOrm newCascadeInstance(Context context, String dbName) {
        return new CascadeLiteOrm(context, dbName);
    }

    public void setDebugged(boolean debugged) {
        this.debugged = debugged;
    }

    /** Every row of the class's table, as new objects. */
    public abstract <T> ArrayList<T> query(Class<T> claxx);

    /** Inserts the object, writes the assigned id back into it and returns that id (-1 on failure). */
    public abstract long insert(Object entity);

    /** Inserts all of them in one transaction; returns how many (0 for none, -1 on failure). */
    public abstract int insert(Collection<?> collection);

    /** Rewrites the row with the object's key; returns the rows changed (-1 on failure). */
    public abstract int update(Object entity);

    /** Empties the class's table; returns the rows deleted (-1 on failure). */
    public abstract <T> int deleteAll(Class<T> claxx);
}
