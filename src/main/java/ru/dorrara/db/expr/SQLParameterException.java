/*
 * Builds parameter errors for SQL expressions: the constructors pass straight to
 * SQLExpressionException, and the static helpers compose a message from the parameter name or
 * index, its value and the value's class, then throw. Callers use the helpers as statements, and
 * each one always ends by throwing, so code after a call is not reached.
 */
package ru.dorrara.db.expr;

import ru.dorrara.utils.IExceptionInfo;
import ru.dorrara.utils.S;

public class SQLParameterException extends SQLExpressionException implements IExceptionInfo  {

    public SQLParameterException() {
        super();
    }

    public SQLParameterException(String message) {
        super(message);
    }

    public SQLParameterException(String message, Throwable cause) {
        super(message, cause);
    }

    public SQLParameterException(Throwable cause) {
        super(cause);
    }
    
    /**
     * Never returns normally; the value text goes through S.nvl, while the class part is written
     * as "<null>" for a null value so that getClass is never called on null.
     */
    public static void onSet(String parameterName, Object value, Throwable cause) throws SQLParameterException {
        throw new SQLParameterException(
                "[Inv-Common] - Error when setting parameter  '" + 
                parameterName + "' " + 
                "value: " + S.nvl(value) + ", " +
                "paramClass = " + (value == null ? "<null>" : value.getClass().getName()), 
                cause
        );    
    }

    public static void onSet(int parameterIndex, Object value, Throwable cause) throws SQLParameterException {
        throw new SQLParameterException(
                "[Inv-Common] - Error when setting parameter '" + 
                parameterIndex + "', " + 
                "value: " + S.nvl(value) + ", " +
                "paramClass = " + (value == null ? "<null>" : value.getClass().getName()), 
                cause
        );    
    }
    
    /**
     * Same as the index form of onSet, but the message names the statement as the place where the
     * value was being set.
     */
    public static void onSetInStatement(int parameterIndex, Object value, Throwable cause) throws SQLParameterException {
        throw new SQLParameterException(
                "[Inv-Common] - Error when setting parameter " + 
                parameterIndex + " in CallableStatemet, " + 
                "value: " + S.nvl(value) + ", " +
                "paramClass = " + (value == null ? "<null>" : value.getClass().getName()), 
                cause
        );    
    }    

    public static void onGet(String parameterName, Throwable cause) throws SQLParameterException {
        throw new SQLParameterException("[Inv-Common] - Error when getting parameter value '" + parameterName, cause);    
    }

    public static void onGet(int parameterIndex, Throwable cause) throws SQLParameterException {
        throw new SQLParameterException("[Inv-Common] - Error when getting parameter value '" + parameterIndex + "'", cause);    
    }

    /**
     * Takes no name or index, so the message is the same for every parameter and only the cause
     * tells them apart.
     */
    public static void onLoadMeta(Throwable cause) throws SQLParameterException {
        throw new SQLParameterException("[Inv-Common] - Error loading information about a parameter", cause);    
    }
}
