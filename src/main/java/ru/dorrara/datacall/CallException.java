/*
 * Checked exception for failures while building a `CallStatement` or preparing a JDBC callable
 * statement. It carries optional content and detail texts, which are exposed through
 * `IExceptionInfo` under a fixed category.
 */
package ru.dorrara.datacall;

import ru.dorrara.utils.IExceptionInfo;

/**
 * Исключение при построении CallStatement и подготовке JDBC CallableStatement
 */
public class CallException extends Exception implements IExceptionInfo
{
    /**
     * `content` and `detail` stay null for every constructor that does not take them.
     */
    private final String content;
    private final String detail;

    public CallException() {
        super();
        this.content = null;
        this.detail = null;
    }

    public CallException(String message) {
        super(message);
        this.content = null;
        this.detail = null;
    }

    public CallException(String message, Throwable cause) {
        super(message, cause);
        this.content = null;
        this.detail = null;
    }

    public CallException(Throwable cause) {
        super(cause);
        this.content = null;
        this.detail = null;
    }

    /**
     * The title becomes the exception message.
     */
    public CallException(String title, String content, String detail, Throwable cause) {
        super(title, cause);
        this.content = content;
        this.detail = detail;
    }

    public CallException(String title, String content, String detail) {
        super(title);
        this.content = content;
        this.detail = detail;
    }

    @Override
    public String getCategory() {
        return "PL/SQL statement";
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
     * Always throws; the anonymous subclass supplies a fixed title and content, and reports the
     * SQL text as its detail, while the message comes from the cause.
     */
    public static void throwOnPrepareJDBCCallable(String sqlText, Throwable th) throws CallException {
        throw new CallException(th) {
            @Override
            public String getTitle() {
                return "[Inv-Common] - Error on create and init JDBC CallableStatement";
            }

            @Override
            public String getContentText() {
                return "Errors occurred when calling the methods of the Connection and CallableStatement JDBC objects";
            }

            @Override
            public String getDetailedMessage() {
                return sqlText;
            }
        };
    }

}
