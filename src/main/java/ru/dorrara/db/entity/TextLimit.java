package ru.dorrara.db.entity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * For attributes with the canonical name java.lang.String. Limits the length of the contained text.
* 
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface TextLimit {

    // Without an explicit limit, text is limited to 30 characters.
    int limit() default 30;

}
