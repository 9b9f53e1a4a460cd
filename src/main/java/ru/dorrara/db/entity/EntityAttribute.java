package ru.dorrara.db.entity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the search mode. When entering the text data by the user, you can turn off the "Case sensitive" switch and
 *
 * activate appropriate search method for columns. <br> Example: <pre>#
    private String clientName;
    @EntityAttribute(caseSensitiveSearchMode = RegisterEnum.UPPER_CASE)
    public String getClientName() {
        return clientName;
    }
 </pre>
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface EntityAttribute {
    // With UNKNOWN_CASE no case mode is forced on the column; UPPER_CASE or LOWER_CASE choose the
    // search form of the entered text.
    RegisterEnum caseSensitiveSearchMode() default RegisterEnum.UNKNOWN_CASE;
}
