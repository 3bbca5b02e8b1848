// Stands in for the LiteOrm library (com.litesuits.orm), which no registry serves.
package com.litesuits.orm.db.enums;

/** How a primary key gets its value. */
public enum AssignType {
    /** The database assigns it on insert (while the field holds 0 or null) and it is written back to the object. */
    AUTO_INCREMENT
}
