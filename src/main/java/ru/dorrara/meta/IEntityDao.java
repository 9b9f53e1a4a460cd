package ru.dorrara.meta;

import java.io.Serializable;
import java.util.Map;

import ru.dorrara.utils.Pair;

/**
 * Интерфейс работы с хранилищем (каким и как - несущественно).
 * @param <T> - тип сущности
 * @param <ID> - тип ключа, может иметь составной ключ.
 */
public interface IEntityDao<T, ID extends Serializable> {

    /**
     * Возвращает сущность по её id.
     * @param id
     * @param forUpdate - true, блокирует запись (с помощью( SELECT <...> FOR UPDATE WAIT ( <wait> ) <...>) 
     * ожидания освобождения (на строке) или логического захвата с помощью (при включеной настройке истории данных).
     * @return
     * @throws javax.persistence.PersistenceException при ошибки 
     * @throws javax.persistence.LockTimeoutException - если использовалась явная блокировка записи и она не удалась
     */
    T getById(ID id, boolean forUpdate);
    
    /**
     * Возвращает сущность работая с DAO в режиме только чтение (без блокировки записи).
     * @param id
     * @return
     * @throws javax.persistence.PersistenceException при ошибки 
     */
    default T getById(ID id) { 
        // Read-only lookup, equivalent to forUpdate = false, so no lock is taken.
        return getById(id, false);
    }
    
    /**
     * Read-only lookup by filter object, equivalent to forUpdate = false.
     */
    default T get(T entity) {
        return get(entity, false);
    }
    
    /**
     * Возвращает сущность по объекту фильтра.
     * @param entity
     * @param forUpdate - true, блокирует запись (с помощью ( SELECT <...> FOR UPDATE WAIT ( <wait> ) <...>) 
     * ожидания освобождения (на строке) или логического захвата с помощью (при включеной настройке истории данных).
     * @return
     * @throws javax.persistence.PersistenceException при ошибки 
     * @throws javax.persistence.LockTimeoutException - если использовалась явная блокировка записи и она не удалась
     */
    T get(T entity, boolean forUpdate);

    /**
     * Возвращает все значение из таблицы
     * @return
     */
    Iterable<T> findAll();


    /**
     * Возвращает все значение по фильтрам
     * @param entity - объект фильтрации
     * @return
     */
    Iterable<T> findByExample(T entity, String sortDirection, String[] mergeFields);

    /**
     * Looks up entities by a parameter map and a class identifier.
     */
    public Iterable<T> findByParameters(Map parameters, String class_ID);

    
    /**
     * Вставляет один новый экземпляр.
     * @param entity
     * @throws javax.persistence.PersistenceException при ошибки 
     * @throws javax.persistence.LockTimeoutException - если использовалась явная блокировка записи и она не удалась
     */
    void insert(T entity);
    
    /**
     * Изменяет один существующий экземпляр.
     * @param entity
     * @throws javax.persistence.PersistenceException при ошибки 
     * @throws javax.persistence.LockTimeoutException - если использовалась явная блокировка записи и она не удалась
     */
    void update(T entity);

    /**
     * Производит изменение указанных полей по имеющимся изменением.
     * Если поле entity не являтеся updataeble - игнорируется, так же игнорируется если нет данного поля в Set изменений. 
     * <br>
     * @param entity - изменяемая сущность
     * @param changes - изменения полей по их именам
     */
    void update(T entity, Map<String,Pair<Object,Object>> changes);

    /**
     * Удаляет экземпляр.
     * @param entity
     * @throws javax.persistence.PersistenceException при ошибки 
     * @throws javax.persistence.LockTimeoutException - если использовалась явная блокировка записи и она не удалась
     */
    void delete(T entity);
    
    /**
     * Удаляет экземпляр по его id.
     * @param id
     * @throws javax.persistence.PersistenceException при ошибки 
     * @throws javax.persistence.LockTimeoutException - если использовалась явная блокировка записи и она не удалась
     */
    void deleteById(ID id);

    /**
     * Возвращает количество записей, подходящих по условию
     * @param conditions
     * @return
     */
    Long count(Map conditions);

    /**
     * Проверяет запись с указанным id на существование.
     * @param id
     * @return
     * @throws javax.persistence.PersistenceException при ошибки 
     */
    boolean exists(ID id);
    /**
     * Проверяет запись для указанной сущности на существование.
     * @param entity
     * @return
     * @throws javax.persistence.PersistenceException при ошибки 
     */
    boolean exists(T entity);
    
    /**
     * Возвращает id для сущности.
     * @param entity
     * @return
     */
    ID getID(T entity);

    /**
     * Перечитывает сущность из хранилища.
     * @param entity
     */
    void refresh(T entity);

    /**
     * Блокирует запись сущности.
     * @param entity
     */
    void lock(T entity);

    /**
     * Блокирует запись по её id.
     * @param id
     */
    void lockById(ID id);
}
