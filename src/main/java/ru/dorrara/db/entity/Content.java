package ru.dorrara.db.entity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Output format of the field value in IWB-cells table.
 * <p/>
 * Example
 * <pre>   #
 
    @ Content(type = PERCENT)
    public double getCommision() {
   	return comission;
    }
 </pre>
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Content {
    // Without an explicit type the value is shown as plain text.
    ContentTypeEnum type() default ContentTypeEnum.STRING_VALUE;
}
