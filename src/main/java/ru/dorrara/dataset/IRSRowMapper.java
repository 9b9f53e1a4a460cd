/*
 * JDBC mapper that holds its own ResultSet; the two-argument mapRow ignores its ResultSet argument
 * and calls mapRow(rowNum).
 */
package ru.dorrara.dataset;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * For JDBC data mapping;
 * @param <T>
 */
public interface IRSRowMapper<T> extends  IRowMapper<T> {

    ResultSet getResultSet();
    T mapRow(int rowNum) throws SQLException;
    default T mapRow(ResultSet rs, int rowNum) throws SQLException{ return mapRow(rowNum); }
}
