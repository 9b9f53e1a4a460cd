/*
 * Method annotation kept at runtime with three boolean flags: insert defaults to true, while
 * update and sequenceValue default to false.
 */
package ru.dorrara.db.entity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface DBReturningValue {
    boolean insert() default true;
    boolean update() default false;
    boolean sequenceValue() default false;
}
