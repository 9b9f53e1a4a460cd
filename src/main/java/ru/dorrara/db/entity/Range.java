package ru.dorrara.db.entity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation for marking property methods.
 * Marks that valid values of Entity Attribute are bounded at number interval.
 *
 */
@Target(value = {ElementType.METHOD})
@Retention(value = RetentionPolicy.RUNTIME)
public @interface Range {
	// Both bounds are required and have no defaults; the annotation itself does not check that
	// from is not greater than to.
	long from(); 
	long to();
}
