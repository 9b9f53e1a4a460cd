/*
 * Deprecated runtime, inherited annotation carrying a mark mode; MarkModeEnum.fromClass derives
 * the mode from interfaces instead.
 */
package ru.dorrara.dataset.mark;

import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Deprecated
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface MarkMode {
    MarkModeEnum mode();
}
