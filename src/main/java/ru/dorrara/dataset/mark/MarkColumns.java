package ru.dorrara.dataset.mark;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Колонки пометки. Если аннотация не указана, то используются поля, входящие в ID
 */

@Retention(RetentionPolicy.RUNTIME)
public @interface MarkColumns {
    /**
     * Explicit key columns; an empty array is treated the same as a missing annotation.
     */
    String[] columns();

}
