/*
 * Wraps a pooled physical connection behind a dynamic Connection proxy whose invocation handler is
 * this object. Consumers call the proxy. Its close is intercepted and hands this wrapper back to
 * PooledDataSource.pushConnection; the real connection is not closed. Other calls reach the real
 * connection only while the wrapper is valid. Once it is invalidated, isClosed reports true and
 * any other call throws SQLException.
 */
package ru.dorrara.db.session.pool;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;

import ru.dorrara.tc.tracer.impl.AbstractBaseQueryDBTracer;

/**
 * Обёртка соединения пула. Потребитель получает прокси; его close() возвращает соединение в пул
 * (PooledDataSource.pushConnection), после чего прокси недействителен.
 */
class PooledConnection extends AbstractBaseQueryDBTracer {

    private final Connection realConnection;
    private final PooledDataSource dataSource;
    private final Connection proxyConnection;
    /**
     * Volatile, so an invalidate made on one thread is seen by proxy calls running on another.
     */
    private volatile boolean valid;

    /**
     * @param realConnection физическое соединение; null - заглушка закрытого пула
     */
    PooledConnection(Connection realConnection, PooledDataSource dataSource) {
        this.realConnection = realConnection;
        this.dataSource = dataSource;
        // A null real connection starts invalid, so its proxy can only report isClosed as true and
        // be closed.
        this.valid = realConnection != null;
        this.proxyConnection = (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class<?>[]{Connection.class}, this);
    }

    Connection getProxyConnection() {
        return proxyConnection;
    }

    Connection getRealConnection() {
        return realConnection;
    }

    boolean isValid() {
        return valid;
    }

    void invalidate() {
        valid = false;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        final String methodName = method.getName();
        // close is checked before validity, so closing an invalidated proxy still reaches
        // pushConnection instead of throwing.
        if ("close".equals(methodName)) {
            dataSource.pushConnection(this);
            return null;
        }
        if ("isClosed".equals(methodName) && !valid) {
            return true;
        }
        if (!valid) {
            throw new SQLException("[Inv-Common] - Pool: Error accessing PooledConnection. Connection is invalid. method ='" + methodName + "'");
        }
        try {
            // Any failure of the reflective call, including the driver's own exception, passes
            // through the inherited unwrapThrowable before it is rethrown.
            return method.invoke(realConnection, args);
        } catch (Throwable t) {
            throw unwrapThrowable(t);
        }
    }

}
