package ru.dorrara.db.entity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an associate getter bound to the named column of another entity.
 * Uses for create Entity-cells where data source is other entity.
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ProxyFor {
    // Required column name in the other entity; nullable defaults to true.
    String columnName();
    boolean  nullable() default true;
}
