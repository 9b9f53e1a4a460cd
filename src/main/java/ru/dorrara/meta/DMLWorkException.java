/*
 * Unchecked persistence exception for DML failures. Its static helpers always throw it with a
 * message naming the parameter index and property, and they wrap the cause.
 */
package ru.dorrara.meta;

import javax.persistence.PersistenceException;

/**
 * Выбрасывается при ошибке в операциях выполнения DML.
 */

public class DMLWorkException extends PersistenceException {

    public DMLWorkException() {
    }

    public DMLWorkException(String message) {
        super(message);
    }

    public DMLWorkException(String message, Throwable cause) {
        super(message, cause);
    }

    public DMLWorkException(Throwable cause) {
        super(cause);
    }

    /**
     * Declared void but never returns normally. Callers may still need a return or throw after the
     * call to satisfy the compiler's flow checks.
     */
    public static void throwOnSetParameterValue(int parameterIndex, String propertyName, Throwable cause) {
        throw new DMLWorkException("[Inv-Common] - An error occurred while setting parameter values " +
                parameterIndex + ", property '" + propertyName + "'", cause
        );
    }

    public static void throwOnGetOutParameterValue(int parameterIndex, String propertyName, Throwable cause) {
        throw new DMLWorkException(
                "[Inv-Common] - Error getting return value of parameter " + parameterIndex +
                        " property '" + propertyName + "'", cause
        );
    }
}
