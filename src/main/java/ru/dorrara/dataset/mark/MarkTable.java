/*
 * Names the table that stores mark flags; MarkDescriptor copies name() into markTable.
 */
package ru.dorrara.dataset.mark;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface MarkTable {
    String name();
}
