// Stands in for the LiteOrm library (com.litesuits.orm), which no registry serves.
package com.litesuits.orm.db.model;

/**
 * Chosen columns (with values) for an update. The app never narrows an update, so the workers are
 * only ever handed null, which means every column of the object is written.
 */
public final class ColumnsValue {
}
