/*
 * Unchecked exception that either carries a message for the user or wraps another exception, so
 * checked failures can propagate unchecked.
 */
package ru.dorrara.fx.app;

/**
 * Исключение с сообщением для пользователя (алерт) */
public class AlertException extends RuntimeException {
    public AlertException(String message) {
        super(message);
    }

    public AlertException(Throwable cause) {
        super(cause);
    }

    /**
     * Never returns normally: it always throws, wrapping the given exception as the cause.
     */
    public static void ofThrow(Exception ex)  throws AlertException  {
        throw new AlertException(ex);
    }

}
