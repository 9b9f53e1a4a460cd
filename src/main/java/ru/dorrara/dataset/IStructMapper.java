/*
 * Converter from T to a JDBC Struct, built within a TaskContext and naming the Struct's SQL type.
 */
package ru.dorrara.dataset;

import java.sql.SQLException;
import java.sql.Struct;

import ru.dorrara.tc.TaskContext;
import ru.dorrara.utils.converter.IConverter;

public interface IStructMapper<T> extends IConverter<T, Struct> {

    Struct toStruct(TaskContext taskContext, T toConvert) throws SQLException;
    String getSQLTypeName();
}
