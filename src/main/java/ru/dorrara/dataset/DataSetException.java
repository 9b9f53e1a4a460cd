/*
 * Checked exception for data set failures; constructors take a message, a cause, or both, and a
 * cause alone supplies the message through its toString.
 */
package ru.dorrara.dataset;

/**
 * Checked exception of data set operations.
 */
public class DataSetException extends Exception {

    public DataSetException(String message) {
        super(message);
    }

    public DataSetException(String message, Throwable cause) {
        super(message, cause);
    }

    public DataSetException(Throwable cause) {
        super(cause);
    }

}
