package ru.dorrara.csv;

/**
 * Checked exception on reading CSV.
 */
public class CsvException extends Exception {

    /**
     * Keeps the underlying failure as the cause, so its stack trace appears with this exception.
     */
    public CsvException(String message, Throwable cause) {
        super(message, cause);
    }

}
