package ru.dorrara.meta;

/**
 * Unchecked exception on loading entity metadata.
 */
public class EntityMetaDataException extends RuntimeException {

    /**
     * This exception is unchecked, so it needs no throws clause; the cause keeps the underlying
     * failure in the stack trace.
     */
    public EntityMetaDataException(String message, Throwable cause) {
        super(message, cause);
    }

}
