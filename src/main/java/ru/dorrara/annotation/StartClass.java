package ru.dorrara.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

//! Аннотация для описания класса.
//!
//! \sa StartMode
//! \sa IgnoreStartMethod

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface StartClass {
    //! Возвращает описание класса.
    public String description() default "";
}
