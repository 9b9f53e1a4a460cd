/*
 * Functional mapping of a ResultSet row, given its number, to T.
 */
package ru.dorrara.dataset;

import java.sql.ResultSet;
import java.sql.SQLException;

@FunctionalInterface
public interface IRowMapper<T> {

     T mapRow(ResultSet rs, int rowNum) throws SQLException;
}
