package ru.dorrara.db.entity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Columns list which uses in associate getters in Proxy class.
* 
* 
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ProxyColumns {
    // Required; there is no default list, so each use must name its columns.
    String[] columnNames();
}
