/*
 * Holds one lazily opened database connection per task and a map of named properties.
 * getConnection takes a connection from the session environment's provider on first use, or after
 * the old one was closed, and registers it in TCStorage so code that holds only the connection can
 * find its context. getUserName, commit and rollback all go through getConnection, so each of them
 * may open the connection itself.
 */
package ru.dorrara.tc;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ru.dorrara.db.session.SessionEnvironment;
import ru.dorrara.utils.ConnectionStringFormatEnum;

/**
 * Контекст задачи: одно соединение с БД, взятое у ConnectionProvider из SessionEnvironment при
 * первом обращении и хранимое до конца, и набор свойств контекста.
 */
public class TaskContext {

    private final Map<String, Object> properties = new ConcurrentHashMap<>();
    private Connection connection;

    public TaskContext() {
    }

    /**
     * Соединение контекста; открывается один раз (и заново, если было закрыто).
     */
    public synchronized Connection getConnection() {
        try {
            // The method is synchronized, so concurrent first calls open only one connection. An
            // SQLException from isClosed or from the provider is rethrown as IllegalStateException
            // with its cause.
            if (connection == null || connection.isClosed()) {
                connection = SessionEnvironment.getInstance().getConnectionProvider().getConnection();
                TCStorage.INSTANCE().register(connection, this);
            }
            return connection;
        } catch (SQLException ex) {
            throw new IllegalStateException("[Inv-Common] - Error on get connection", ex);
        }
    }

    public String getUserName() {
        try {
            return getConnection().getMetaData().getUserName();
        } catch (SQLException ex) {
            throw new IllegalStateException("[Inv-Common] - Error on get user name", ex);
        }
    }

    public String getConnectionString(ConnectionStringFormatEnum format) throws SQLException {
        // Asks the provider directly and does not open or use this context's connection.
        return SessionEnvironment.getInstance().getConnectionProvider().getConnectionString(format);
    }

    public void commit() throws SQLException {
        getConnection().commit();
    }

    public void rollback() throws SQLException {
        getConnection().rollback();
    }

    public Object getProperty(String name) {
        return properties.get(name);
    }

    public void setProperty(String name, Object value) {
        // ConcurrentHashMap rejects null values, so null means removal, and getProperty then
        // returns null just as for a name never set.
        if (value == null) {
            properties.remove(name);
        } else {
            properties.put(name, value);
        }
    }

}
