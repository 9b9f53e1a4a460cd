/*
 * Work that receives its connection from the caller and returns nothing; the default close does
 * nothing.
 */
package ru.dorrara.db.work;

import java.sql.Connection;
import java.sql.SQLException;

public interface DBWork extends AutoCloseable{
    void execute(Connection connection) throws SQLException;

    @Override
    default void close() throws Exception {}
}
