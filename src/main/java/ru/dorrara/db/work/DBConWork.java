/*
 * Work that supplies its own connection and returns no result; the default close does nothing.
 */
package ru.dorrara.db.work;

import java.sql.Connection;
import java.sql.SQLException;

public interface DBConWork extends AutoCloseable{
    Connection getConnection();

    void execute() throws SQLException;

    @Override
    default void close() throws Exception {}
}
