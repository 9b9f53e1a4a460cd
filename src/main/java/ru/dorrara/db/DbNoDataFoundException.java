/*
 * Reports a lookup that found no record in the database. Except for the one taking a cause and SQL
 * text, every constructor passes the fixed ERR_MSG up as the message. Any caller message is kept
 * separately as contentText and returned by getContentText.
 */
package ru.dorrara.db;

import java.util.Collection;

public class DbNoDataFoundException extends JInvDbException {

    private final static String ERR_MSG = "Not found record in the database";
    /**
     * Caller-supplied text, null for constructors without a message argument.
     */
    private final String contentText;

    public DbNoDataFoundException() {
        super(ERR_MSG);
        contentText = null;
    }

    public DbNoDataFoundException(String message) {
        super(ERR_MSG);
        contentText = message;
    }

    public DbNoDataFoundException(String message, Throwable cause) {
        super(ERR_MSG, cause);
        contentText = message;

    }

    public DbNoDataFoundException(Throwable cause) {
        super(ERR_MSG, cause);
        contentText = null;
    }
    
    public DbNoDataFoundException(Throwable cause, String sqlExpression, Collection<?> sqlParameters) {
    	super(ERR_MSG, cause, sqlExpression, sqlParameters);
        contentText = null;
    }

    public DbNoDataFoundException(String sqlExpression, Collection<?> sqlParameters) {
        super(ERR_MSG, (Throwable)null, sqlExpression, sqlParameters);
        contentText = null;
    }
    
    /**
     * Passes no ERR_MSG, so the message here comes from the superclass constructor taking a cause
     * and SQL text.
     */
    public DbNoDataFoundException(Throwable cause, String sqlExpression){
    	super(cause, sqlExpression);
        contentText = null;
    }
    
    public DbNoDataFoundException(String message, String sqlExpression, Collection<?> sqlParameters) {
        super(ERR_MSG, sqlExpression, sqlParameters);
        contentText = message;
    }

    public DbNoDataFoundException(String message, Throwable cause, String sqlExpression, Collection<?> sqlParameters) {
        super(ERR_MSG, cause, sqlExpression, sqlParameters);
        contentText = message;
    }

    @Override
    public String getContentText() {
        return contentText;
    }
}
