/*
 * Fills the numbered placeholders of a java.text.MessageFormat template with the given parameters.
 */
package ru.dorrara.util;

import java.text.MessageFormat;

public class TU {
    
    public static String format(String template, Object ... params) {
        return new MessageFormat(template).format(params);
    }
}
