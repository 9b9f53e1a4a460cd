/*
 * Joins a unit of work that supplies its own connection with parameter lookup. EMPTY builds a new
 * anonymous instance on each call whose execute does nothing and whose close keeps the inherited
 * empty default.
 */
package ru.dorrara.db.work;

import java.sql.Connection;
import java.sql.SQLException;

import ru.dorrara.dataset.IParameters;

public interface DBConParametersWork extends DBConWork, IParameters {

    /**
     * No-op instance with a null connection, whose every parameter lookup returns null and which
     * ignores a parameter bean.
     */
    static DBConParametersWork EMPTY() {
        return new DBConParametersWork() {
            @Override
            public Connection getConnection() {
                return null;
            }

            @Override
            public void execute() throws SQLException {
            }

            @Override
            public Object getParameter(String parameterName) {
                return null;
            }

            @Override
            public Object getParameter(int parameterIndex) {
                return null;
            }

            @Override
            public void setParameterBean(Object bean) {
            }
        };
    }
}
