package ru.dorrara.meta;

import javax.persistence.LockTimeoutException;
import javax.persistence.PersistenceException;

import ru.dorrara.utils.IExceptionInfo;

/**
 * Исключение месенджер, при ошибка уровнем выше чем стандартные ошибки SQLException
 * поднмиаемые JDBC.
 */

public class DAOException extends PersistenceException implements IExceptionInfo {
    
    /**
     * The name of the failed SQL operation. It is null for every constructor that does not take
     * one.
     */
    private final String operation;

    public DAOException() {
        super();
        operation = null;
    }

    public DAOException(String message) {
        super(message);
        operation = null;
    }

    public DAOException(Throwable cause) {
        super(cause);
        operation = null;
    }

    public DAOException(String message, Throwable cause) {
        super(message, cause);
        operation = null;
    }    
        
    public DAOException(String operation, String message, Throwable cause) {
        super(message, cause);
        this.operation = operation;
    }
    
    public String getOperation() {
        return operation;
    }
    
    /**
     * Category label reported through IExceptionInfo.
     */
    @Override
    public String getCategory() {
        return "Entity DAO";
    }    

    /**
     * Обрабатывает ошибку выполнения SQL операции из DAO.
     * @param operation - имя SQL операции
     * @param th - ошибка
     */
    public static void throwOnOperation(String operation, Throwable th) {
        // Always throws. Its void return type means a caller may still need its own return or
        // throw after the call to satisfy the compiler.
        throw new DAOException(operation, 
            "[Inv-Common] - DAO error when executing the procedure '" + operation + "' ", th
        );
    }
    
    /**
     * Обрабатывает ошибку выполнения загрузки INSTANCE класса в DAO.
     * @param operation - имя SQL операции используемой для загрузки класса
     * @param entityClass - класс
     * @param th - исходная ошибка
     */
    public static void throwOnLoadInstance(String operation, Class entityClass, Throwable th) {
        // entityClass must not be null, or a NullPointerException is raised in place of this
        // exception.
        throw new DAOException(operation, 
            "[Inv-Common] - DAO error when loading data class '" + entityClass.getName() + "', procedure '" + operation + "'", th
        );
    }
    
    /**
     * Исключение, по времени ожидания pessimistic lock.
     * @param initialException
     * @param entity
     * @param lockTable 
     */
    public static void throwLockTimeoutException(Throwable initialException, Object entity, String lockTable) {
        // Always throws. The lock table and the entity are passed as the exception's object, in
        // that order.
        throw new LockTimeoutException(
            "[Inv-Common] - Error on lock entity", initialException, new Object[] {lockTable, entity}
        );
    }
}
