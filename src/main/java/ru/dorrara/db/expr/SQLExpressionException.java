package ru.dorrara.db.expr;

import java.sql.SQLException;

import ru.dorrara.utils.IExceptionInfo;

/**
 * Exceptions that need to provide the user with comprehensive information about the syntax of a SQL expression or PL/SQL
 * script, along with other details that clarify the cause of the error.
 *
 */
public class SQLExpressionException extends Exception implements IExceptionInfo {
    
    /**
     * Both extra fields stay null unless one of the title, content and detail constructors is
     * used.
     */
    private final String content;
    private final String detail;
    
    public SQLExpressionException() {
        this.content = null;
        this.detail  = null;
    }

    public SQLExpressionException(String message) {
        super(message);
        this.content = null;
        this.detail  = null;
    }

    public SQLExpressionException(String message, Throwable cause) {
        super(message, cause);
        this.content = null;
        this.detail  = null;
    }

    public SQLExpressionException(Throwable cause) {
        super(cause);
        this.content = null;
        this.detail  = null;
    }

    /**
     * Here the first argument serves as the title, passed up as the exception message.
     */
    public SQLExpressionException(String title, String content, String detail, Throwable cause) {
        super(title, cause);
        this.content = content;
        this.detail  = detail;
    }
    
    public SQLExpressionException(String title, String content, String detail) {
        super(title);
        this.content = content;
        this.detail  = detail;
    }

    @Override
    public String getCategory() {
        // A fixed category string that groups all these errors together, whatever the message.
        return "PL/SQL Expression";
    }

    @Override
    public String getContentText() {
        return content;
    }

    @Override
    public String getDetailedMessage() {
        return detail;
    }

    /**
     * Generation of an exception in case of an error compiling the expression of a SQL text. This exception has 
     * methods that return information about the source text of the request.
     *
     * @param sqlText  SQL text
     * @param ex       Exception, which is thrown when a Connection.prepareCall() error occurs.
     * @throws ru.dorrara.db.expr.SQLExpressionException
     */
    public static void throwOnPrepareJDBCCallable(final String sqlText, SQLException ex) throws SQLExpressionException {
        // The anonymous subclass supplies title, content and SQL text by overriding, because the
        // cause-only constructor leaves both fields null.
        throw new SQLExpressionException(ex) {
            @Override
            public String getTitle() {
                // The title is fixed whatever message the SQLException carries; the driver's
                // message stays on the cause.
                return "[Inv-Common] - Incorrect SQL expression";
            }
            @Override
            public String getContentText() {
                return "Call prepareCall(...) returned error.";
            }
            @Override
            public String getDetailedMessage() {
                // Captures sqlText, so the failed SQL is shown as the details.
                return sqlText;
            }
        };
    }    

}
