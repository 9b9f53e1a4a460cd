package ru.dorrara.db;

import java.util.Collection;

import javax.persistence.PersistenceException;

import ru.dorrara.utils.IExceptionInfo;

/**
 * IWB exception for database errors. Supports details interfaces:
 * <li> {@linkplain IExceptionInfo} Standard extension: shows a modal message dialog
 * with error details</li>
 */
public class JInvDbException extends PersistenceException implements IExceptionInfo {

    /**
     * Details can be a prepared SQL text and parameters, attached to a SQLException exception (or
     * any other).
     */
    private final String detailMessage;

    /**
     * Creates a detailed message with a SQL expression and a list of parameters.
     *
     * @param sqlExpression SQL text
     * @param sqlParameters list of parameters
     * @return built details
     */
    private static String prepareDetail(String sqlExpression, Collection<?> sqlParameters) {
        StringBuilder sb = new StringBuilder();

        if (sqlExpression != null) {
            // The header and separator lines are written only when there is SQL text; with a null
            // expression the result is an empty string, not null.
            sb.append("SQL:").append('\n').append("----\n").append(sqlExpression).append('\n');
            // Parameters are listed only together with SQL text, numbered from 1, so two values
            // give "1:  a" and "2:  b"; null elements print as "null".
            if (sqlParameters != null && !sqlParameters.isEmpty()) {
                sb.append("\nparameters:");
                int i = 1;
                for (Object o : sqlParameters) {
                    sb.append('\n').append(i++).append(":  ").append(o);
                }
            }
        }
        return sb.toString();
    }

    /**
     * Creates an exception with a title and details of a SQL expression.
     */
    public JInvDbException(Throwable cause, String sqlExpression, Collection<?> sqlParameters) {
        // This constructor and the one without parameters share the same default title, so both
        // read alike in the error dialog.
        super("[Inv-Common] - Database error when executing SQL", cause);
        this.detailMessage = prepareDetail(sqlExpression, sqlParameters);
    }

    /**
     * Creates an exception with a title and details of a SQL expression.
     */
    public JInvDbException(Throwable cause, String sqlExpression) {
        // The cast picks the four-argument overload with a null collection, so the details hold
        // only the SQL text.
        this(cause, sqlExpression, (Collection<?>) null);
    }

    /**
     * Creates an exception with a set title, cause, details of a SQL expression and parameters.
     */
    public JInvDbException(String message, Throwable cause, String sqlExpression, Collection<?> sqlParameters) {
        super(message, cause);
        this.detailMessage = prepareDetail(sqlExpression, sqlParameters);
    }

    /**
     * Creates an exception with a title and details of an SQL expression and parameters.
     */
    public JInvDbException(String message, String sqlExpression, Collection<?> sqlParameters) {
        super(message);
        this.detailMessage = prepareDetail(sqlExpression, sqlParameters);
    }

    /**
     * Creates an exception with a set title and cause.
     */
    public JInvDbException(String message, Throwable cause) {
        super(message, cause);
        // Without SQL, getDetailedMessage returns null rather than an empty string.
        this.detailMessage = null;
    }

    /**
     * Creates an exception with a title: "[Inv-Common] - Database error when executing SQL".
     */
    public JInvDbException() {
        this("[Inv-Common] - Database error when executing SQL");
    }

    /**
     * Creates an exception with a set title.
     */
    public JInvDbException(String title) {
        this(title, (Throwable) null);
    }

    /**
     * Creates an exception with the set cause.
     */
    public JInvDbException(Throwable cause) {
        // The null title leaves the message as given by PersistenceException for a null message.
        this(null, cause);
    }

    /**
     * Returns the details, such as the SQL expression and its parameters.
     */
    @Override
    public String getDetailedMessage() {
        return this.detailMessage;
    }

    /**
     * Returns the exception category indicating that this is a database error.
     */
    @Override
    public String getCategory() {
        return "dbError";
    }
    
    /**
     * Never returns normally; declared void so callers can use it as a statement after a failed
     * lookup.
     */
    public static void throwNoDataFound(String sqlExpression, Collection<?> sqlParameters) {
    	throw new DbNoDataFoundException("[Inv-Common] - No record found with the given parameters", sqlExpression, sqlParameters);
    }

}
