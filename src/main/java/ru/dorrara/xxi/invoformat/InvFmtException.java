/*
 * Checked exception for the invoformat package, carrying a message and optionally a cause.
 */
package ru.dorrara.xxi.invoformat;

public class InvFmtException extends Exception {
    public InvFmtException(String message) {
        super(message);
    }
    public InvFmtException(String message, Throwable cause) {
        super(message, cause);
    }
}
