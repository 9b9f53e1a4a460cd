/*
 * Work that supplies its own connection and returns T; the default close does nothing.
 */
package ru.dorrara.db.work;

import java.sql.Connection;
import java.sql.SQLException;

public interface DBConReturningWork<T> extends AutoCloseable{
    Connection getConnection();

    T execute() throws SQLException;

    @Override
    default void close() throws Exception {}
}
