/*
 * Work that receives its connection from the caller and returns T; the default close does nothing.
 */
package ru.dorrara.db.work;

import java.sql.Connection;
import java.sql.SQLException;

public interface DBReturningWork<T> extends AutoCloseable{
    T execute(Connection connection) throws SQLException;

    @Override
    default void close() throws Exception {}
}
