package ru.dorrara.priv.tools.dcont;

/**
 * Unchecked error of a data container.
 */
public class DContError extends RuntimeException {

    public DContError(String message) {
        super(message);
    }

    /**
     * This keeps the underlying parser or conversion exception as the cause.
     */
    public DContError(String message, Throwable cause) {
        super(message, cause);
    }

}
