package ru.dorrara.db.entity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation for provides patterns, messages, etc. for IWB-specific exceptions thrown by the validation process.<br>
*/
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface CheckPattern {
    
    // Empty pattern is the default; group selects the captured group, 0 meaning the whole match.
    String pattern() default "";
    int group() default 0;
    
    String id() default "";

    // Key and bundle name locate a localized description for the raised exception.
    String descr_key() default "";

    String descr_bundle() default "";
}
