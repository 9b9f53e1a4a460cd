package ru.dorrara.meta;

import java.io.Serializable;
import java.sql.ResultSet;
import java.util.List;
import java.util.Map;

import ru.dorrara.dataset.IRSRowMapper;
import ru.dorrara.dataset.IRowMapper;
import ru.dorrara.dataset.IStructMapper;
import ru.dorrara.tc.TaskContext;

/**
 * Metadata for one entity class: its properties, key, column mapping, table, and the mappers and
 * DAO built from them.
 */
public interface IEntityMetaData<P> {

    Class<P> getEntityClass();
    IEntityProperty<P,?>  getProperty(String name);
    List<IEntityProperty<P,?>>      getIDList();
    Map<String, IEntityProperty<P,?>>  getColumnsMap();       // по именам полей
    Map<String, IEntityProperty<P,?>>  getPropertiesMap();    // по именам свойств

    /**
     * Вертет кэшируемый обработчик мапингов между ResultSet и javaBean.
     * @return
     */
    IRowMapper<P> getRowMapper();

    /**
     * Возвращат обработчик, специально для записи в конкретный RS.
     * @param resultSet
     * @return
     */
    IRSRowMapper<P> createRSRowMapper(ResultSet resultSet);

    /**
     * Возвращает гененрик интерфес DAO для JavaBean
     * @return
     */
    IEntityDao<P, Serializable> getEntityDao(TaskContext taskContext);

    /**
     * Возвращает имя таблица для JavaBean
     * @return
     */
    String getTableName();

    /**
     * Entity name, returned separately from getTableName.
     */
    String getName();

    /**
     * Возвращает обработчик JSON для бина.
     * @param name
     * @return
     */
    IStructMapper<P> getStructMapper(TaskContext tc, String name);
}
