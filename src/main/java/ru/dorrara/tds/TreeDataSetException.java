package ru.dorrara.tds;

/**
 * Unchecked exception of tree data set operations.
 */
public class TreeDataSetException extends RuntimeException {

    /**
     * Unchecked, so throws clauses naming it do not force callers to catch it.
     */
    public TreeDataSetException(String message) {
        super(message);
    }

    public TreeDataSetException(String message, Throwable cause) {
        super(message, cause);
    }

}
