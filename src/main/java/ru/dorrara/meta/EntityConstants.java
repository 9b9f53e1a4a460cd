package ru.dorrara.meta;

/**
 * Marker values are wrapped in '$' so they cannot collide with real table names. PLSQL and
 * LOCK_MODE_PLSQL share the same value, so they cannot be told apart by comparison.
 */
public interface EntityConstants {
    /**
     * SQL выражение для выполнения функции или процедуры.
     */
    String PLSQL = "$PL/SQL$";

    /**
     * Вставка в таблицу
     */
    String INSERT = "insert";

    /**
     * обновление в таблице
     */
    String UPDATE = "update";

    /**
     * удаление в таблице
     */
    String DELETE = "delete";
    
    /**
     * После удаления или обновления производится явная блокировка данных в указанной таблице.
     * Данное значение отключает такое блокирование.
     */
    String LOCK_MODE_NONE = "$NONE$";
    
    /**
     * После удаления или обновления производится явная блокировка данных в указанной таблице, 
     * имя таблицы определяется имененем значения поля блокировки {@link #LOCK_TABLE} или 
     * если {@link #LOCK_TABLE} не указано, именем таблицы класса.
     */
    String LOCK_MODE_TABLE = "$TABLE$";

    /**
     * SQL выражение для выполнения функции или процедуры.
     * Используется в настройках {@link LockMode#lock} или {@link LockMode#update} или {@link LockMode#delete}.
     * При данной настройки в качесте значений настройки обновления или удаления следует указывать SQL выражения или 
     * быызовы хранимых процедур от IRowMapper для данного entity
     */
    String LOCK_MODE_PLSQL = "$PL/SQL$";

    /**
     * Блокировка записи.
     */
    String LOCK = "lock";
    
    /**
     * Имя таблицы блокировки, используется для настройки поведения Update и Delete для {@link LockMode#lock}.
     */
    String LOCK_TABLE = "lock_table";
    
}
